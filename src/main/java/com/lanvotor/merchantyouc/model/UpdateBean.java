package com.lanvotor.merchantyouc.model;

/**
 * EventBus event that starts a download (app or printer update).
 */
public class UpdateBean {
    private String apkUrl;
    private int downloadType;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }
}
