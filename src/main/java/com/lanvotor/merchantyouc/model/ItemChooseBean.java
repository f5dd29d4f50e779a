/*
 * Stores the three values in plain get/set pairs with no checks between them.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * A picker dialog's title, its choices and the chosen index.
 */
public class ItemChooseBean {
    private List<String> content;
    /**
     * Defaults to 0 and is not checked against the size of content; with three choices and select
     * set to 5, getContent().get(getSelect()) throws IndexOutOfBoundsException.
     */
    private int select;
    private String title;

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
