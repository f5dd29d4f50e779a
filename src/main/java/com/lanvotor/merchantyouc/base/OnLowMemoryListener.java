/*
 * Single-method callback interface for receiving low-memory notices.
 */
package com.lanvotor.merchantyouc.base;

public interface OnLowMemoryListener {
    void onLowMemoryReceived();
}
