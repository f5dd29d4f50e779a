/*
 * Holds two Strings, title and right, each null until its setter runs and returned unchanged by
 * its getter.
 */
package com.lanvotor.merchantyouc.model;

public class TitleBean {
    private String right;
    private String title;

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
