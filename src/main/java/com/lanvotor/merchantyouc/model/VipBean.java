/*
 * Holds member-card details and boss-side settings for one shop. The card number, mobile number,
 * point card number and shop id are Strings. The boolean switches read false until set.
 * amountPoint and isUseVipPoint stay Strings, so callers must parse or compare them as text. The
 * boolean setters drop the is prefix, so setVipCanEdit writes isVipCanEdit.
 */
package com.lanvotor.merchantyouc.model;

public class VipBean {
    private String unique_key;
    private String vip_card;
    private String mobile;
    private String point_card_no;
    private String amountPoint;//老板端返回的积分
    /**
     * Unlike the boolean switches below, this is a String, so its on and off values must be
     * compared as text.
     */
    private String isUseVipPoint;//老板端返回的是否开启积分
    private boolean isVipCanEdit;//老板端返回的是否允许员工编辑
    /**
     * Defaults to false, so when the value is never set, the mobile check reads as not needing a
     * password.
     */
    private boolean isVipShouldPwd;//老板端返回的是否需要密码才能验证通过 对应下手机号是否需要密码
    /**
     * Defaults to false, so when the value is never set, member entry reads as cancellable.
     */
    private boolean isNoCancel;//老板端返回的是否不能取消会员录入 是必录
    private String shop_id;
    private boolean isFaceBind;//老板端返回的该場景的IP是否绑定过刷脸

    /**
     * The getter has the same name as the field, while its setter is setFaceBind.
     */
    public boolean isFaceBind() {
        return isFaceBind;
    }

    public void setFaceBind(boolean faceBind) {
        isFaceBind = faceBind;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public boolean isNoCancel() {
        return isNoCancel;
    }

    public void setNoCancel(boolean noCancel) {
        isNoCancel = noCancel;
    }

    public boolean isVipShouldPwd() {
        return isVipShouldPwd;
    }

    public void setVipShouldPwd(boolean vipShouldPwd) {
        isVipShouldPwd = vipShouldPwd;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }

    public String getVip_card() {
        return vip_card;
    }

    public void setVip_card(String vip_card) {
        this.vip_card = vip_card;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isVipCanEdit() {
        return isVipCanEdit;
    }

    public void setVipCanEdit(boolean vipCanEdit) {
        isVipCanEdit = vipCanEdit;
    }

    public String getIsUseVipPoint() {
        return isUseVipPoint;
    }

    public void setIsUseVipPoint(String isUseVipPoint) {
        this.isUseVipPoint = isUseVipPoint;
    }

    public String getAmountPoint() {
        return amountPoint;
    }

    public void setAmountPoint(String amountPoint) {
        this.amountPoint = amountPoint;
    }

    public String getPoint_card_no() {
        return point_card_no;
    }

    public void setPoint_card_no(String point_card_no) {
        this.point_card_no = point_card_no;
    }
}
