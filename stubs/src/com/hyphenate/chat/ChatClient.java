/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK (not served on a public Maven
 * repository): the chat client. There is no chat service here and it does no network work:
 * init keeps the options; login succeeds for the account the merchant server gave (a user name
 * and password, after init with an app key) and holds while the app runs; messages stay on this
 * device.
 */
package com.hyphenate.chat;

import android.app.ActivityThread;
import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {

    /** The code login reports for a missing account or a client not set up. */
    private static final int ERROR_INVALID_USER = 202;

    private static ChatClient instance;

    private Context context;
    private Options options;
    private String userName;

    private ChatClient() {
    }

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    /**
     * Keeps the app key and tenant; true when options were given.
     */
    public boolean init(Context context, Options options) {
        this.context = context == null ? null : context.getApplicationContext();
        this.options = options;
        return options != null;
    }

    /**
     * True once a login succeeded in the running app (a new start of the app logs in again).
     */
    public boolean isLoggedInBefore() {
        return userName != null && context != null && context == ActivityThread.currentApplication();
    }

    /**
     * True while this run's login holds (there is no network here to lose).
     */
    public boolean isConnected() {
        return isLoggedInBefore();
    }

    /**
     * Logs the account in when the client was set up with an app key and both the user name and
     * the password are given; otherwise reports the error at once.
     */
    public void login(String userName, String password, Callback callback) {
        if (options == null || isEmpty(options.getAppkey()) || isEmpty(userName) || isEmpty(password)) {
            this.userName = null;
            if (callback != null) {
                callback.onError(ERROR_INVALID_USER, "用户名或密码错误");
            }
            return;
        }
        this.userName = userName;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The settings a chat client starts with.
     */
    public static class Options {

        private String appkey;
        private String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public String getAppkey() {
            return appkey;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public String getTenantId() {
            return tenantId;
        }
    }
}
