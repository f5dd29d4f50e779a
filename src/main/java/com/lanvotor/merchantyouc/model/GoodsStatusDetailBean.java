/*
 * Carries one goods line's name, unit name, id, quantity, preparation status and a list of log
 * strings, all as text with plain get/set pairs.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class GoodsStatusDetailBean {
    private String goods_name;
    private String goods_unit_name;
    private String id;
    /**
     * getLogs returns the stored list itself, so appending to it changes this bean; the field is
     * null until setLogs runs.
     */
    private List<String> logs;
    private String prepare_status;
    /**
     * A String, so a value such as "1.5" or "2" is kept exactly as given and is never parsed here.
     */
    private String quantity;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_unit_name() {
        return goods_unit_name;
    }

    public void setGoods_unit_name(String goods_unit_name) {
        this.goods_unit_name = goods_unit_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getLogs() {
        return logs;
    }

    public void setLogs(List<String> logs) {
        this.logs = logs;
    }

    public String getPrepare_status() {
        return prepare_status;
    }

    public void setPrepare_status(String prepare_status) {
        this.prepare_status = prepare_status;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
