package com.lanvotor.merchantyouc.model;

/**
 * Tag of the hall scan dialog: msg is the prompt, type 1 login, 2 member card check.
 */
public class ScanBean {
    private int type;
    private String msg;

    public ScanBean() {
    }

    public ScanBean(String msg, int type) {
        this.msg = msg;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
