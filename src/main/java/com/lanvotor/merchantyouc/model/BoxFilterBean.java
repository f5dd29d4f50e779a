/*
 * Stores one filter entry's count text, icon resource id, type text and clicked flag; each getter
 * returns exactly what its setter stored.
 */
package com.lanvotor.merchantyouc.model;

/**
 * A room state filter entry: its name (type), count and icon.
 */
public class BoxFilterBean {
    private String count;
    /**
     * An Android resource id that is 0 until set, and 0 is never a valid resource id.
     */
    private int imgRes;
    private String type;
    /**
     * false until set.
     */
    private boolean click;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
