/*
 * Keeps one row's values as plain mutable fields behind get/set pairs, with no checks, defaults or
 * derived values. Text fields and the list start as null, status as 0 and select as false until a
 * setter runs. Each getter returns exactly what was last stored, and writing one field never
 * changes another.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * A list row whose detail is an object and whose content is a list of text
 * (service recharge items and approvals).
 */
public class DataArrayBeanSec {
    private String actual_price;
    private String apply_remark;
    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so
     * adding to the returned list also changes this row. The field stays null until setContent
     * runs, so callers that loop over it must check for null first.
     */
    private List<String> content;
    private String create_time;
    /**
     * This is a single nested DataArrayBean, while DataObjBean's detail field is a list of
     * DetailBean. Nothing here creates the nested object, so reading its members needs a null
     * check.
     */
    private DataArrayBean detail;
    private String discount_rate_name;
    private String group_name;
    private String id;
    private String name;
    private String recommend;
    private String room_name;
    private String shop_name;
    /**
     * The status is an int and status_name is text. The two are stored separately, so setting one
     * never updates the other. An unset status reads as 0, which cannot be told apart from a real
     * 0.
     */
    private int status;
    private String status_name;
    private String time_str;
    /**
     * type is text here, but DataObjBean stores its type as an int, so moving a value between the
     * two needs a conversion such as Integer.parseInt, which throws on null or non-numeric text.
     */
    private String type;
    private String type_name;
    private String user_name;
    private String work_number;
    /**
     * select starts false on a new instance and changes only through setSelect. Its reader follows
     * the JavaBeans is-prefix rule for boolean properties, so it is isSelect rather than
     * getSelect.
     */
    private boolean select;

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getApply_remark() {
        return apply_remark;
    }

    public void setApply_remark(String apply_remark) {
        this.apply_remark = apply_remark;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public DataArrayBean getDetail() {
        return detail;
    }

    public void setDetail(DataArrayBean detail) {
        this.detail = detail;
    }

    public String getDiscount_rate_name() {
        return discount_rate_name;
    }

    public void setDiscount_rate_name(String discount_rate_name) {
        this.discount_rate_name = discount_rate_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getWork_number() {
        return work_number;
    }

    public void setWork_number(String work_number) {
        this.work_number = work_number;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
