/*
 * Holds a header and a response whose payload is a list of SchoolBean, with plain getters and
 * setters and no checks.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * Header plus a response whose data is a list of SchoolBean.
 */
public class DataSchoolArrayResponse {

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
     * Adds only the typed data list to whatever AllResponseBean.ResponseBean defines.
     */
    public static class ArrayResponseBean extends AllResponseBean.ResponseBean {
        /**
         * Stays null until setData is called; the setter keeps the caller's list itself, so later
         * changes to that list show here.
         */
        private List<SchoolBean> data;

        public List<SchoolBean> getData() {
            return data;
        }

        public void setData(List<SchoolBean> data) {
            this.data = data;
        }
    }
}
