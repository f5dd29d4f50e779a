/*
 * Stand-in for the Alibaba Cloud push SDK (not served on a public Maven repository): the
 * receiver the app extends to hear about pushes. Nothing arrives from outside here; a push can
 * be delivered on the device as a broadcast to the receiver, which hands it to the matching
 * method:
 *   ACTION_RECEIVE with EXTRA_TYPE "notification" (EXTRA_TITLE, EXTRA_SUMMARY, EXTRA_EXTRA_MAP:
 *   a JSON object of strings) -> onNotification, or with EXTRA_IN_APP true (plus EXTRA_OPEN_TYPE,
 *   EXTRA_OPEN_ACTIVITY, EXTRA_OPEN_URL) -> onNotificationReceivedInApp;
 *   EXTRA_TYPE "message" (EXTRA_MESSAGE_ID, EXTRA_TITLE, EXTRA_CONTENT) -> onMessage;
 *   ACTION_NOTIFICATION_OPENED (EXTRA_TITLE, EXTRA_SUMMARY, EXTRA_EXTRA_MAP as it is) ->
 *   onNotificationOpened, or with EXTRA_NO_ACTION true -> onNotificationClickedWithNoAction;
 *   ACTION_NOTIFICATION_REMOVED (EXTRA_MESSAGE_ID) -> onNotificationRemoved.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE_ID = "msg_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_IN_APP = "in_app";
    public static final String EXTRA_OPEN_TYPE = "open_type";
    public static final String EXTRA_OPEN_ACTIVITY = "open_activity";
    public static final String EXTRA_OPEN_URL = "open_url";
    public static final String EXTRA_NO_ACTION = "no_action";

    private static final String TAG = "MessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String extraMap = intent.getStringExtra(EXTRA_EXTRA_MAP);
        if (ACTION_RECEIVE.equals(action)) {
            if ("message".equals(intent.getStringExtra(EXTRA_TYPE))) {
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title,
                        intent.getStringExtra(EXTRA_CONTENT)));
            } else if (intent.getBooleanExtra(EXTRA_IN_APP, false)) {
                onNotificationReceivedInApp(context, title, summary, toMap(extraMap),
                        intent.getIntExtra(EXTRA_OPEN_TYPE, 0), intent.getStringExtra(EXTRA_OPEN_ACTIVITY),
                        intent.getStringExtra(EXTRA_OPEN_URL));
            } else {
                onNotification(context, title, summary, toMap(extraMap));
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (intent.getBooleanExtra(EXTRA_NO_ACTION, false)) {
                onNotificationClickedWithNoAction(context, title, summary, extraMap);
            } else {
                onNotificationOpened(context, title, summary, extraMap);
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    /**
     * The extras of a notification; null when there are none or they are not a JSON object.
     */
    private static Map<String, String> toMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            Log.w(TAG, "notification extras are not a JSON object: " + json);
            return null;
        }
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType,
                                               String openActivity, String openUrl) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }
}
