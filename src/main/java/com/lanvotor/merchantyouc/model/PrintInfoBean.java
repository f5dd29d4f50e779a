/*
 * Holds the data for a printed bill, receipt or shift summary as plain mutable fields, with a
 * getter and a setter for every field and no other logic. Nearly every value is stored as a
 * String, including amounts, counts, times and type codes. The one exception among the scalars is
 * is_can_refund, which is a boolean. Static nested classes carry grouped parts: shop contact text,
 * a goods summary with its item lines, payment and refund log entries, named per-payment amounts,
 * and goods that remain or have already been taken. Callers fill an instance through the setters
 * in any order and read it back through the getters; nothing is validated, converted or computed
 * in between.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * No constructor is declared, so only the implicit no-argument one exists. A new instance starts
 * with every String, nested object and list field null, and with is_can_refund false, until a
 * setter runs. There is no synchronization, so a write made on one thread is not guaranteed to be
 * visible on another without outside coordination.
 */
public class PrintInfoBean {

    /**
     * Field names are snake_case, and each accessor is get, set or is followed by the field name
     * with only its first letter raised, as in getMerchant_id for merchant_id. Renaming a field
     * therefore means renaming its accessor pair too, so that the two stay matched.
     */
    private String no;
    private String merchant_id;
    private String shop_id;
    private String book_admin_name;
    private String bill_id;
    private String bill_no;
    private String order_title;
    /**
     * Amounts here and throughout are kept exactly as the text that was set; this class does no
     * parsing, rounding or currency handling. Joining two amounts with + concatenates them, so
     * "10.5" + "2" gives "10.52", not 12.5. Parse them to a numeric type such as BigDecimal before
     * adding or comparing, and expect null or non-numeric text to fail at that parse rather than
     * here.
     */
    private String consumption_amount;
    private String amount;
    private String room_name;
    /**
     * Independent of room_id and before_room_id; setting any one of them never updates the others.
     */
    private String order_id;//房间订单号
    private String room_id;
    private String bondsman_id;
    /**
     * Times and dates are unparsed text, and no format is enforced. Ordering start_time against
     * end_time, or working out a duration, is left to callers, and nothing here checks that the
     * end follows the start.
     */
    private String start_time;
    private String end_time;
    private String invoice_print;
    private String shop_name;
    private String book_no;
    /**
     * Held apart from room_id; no code in this class sets or clears one when the other changes.
     */
    private String before_room_id;//换房
    /**
     * This value, prime_unpaid_no_ml_amount and the unpaid_* fields below are all separately
     * stored values. None of them is computed from another in this class, so a caller that changes
     * one must set the related ones itself.
     */
    private String prime_unpaid_amount; //所有的需要支付的金额，主要包括：商品的合计+场地费+服务费，无其他

    private String unpaid_amount;//未付服务费和场地费的合计 (包含了打赏后的费用)
    //以下是需要扣除部分金额的
    private String manager_amount; //减免项
    private String manager_discount; //折扣减免
    /**
     * Not tied to pay_log. Nothing sums the log entries into this value, so the list and this
     * total can disagree.
     */
    private String paid_amount; //已付金额
    private String room_balance;  //余额

    private String cancel_id;
    /**
     * Counts such as this one, customers_num, paid_num and reprint_times are text as well. Bumping
     * one means parsing, adding and setting it back: "2" is parsed to 2, raised to 3 and set as
     * "3". Nothing in this class does that step.
     */
    private String print_num;
    private String cancel_remark;
    private String manager_reason;
    private String hanging_account_uid;
    private String remark;
    private String vip_card;
    private String pay_admin_uid;
    private String unpaid_no_ml_amount; //未付服务费和场地费

    private String prime_unpaid_no_ml_amount;

    private String book_id;

    private String unpaid_include_reward;
    private String customers_num;
    /**
     * Status and type codes such as close_status, type, minimum_type, flags, order_type and
     * room_type are Strings. Compare them with equals rather than ==, because == tests reference
     * identity, and a "1" built from input may be a different object from a literal "1".
     */
    private String close_status;
    private String family_server_id;
    private String stand_admin_id;
    private String stand_admin_name;
    private String stand_admin_type;
    private String room_open_count;
    private String after_paid_service_charge; //已经支付的服务费 这里不包括正在支付的服务费
    private String paid_service_charge;//已经支付的订单的服务费
    private String type;
    private String minimum_type;

    /**
     * Three separate minimum values sit beside minimum_type. This class does not choose between
     * the plain and vip values; that choice belongs to the caller.
     */
    private String minimum_consumption;
    private String vip_minimum_consumption;
    private String minimum_amount;

    private String flags;
    private String cancel_admin;
    private String cancel_time;
    private String already_amount;
    /**
     * Stored as set, not derived from start_time and end_time; changing either time leaves this
     * value untouched.
     */
    private String total_time;
    private String vip_name;
    private String vip_mobile;
    private String vip_points;
    private String account; //会员中会员的余额。
    private String room_account; //包厢内会员的余额。
    private String present_account;
    /**
     * Separate from unpaid_amount despite the near-identical name. getUnpay_amount and
     * getUnpaid_amount return different fields, so pick the accessor by its exact name.
     */
    private String unpay_amount; //未付金额（主要是场地费+服务费)
    /**
     * Distinct from manager_discount, which has no trailing s, and from
     * GoodsInfoBean.manager_discounts. These are three independent fields, and none is derived
     * from another.
     */
    private String manager_discounts;
    private String hanging_account_worknumber;
    private String hanging_account_username;
    private String pay_admin_name;
    /**
     * The only primitive field in this class, so it defaults to false rather than null and cannot
     * express "not provided". Its getter is isIs_can_refund because the boolean getter convention
     * puts is in front of the field name as written.
     */
    private boolean is_can_refund;
    private String service_charge; //服务费设置
    private String minimum_balance;
    /**
     * Single nested objects rather than lists, and both are null until set. A caller reading
     * goods_info.getData() must check goods_info for null and then the list it returns.
     */
    private ShopInfoBean shop_info;
    private GoodsInfoBean goods_info;
    private String reward_total;
    private String actual_pay;
    private String order_amount;
    private String vip_discounts;
    /**
     * Independent of GoodsInfoBean.min_msg; setting one does not copy the value into the other.
     */
    private String min_msg;
    private String goods_amount_total;
    private String present_amount;
    private String paid_num;
    private String change_room_msg;
    private String bill_title;
    private String reprint_times;//补打次数
    private String operating_user;
    private String operating_time;
    private String admin_name;
    private String shopping_guide_name;
    private String order_type;
    private String id; //流水号
    /**
     * Plain text with no type or format enforced; callers that order or compare timestamps must
     * parse them first.
     */
    private String timestamp;
    private String reward_discounts; //打赏折扣
    /**
     * Not summed from refund_log, and separate from GoodsInfoBean.refund_amount. A total here and
     * the entries in the list can disagree, and nothing in this class reconciles them.
     */
    private String refund_amount;//退款金额
    /**
     * Holds a single platform code for one payment, while pay_log holds a platform for each entry;
     * the two are not reconciled here.
     */
    private String pay_platform;//支付平台（单次支付）
    private String discount_rate;
    private String pay_type;//支付类型（单次支付）
    private String mobile;
    private String start_date;
    private String end_date;
    private String shift_turnover_setting; //交接班设置时间
    private String turnover; //营业额
    private String vip_turnover; //会员营业额
    /**
     * These per-channel totals are independent fields. Their sum is not checked against turnover,
     * and none of them is filled from pay_log.
     */
    private String wx_amount; //微信收款金额
    private String ali_amount; //支付宝收款金额
    private String vip_amount; //会员收款金额
    private String hanging_amount; //挂账收款金额
    private String group_amount; //团购收款金额
    private String cash_amount; //现金收款金额
    private String swipe_amount; //刷卡收款金额
    private String book_msg; //预约信息
    private String room_type;//房间预定类型，1：预约下单；2：现场开台下单；3：快速下单
    private String open_room_price; //开房费用
    private String open_room_remark;
    private String recharge_amount;
    private String vip_points_amount;
    private String create_time;
    private String take_code;
    private String get_time;
    /**
     * All five lists start null, not empty. Each setter stores the list reference it is given and
     * each getter returns that same reference. An edit made through either the caller's list or
     * the returned list therefore changes what this object holds.
     */
    private List<PayLogBean> pay_log;
    private List<RefundLogBean> refund_log;
    private List<CustomInfoBean> custom_info;
    private List<RemanentGoodsBean> remanent_goods;
    private List<AlreadyTakeGoodsBean> already_take_goods;
    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getBook_admin_name() {
        return book_admin_name;
    }

    public void setBook_admin_name(String book_admin_name) {
        this.book_admin_name = book_admin_name;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public String getConsumption_amount() {
        return consumption_amount;
    }

    public void setConsumption_amount(String consumption_amount) {
        this.consumption_amount = consumption_amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getBondsman_id() {
        return bondsman_id;
    }

    public void setBondsman_id(String bondsman_id) {
        this.bondsman_id = bondsman_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getInvoice_print() {
        return invoice_print;
    }

    public void setInvoice_print(String invoice_print) {
        this.invoice_print = invoice_print;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getBook_no() {
        return book_no;
    }

    public void setBook_no(String book_no) {
        this.book_no = book_no;
    }

    public String getBefore_room_id() {
        return before_room_id;
    }

    public void setBefore_room_id(String before_room_id) {
        this.before_room_id = before_room_id;
    }

    public String getPrime_unpaid_amount() {
        return prime_unpaid_amount;
    }

    public void setPrime_unpaid_amount(String prime_unpaid_amount) {
        this.prime_unpaid_amount = prime_unpaid_amount;
    }

    public String getUnpaid_amount() {
        return unpaid_amount;
    }

    public void setUnpaid_amount(String unpaid_amount) {
        this.unpaid_amount = unpaid_amount;
    }

    public String getManager_amount() {
        return manager_amount;
    }

    public void setManager_amount(String manager_amount) {
        this.manager_amount = manager_amount;
    }

    public String getManager_discount() {
        return manager_discount;
    }

    public void setManager_discount(String manager_discount) {
        this.manager_discount = manager_discount;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getRoom_balance() {
        return room_balance;
    }

    public void setRoom_balance(String room_balance) {
        this.room_balance = room_balance;
    }

    public String getCancel_id() {
        return cancel_id;
    }

    public void setCancel_id(String cancel_id) {
        this.cancel_id = cancel_id;
    }

    public String getPrint_num() {
        return print_num;
    }

    public void setPrint_num(String print_num) {
        this.print_num = print_num;
    }

    public String getCancel_remark() {
        return cancel_remark;
    }

    public void setCancel_remark(String cancel_remark) {
        this.cancel_remark = cancel_remark;
    }

    public String getManager_reason() {
        return manager_reason;
    }

    public void setManager_reason(String manager_reason) {
        this.manager_reason = manager_reason;
    }

    public String getHanging_account_uid() {
        return hanging_account_uid;
    }

    public void setHanging_account_uid(String hanging_account_uid) {
        this.hanging_account_uid = hanging_account_uid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVip_card() {
        return vip_card;
    }

    public void setVip_card(String vip_card) {
        this.vip_card = vip_card;
    }

    public String getPay_admin_uid() {
        return pay_admin_uid;
    }

    public void setPay_admin_uid(String pay_admin_uid) {
        this.pay_admin_uid = pay_admin_uid;
    }

    public String getUnpaid_no_ml_amount() {
        return unpaid_no_ml_amount;
    }

    public void setUnpaid_no_ml_amount(String unpaid_no_ml_amount) {
        this.unpaid_no_ml_amount = unpaid_no_ml_amount;
    }

    public String getPrime_unpaid_no_ml_amount() {
        return prime_unpaid_no_ml_amount;
    }

    public void setPrime_unpaid_no_ml_amount(String prime_unpaid_no_ml_amount) {
        this.prime_unpaid_no_ml_amount = prime_unpaid_no_ml_amount;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getUnpaid_include_reward() {
        return unpaid_include_reward;
    }

    public void setUnpaid_include_reward(String unpaid_include_reward) {
        this.unpaid_include_reward = unpaid_include_reward;
    }

    public String getCustomers_num() {
        return customers_num;
    }

    public void setCustomers_num(String customers_num) {
        this.customers_num = customers_num;
    }

    public String getClose_status() {
        return close_status;
    }

    public void setClose_status(String close_status) {
        this.close_status = close_status;
    }

    public String getFamily_server_id() {
        return family_server_id;
    }

    public void setFamily_server_id(String family_server_id) {
        this.family_server_id = family_server_id;
    }

    public String getStand_admin_id() {
        return stand_admin_id;
    }

    public void setStand_admin_id(String stand_admin_id) {
        this.stand_admin_id = stand_admin_id;
    }

    public String getStand_admin_name() {
        return stand_admin_name;
    }

    public void setStand_admin_name(String stand_admin_name) {
        this.stand_admin_name = stand_admin_name;
    }

    public String getStand_admin_type() {
        return stand_admin_type;
    }

    public void setStand_admin_type(String stand_admin_type) {
        this.stand_admin_type = stand_admin_type;
    }

    public String getRoom_open_count() {
        return room_open_count;
    }

    public void setRoom_open_count(String room_open_count) {
        this.room_open_count = room_open_count;
    }

    public String getAfter_paid_service_charge() {
        return after_paid_service_charge;
    }

    public void setAfter_paid_service_charge(String after_paid_service_charge) {
        this.after_paid_service_charge = after_paid_service_charge;
    }

    public String getPaid_service_charge() {
        return paid_service_charge;
    }

    public void setPaid_service_charge(String paid_service_charge) {
        this.paid_service_charge = paid_service_charge;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinimum_type() {
        return minimum_type;
    }

    public void setMinimum_type(String minimum_type) {
        this.minimum_type = minimum_type;
    }

    public String getMinimum_consumption() {
        return minimum_consumption;
    }

    public void setMinimum_consumption(String minimum_consumption) {
        this.minimum_consumption = minimum_consumption;
    }

    public String getVip_minimum_consumption() {
        return vip_minimum_consumption;
    }

    public void setVip_minimum_consumption(String vip_minimum_consumption) {
        this.vip_minimum_consumption = vip_minimum_consumption;
    }

    public String getMinimum_amount() {
        return minimum_amount;
    }

    public void setMinimum_amount(String minimum_amount) {
        this.minimum_amount = minimum_amount;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getCancel_admin() {
        return cancel_admin;
    }

    public void setCancel_admin(String cancel_admin) {
        this.cancel_admin = cancel_admin;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public String getAlready_amount() {
        return already_amount;
    }

    public void setAlready_amount(String already_amount) {
        this.already_amount = already_amount;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getVip_name() {
        return vip_name;
    }

    public void setVip_name(String vip_name) {
        this.vip_name = vip_name;
    }

    public String getVip_mobile() {
        return vip_mobile;
    }

    public void setVip_mobile(String vip_mobile) {
        this.vip_mobile = vip_mobile;
    }

    public String getVip_points() {
        return vip_points;
    }

    public void setVip_points(String vip_points) {
        this.vip_points = vip_points;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRoom_account() {
        return room_account;
    }

    public void setRoom_account(String room_account) {
        this.room_account = room_account;
    }

    public String getPresent_account() {
        return present_account;
    }

    public void setPresent_account(String present_account) {
        this.present_account = present_account;
    }

    public String getUnpay_amount() {
        return unpay_amount;
    }

    public void setUnpay_amount(String unpay_amount) {
        this.unpay_amount = unpay_amount;
    }

    public String getManager_discounts() {
        return manager_discounts;
    }

    public void setManager_discounts(String manager_discounts) {
        this.manager_discounts = manager_discounts;
    }

    public String getHanging_account_worknumber() {
        return hanging_account_worknumber;
    }

    public void setHanging_account_worknumber(String hanging_account_worknumber) {
        this.hanging_account_worknumber = hanging_account_worknumber;
    }

    public String getHanging_account_username() {
        return hanging_account_username;
    }

    public void setHanging_account_username(String hanging_account_username) {
        this.hanging_account_username = hanging_account_username;
    }

    public String getPay_admin_name() {
        return pay_admin_name;
    }

    public void setPay_admin_name(String pay_admin_name) {
        this.pay_admin_name = pay_admin_name;
    }

    /**
     * Returns the primitive field directly, so it never yields null; an instance that was never
     * set reads as false.
     */
    public boolean isIs_can_refund() {
        return is_can_refund;
    }

    /**
     * Overwrites the flag unconditionally; there is no other path in this class that changes it.
     */
    public void setIs_can_refund(boolean is_can_refund) {
        this.is_can_refund = is_can_refund;
    }

    public String getService_charge() {
        return service_charge;
    }

    public void setService_charge(String service_charge) {
        this.service_charge = service_charge;
    }

    public String getMinimum_balance() {
        return minimum_balance;
    }

    public void setMinimum_balance(String minimum_balance) {
        this.minimum_balance = minimum_balance;
    }

    /**
     * Returns the stored reference, or null when setShop_info was never called; a change made to
     * the returned object shows up through this instance.
     */
    public ShopInfoBean getShop_info() {
        return shop_info;
    }

    public void setShop_info(ShopInfoBean shop_info) {
        this.shop_info = shop_info;
    }

    /**
     * Returns the stored reference, or null before setGoods_info runs; callers chaining into
     * getData() need to check for null first.
     */
    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfoBean goods_info) {
        this.goods_info = goods_info;
    }

    public String getReward_total() {
        return reward_total;
    }

    public void setReward_total(String reward_total) {
        this.reward_total = reward_total;
    }

    public String getActual_pay() {
        return actual_pay;
    }

    public void setActual_pay(String actual_pay) {
        this.actual_pay = actual_pay;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getVip_discounts() {
        return vip_discounts;
    }

    public void setVip_discounts(String vip_discounts) {
        this.vip_discounts = vip_discounts;
    }

    public String getMin_msg() {
        return min_msg;
    }

    public void setMin_msg(String min_msg) {
        this.min_msg = min_msg;
    }

    public String getGoods_amount_total() {
        return goods_amount_total;
    }

    public void setGoods_amount_total(String goods_amount_total) {
        this.goods_amount_total = goods_amount_total;
    }

    public String getPresent_amount() {
        return present_amount;
    }

    public void setPresent_amount(String present_amount) {
        this.present_amount = present_amount;
    }

    public String getPaid_num() {
        return paid_num;
    }

    public void setPaid_num(String paid_num) {
        this.paid_num = paid_num;
    }

    public String getChange_room_msg() {
        return change_room_msg;
    }

    public void setChange_room_msg(String change_room_msg) {
        this.change_room_msg = change_room_msg;
    }

    public String getBill_title() {
        return bill_title;
    }

    public void setBill_title(String bill_title) {
        this.bill_title = bill_title;
    }

    public String getReprint_times() {
        return reprint_times;
    }

    public void setReprint_times(String reprint_times) {
        this.reprint_times = reprint_times;
    }

    public String getOperating_user() {
        return operating_user;
    }

    public void setOperating_user(String operating_user) {
        this.operating_user = operating_user;
    }

    public String getOperating_time() {
        return operating_time;
    }

    public void setOperating_time(String operating_time) {
        this.operating_time = operating_time;
    }

    /**
     * Returns the live list or null. Adding to it changes this bean's payment history directly,
     * and iterating it after a null return would throw.
     */
    public List<PayLogBean> getPay_log() {
        return pay_log;
    }

    /**
     * Stores the reference given, without a copy, so later changes the caller makes to that list
     * are seen here; passing null clears the history.
     */
    public void setPay_log(List<PayLogBean> pay_log) {
        this.pay_log = pay_log;
    }

    public List<RefundLogBean> getRefund_log() {
        return refund_log;
    }

    public void setRefund_log(List<RefundLogBean> refund_log) {
        this.refund_log = refund_log;
    }

    /**
     * Same sharing rule as the other lists: the stored reference is returned as is, or null if
     * none was set.
     */
    public List<CustomInfoBean> getCustom_info() {
        return custom_info;
    }

    public void setCustom_info(List<CustomInfoBean> custom_info) {
        this.custom_info = custom_info;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getShopping_guide_name() {
        return shopping_guide_name;
    }

    public void setShopping_guide_name(String shopping_guide_name) {
        this.shopping_guide_name = shopping_guide_name;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getReward_discounts() {
        return reward_discounts;
    }

    public void setReward_discounts(String reward_discounts) {
        this.reward_discounts = reward_discounts;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getPay_platform() {
        return pay_platform;
    }

    public void setPay_platform(String pay_platform) {
        this.pay_platform = pay_platform;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getShift_turnover_setting() {
        return shift_turnover_setting;
    }

    public void setShift_turnover_setting(String shift_turnover_setting) {
        this.shift_turnover_setting = shift_turnover_setting;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public String getVip_turnover() {
        return vip_turnover;
    }

    public void setVip_turnover(String vip_turnover) {
        this.vip_turnover = vip_turnover;
    }

    public String getWx_amount() {
        return wx_amount;
    }

    public void setWx_amount(String wx_amount) {
        this.wx_amount = wx_amount;
    }

    public String getAli_amount() {
        return ali_amount;
    }

    public void setAli_amount(String ali_amount) {
        this.ali_amount = ali_amount;
    }

    public String getVip_amount() {
        return vip_amount;
    }

    public void setVip_amount(String vip_amount) {
        this.vip_amount = vip_amount;
    }

    public String getHanging_amount() {
        return hanging_amount;
    }

    public void setHanging_amount(String hanging_amount) {
        this.hanging_amount = hanging_amount;
    }

    public String getGroup_amount() {
        return group_amount;
    }

    public void setGroup_amount(String group_amount) {
        this.group_amount = group_amount;
    }

    public String getCash_amount() {
        return cash_amount;
    }

    public void setCash_amount(String cash_amount) {
        this.cash_amount = cash_amount;
    }

    public String getSwipe_amount() {
        return swipe_amount;
    }

    public void setSwipe_amount(String swipe_amount) {
        this.swipe_amount = swipe_amount;
    }

    public String getBook_msg() {
        return book_msg;
    }

    public void setBook_msg(String book_msg) {
        this.book_msg = book_msg;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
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

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(String recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTake_code() {
        return take_code;
    }

    public void setTake_code(String take_code) {
        this.take_code = take_code;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    /**
     * Returns the stored list or null; no default empty list is supplied.
     */
    public List<RemanentGoodsBean> getRemanent_goods() {
        return remanent_goods;
    }

    public void setRemanent_goods(List<RemanentGoodsBean> remanent_goods) {
        this.remanent_goods = remanent_goods;
    }

    /**
     * Returns the stored list or null; entries are whatever the setter was given.
     */
    public List<AlreadyTakeGoodsBean> getAlready_take_goods() {
        return already_take_goods;
    }

    public void setAlready_take_goods(List<AlreadyTakeGoodsBean> already_take_goods) {
        this.already_take_goods = already_take_goods;
    }

    public String getVip_points_amount() {
        return vip_points_amount;
    }

    public void setVip_points_amount(String vip_points_amount) {
        this.vip_points_amount = vip_points_amount;
    }

    /**
     * Static nested, so it can be created without an enclosing instance, as new
     * PrintInfoBean.ShopInfoBean(). It holds contact text only. Its name and mobile are separate
     * from the top-level shop_name and mobile fields, and this class never copies between them.
     */
    public static class ShopInfoBean {
        private String name;
        private String mobile;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Groups goods totals with their item lines. amount_total_bill is not recomputed from data, so
     * adding or removing a GoodsBean leaves the total exactly as it was set.
     */
    public static class GoodsInfoBean {
        private String amount_total_bill; //商品金额
        private String min_msg;
        private String unpaid_minimum_amount; //最低消费
        /**
         * Separate from the top-level present_amount; the two are set independently and may
         * differ.
         */
        private String present_amount_total;
        private String refund_amount;//退款商品金额
        /**
         * Same name as the outer class's manager_discounts but a different field; a value set on
         * one is not visible through the other.
         */
        private String manager_discounts;
        /**
         * Null until setData runs. An empty list and null differ to any caller that loops over
         * getData() without a null check.
         */
        private List<GoodsBean> data;

        public String getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(String refund_amount) {
            this.refund_amount = refund_amount;
        }

        public String getManager_discounts() {
            return manager_discounts;
        }

        public void setManager_discounts(String manager_discounts) {
            this.manager_discounts = manager_discounts;
        }

        public String getAmount_total_bill() {
            return amount_total_bill;
        }

        public void setAmount_total_bill(String amount_total_bill) {
            this.amount_total_bill = amount_total_bill;
        }

        public String getMin_msg() {
            return min_msg;
        }

        public void setMin_msg(String min_msg) {
            this.min_msg = min_msg;
        }

        public String getUnpaid_minimum_amount() {
            return unpaid_minimum_amount;
        }

        public void setUnpaid_minimum_amount(String unpaid_minimum_amount) {
            this.unpaid_minimum_amount = unpaid_minimum_amount;
        }

        public String getPresent_amount_total() {
            return present_amount_total;
        }

        public void setPresent_amount_total(String present_amount_total) {
            this.present_amount_total = present_amount_total;
        }

        /**
         * Returns the stored list reference itself, so edits through it change this summary's item
         * lines.
         */
        public List<GoodsBean> getData() {
            return data;
        }

        /**
         * Keeps the reference passed in, without a copy, and does not touch amount_total_bill or
         * any other total.
         */
        public void setData(List<GoodsBean> data) {
            this.data = data;
        }
    }

    /**
     * One item line of the goods list. price, quantity and amount are separate strings, and amount
     * is not computed as price times quantity here. With price "12.00" and quantity "3", amount
     * stays whatever was set, not "36.00".
     */
    public static class GoodsBean {
        private String goods_name;
        private String goods_unit_name;
        private String price;
        private String amount;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }

    /**
     * One payment entry of pay_log. Entries carry no id, so two payments with the same amount,
     * time and platform cannot be told apart, and a list may hold both.
     */
    public static class PayLogBean {
        private String actual_pay;
        private String create_time;
        private String pay_platform;//支付平台，2：现金；3：微信；4：支付宝；5：刷卡；6：挂账；7：团购

        public String getPay_platform() {
            return pay_platform;
        }

        public void setPay_platform(String pay_platform) {
            this.pay_platform = pay_platform;
        }

        /**
         * Text for a single entry. A total over the list needs each value parsed: "30.00" and
         * "20.50" give 50.50 only after parsing, while concatenated they give "30.0020.50".
         */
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
    }

    /**
     * One entry of refund_log, with the same layout as PayLogBean but refund_amount in place of
     * actual_pay. The two classes are unrelated types, and nothing here ties the pay_platform
     * codes of one to the other.
     */
    public static class RefundLogBean {
        private String refund_amount;
        private String create_time;
        private String pay_platform;

        /**
         * Per-entry text; it is not reflected into the outer refund_amount or into
         * GoodsInfoBean.refund_amount.
         */
        public String getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(String refund_amount) {
            this.refund_amount = refund_amount;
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

    /**
     * A named amount with its platform code, all held as text. The list of these is independent of
     * the per-channel totals in the outer class.
     */
    public static class CustomInfoBean {
        private String name;
        private String amount;
        private String pay_platform;

        public String getPay_platform() {
            return pay_platform;
        }

        public void setPay_platform(String pay_platform) {
            this.pay_platform = pay_platform;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returned exactly as set; parse it before summing across the custom_info list.
         */
        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * Describes goods left over by name, quantity and unit only. It has no price or amount field,
     * so any value for these goods must come from elsewhere.
     */
    public static class RemanentGoodsBean {
        private String goods_name;
        private String quantity;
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

        public String getGoods_unit_name() {
            return goods_unit_name;
        }

        public void setGoods_unit_name(String goods_unit_name) {
            this.goods_unit_name = goods_unit_name;
        }
    }

    /**
     * Has the same three fields as RemanentGoodsBean plus take_time, but the two classes are not
     * related by inheritance. A value of one cannot be passed where the other is expected, so code
     * handling both must treat them separately.
     */
    public static class AlreadyTakeGoodsBean {
        private String goods_name;
        private String quantity;
        private String goods_unit_name;
        /**
         * Unparsed text with no format enforced; sorting entries by when they were taken requires
         * parsing it first.
         */
        private String take_time;

        public String getTake_time() {
            return take_time;
        }

        public void setTake_time(String take_time) {
            this.take_time = take_time;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        /**
         * Text, like every quantity here; parse it before adding it to or comparing it with a
         * remaining quantity.
         */
        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getGoods_unit_name() {
            return goods_unit_name;
        }

        public void setGoods_unit_name(String goods_unit_name) {
            this.goods_unit_name = goods_unit_name;
        }
    }
}
