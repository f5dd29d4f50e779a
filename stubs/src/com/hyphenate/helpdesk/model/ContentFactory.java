/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK (not served on a public Maven
 * repository): makes the visitor details sent with a chat.
 */
package com.hyphenate.helpdesk.model;

public class ContentFactory {

    private ContentFactory() {
    }

    /**
     * The given details, or new empty ones for null.
     */
    public static VisitorInfo createVisitorInfo(VisitorInfo info) {
        return info != null ? info : new VisitorInfo();
    }
}
