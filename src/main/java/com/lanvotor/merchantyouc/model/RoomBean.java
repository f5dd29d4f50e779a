/*
 * Keeps a room's id, name, type and type name as four independent strings. Setting room_type does
 * not fill room_type_name, so both need setting.
 */
package com.lanvotor.merchantyouc.model;

/**
 * A room cached for voice commands (matched by name).
 */
public class RoomBean {
    /**
     * Ids are text, so compare them with equals; each field reads null until set.
     */
    private String room_id;
    private String room_name;
    private String room_type;
    private String room_type_name;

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

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getRoom_type_name() {
        return room_type_name;
    }

    public void setRoom_type_name(String room_type_name) {
        this.room_type_name = room_type_name;
    }
}
