package com.lanvotor.merchantyouc.http;

import com.lanvotor.merchantyouc.model.AllResponseBean;

/**
 * Callback of CommonRequest. onSuccess gets the raw answer and its parsed "response" when
 * result_code is "true"; onFailure gets the server's error_msg or a network error. onFinish always
 * comes last. onStart (requestNoUi only) and onPre (before the answer is parsed) may be overridden.
 */
public abstract class ResponseHandler {

    public void onStart() {
    }

    public void onPre() {
    }

    /**
     * @param response     the whole answer text, for the screen's own Gson bean
     * @param responseBean the parsed "response" object; null for a file upload
     */
    public abstract void onSuccess(String response, AllResponseBean.ResponseBean responseBean);

    public abstract void onFailure(String msg);

    public abstract void onFinish();
}
