/*
 * Holds a single int voiceRes, which stays 0 until setVoiceRes is called.
 */
package com.lanvotor.merchantyouc.model;

public class NoticeVoiceBean {
    private int voiceRes;

    public int getVoiceRes() {
        return voiceRes;
    }

    public void setVoiceRes(int voiceRes) {
        this.voiceRes = voiceRes;
    }
}
