package com.lanvotor.merchantyouc.http;

/**
 * Callback of RequestManager. All three methods run on the main thread; onFinished follows every
 * onReqSuccess or onReqFailed of a request.
 */
public interface ReqCallBack {
    /**
     * The body text of a successful answer (or one message of a websocket).
     */
    void onReqSuccess(String result);

    void onReqFailed(String errorMsg);

    void onFinished();
}
