/*
 * Wraps a HeaderBean and a response holding four lists: data, type_data and talent of
 * DataArrayBean, and property of PropertyBean. Each list is null unless set, and each setter keeps
 * the given list reference.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class DataArrayResponse {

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
     * Extends AllResponseBean.ResponseBean, so it carries that class's members alongside the four
     * lists declared here.
     */
    public static class ArrayResponseBean extends AllResponseBean.ResponseBean{

        /**
         * Same element type as type_data and talent; DataArrayResponseSec differs from this class
         * only in typing data as DataArrayBeanSec.
         */
        private List<DataArrayBean> data;

        private List<DataArrayBean> type_data;

        private List<DataArrayBean> talent;


        private List<PropertyBean> property;


        public List<PropertyBean> getProperty() {
            return property;
        }

        public void setProperty(List<PropertyBean> property) {
            this.property = property;
        }

        public List<DataArrayBean> getData() {
            return data;
        }

        public void setData(List<DataArrayBean> data) {
            this.data = data;
        }

        public List<DataArrayBean> getType_data() {
            return type_data;
        }

        public void setType_data(List<DataArrayBean> type_data) {
            this.type_data = type_data;
        }

        public List<DataArrayBean> getTalent() {
            return talent;
        }

        public void setTalent(List<DataArrayBean> talent) {
            this.talent = talent;
        }
    }
}
