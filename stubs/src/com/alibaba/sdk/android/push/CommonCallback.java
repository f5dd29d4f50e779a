/*
 * Stand-in for the Alibaba Cloud push SDK (not served on a public Maven repository): the outcome
 * of a push service call.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
