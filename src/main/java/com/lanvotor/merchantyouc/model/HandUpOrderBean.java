/*
 * Holds a list of RowsBean goods together with a price, room fields, a time, a VipInfoBean and a
 * show flag, through get/set pairs only.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * A cashier order put on hold, saved locally as JSON until it is taken up again.
 */
public class HandUpOrderBean {
    /**
     * getGoods returns the stored list itself, so edits through it change this order; the field is
     * null until setGoods runs.
     */
    private List<RowsBean> goods;
    /**
     * Kept separate from goods: no method recomputes it, so after the goods list changes, price
     * keeps its old text until setPrice is called.
     */
    private String price;
    private String room;
    private String room_id;
    private String room_type;
    private String time;
    private VipInfoBean vipInfoBean;
    /**
     * False until set, so a freshly built order starts with the flag off.
     */
    private boolean goodsShow;

    public List<RowsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<RowsBean> goods) {
        this.goods = goods;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public VipInfoBean getVipInfoBean() {
        return vipInfoBean;
    }

    public void setVipInfoBean(VipInfoBean vipInfoBean) {
        this.vipInfoBean = vipInfoBean;
    }

    public boolean isGoodsShow() {
        return goodsShow;
    }

    public void setGoodsShow(boolean goodsShow) {
        this.goodsShow = goodsShow;
    }
}
