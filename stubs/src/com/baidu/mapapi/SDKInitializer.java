/*
 * Stand-in for the Baidu map SDK (not served on a public Maven repository): its start-up call,
 * which has nothing to set up here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
