/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK (not served on a public Maven
 * repository): the outcome of a chat call such as login.
 */
package com.hyphenate.helpdesk.callback;

public interface Callback {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
