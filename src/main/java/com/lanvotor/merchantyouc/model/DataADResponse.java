/*
 * Wraps a HeaderBean and a response whose only added member is a single AD_DataBean; everything
 * else comes from the inherited AllResponseBean.ResponseBean.
 */
package com.lanvotor.merchantyouc.model;

public class DataADResponse{

    private HeaderBean header;
    private MapResponseBean response;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public MapResponseBean getResponse() {
        return response;
    }

    public void setResponse(MapResponseBean response) {
        this.response = response;
    }

    /**
     * Has the same nested name MapResponseBean as in DataMapResponse but is an unrelated type, so
     * references need the outer class name.
     */
    public static class MapResponseBean extends AllResponseBean.ResponseBean{

        private AD_DataBean data;

        public AD_DataBean getData() {
            return data;
        }

        public void setData(AD_DataBean data) {
            this.data = data;
        }

    }
}
