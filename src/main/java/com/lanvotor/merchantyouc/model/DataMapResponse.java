/*
 * Wraps a HeaderBean and a response whose data maps string keys to lists of DataBoxStatusBean.
 */
package com.lanvotor.merchantyouc.model;

import java.util.HashMap;
import java.util.List;

public class DataMapResponse {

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

    public static class MapResponseBean extends AllResponseBean.ResponseBean{

        /**
         * Typed as HashMap rather than Map, so setData accepts only a HashMap. A lookup of an
         * absent key returns null, not an empty list.
         */
        private HashMap<String,List<DataBoxStatusBean>> data;

        public HashMap<String, List<DataBoxStatusBean>> getData() {
            return data;
        }

        public void setData(HashMap<String, List<DataBoxStatusBean>> data) {
            this.data = data;
        }
    }
}
