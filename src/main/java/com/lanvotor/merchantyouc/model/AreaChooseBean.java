/*
 * Holds one mutable area room id string, null until setAreaRoomId stores one.
 */
package com.lanvotor.merchantyouc.model;

public class AreaChooseBean {
    private String areaRoomId;

    public String getAreaRoomId() {
        return areaRoomId;
    }

    public void setAreaRoomId(String areaRoomId) {
        this.areaRoomId = areaRoomId;
    }
}
