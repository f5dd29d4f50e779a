/*
 * Holds an id, a message text and a select flag; the flag starts false and is only changed through
 * setSelect.
 */
package com.lanvotor.merchantyouc.model;

public class ThemeBean {
    private String id;
    private String msg;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
