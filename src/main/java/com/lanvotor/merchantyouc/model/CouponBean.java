/*
 * Holds one coupon's value, code, threshold and two extra strings, all as text and all null unless
 * set.
 */
package com.lanvotor.merchantyouc.model;

public class CouponBean {
    private String coupon_value;
    private String coupon_code;
    private String satisfy_value;
    /**
     * Kept as a string like the other amounts, so numeric checks need parsing first.
     */
    private String check_money;
    private String satisfy_scene;

    public String getCheck_money() {
        return check_money;
    }

    public void setCheck_money(String check_money) {
        this.check_money = check_money;
    }

    public String getSatisfy_scene() {
        return satisfy_scene;
    }

    public void setSatisfy_scene(String satisfy_scene) {
        this.satisfy_scene = satisfy_scene;
    }

    /**
     * Sets only coupon_value, coupon_code and satisfy_value; check_money and satisfy_scene stay
     * null until their setters run.
     */
    public CouponBean(String coupon_value, String coupon_code, String satisfy_value) {
        this.coupon_value = coupon_value;
        this.coupon_code = coupon_code;
        this.satisfy_value = satisfy_value;
    }
    /**
     * Needed because declaring the three-argument constructor removes Java's implicit no-argument
     * one; without it new CouponBean() would not compile.
     */
    public CouponBean() {
    }
    public String getSatisfy_value() {
        return satisfy_value;
    }

    public void setSatisfy_value(String satisfy_value) {
        this.satisfy_value = satisfy_value;
    }

    public String getCoupon_value() {
        return coupon_value;
    }

    public void setCoupon_value(String coupon_value) {
        this.coupon_value = coupon_value;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }
}
