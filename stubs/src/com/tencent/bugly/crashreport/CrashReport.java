/*
 * Stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport). The real package loads here, but
 * once started it prepares crash uploads to its own servers, and no run may reach outside this
 * machine. The app's own CrashHandler still records crashes locally; this one only notes the call.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting stays local (app id " + appId + ")");
    }
}
