/*
 * Carries receipt print data as flat text fields plus seven static nested entry types, with no
 * logic beyond get/set pairs. Every amount, time, code and count is a String, so the bean keeps
 * whatever text it is given and does no parsing, rounding or totalling. Its lists are held by
 * reference and stay null until their setters run. Fields may be set in any order, and nothing
 * reads one field to fill another.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * Print data for the receipts that PrintInfoBean does not cover (deposit taking, hand-over,
 * recharge): the same fields as PrintInfoBean with goods_info as a plain list, plus the
 * vip_* takings and vip_custom_info.
 */
public class PrintInfoBeanSec {
    /**
     * This balance and room_account are both text, so comparing them needs parsing first: as
     * Strings, "9.00" sorts after "10.00".
     */
    private String account; //会员中会员的余额。
    /**
     * No method derives actual_pay from amount, the discount fields or the per-platform amounts,
     * so a caller that changes any of those has to set actual_pay again itself.
     */
    private String actual_pay;
    private String admin_name;
    private String ali_amount; //支付宝收款金额
    /**
     * The getter returns this exact list, so adding to what it returns changes the bean's
     * contents; the setter keeps the caller's list without copying it, and the field is null until
     * then.
     */
    private List<AlreadyTakeGoodsBean> already_take_goods;
    private String amount;
    private String bill_title;
    private String book_msg; //预约信息
    private String cash_amount; //现金收款金额
    /**
     * consumption_amount, amount, open_room_price and refund_amount are independent Strings and no
     * method adds or subtracts them, so a figure such as amount minus refund_amount has to be
     * parsed and computed by the reader; for example, "50.00" and "8.00" give 42.00.
     */
    private String consumption_amount;
    /**
     * Time and date fields such as create_time, start_date, end_date, end_time, get_time and
     * operating_time take any text with no format check, and comparing them as Strings goes
     * character by character, so "9:30" sorts after "10:30".
     */
    private String create_time;
    /**
     * Holds CustomInfoBean entries, while vip_custom_info holds the same-shaped VipCustomInfoBean;
     * because the types differ, a list of one cannot be passed to the other's setter without
     * building new objects.
     */
    private List<CustomInfoBean> custom_info;
    /**
     * No range or format is checked, so whatever text is set here is what getDiscount_rate
     * returns.
     */
    private String discount_rate;
    private String end_date;
    private String end_time;
    private String get_time;
    /**
     * Entries are of the nested GoodsInfoBean type, so they are built as new
     * PrintInfoBeanSec.GoodsInfoBean() and filled through its setters.
     */
    private List<GoodsInfoBean> goods_info;
    private String group_amount; //团购收款金额
    private String hanging_amount; //挂账收款金额
    private String id; //流水号
    private String min_msg;
    /**
     * Like vip_mobile, held as text, so formatting characters are kept.
     */
    private String mobile;
    /**
     * Text rather than a number, so a value like "007" keeps its leading zeros and a long value
     * cannot overflow an int; take_code follows the same rule.
     */
    private String no;
    private String open_room_price; //开房费用
    private String open_room_remark;
    private String operating_time;
    private String operating_user;
    private String order_type;
    /**
     * Each PayLogBean row carries its own actual_pay and pay_platform; nothing here checks that
     * the rows add up to the outer actual_pay, and the rows keep the order of the list given to
     * setPay_log.
     */
    private List<PayLogBean> pay_log;
    /**
     * Compare this code with equals, since == on Strings tests whether two references are the same
     * object, not whether the text matches; order_type, pay_type and room_type are Strings too.
     */
    private String pay_platform; //支付平台，2：现金；3：微信；4：支付宝；5：刷卡；6：挂账；7：团购
    private String pay_type; //支付类型（单次支付）
    /**
     * present_account, present_amount and recharge_amount are separate text values; nothing checks
     * that a balance equals an earlier balance plus the recharge and present amounts.
     */
    private String present_account;
    private String present_amount;
    private String recharge_amount;
    private String refund_amount; //退款商品金额
    /**
     * Held by reference like the other lists; RemanentGoodsBean lacks the take_time that
     * AlreadyTakeGoodsBean adds.
     */
    private List<RemanentGoodsBean> remanent_goods;
    private String remark;
    private String reward_discounts; //打赏折扣
    private String room_account; //包厢内会员的余额。
    private String room_name;
    private String room_type; //房间预定类型，1：预约下单；2：现场开台下单；3：快速下单
    private String shop_name;
    private String shopping_guide_name;
    private String start_date;
    private String swipe_amount; //刷卡收款金额
    private String take_code;
    /**
     * A String, so ordering by it needs parsing: as text, "999" sorts after "1000".
     */
    private String timestamp;
    /**
     * Set on its own: nothing sums cash_amount, wx_amount, ali_amount, swipe_amount, group_amount
     * and hanging_amount into it, so a printed total shows only what was set here.
     */
    private String turnover; //营业额
    /**
     * The vip_admin_amount, vip_ali_amount, vip_cash_amount, vip_points_amount, vip_swipe_amount
     * and vip_wx_amount fields are separate text values; none is derived from vip_amount or
     * vip_turnover, so their sum need not match either.
     */
    private String vip_admin_amount;
    private String vip_ali_amount;
    private String vip_amount; //会员收款金额
    /**
     * Text, so a card number of any length, or one with leading zeros, is kept intact.
     */
    private String vip_card;
    private String vip_cash_amount;
    private List<VipCustomInfoBean> vip_custom_info;
    /**
     * vip_discounts and reward_discounts are each kept as given; neither is applied to any amount
     * inside this class.
     */
    private String vip_discounts;
    /**
     * Kept as text, so a leading zero or a plus sign survives as entered, unlike with a numeric
     * type.
     */
    private String vip_mobile;
    private String vip_name;
    /**
     * Points takings are text like the money fields, so mixing them with money amounts needs
     * explicit parsing, and no unit is recorded here.
     */
    private String vip_points_amount;
    private String vip_swipe_amount;
    private String vip_turnover; //会员营业额
    private String vip_wx_amount;
    private String wx_amount; //微信收款金额

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getActual_pay() {
        return actual_pay;
    }

    public void setActual_pay(String actual_pay) {
        this.actual_pay = actual_pay;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getAli_amount() {
        return ali_amount;
    }

    public void setAli_amount(String ali_amount) {
        this.ali_amount = ali_amount;
    }

    public List<AlreadyTakeGoodsBean> getAlready_take_goods() {
        return already_take_goods;
    }

    public void setAlready_take_goods(List<AlreadyTakeGoodsBean> already_take_goods) {
        this.already_take_goods = already_take_goods;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBill_title() {
        return bill_title;
    }

    public void setBill_title(String bill_title) {
        this.bill_title = bill_title;
    }

    public String getBook_msg() {
        return book_msg;
    }

    public void setBook_msg(String book_msg) {
        this.book_msg = book_msg;
    }

    public String getCash_amount() {
        return cash_amount;
    }

    public void setCash_amount(String cash_amount) {
        this.cash_amount = cash_amount;
    }

    public String getConsumption_amount() {
        return consumption_amount;
    }

    public void setConsumption_amount(String consumption_amount) {
        this.consumption_amount = consumption_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<CustomInfoBean> getCustom_info() {
        return custom_info;
    }

    public void setCustom_info(List<CustomInfoBean> custom_info) {
        this.custom_info = custom_info;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    /**
     * Returns the held list itself or null, so callers iterating it have to allow for null when
     * setGoods_info was never called.
     */
    public List<GoodsInfoBean> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(List<GoodsInfoBean> goods_info) {
        this.goods_info = goods_info;
    }

    public String getGroup_amount() {
        return group_amount;
    }

    public void setGroup_amount(String group_amount) {
        this.group_amount = group_amount;
    }

    public String getHanging_amount() {
        return hanging_amount;
    }

    public void setHanging_amount(String hanging_amount) {
        this.hanging_amount = hanging_amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMin_msg() {
        return min_msg;
    }

    public void setMin_msg(String min_msg) {
        this.min_msg = min_msg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getOpen_room_price() {
        return open_room_price;
    }

    public void setOpen_room_price(String open_room_price) {
        this.open_room_price = open_room_price;
    }

    public String getOpen_room_remark() {
        return open_room_remark;
    }

    public void setOpen_room_remark(String open_room_remark) {
        this.open_room_remark = open_room_remark;
    }

    public String getOperating_time() {
        return operating_time;
    }

    public void setOperating_time(String operating_time) {
        this.operating_time = operating_time;
    }

    public String getOperating_user() {
        return operating_user;
    }

    public void setOperating_user(String operating_user) {
        this.operating_user = operating_user;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Returns the stored list or null, never an empty list made on demand.
     */
    public List<PayLogBean> getPay_log() {
        return pay_log;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list also show in
     * this bean.
     */
    public void setPay_log(List<PayLogBean> pay_log) {
        this.pay_log = pay_log;
    }

    public String getPay_platform() {
        return pay_platform;
    }

    public void setPay_platform(String pay_platform) {
        this.pay_platform = pay_platform;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPresent_account() {
        return present_account;
    }

    public void setPresent_account(String present_account) {
        this.present_account = present_account;
    }

    public String getPresent_amount() {
        return present_amount;
    }

    public void setPresent_amount(String present_amount) {
        this.present_amount = present_amount;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(String recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public List<RemanentGoodsBean> getRemanent_goods() {
        return remanent_goods;
    }

    public void setRemanent_goods(List<RemanentGoodsBean> remanent_goods) {
        this.remanent_goods = remanent_goods;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReward_discounts() {
        return reward_discounts;
    }

    public void setReward_discounts(String reward_discounts) {
        this.reward_discounts = reward_discounts;
    }

    public String getRoom_account() {
        return room_account;
    }

    public void setRoom_account(String room_account) {
        this.room_account = room_account;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShopping_guide_name() {
        return shopping_guide_name;
    }

    public void setShopping_guide_name(String shopping_guide_name) {
        this.shopping_guide_name = shopping_guide_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getSwipe_amount() {
        return swipe_amount;
    }

    public void setSwipe_amount(String swipe_amount) {
        this.swipe_amount = swipe_amount;
    }

    public String getTake_code() {
        return take_code;
    }

    public void setTake_code(String take_code) {
        this.take_code = take_code;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getVip_admin_amount() {
        return vip_admin_amount;
    }

    public void setVip_admin_amount(String vip_admin_amount) {
        this.vip_admin_amount = vip_admin_amount;
    }

    public String getVip_ali_amount() {
        return vip_ali_amount;
    }

    public void setVip_ali_amount(String vip_ali_amount) {
        this.vip_ali_amount = vip_ali_amount;
    }

    public String getVip_amount() {
        return vip_amount;
    }

    public void setVip_amount(String vip_amount) {
        this.vip_amount = vip_amount;
    }

    public String getVip_card() {
        return vip_card;
    }

    public void setVip_card(String vip_card) {
        this.vip_card = vip_card;
    }

    public String getVip_cash_amount() {
        return vip_cash_amount;
    }

    public void setVip_cash_amount(String vip_cash_amount) {
        this.vip_cash_amount = vip_cash_amount;
    }

    public List<VipCustomInfoBean> getVip_custom_info() {
        return vip_custom_info;
    }

    public void setVip_custom_info(List<VipCustomInfoBean> vip_custom_info) {
        this.vip_custom_info = vip_custom_info;
    }

    public String getVip_discounts() {
        return vip_discounts;
    }

    public void setVip_discounts(String vip_discounts) {
        this.vip_discounts = vip_discounts;
    }

    public String getVip_mobile() {
        return vip_mobile;
    }

    public void setVip_mobile(String vip_mobile) {
        this.vip_mobile = vip_mobile;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public String getVip_points_amount() {
        return vip_points_amount;
    }

    public void setVip_points_amount(String vip_points_amount) {
        this.vip_points_amount = vip_points_amount;
    }

    public String getVip_swipe_amount() {
        return vip_swipe_amount;
    }

    public void setVip_swipe_amount(String vip_swipe_amount) {
        this.vip_swipe_amount = vip_swipe_amount;
    }

    public String getVip_turnover() {
        return vip_turnover;
    }

    public void setVip_turnover(String vip_turnover) {
        this.vip_turnover = vip_turnover;
    }

    public String getVip_wx_amount() {
        return vip_wx_amount;
    }

    public void setVip_wx_amount(String vip_wx_amount) {
        this.vip_wx_amount = vip_wx_amount;
    }

    public String getWx_amount() {
        return wx_amount;
    }

    public void setWx_amount(String wx_amount) {
        this.wx_amount = wx_amount;
    }

    /**
     * Static, so it needs no PrintInfoBeanSec instance to be created. Nothing links total_amount
     * to amount and quantity: with amount "3.00" and quantity "2", getTotal_amount returns
     * whatever text setTotal_amount last stored, or null.
     */
    public static class GoodsInfoBean {
        private String amount;
        /**
         * One String rather than a list; getFlavors returns it exactly as set.
         */
        private String flavors;
        private String goods_name;
        /**
         * Unit text paired with quantity; the class does not join the two, so a line showing the
         * quantity followed by the unit is put together by the reader.
         */
        private String goods_unit_name;
        private String quantity;
        private String total_amount;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getFlavors() {
            return flavors;
        }

        public void setFlavors(String flavors) {
            this.flavors = flavors;
        }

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

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }
    }

    /**
     * One payment row as three text fields; this class does not sort rows, so their order is the
     * list's order, not create_time order.
     */
    public static class PayLogBean {
        /**
         * Per-row payment text, to be parsed before summing rows: "10.5" plus "2" gives "10.52"
         * when joined as Strings but 12.5 as numbers.
         */
        private String actual_pay;
        private String create_time;
        private String pay_platform;

        public String getActual_pay() {
            return actual_pay;
        }

        public void setActual_pay(String actual_pay) {
            this.actual_pay = actual_pay;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPay_platform() {
            return pay_platform;
        }

        public void setPay_platform(String pay_platform) {
            this.pay_platform = pay_platform;
        }
    }

    public static class RefundLogBean {
        private String create_time;
        private String pay_platform;
        private String refund_amount;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPay_platform() {
            return pay_platform;
        }

        public void setPay_platform(String pay_platform) {
            this.pay_platform = pay_platform;
        }

        public String getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(String refund_amount) {
            this.refund_amount = refund_amount;
        }
    }

    /**
     * A name and amount pair, identical in shape to VipCustomInfoBean but a separate type, so
     * instances of the two are not interchangeable.
     */
    public static class CustomInfoBean {
        private String amount;
        private String name;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Only vip_custom_info takes this type, and its declared element type rejects CustomInfoBean
     * entries at compile time.
     */
    public static class VipCustomInfoBean {
        private String amount;
        private String name;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Quantity is text and never parsed here, so "1.5" and "2" are both kept exactly as given.
     */
    public static class RemanentGoodsBean {
        private String goods_name;
        private String goods_unit_name;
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

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }

    /**
     * Shares goods_name, goods_unit_name and quantity with RemanentGoodsBean and adds take_time;
     * turning one kind of entry into the other means building a new object and copying the three
     * shared fields.
     */
    public static class AlreadyTakeGoodsBean {
        private String goods_name;
        private String quantity;
        /**
         * Free text like the outer time fields; no format is checked.
         */
        private String take_time;
        private String goods_unit_name;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getTake_time() {
            return take_time;
        }

        public void setTake_time(String take_time) {
            this.take_time = take_time;
        }

        public String getGoods_unit_name() {
            return goods_unit_name;
        }

        public void setGoods_unit_name(String goods_unit_name) {
            this.goods_unit_name = goods_unit_name;
        }
    }
}
