/*
 * Carries one refresh String fixed at construction; there is no setter.
 */
package com.lanvotor.merchantyouc.model;

public class RefreshEvent {
    private String refresh;

    public RefreshEvent(String refresh) {
        this.refresh = refresh;
    }

    public String getRefresh() {
        return refresh;
    }
}
