/*
 * Holds six settings, all kept as Strings, including those whose names suggest a switch or a
 * limit. Callers must compare or parse the values themselves. Any value not set stays null.
 */
package com.lanvotor.merchantyouc.model;

public class ExtraData {

    /**
     * A plain String that this class neither checks nor alters.
     */
    private String manager_amount_pwd;
    private String reward_discount;
    /**
     * Kept as text, so any numeric comparison against it needs parsing first.
     */
    private String vip_price_limit;
    /**
     * hanging_require_pwd and hanging_require_bondsman_pwd are independent fields, and setting one
     * leaves the other unchanged.
     */
    private String hanging_require_pwd;
    private String hanging_require_bondsman_pwd;
    private String vip_card_input;

    public String getManager_amount_pwd() {
        return manager_amount_pwd;
    }

    public void setManager_amount_pwd(String manager_amount_pwd) {
        this.manager_amount_pwd = manager_amount_pwd;
    }

    public String getReward_discount() {
        return reward_discount;
    }

    public void setReward_discount(String reward_discount) {
        this.reward_discount = reward_discount;
    }

    public String getVip_price_limit() {
        return vip_price_limit;
    }

    public void setVip_price_limit(String vip_price_limit) {
        this.vip_price_limit = vip_price_limit;
    }

    public String getHanging_require_pwd() {
        return hanging_require_pwd;
    }

    public void setHanging_require_pwd(String hanging_require_pwd) {
        this.hanging_require_pwd = hanging_require_pwd;
    }

    public String getHanging_require_bondsman_pwd() {
        return hanging_require_bondsman_pwd;
    }

    public void setHanging_require_bondsman_pwd(String hanging_require_bondsman_pwd) {
        this.hanging_require_bondsman_pwd = hanging_require_bondsman_pwd;
    }

    public String getVip_card_input() {
        return vip_card_input;
    }

    public void setVip_card_input(String vip_card_input) {
        this.vip_card_input = vip_card_input;
    }
}
