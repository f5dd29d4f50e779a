/*
 * Holds one record of seven text values (admin name, content, id, room name, shop name, status and
 * time), each with a getter and setter; nothing is checked or converted, and every value is null
 * until set.
 */
package com.lanvotor.merchantyouc.model;

public class ServerDataBean {
    private String admin_name;
    private String content;
    private String id;
    private String room_name;
    private String shop_name;
    /**
     * Both status and time are plain Strings, so a caller testing a status code or ordering
     * records by time has to compare or parse the text itself.
     */
    private String status;
    private String time;

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
