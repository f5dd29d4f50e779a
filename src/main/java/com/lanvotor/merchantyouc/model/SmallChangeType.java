/*
 * Holds two text settings, after_pay and order, each with a getter and setter and null until set;
 * nothing is parsed here.
 */
package com.lanvotor.merchantyouc.model;

public class SmallChangeType {
    private String after_pay;
    private String order;

    public String getAfter_pay() {
        return after_pay;
    }

    public void setAfter_pay(String after_pay) {
        this.after_pay = after_pay;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
