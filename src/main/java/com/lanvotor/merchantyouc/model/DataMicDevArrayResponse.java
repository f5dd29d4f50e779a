/*
 * Wraps a HeaderBean and a response carrying one list of RoomDevBean in data, null unless set.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class DataMicDevArrayResponse {


    private HeaderBean header;
    private ArrayResponseBean response;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public ArrayResponseBean getResponse() {
        return response;
    }

    public void setResponse(ArrayResponseBean response) {
        this.response = response;
    }

    /**
     * Adds only the data list to the inherited AllResponseBean.ResponseBean members; setData keeps
     * the caller's list reference.
     */
    public static class ArrayResponseBean extends AllResponseBean.ResponseBean {
        private List<RoomDevBean> data;

        public List<RoomDevBean> getData() {
            return data;
        }

        public void setData(List<RoomDevBean> data) {
            this.data = data;
        }
    }
}
