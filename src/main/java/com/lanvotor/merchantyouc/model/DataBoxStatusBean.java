/*
 * Holds one room's values as four text fields and two flags behind get/set pairs. The strings
 * start null and both flags start false until set, and no setter checks or changes what it is
 * given.
 */
package com.lanvotor.merchantyouc.model;

public class DataBoxStatusBean {
    /**
     * consume is text, so any arithmetic or numeric sort must parse it first. Double.parseDouble
     * on an unset (null) value throws NullPointerException.
     */
    private String consume;
    private String room_id;
    private String room_name;
    private String room_type_name;
    /**
     * present and vip are primitive booleans, so a record never given them reads false. That false
     * cannot be told apart from one set explicitly.
     */
    private boolean present;
    private boolean vip;

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_type_name() {
        return room_type_name;
    }

    public void setRoom_type_name(String room_type_name) {
        this.room_type_name = room_type_name;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
