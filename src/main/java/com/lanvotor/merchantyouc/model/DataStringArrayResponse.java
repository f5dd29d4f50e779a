/*
 * Holds a header and a response whose payload is a list of strings, with plain getters and setters
 * and no checks.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * Header plus a response whose data is a list of strings.
 */
public class DataStringArrayResponse {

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
     * Adds only the string list to whatever AllResponseBean.ResponseBean defines.
     */
    public static class ArrayResponseBean extends AllResponseBean.ResponseBean {
        /**
         * Stays null until setData is called; the setter stores the given list reference, so
         * outside changes to it show through.
         */
        private List<String> data;

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }
}
