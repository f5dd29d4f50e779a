/*
 * Holds a single quantity as text; it reads null until setQuantity is called.
 */
package com.lanvotor.merchantyouc.model;

public class RoomStatusBean {
    private String quantity;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
