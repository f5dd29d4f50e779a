/*
 * Pairs a pay platform code and display name with a money amount held as a double and a selection
 * flag. The flag reads false until setClick is called. The accessors store and return values
 * without checks.
 */
package com.lanvotor.merchantyouc.model;

public class PayTypeBean {
    private String pay_platform;
    private String pay_platform_name;
    private double money;
    private boolean isClick;

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getPay_platform() {
        return pay_platform;
    }

    public void setPay_platform(String pay_platform) {
        this.pay_platform = pay_platform;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getPay_platform_name() {
        return pay_platform_name;
    }

    public void setPay_platform_name(String pay_platform_name) {
        this.pay_platform_name = pay_platform_name;
    }
}
