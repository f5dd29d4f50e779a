/*
 * Holds one member's profile: card number, username, mobile, shop name, level, three account
 * values, points and two discount rates. Only level is a number; every account, rate and points
 * value is a String, so any arithmetic on them needs parsing first, and all Strings are null until
 * set.
 */
package com.lanvotor.merchantyouc.model;

public class VipInfoBean {
    /**
     * account, present_account and room_account are three separate values; setting one does not
     * change the others, and nothing here sums them.
     */
    private String account;
    /**
     * discount_rate and room_discount_rate are two separate texts; a caller reading a rate must
     * parse it, for example "0.8" to 0.8, and handle null.
     */
    private String discount_rate;
    private String id;
    /**
     * level is an int defaulting to 0, while level_name holds its text separately; nothing here
     * keeps the two in step.
     */
    private int level;
    private String level_name;
    private String mobile;
    private String points;
    private String present_account;
    private String room_account;
    private String room_discount_rate;
    private String username;
    private String vip_card;
    private String shop_name;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPresent_account() {
        return present_account;
    }

    public void setPresent_account(String present_account) {
        this.present_account = present_account;
    }

    public String getRoom_account() {
        return room_account;
    }

    public void setRoom_account(String room_account) {
        this.room_account = room_account;
    }

    public String getRoom_discount_rate() {
        return room_discount_rate;
    }

    public void setRoom_discount_rate(String room_discount_rate) {
        this.room_discount_rate = room_discount_rate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVip_card() {
        return vip_card;
    }

    public void setVip_card(String vip_card) {
        this.vip_card = vip_card;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
