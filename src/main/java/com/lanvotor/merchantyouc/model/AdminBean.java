/*
 * Carries text fields and one boolean flag through plain getters and setters; no value is checked,
 * trimmed or derived, so a getter returns exactly what its setter stored. Each of mobile and
 * password has its own separate hint field.
 */
package com.lanvotor.merchantyouc.model;

/**
 * Passed as JSON tag to the admin and member check dialogs (title, tip, prefilled account),
 * and handed back to the screen after a successful check.
 */
public class AdminBean {
    private String mobile;
    /**
     * Separate from mobile; setting one never changes the other.
     */
    private String mobileHint;
    private String name;
    private String password;
    private String pwdHint;
    private String remark;
    private String title;
    private String uid;
    private String user_type;
    /**
     * The only field that is not text; it stays false unless set, or unless it is given as true in
     * the tag's JSON.
     */
    private boolean cannotUpdate;
    private String swiping;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileHint() {
        return mobileHint;
    }

    public void setMobileHint(String mobileHint) {
        this.mobileHint = mobileHint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stored as given, with no check or trimming.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPwdHint() {
        return pwdHint;
    }

    public void setPwdHint(String pwdHint) {
        this.pwdHint = pwdHint;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public boolean isCannotUpdate() {
        return cannotUpdate;
    }

    public void setCannotUpdate(boolean cannotUpdate) {
        this.cannotUpdate = cannotUpdate;
    }

    public String getSwiping() {
        return swiping;
    }

    public void setSwiping(String swiping) {
        this.swiping = swiping;
    }
}
