/*
 * Can be built empty and filled through setters, or filled at once through the three-argument
 * constructor; the empty form leaves id and room_id null and selected at 0.
 */
package com.lanvotor.merchantyouc.model;

/**
 * EventBus event: an artist (id) was chosen (selected 1) or released in room room_id.
 */
public class StatusBean {
    private String id;
    /**
     * An int flag; values other than those described above are stored as given, with no check.
     */
    private int selected;
    private String room_id;

    public StatusBean() {
    }

    public StatusBean(String id, int selected, String room_id) {
        this.id = id;
        this.selected = selected;
        this.room_id = room_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
