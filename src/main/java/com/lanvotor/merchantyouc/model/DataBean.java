/*
 * Carries seven text values, among them a status and two amounts, through plain get/set pairs with
 * no validation. Every field starts null and reads back exactly as last set.
 */
package com.lanvotor.merchantyouc.model;

public class DataBean {
    private String msg;
    /**
     * The status is text here but an int in DataObjBean and DataArrayBeanSec. Compare it with
     * equals, not ==, and convert it before mixing it with those classes.
     */
    private String status;
    /**
     * Amounts are text, so totals need parsing first. Compared as strings, "10" sorts before "9",
     * because the first characters '1' and '9' decide the order.
     */
    private String amount;
    private String actual_amount;
    private String created_at;
    private String pay_platform_name;
    private String shop_name;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public void setActual_amount(String actual_amount) {
        this.actual_amount = actual_amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getPay_platform_name() {
        return pay_platform_name;
    }

    public void setPay_platform_name(String pay_platform_name) {
        this.pay_platform_name = pay_platform_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
