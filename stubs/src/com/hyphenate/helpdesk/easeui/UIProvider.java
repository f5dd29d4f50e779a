/*
 * Stand-in for the Hyphenate (Easemob) customer-service UI library (not served on a public Maven
 * repository): the chat UI's set-up, which only keeps the context here.
 */
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {

    private static UIProvider instance;
    private Context context;

    private UIProvider() {
    }

    public static synchronized UIProvider getInstance() {
        if (instance == null) {
            instance = new UIProvider();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
