/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK (not served on a public Maven
 * repository): the chat client. There is no chat service here and it does no network work:
 * init keeps the options, nobody is ever logged in, and login reports an error.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {

    /** The code login reports: the chat service cannot be reached. */
    private static final int ERROR_NO_SERVICE = 2;

    private static ChatClient instance;

    private Context context;
    private Options options;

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
     * Always false: no login can succeed here.
     */
    public boolean isLoggedInBefore() {
        return false;
    }

    /**
     * Reports at once that the chat service is not available.
     */
    public void login(String userName, String password, Callback callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_SERVICE, "chat service not available in this build");
        }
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
