/*
 * Holds two boolean flags, market and bill, read through isMarket and isBill. Both are false until
 * set, so a missing value reads as false.
 */
package com.lanvotor.merchantyouc.model;

public class PrivInfoBean {

    /**
     * market : true
     * bill : true
     */

    private boolean market;//picker 权限
    private boolean bill;//订单列表

    public boolean isBill() {
        return bill;
    }

    public void setBill(boolean bill) {
        this.bill = bill;
    }

    public boolean isMarket() {
        return market;
    }

    public void setMarket(boolean market) {
        this.market = market;
    }
}
