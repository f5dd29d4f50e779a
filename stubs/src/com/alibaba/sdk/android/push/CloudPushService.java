/*
 * Stand-in for the Alibaba Cloud push SDK (not served on a public Maven repository): the push
 * service the app registers with.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /**
     * Registers this device; the callback hears the outcome.
     */
    void register(Context context, CommonCallback callback);

    /**
     * The id the push service knows this device by.
     */
    String getDeviceId();

    void setNotificationSmallIcon(int iconId);
}
