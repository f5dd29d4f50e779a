/*
 * Pairs an int count with a text label and a percent kept as a String; percent is stored as given
 * and is never computed from count.
 */
package com.lanvotor.merchantyouc.model;

public class FormDataModel {
    private int count;
    private String percent;
    private String text;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
