/*
 * Pairs a text with a value as two independent strings, each null until its setter runs, with no
 * check.
 */
package com.lanvotor.merchantyouc.model;

public class PropertyBean {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
