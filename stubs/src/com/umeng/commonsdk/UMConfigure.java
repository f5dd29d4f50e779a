/*
 * Stand-in for the Umeng common SDK (its jars fail verification on Java 17): analytics set-up
 * that does nothing here; no data is collected or sent.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static boolean logEnabled;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Accepts the set-up and does nothing.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
