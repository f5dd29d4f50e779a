/*
 * Stores one int mode, which defaults to 0. The field is package-visible, so code in the same
 * package can change it without calling setMode.
 */
package com.lanvotor.merchantyouc.model;

public class HomeMode {
    int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
