/*
 * Carries a single mutable string, right, which stays null until set.
 */
package com.lanvotor.merchantyouc.model;

public class BillTitleBean {

    String right;

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }
}
