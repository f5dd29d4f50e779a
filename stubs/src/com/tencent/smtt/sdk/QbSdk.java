/*
 * Stand-in for the TBS (X5 web engine) SDK's QbSdk (com.tencent.tbs:tbssdk). The real package loads
 * here, but its start-up fetches the X5 engine from its servers, and no run may reach outside this
 * machine. Without that engine the app's web pages use the system WebView, so the callback, when
 * given, hears that the core is ready and that the X5 view is not in use.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    private QbSdk() {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }
}
