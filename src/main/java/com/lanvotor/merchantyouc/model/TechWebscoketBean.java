package com.lanvotor.merchantyouc.model;

/**
 * One message of the technician show socket: msg_type names it and dta carries its payload.
 */
public class TechWebscoketBean<T> {
    private T dta;
    private String msg_type;

    public T getDta() {
        return dta;
    }

    public void setDta(T dta) {
        this.dta = dta;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }
}
