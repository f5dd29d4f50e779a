/*
 * Wraps a single list of City entries, each with an int linkageid, a name and an int parentid, all
 * held in plain fields.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * The province and city list read from res/raw/linkage.
 */
public class CityEntity {
    /**
     * null until set, so a reader that gets no list must check before iterating.
     */
    private List<City> response;

    public List<City> getResponse() {
        return response;
    }

    public void setResponse(List<City> response) {
        this.response = response;
    }

    public static class City {
        private int linkageid;
        private String name;
        /**
         * Kept as an int like linkageid, so it is 0 when the key is missing.
         */
        private int parentid;

        public int getLinkageid() {
            return linkageid;
        }

        public void setLinkageid(int linkageid) {
            this.linkageid = linkageid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParentid() {
            return parentid;
        }

        public void setParentid(int parentid) {
            this.parentid = parentid;
        }
    }
}
