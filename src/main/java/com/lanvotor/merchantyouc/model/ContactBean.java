/*
 * Holds a display name and a phone number, both as text, with plain getters and setters; nothing
 * is validated or formatted.
 */
package com.lanvotor.merchantyouc.model;

public class ContactBean {
    private String desplayName;
    private String phoneNum;

    public String getDesplayName() {
        return desplayName;
    }

    public void setDesplayName(String desplayName) {
        this.desplayName = desplayName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
