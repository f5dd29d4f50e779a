/*
 * Carries one record of an id, a MAC text, room id and name, a box type, an int status, an index,
 * a child flag and a list of MicsBean entries, all through plain get/set pairs with no checks.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class DevBean {
    /**
     * Defaults to 0 until setDevIndex runs, so an unset record reads the same as one set to index
     * 0.
     */
    private int devIndex;
    private String id;
    private String mac;
    /**
     * Held by reference: getMics returns the stored list, so changes made through it alter this
     * record, and it stays null until set.
     */
    private List<MicsBean> mics;
    private String room_id;
    private String room_name;
    private String set_top_box_type;
    private int status;
    /**
     * False until setChild(true) is called.
     */
    private boolean child;

    public int getDevIndex() {
        return devIndex;
    }

    public void setDevIndex(int devIndex) {
        this.devIndex = devIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public List<MicsBean> getMics() {
        return mics;
    }

    public void setMics(List<MicsBean> mics) {
        this.mics = mics;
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

    public String getSet_top_box_type() {
        return set_top_box_type;
    }

    public void setSet_top_box_type(String set_top_box_type) {
        this.set_top_box_type = set_top_box_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChild() {
        return child;
    }

    public void setChild(boolean child) {
        this.child = child;
    }
}
