/*
 * Stand-in for the Alibaba Cloud push SDK (not served on a public Maven repository): makes the
 * one push service. This one never goes to the network: registering succeeds at once with a
 * device id made on this device (a random id kept in the stand-in's own preferences), so the app
 * starts as it would after a successful registration, and no push ever arrives from outside.
 * Pushes can be delivered locally as broadcasts to the app's MessageReceiver.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static final String PREFS = "push_stand_in";
    private static final String KEY_DEVICE_ID = "device_id";
    private static LocalPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalPushService();
        }
        service.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The push service; a fresh one if init was not called.
     */
    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new LocalPushService();
        }
        return service;
    }

    private static class LocalPushService implements CloudPushService {

        private Context context;
        private String deviceId;
        private int smallIcon;

        @Override
        public void register(Context context, CommonCallback callback) {
            if (this.context == null) {
                this.context = context;
            }
            String id = getDeviceId();
            if (callback == null) {
                return;
            }
            if (id == null) {
                callback.onFailed("-1", "no context to keep a device id in");
            } else {
                callback.onSuccess("registered locally: " + id);
            }
        }

        @Override
        public synchronized String getDeviceId() {
            if (deviceId == null && context != null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                deviceId = prefs.getString(KEY_DEVICE_ID, null);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
                }
            }
            return deviceId;
        }

        @Override
        public void setNotificationSmallIcon(int iconId) {
            smallIcon = iconId;
        }
    }
}
