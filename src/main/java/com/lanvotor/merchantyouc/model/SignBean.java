package com.lanvotor.merchantyouc.model;

/**
 * Opens the signing page (url, shop_id) and, with code "finish", tells that it was closed.
 */
public class SignBean {
    private String code;
    private String shop_id;
    private String url;

    public SignBean() {
    }

    public SignBean(String url, String shop_id) {
        this.url = url;
        this.shop_id = shop_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
