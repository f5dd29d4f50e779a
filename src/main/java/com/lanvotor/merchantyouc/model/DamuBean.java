/*
 * Carries one message text; the one-argument constructor sets it, and the empty constructor leaves
 * it null.
 */
package com.lanvotor.merchantyouc.model;

/**
 * EventBus event carrying one bullet-screen message.
 */
public class DamuBean {
    private String msg;

    public DamuBean() {
    }

    public DamuBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
