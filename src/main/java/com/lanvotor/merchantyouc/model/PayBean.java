/*
 * Stores four values in get/set pairs; only imgRes is numeric.
 */
package com.lanvotor.merchantyouc.model;

/**
 * A pay method line of a hand-over: name, icon, platform and amount.
 */
public class PayBean {
    /**
     * Kept as text, so totals across lines need each amount parsed; "1.10" and "2.20" sum to 3.30
     * only after parsing.
     */
    private String amount;
    /**
     * 0 until set, so a line built without setImgRes carries no nonzero image reference.
     */
    private int imgRes;
    private String name;
    private String pay_platform;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPay_platform() {
        return pay_platform;
    }

    public void setPay_platform(String pay_platform) {
        this.pay_platform = pay_platform;
    }
}
