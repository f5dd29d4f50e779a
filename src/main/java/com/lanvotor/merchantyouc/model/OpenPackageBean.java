/*
 * Carries one package record: names, an id, an image URL, a time text, a type, three prices, a
 * sale count and a recommend text, through plain get/set pairs.
 */
package com.lanvotor.merchantyouc.model;

public class OpenPackageBean {
    /**
     * actual_price, price and vip_price are separate Strings and none is derived from another, so
     * any difference between them needs both values parsed first; for example, "30.00" and "25.00"
     * give 5.00.
     */
    private String actual_price;
    private String goods_name;
    private String id;
    private String img_url;
    private String package_name;
    private String package_time;
    /**
     * The only int field; it defaults to 0 when unset, while every other field is text and
     * defaults to null.
     */
    private int package_type;
    private String price;
    /**
     * Text, not a boolean, so it is compared with equals.
     */
    private String recommend;
    /**
     * A count kept as text, so ordering by it as a String puts "9" after "10"; parse it before
     * sorting.
     */
    private String sale_num;
    private String type_name;
    private String vip_price;

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_time() {
        return package_time;
    }

    public void setPackage_time(String package_time) {
        this.package_time = package_time;
    }

    public int getPackage_type() {
        return package_type;
    }

    public void setPackage_type(int package_type) {
        this.package_type = package_type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }
}
