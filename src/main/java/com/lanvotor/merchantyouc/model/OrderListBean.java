/*
 * Holds one order entry as a mutable data object with no logic. Setters store values as given and
 * getters return them, so no field is checked, copied, derived or kept in step with another field.
 * Most values are Strings, including money amounts, and an unset String reads back as null, so
 * callers must parse these values and allow for null. The int process_now_code reads 0 until set
 * and the boolean flags read false until set. The group_buying_id list is held by reference.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class OrderListBean {
    /**
     * Kept apart from order_id and pay_order_id; nothing here links the three or fills one from
     * another.
     */
    private String id;
    private String no;
    private String headimgurl;
    /**
     * Held as text beside time; neither is parsed here, and setting one leaves the other
     * unchanged.
     */
    private String timestamp;
    private String shop_name;
    /**
     * Set separately from room_id; nothing here keeps the name and the id in step.
     */
    private String room_name;
    /**
     * Raw type value. type_show and type_name are separate display strings that nothing here
     * derives from it, so all three must be set for them to agree.
     */
    private String type;
    private String ahead_user_name;
    private String title;
    /**
     * Follows the same pattern as type: pay_platform_show and pay_platform_name are set on their
     * own and are not looked up from this value.
     */
    private String pay_platform;
    /**
     * Follows the same pattern again with status_show and status_name; changing status alone
     * leaves both labels as they were.
     */
    private String status;
    /**
     * Money held as text. Arithmetic needs the caller to parse it, and a null or non-numeric value
     * is returned unchanged, so that parsing should be guarded.
     */
    private String amount;
    private String ahead_user_id;
    private String type_show;
    private String status_show;
    private String pay_platform_show;
    private String order_id;
    private String user_name;
    private String time;
    /**
     * Because this is a String, the codes above are the text values "1" and "2", not ints; it
     * reads null when unset.
     */
    private String have_goods;//1 已下单 2 已送达
    /**
     * A primitive int, so an order whose code was never set reads 0 rather than null.
     * process_now_msg carries its text separately and is not derived from this code.
     */
    private int process_now_code;
    private String process_now_msg;
    private String refund_reason;
    private String notice_status;
    /**
     * Refund amount as text, independent of amount and actual_pay.
     */
    private String refund_amount;
    /**
     * The three can_ flags read false until set.
     */
    private boolean is_can_refund;
    private boolean is_can_repay;
    private boolean is_can_paycheck;
    private String admin_name;
    /**
     * The payment, present, change and convert amounts are independent Strings; none is computed
     * here from another or from amount.
     */
    private String payment_amount;
    private String present_amount;
    private String pay_user;
    private String pay_scene;
    private String change_amount;
    private String convert_amount;
    /**
     * The guide id and the guide name are set separately and are not checked against each other.
     */
    private String shopping_guide_id;
    private String shopping_guide_name;
    private String room_id;
    private String remark;//订单备注
    private String reward_value;//奖励金(折扣秒等)
    private String preferential_price;//优惠金额
    private String use_status_name;//使用状态
    private String book_info;
    /**
     * Stored and returned as the same list reference, so changes a caller makes to the list show
     * through this object; it is null until set.
     */
    private List<String> group_buying_id;
    private String group_buying_type;//团购头部服务器返回的显示内容
    private String qrcode_url;
    private String pay_scene_name;//支付场景名称
    private String pay_scene_type;//支付场景标识
    /**
     * Rate held as text, with no scale or range checked here.
     */
    private String discount_rate;//订单折扣比
    private String alter_timing_reason;//折算原因
    /**
     * Duration held as text; no unit or format is enforced here.
     */
    private String total_time;//开台时长
    private String vip_card;
    /**
     * Together with before_payment and before_have_goods, keeps values from before a table change;
     * nothing here clears them when other fields change.
     */
    private String before_order_id;//开台换台对订单之前的订单号
    private String change_room_msg;//换台信息
    /**
     * Minimum spend as text; nothing here compares it with amount or actual_pay.
     */
    private String min_consumption;//最低消费
    private String before_payment;//换台前金额
    private String before_have_goods;//换台之后订单的是否可以使用小程序
    /**
     * Both print flags read false until set; setPrint_order overwrites the flag and does not count
     * prints.
     */
    private boolean print_open_room_bill;
    private boolean print_order;//是否打印小票(是否已打印)
    /**
     * Not computed here from amount, preferential_price or reward_value; it holds only the value
     * that was set.
     */
    private String actual_pay;//实付金额
    private String type_name;//类型名
    private String status_name;//状态名
    private String pay_platform_name;//支付平台名

    private String order_type;//订单类型
    private String shop_id;
    /**
     * Points as text, kept separate from the money fields; no conversion between them happens
     * here.
     */
    private String vip_points_amount;//支付会员积分

    public boolean isPrint_open_room_bill() {
        return print_open_room_bill;
    }

    public void setPrint_open_room_bill(boolean print_open_room_bill) {
        this.print_open_room_bill = print_open_room_bill;
    }

    public boolean isPrint_order() {
        return print_order;
    }

    public void setPrint_order(boolean print_order) {
        this.print_order = print_order;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getPay_platform_name() {
        return pay_platform_name;
    }

    public void setPay_platform_name(String pay_platform_name) {
        this.pay_platform_name = pay_platform_name;
    }

    public String getActual_pay() {
        return actual_pay;
    }

    public void setActual_pay(String actual_pay) {
        this.actual_pay = actual_pay;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getBefore_have_goods() {
        return before_have_goods;
    }

    public void setBefore_have_goods(String before_have_goods) {
        this.before_have_goods = before_have_goods;
    }

    public String getBefore_payment() {
        return before_payment;
    }

    public void setBefore_payment(String before_payment) {
        this.before_payment = before_payment;
    }

    public String getMin_consumption() {
        return min_consumption;
    }

    public void setMin_consumption(String min_consumption) {
        this.min_consumption = min_consumption;
    }

    public String getChange_room_msg() {
        return change_room_msg;
    }

    public void setChange_room_msg(String change_room_msg) {
        this.change_room_msg = change_room_msg;
    }

    public String getBefore_order_id() {
        return before_order_id;
    }

    public void setBefore_order_id(String before_order_id) {
        this.before_order_id = before_order_id;
    }

    public String getVip_card() {
        return vip_card;
    }

    public void setVip_card(String vip_card) {
        this.vip_card = vip_card;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getAlter_timing_reason() {
        return alter_timing_reason;
    }

    public void setAlter_timing_reason(String alter_timing_reason) {
        this.alter_timing_reason = alter_timing_reason;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getPay_scene_type() {
        return pay_scene_type;
    }

    public void setPay_scene_type(String pay_scene_type) {
        this.pay_scene_type = pay_scene_type;
    }

    public String getPay_scene_name() {
        return pay_scene_name;
    }

    public void setPay_scene_name(String pay_scene_name) {
        this.pay_scene_name = pay_scene_name;
    }

    public String getBook_info() {
        return book_info;
    }

    public void setBook_info(String book_info) {
        this.book_info = book_info;
    }

    public String getUse_status_name() {
        return use_status_name;
    }

    public void setUse_status_name(String use_status_name) {
        this.use_status_name = use_status_name;
    }

    public String getPreferential_price() {
        return preferential_price;
    }

    public void setPreferential_price(String preferential_price) {
        this.preferential_price = preferential_price;
    }

    public String getReward_value() {
        return reward_value;
    }

    public void setReward_value(String reward_value) {
        this.reward_value = reward_value;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getGroup_buying_type() {
        return group_buying_type;
    }

    public void setGroup_buying_type(String group_buying_type) {
        this.group_buying_type = group_buying_type;
    }

    public List<String> getGroup_buying_id() {
        return group_buying_id;
    }

    public void setGroup_buying_id(List<String> group_buying_id) {
        this.group_buying_id = group_buying_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPay_platform() {
        return pay_platform;
    }

    public void setPay_platform(String pay_platform) {
        this.pay_platform = pay_platform;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAhead_user_name() {
        return ahead_user_name;
    }

    public void setAhead_user_name(String ahead_user_name) {
        this.ahead_user_name = ahead_user_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAhead_user_id() {
        return ahead_user_id;
    }

    public void setAhead_user_id(String ahead_user_id) {
        this.ahead_user_id = ahead_user_id;
    }

    public String getType_show() {
        return type_show;
    }

    public void setType_show(String type_show) {
        this.type_show = type_show;
    }

    public String getStatus_show() {
        return status_show;
    }

    public void setStatus_show(String status_show) {
        this.status_show = status_show;
    }

    public String getPay_platform_show() {
        return pay_platform_show;
    }

    public void setPay_platform_show(String pay_platform_show) {
        this.pay_platform_show = pay_platform_show;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHave_goods() {
        return have_goods;
    }

    public void setHave_goods(String have_goods) {
        this.have_goods = have_goods;
    }

    public int getProcess_now_code() {
        return process_now_code;
    }

    public void setProcess_now_code(int process_now_code) {
        this.process_now_code = process_now_code;
    }

    public String getProcess_now_msg() {
        return process_now_msg;
    }

    public void setProcess_now_msg(String process_now_msg) {
        this.process_now_msg = process_now_msg;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getNotice_status() {
        return notice_status;
    }

    public void setNotice_status(String notice_status) {
        this.notice_status = notice_status;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    /**
     * Named without a get or is prefix, unlike isIs_can_repay and isIs_can_paycheck, so callers
     * must use this exact name.
     */
    public boolean is_can_refund() {
        return is_can_refund;
    }

    public void setIs_can_refund(boolean is_can_refund) {
        this.is_can_refund = is_can_refund;
    }

    public boolean isIs_can_repay() {
        return is_can_repay;
    }

    public void setIs_can_repay(boolean is_can_repay) {
        this.is_can_repay = is_can_repay;
    }

    public boolean isIs_can_paycheck() {
        return is_can_paycheck;
    }

    public void setIs_can_paycheck(boolean is_can_paycheck) {
        this.is_can_paycheck = is_can_paycheck;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getPresent_amount() {
        return present_amount;
    }

    public void setPresent_amount(String present_amount) {
        this.present_amount = present_amount;
    }

    public String getPay_user() {
        return pay_user;
    }

    public void setPay_user(String pay_user) {
        this.pay_user = pay_user;
    }

    public String getPay_scene() {
        return pay_scene;
    }

    public void setPay_scene(String pay_scene) {
        this.pay_scene = pay_scene;
    }

    public String getChange_amount() {
        return change_amount;
    }

    public void setChange_amount(String change_amount) {
        this.change_amount = change_amount;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public void setPayment_amount(String payment_amount) {
        this.payment_amount = payment_amount;
    }

    public String getConvert_amount() {
        return convert_amount;
    }

    public void setConvert_amount(String convert_amount) {
        this.convert_amount = convert_amount;
    }

    public String getShopping_guide_id() {
        return shopping_guide_id;
    }

    public void setShopping_guide_id(String shopping_guide_id) {
        this.shopping_guide_id = shopping_guide_id;
    }

    public String getShopping_guide_name() {
        return shopping_guide_name;
    }

    public void setShopping_guide_name(String shopping_guide_name) {
        this.shopping_guide_name = shopping_guide_name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    /**
     * Declared among the accessors but behaves like the other String fields: null until set and
     * not checked.
     */
    private String pay_order_id;
    public String getPay_order_id() {
        return pay_order_id;
    }

    public void setPay_order_id(String pay_order_id) {
        this.pay_order_id = pay_order_id;
    }

    public String getVip_points_amount() {
        return vip_points_amount;
    }

    public void setVip_points_amount(String vip_points_amount) {
        this.vip_points_amount = vip_points_amount;
    }
}
