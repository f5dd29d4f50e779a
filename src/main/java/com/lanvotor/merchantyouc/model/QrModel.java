package com.lanvotor.merchantyouc.model;

/**
 * EventBus event carrying a payment QR code url.
 */
public class QrModel {
    private String qrcode_url;

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }
}
