/*
 * Holds one processing step of an order. The order id, process code, message and time are Strings,
 * and the object also holds a list of GoodsStatusDetailBean entries. Setters store values as
 * given. The detail list is stored and returned by reference and is null until set, so callers
 * should check it before iterating.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class OrderProcessBean {
    private String order_id;
    private String process;
    private String process_msg;
    private String process_time;
    private List<GoodsStatusDetailBean> detail;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getProcess_msg() {
        return process_msg;
    }

    public void setProcess_msg(String process_msg) {
        this.process_msg = process_msg;
    }

    public String getProcess_time() {
        return process_time;
    }

    public void setProcess_time(String process_time) {
        this.process_time = process_time;
    }

    public List<GoodsStatusDetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<GoodsStatusDetailBean> detail) {
        this.detail = detail;
    }
}
