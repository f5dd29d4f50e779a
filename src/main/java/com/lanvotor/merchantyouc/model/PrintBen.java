/*
 * Carries an int type, which is 0 until set, and a unique_key String, which is null until set,
 * with plain accessors.
 */
package com.lanvotor.merchantyouc.model;

public class PrintBen {
    private int type;
    private String unique_key;

    public String getUnique_key() {
        return unique_key;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
