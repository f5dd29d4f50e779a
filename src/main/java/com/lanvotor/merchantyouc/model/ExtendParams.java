/*
 * Groups three shop entries, each held as a PictureIndexBean rather than plain text, with a price
 * kept as a String.
 */
package com.lanvotor.merchantyouc.model;

public class ExtendParams {

    private PictureIndexBean shop_name;
    private PictureIndexBean shop_address;
    private PictureIndexBean shop_mobile;
    /**
     * Stored as text, so parsing it, and handling input that is not a number, is left to whoever
     * reads it.
     */
    private String price;

    public PictureIndexBean getShop_name() {
        return shop_name;
    }

    public void setShop_name(PictureIndexBean shop_name) {
        this.shop_name = shop_name;
    }

    public PictureIndexBean getShop_address() {
        return shop_address;
    }

    public void setShop_address(PictureIndexBean shop_address) {
        this.shop_address = shop_address;
    }

    public PictureIndexBean getShop_mobile() {
        return shop_mobile;
    }

    public void setShop_mobile(PictureIndexBean shop_mobile) {
        this.shop_mobile = shop_mobile;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
