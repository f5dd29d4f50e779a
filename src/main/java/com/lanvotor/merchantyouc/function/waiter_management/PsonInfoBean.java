/*
 * Holds one artist's service record: check-in log id, artist id, stage name, waist tag, service
 * and lock status, time, and a selection flag. It is Serializable so BoxServiceActivity can
 * receive a list of these as an Intent extra and bind one list row from each.
 */
package com.lanvotor.merchantyouc.function.waiter_management;

import java.io.Serializable;

public class PsonInfoBean implements Serializable {
    private String log_id;//打卡记录id
    private String pson_id;//艺人id
    private String stage_name;//艺人名字
    private String waist_tag;//腰牌编号
    /**
     * BoxServiceActivity compares this with equals against "-1" and "1", so it must be non-null
     * before a row is drawn.
     */
    private String ct_status;//串台/上钟
    /**
     * "-1" shows tv_status_lock, while any other non-null value shows tv_status_cancle.
     * BoxServiceActivity writes "1" after a "3" request and "-1" after a "4" request.
     */
    private String lock_status;//解锁？锁台
    private String time;
    /**
     * Marks the row whose status label was tapped last. BoxServiceActivity sets and clears it, and
     * getView uses it to apply the last action's labels.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getPson_id() {
        return pson_id;
    }

    public void setPson_id(String pson_id) {
        this.pson_id = pson_id;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getWaist_tag() {
        return waist_tag;
    }

    public void setWaist_tag(String waist_tag) {
        this.waist_tag = waist_tag;
    }

    public String getLock_status() {
        return lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }

    public String getCt_status() {
        return ct_status;
    }

    public void setCt_status(String ct_status) {
        this.ct_status = ct_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
