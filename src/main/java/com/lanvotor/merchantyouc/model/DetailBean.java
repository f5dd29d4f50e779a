/*
 * Holds one priced entry: a title, an id, start and end times, regular and VIP prices, and
 * minimum-consumption amounts, each kept as a String with a plain getter and setter. No setter
 * checks, parses or converts its value, so every field stays null until set and any text is
 * accepted.
 */
package com.lanvotor.merchantyouc.model;

public class DetailBean {
    /**
     * Prices are text, so callers must parse them before doing arithmetic; an empty or non-numeric
     * string passes through unchanged.
     */
    private String bd_price;
    private String bd_vip_price;
    private String cross_time;
    private String end_time;
    private String id;
    /**
     * This is a String rather than a boolean, so callers decide which text counts as the default;
     * nothing here normalises it.
     */
    private String is_default;
    /**
     * Pairs with vip_minimum_consumption below, as price pairs with vip_price and bd_price with
     * bd_vip_price; the class does not choose between them.
     */
    private String minimum_consumption;
    private String price;
    private String start_time;
    private String title;
    private String vip_minimum_consumption;
    private String vip_price;

    public String getBd_price() {
        return bd_price;
    }

    public void setBd_price(String bd_price) {
        this.bd_price = bd_price;
    }

    public String getBd_vip_price() {
        return bd_vip_price;
    }

    public void setBd_vip_price(String bd_vip_price) {
        this.bd_vip_price = bd_vip_price;
    }

    public String getCross_time() {
        return cross_time;
    }

    public void setCross_time(String cross_time) {
        this.cross_time = cross_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getMinimum_consumption() {
        return minimum_consumption;
    }

    public void setMinimum_consumption(String minimum_consumption) {
        this.minimum_consumption = minimum_consumption;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVip_minimum_consumption() {
        return vip_minimum_consumption;
    }

    public void setVip_minimum_consumption(String vip_minimum_consumption) {
        this.vip_minimum_consumption = vip_minimum_consumption;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }
}
