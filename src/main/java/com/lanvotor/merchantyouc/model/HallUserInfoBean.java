/*
 * Carries a user's avatar, nickname, token, uid, a VipInfoBean and two URL strings through plain
 * get/set pairs; every field is null until its setter runs.
 */
package com.lanvotor.merchantyouc.model;

public class HallUserInfoBean {
    private String avatar;
    private String nickname;
    /**
     * Kept as given; nothing here checks it or expires it.
     */
    private String token;
    private String uid;
    /**
     * Held by reference, so changes made through the object from getVip_data show in this bean;
     * code reading it must allow for null when no setter has run.
     */
    private VipInfoBean vip_data;
    private String vip_register_url;
    private String vip_validate_url;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public VipInfoBean getVip_data() {
        return vip_data;
    }

    public void setVip_data(VipInfoBean vip_data) {
        this.vip_data = vip_data;
    }

    public String getVip_register_url() {
        return vip_register_url;
    }

    public void setVip_register_url(String vip_register_url) {
        this.vip_register_url = vip_register_url;
    }

    public String getVip_validate_url() {
        return vip_validate_url;
    }

    public void setVip_validate_url(String vip_validate_url) {
        this.vip_validate_url = vip_validate_url;
    }
}
