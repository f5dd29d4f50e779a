package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * Holds a named group: a text count, a detail list of FormDataModel, an int length and a show flag
 * that starts false.
 */
public class StarModel {
    private String count;
    private List<FormDataModel> detail;
    /**
     * length is set on its own; nothing keeps it equal to the size of detail or to the value in
     * count.
     */
    private int length;
    private String name;
    private boolean show;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<FormDataModel> getDetail() {
        return detail;
    }

    public void setDetail(List<FormDataModel> detail) {
        this.detail = detail;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
