package com.lanvotor.merchantyouc.model;

/**
 * Extra data of a push notification; response is the JSON of a DataArrayBean.
 */
public class MsgEntity {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
