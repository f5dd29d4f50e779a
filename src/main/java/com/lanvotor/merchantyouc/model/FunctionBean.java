/*
 * Pairs a String id with an int count held in tiems. Both start as null and 0 until set.
 */
package com.lanvotor.merchantyouc.model;

public class FunctionBean {
    private String id;
    private int tiems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTiems() {
        return tiems;
    }

    public void setTiems(int tiems) {
        this.tiems = tiems;
    }
}
