/*
 * Mirrors DataArrayResponse field for field, except that data holds DataArrayBeanSec elements.
 * type_data and talent still hold DataArrayBean, and property holds PropertyBean.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class DataArrayResponseSec {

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
     * Named ArrayResponseBean like the nested class in DataArrayResponse, yet the two are distinct
     * types and cannot be assigned to each other; qualify with the outer class name.
     */
    public static class ArrayResponseBean extends AllResponseBean.ResponseBean{
        /**
         * Null until setData runs, and a list typed for DataArrayBean cannot be passed here.
         */
        private List<DataArrayBeanSec> data;

        /**
         * Still DataArrayBean, not the Sec variant.
         */
        private List<DataArrayBean> type_data;

        private List<DataArrayBean> talent;

        private List<PropertyBean> property;

        public List<PropertyBean> getProperty() {
            return property;
        }

        public void setProperty(List<PropertyBean> property) {
            this.property = property;
        }

        public List<DataArrayBeanSec> getData() {
            return data;
        }

        public void setData(List<DataArrayBeanSec> data) {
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
