/*
 * Holds one vip_cash_id String, which is null until set, with a plain getter and setter.
 */
package com.lanvotor.merchantyouc.model;

public class VipCashIdBean {
    private String vip_cash_id;

    public String getVip_cash_id() {
        return vip_cash_id;
    }

    public void setVip_cash_id(String vip_cash_id) {
        this.vip_cash_id = vip_cash_id;
    }
}
