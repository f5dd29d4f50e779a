/*
 * Holds one reward or cash-coupon record as String fields with no logic. Times, values, counts and
 * limits are all text, so any comparison or arithmetic needs the caller to parse them and allow
 * for null. Setters store values as given. Nothing keeps related fields consistent with each
 * other, such as the quantity fields or the time window.
 */
package com.lanvotor.merchantyouc.model;

public class RewardDataBean {
    /**
     * Count held as text; nothing here decrements it when a coupon is used.
     */
    private String can_be_used_times;//现金券可使用的次数
    /**
     * Kept as a separate String from remain_quantity and exchange_quantity; none of the three is
     * derived from another here.
     */
    private String relation_quantity;//兑换和投资最小消费额最高奖励几张现金券，这里等于最高奖励N张现金券
    private String remain_quantity;//最多可获赠N张现金券
    private String relation_name;//满减券投资类型
    private String id;
    private String ahead_user_id;
    private String get_time;
    /**
     * Coupon value as text, separate from satisfy_value, the threshold it is checked against; no
     * comparison happens in this class.
     */
    private String value;
    /**
     * Stored as text; nothing here parses it or checks that it comes before expire_time.
     */
    private String excute_time;//大于等于为开始时间
    private String expire_time;//小于为结束时间
    private String satisfy_merchant_id;
    /**
     * Holds several shop ids in one String rather than a list; this class does not split it.
     */
    private String satisfy_shop_ids;
    /**
     * Held as text with no format enforced here.
     */
    private String disabled_day;
    private String satisfy_value;
    /**
     * Raw status and type codes as text, with no display names or allowed values kept here.
     */
    private String status;
    private String type;
    /**
     * Separate from limit_use_num_by_open_room; nothing here decides which limit applies or
     * combines them.
     */
    private String limit_use_num;
    private String name;
    private String relation_id;
    private String get_from_id;
    private String satisfy_scene;//使用券的最低要求
    private String limit_use_num_by_open_room;//根据开房数使用张数
    /**
     * Quantity as text, independent of relation_quantity and remain_quantity.
     */
    private String exchange_quantity;

    public String getCan_be_used_times() {
        return can_be_used_times;
    }

    public void setCan_be_used_times(String can_be_used_times) {
        this.can_be_used_times = can_be_used_times;
    }

    public String getRelation_quantity() {
        return relation_quantity;
    }

    public void setRelation_quantity(String relation_quantity) {
        this.relation_quantity = relation_quantity;
    }

    public String getRemain_quantity() {
        return remain_quantity;
    }

    public void setRemain_quantity(String remain_quantity) {
        this.remain_quantity = remain_quantity;
    }

    public String getRelation_name() {
        return relation_name;
    }

    public void setRelation_name(String relation_name) {
        this.relation_name = relation_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAhead_user_id() {
        return ahead_user_id;
    }

    public void setAhead_user_id(String ahead_user_id) {
        this.ahead_user_id = ahead_user_id;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExcute_time() {
        return excute_time;
    }

    public void setExcute_time(String excute_time) {
        this.excute_time = excute_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getSatisfy_merchant_id() {
        return satisfy_merchant_id;
    }

    public void setSatisfy_merchant_id(String satisfy_merchant_id) {
        this.satisfy_merchant_id = satisfy_merchant_id;
    }

    public String getSatisfy_shop_ids() {
        return satisfy_shop_ids;
    }

    public void setSatisfy_shop_ids(String satisfy_shop_ids) {
        this.satisfy_shop_ids = satisfy_shop_ids;
    }

    public String getDisabled_day() {
        return disabled_day;
    }

    public void setDisabled_day(String disabled_day) {
        this.disabled_day = disabled_day;
    }

    public String getSatisfy_value() {
        return satisfy_value;
    }

    public void setSatisfy_value(String satisfy_value) {
        this.satisfy_value = satisfy_value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLimit_use_num() {
        return limit_use_num;
    }

    public void setLimit_use_num(String limit_use_num) {
        this.limit_use_num = limit_use_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getGet_from_id() {
        return get_from_id;
    }

    public void setGet_from_id(String get_from_id) {
        this.get_from_id = get_from_id;
    }

    public String getSatisfy_scene() {
        return satisfy_scene;
    }

    public void setSatisfy_scene(String satisfy_scene) {
        this.satisfy_scene = satisfy_scene;
    }

    public String getLimit_use_num_by_open_room() {
        return limit_use_num_by_open_room;
    }

    public void setLimit_use_num_by_open_room(String limit_use_num_by_open_room) {
        this.limit_use_num_by_open_room = limit_use_num_by_open_room;
    }

    public String getExchange_quantity() {
        return exchange_quantity;
    }

    public void setExchange_quantity(String exchange_quantity) {
        this.exchange_quantity = exchange_quantity;
    }
}
