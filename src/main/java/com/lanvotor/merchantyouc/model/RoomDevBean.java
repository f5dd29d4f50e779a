/*
 * Groups a room id and name with a list of DevBean entries. The list is kept by reference, so
 * editing the list returned by getDevices changes this object's devices.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class RoomDevBean {
    private List<DevBean> devices;
    private String room_id;
    private String room_name;

    public List<DevBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DevBean> devices) {
        this.devices = devices;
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
}
