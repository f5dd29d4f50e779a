/*
 * Holds one entry's audio settings as nine Strings, including no and mic_id, plus three booleans:
 * mute_on, mute_status and rec_status. Values that read like numbers, such as vol and vol_max, are
 * stored as text, so comparing them needs parsing first. The booleans default to false, and the
 * Strings default to null.
 */
package com.lanvotor.merchantyouc.model;

public class MicsBean {
    private String no;// 麦克风编号
    private String e_fre;
    private String vol;
    /**
     * mic_id is a separate String from no. Nothing in this class ties one to the other.
     */
    private String mic_id;
    private String s_fre;
    /**
     * Nothing here keeps vol within vol_max. setVol stores any text it is given.
     */
    private String vol_max;
    private String fre;
    private String step;
    private String ele;
    /**
     * mute_on and mute_status are two independent flags. Setting one does not update the other.
     */
    private boolean mute_on;
    private boolean mute_status;
    private boolean rec_status;

    /**
     * The boolean getters use the is prefix with the field name as it stands, as in isMute_on.
     */
    public boolean isMute_on() {
        return mute_on;
    }

    public void setMute_on(boolean mute_on) {
        this.mute_on = mute_on;
    }

    public boolean isMute_status() {
        return mute_status;
    }

    public void setMute_status(boolean mute_status) {
        this.mute_status = mute_status;
    }

    public boolean isRec_status() {
        return rec_status;
    }

    public void setRec_status(boolean rec_status) {
        this.rec_status = rec_status;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getS_fre() {
        return s_fre;
    }

    public void setS_fre(String s_fre) {
        this.s_fre = s_fre;
    }

    public String getE_fre() {
        return e_fre;
    }

    public void setE_fre(String e_fre) {
        this.e_fre = e_fre;
    }

    public String getFre() {
        return fre;
    }

    public void setFre(String fre) {
        this.fre = fre;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getVol_max() {
        return vol_max;
    }

    public void setVol_max(String vol_max) {
        this.vol_max = vol_max;
    }

    public String getEle() {
        return ele;
    }

    public void setEle(String ele) {
        this.ele = ele;
    }

    public String getMic_id() {
        return mic_id;
    }

    public void setMic_id(String mic_id) {
        this.mic_id = mic_id;
    }
}
