/*
 * Holds one shop's profile: location, opening hours, contacts, logo urls, printer settings and
 * room count, plus an int select marker. Twenty of its twenty-one fields are Strings stored
 * exactly as set, so numeric values such as coordinates, hours and room_count reach callers as
 * text. select is the only primitive and starts at 0. Setters do no checks, and the same object
 * can be nested inside SchoolBean.BodyImgsBean.
 */
package com.lanvotor.merchantyouc.model;

public class ShopListBean {
    private String address;
    /**
     * Latitude and longitude are Strings, so a map or distance calculation must parse them, for
     * example "31.23" to 31.23, and handle null if the setter was never called.
     */
    private String address_latitude;
    private String address_longitude;
    private String city;
    /**
     * close_hour and open_hour are separate texts; nothing here checks that one precedes the other
     * or that either is a valid time.
     */
    private String close_hour;
    private String content_price;
    private String id;
    /**
     * logo_url and tv_logo are two separate image addresses; setting one leaves the other
     * untouched.
     */
    private String logo_url;
    /**
     * Two contact numbers are kept, manager_mobile and tech_mobile; neither is validated as a
     * phone number.
     */
    private String manager_mobile;
    private String name;
    private String open_hour;
    private String printer_key;
    private String printer_name;
    private String property_msg;
    private String province;
    /**
     * room_count is text, so summing rooms across shops needs Integer.parseInt or similar, which
     * throws NumberFormatException on null or non-numeric input.
     */
    private String room_count;
    /**
     * An int rather than a boolean, so more than two states fit; a new instance reads 0 until
     * setSelect is called.
     */
    private int select;
    private String symbol;
    private String tech_mobile;
    private String tech_name;
    private String tv_logo;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_latitude() {
        return address_latitude;
    }

    public void setAddress_latitude(String address_latitude) {
        this.address_latitude = address_latitude;
    }

    public String getAddress_longitude() {
        return address_longitude;
    }

    public void setAddress_longitude(String address_longitude) {
        this.address_longitude = address_longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getClose_hour() {
        return close_hour;
    }

    public void setClose_hour(String close_hour) {
        this.close_hour = close_hour;
    }

    public String getContent_price() {
        return content_price;
    }

    public void setContent_price(String content_price) {
        this.content_price = content_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getManager_mobile() {
        return manager_mobile;
    }

    public void setManager_mobile(String manager_mobile) {
        this.manager_mobile = manager_mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpen_hour() {
        return open_hour;
    }

    public void setOpen_hour(String open_hour) {
        this.open_hour = open_hour;
    }

    public String getPrinter_key() {
        return printer_key;
    }

    public void setPrinter_key(String printer_key) {
        this.printer_key = printer_key;
    }

    public String getPrinter_name() {
        return printer_name;
    }

    public void setPrinter_name(String printer_name) {
        this.printer_name = printer_name;
    }

    public String getProperty_msg() {
        return property_msg;
    }

    public void setProperty_msg(String property_msg) {
        this.property_msg = property_msg;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRoom_count() {
        return room_count;
    }

    public void setRoom_count(String room_count) {
        this.room_count = room_count;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getTech_mobile() {
        return tech_mobile;
    }

    public void setTech_mobile(String tech_mobile) {
        this.tech_mobile = tech_mobile;
    }

    public String getTech_name() {
        return tech_name;
    }

    public void setTech_name(String tech_name) {
        this.tech_name = tech_name;
    }

    public String getTv_logo() {
        return tv_logo;
    }

    public void setTv_logo(String tv_logo) {
        this.tv_logo = tv_logo;
    }
}
