/*
 * Holds one row of a list reply as private fields, each with a getter and a setter. Nothing is
 * checked, converted or derived, so a value read back is exactly what was stored or parsed. When
 * Gson reads a reply into it, a key absent from the reply leaves its field at the Java default:
 * null for text, lists and nested beans, 0 for int and double, and false for boolean. Several
 * fields are lists of this same class, so one row can carry nested rows of any depth. Lists are
 * stored and returned by reference and are never copied here.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * One row of a list reply: the data array of DataArrayResponse and the many nested lists
 * (rooms, gift_info, goods lists and so on). Screens also build rows themselves and send
 * them with Gson.toJson. select is the row's chosen state as a number, isSelect as a flag.
 */
public class DataArrayBean {
    /**
     * Text, like most fields here. When Gson reads a reply, a JSON number arrives as its digits,
     * so 5 becomes "5"; a screen that computes with it must parse it and handle null first.
     */
    private String account;
    /**
     * A separate key from account and balance; no field in this class is filled from another, so
     * each one arrives, or stays null, on its own.
     */
    private String account_balance;
    private String account_limit;
    private String actual_pay;
    private String address;
    /**
     * Shown by the weal log adapter after the fixed 操作人: prefix.
     */
    private String admin_name;
    private String age;
    private String ahead_user_id;
    private String ahead_user_name;
    private String allow_receive_num;
    /**
     * Held as text, so joining two amounts with + concatenates them: "1" + "2" gives "12", not 3.
     */
    private String amount;
    private String apply_remark;
    private String apply_role_ids;
    private String apply_status;
    private String area_name;
    private String arrival_time;
    private String avatar_url;
    private String balance;
    private String be_invited_name;
    private String before_order_id;
    private String bill_name;
    private String bill_no;
    private String bill_present_rate;
    private String book_id;
    private String business_end;
    private String business_start;
    private String can_be_used_times;
    private String can_use_point_amount;
    private String card_fee;
    private String change_room_msg;
    private String checkstand_id;
    private String checkstand_name;
    private String chest;
    /**
     * Nested rows of this same class; null when the key is absent, so a reader must check before
     * looping over it.
     */
    private List<DataArrayBean> clock_log_data;
    private String consume;
    private String consume_status;
    private String consume_sum;
    private String consumer_book_priv;
    private String consumption;
    /**
     * The weal log adapter shows this as a row's change text.
     */
    private String content;
    private String content_price_refund;
    private String content_title;
    private String cost_price;
    /**
     * Text, so String.compareTo puts "10" before "9"; ordering rows by it needs a numeric parse.
     */
    private String count;
    private String coupon_amount;
    private String create_name;
    /**
     * The weal log adapter's time column. created_at, createdtime, datetime and time are separate
     * keys and are never copied into this one.
     */
    private String create_time;
    private String created_at;
    private String created_by_name;
    private String createdtime;
    private String ct_count;
    private String ct_status;
    private String customer_minimum_amount;
    private String customer_name;
    private String customer_user_id;
    /**
     * The first int field. When Gson reads it, a missing key or a JSON null leaves 0, so a sent 0
     * and an absent value look the same, and a fractional value such as 1.5 makes the parse fail.
     */
    private int cycle;
    /**
     * Nested rows again, so a row's data list can hold rows that have data lists of their own, to
     * any depth.
     */
    private List<DataArrayBean> data;
    private String datetime;
    private String default_shop_name;
    /**
     * An int, as is type_quantity further down; the two are separate keys, and both read 0 when
     * unset.
     */
    private int default_type_quantity;
    private String deliver_city_name;
    private String deliver_province_name;
    private String deposit_id;
    private int deposit_limit;
    private String deposit_shop_ids;
    /**
     * des, desc and describe are three separate keys; setting one leaves the others as they were.
     */
    private String des;
    private String desc;
    /**
     * Unlike the nested row lists of this class, detail holds OpenPackageBean entries.
     */
    private List<OpenPackageBean> detail;
    private String detail_img;
    private String director_name;
    private String director_uid;
    private String disabled_day;
    private String discount_high;
    private String discount_low;
    private String discount_permit;
    private String discount_rate;
    private String discount_rate_name;
    private String early;
    private String end_time;
    private String excute_time;
    private String expire_time;
    private String extended_field;
    private String family_server_id;
    private String fee;
    private String flavor;
    /**
     * A list that sits beside the single text flavor. Gson needs a JSON array for it, so a plain
     * string in its place fails the parse.
     */
    private List<String> flavors_arr;
    private String freight;
    private String freight_name;
    private String full_consume_present;
    private String galleryful;
    private String get_quantity;
    private String get_time;
    private String gift_id;
    /**
     * Rows of this same class, unlike goods_info and present_info, which hold RowsBean entries.
     */
    private List<DataArrayBean> gift_info;
    private String gift_name;
    private String good_goods_type;
    private String goods;
    private int goods_count;
    private String goods_discount_rate;
    private String goods_id;
    private String goods_img;
    private List<RowsBean> goods_info;
    private String goods_name;
    /**
     * An int, while good_goods_type and goods_type_name beside it are text; none of the three is
     * derived from another.
     */
    private int goods_type;
    private String goods_type_name;
    private String goods_unit_name;
    private String group_id;
    private String group_members;
    private String group_name;
    private String guide_graph;
    private String guqing;
    private String hanging_account_balance;
    private String hanging_account_limit;
    private String have_goods;
    /**
     * head_img and headimgurl are two separate keys; a reply that fills one leaves the other null.
     */
    private String head_img;
    private String headimgurl;
    private String height;
    /**
     * hight_price and low_price are text, so comparing them as strings can mislead:
     * "10".compareTo("9") is negative.
     */
    private String hight_price;
    private String hip;
    private String icon;
    /**
     * Text, so two ids must be compared with equals; == only matches the same String object.
     */
    private String id;
    private String imei;
    private String img;
    private List<String> img_info;
    private String income;
    private String invite_name;
    private String invite_type_name;
    private String invoice_print;
    /**
     * Text, while order_is_can_refund further down is a boolean; they are separate keys.
     */
    private String is_can_refund;
    private String is_ware;
    private String job;
    private List<String> label;
    private String late;
    private String latest_status;
    private String latitude;
    private String left_times;
    /**
     * An int. A row without the key reads 0, the same level that the choose adapter's 全部 row
     * carries.
     */
    private int level;
    private String level_name;
    private String like_num;
    private String limit_use_num;
    private String limit_use_num_by_open_room;
    private String listorder;
    private String lock_status;
    private String login_end_time;
    private String login_start_time;
    private String longitude;
    private String low_price;
    private String merchant_goods_id;
    private String min_recharge_amount;
    private String mobile;
    private String money_sum;
    private String money_time;
    private String msg;
    /**
     * The text the level choose adapter puts on each row.
     */
    private String name;
    /**
     * never_expires_end and never_expires_start are ints that read 0 when unset.
     */
    private int never_expires_end;
    private int never_expires_start;
    private String nickname;
    private String no;
    private String no_sign_members;
    /**
     * An int, while count, quantity and times are text.
     */
    private int num;
    private String old_vip_card;
    private String operation;
    private String opinion_text;
    private String order_id;
    private String order_pay_platform;
    private String order_refund_msg;
    private String order_title;
    private String order_type;
    private String package_info_id;
    private String package_time;
    private String pay_account;
    private String pay_after;
    private String pay_id;
    /**
     * Holds InvoiceInfoBean entries, not rows of this class.
     */
    private List<InvoiceInfoBean> pay_info;
    private String pay_platform;
    private String pay_platform_name;
    private String pay_platform_show;
    private String pay_present;
    private String pay_scene;
    private String pay_scene_name;
    private String percent;
    private List<String> photos;
    private String pickup_remark;
    private String pickup_time;
    private String pickup_user_name;
    private String pickup_user_number;
    private String picture;
    private String platform;
    private String platform_info;
    private String points;
    private String points_deduction;
    private String points_deduction_status;
    private String points_rule;
    private String present_account;
    private String present_account_balance;
    private String present_account_day_balance;
    private String present_account_day_limit;
    private String present_account_limit;
    private String present_account_use_condition;
    private String present_account_use_max;
    /**
     * One of the two double fields, with recharge_amount. It is 0.0 when absent, and a double
     * cannot hold a value such as 0.1 exactly, so sums of these can show tiny errors.
     */
    private double present_amount;
    private List<RowsBean> present_info;
    private int present_max;
    private String present_self_book;
    /**
     * The text form that sits beside present_setting_info_arr; the list is a separate key and is
     * not built from this text.
     */
    private String present_setting_info;
    private List<DataArrayBean> present_setting_info_arr;
    private int present_type;
    private String price;
    private int print_type;
    private String printer_key;
    private String printer_name;
    private String pson_id;
    private String punch_end_time;
    private String punch_out_time;
    private String punch_start_time;
    private int purchase_limit;
    private String qrcode;
    private String quantity;
    private int real_mac;
    private String reason;
    private String receive_time;
    private String recharge_account;
    /**
     * The other double field; recharge_account just above is text and a separate key.
     */
    private double recharge_amount;
    private String recommend;
    private String refund_amount;
    private String refund_goods;
    private String refund_pay;
    private String refund_reason;
    private String refund_way;
    private String refundable_balance;
    private String registration_fee;
    private String relation_id;
    private String relation_quantity;
    private String relation_type;
    private String relation_type_name;
    private String remark;
    /**
     * A nested RemarkBean, separate from the text remark above it; Gson needs a JSON object for
     * it.
     */
    private RemarkBean remark_data;
    private String reply;
    private String reply_admin_user;
    private String reply_time;
    private String role_id;
    private String role_name;
    private String role_num;
    private String room_account;
    private String room_area;
    private String room_area_id;
    private String room_area_name;
    private String room_discount_rate;
    private String room_id;
    private String room_name;
    private String room_type;
    private String room_type_name;
    private String room_url;
    /**
     * Nested rows of this same class; null until set.
     */
    private List<DataArrayBean> rooms;
    private String rule;
    private String rule_id;
    private String satisfy_amount;
    private String satisfy_scene;
    private String satisfy_scene_name;
    private String satisfy_shop_ids;
    private String scene_graph;
    private String scene_info;
    /**
     * select, select_status and selected are three separate keys of different types: int, text and
     * int.
     */
    private int select;
    private String select_status;
    private int selected;
    private int send_again;
    private String send_sms;
    private String send_time;
    private String serial_name;
    private String serial_num;
    private String sex;
    private String sh_count;
    private String shop_id;
    private String shop_name;
    private String sign_out;
    private String sign_out_at;
    private String sign_time;
    private String sign_type1;
    private String sign_type2;
    private String sign_type3;
    private String sign_type4;
    private String sign_type5;
    private String sign_type_name;
    private String song_filename;
    private String song_id;
    private String speech_content;
    private String staff;
    private String stage_name;
    private String star;
    private String start_time;
    /**
     * An int, while status_name and status_show are text, so compare it with == rather than
     * equals.
     */
    private int status;
    private String status_name;
    private String status_show;
    private String store_id;
    private String store_name;
    private String system_stock;
    /**
     * taste_list and taste_list_his both hold TasteBean entries, but they are separate keys and
     * separate lists.
     */
    private List<TasteBean> taste_list;
    private String theme_id;
    private String theme_name;
    private String thumb;
    private String time;
    private List<String> time_detail;
    private String time_str;
    private String times;
    private String timestamp;
    private String tip;
    private String title;
    private String total;
    /**
     * The weal log adapter matches this with equals against "1", "2" and "3", so a value such as
     * "01" shows no label.
     */
    private String type;
    private String type_name;
    private int type_quantity;
    private String uid;
    private String unique_key;
    private String use_status_name;
    private String use_time;
    private String user_id;
    private String user_info;
    /**
     * user_name and username are separate keys; filling one leaves the other null.
     */
    private String user_name;
    private String username;
    private String validity;
    private String version;
    private String video;
    private String vip_card;
    private String vip_level;
    /**
     * A list of texts that sits beside the single text vip_level and vip_levels_name; none of them
     * is built from another.
     */
    private List<String> vip_levels;
    private String vip_levels_name;
    private String vip_mobile;
    private String vip_no_consume;
    private String waist;
    private String waist_tag;
    private String ware_type;
    /**
     * Nested rows of this same class.
     */
    private List<DataArrayBean> weal_info;
    private String weight;
    private String work_number;
    private String work_times;
    /**
     * Boolean fields read false when unset. When Gson reads one, a quoted "true" is accepted, a
     * quoted "1" reads as false, and a bare number fails the parse.
     */
    private boolean cancelVip;
    private boolean goodShow;
    private boolean order_is_can_refund;
    private boolean recharge_invalid_priv;
    private boolean refund_operate;
    /**
     * An int that reads 0 when unset.
     */
    private int checkType;
    private List<TasteBean> taste_list_his;
    /**
     * The flag behind isSelect() and setSelect(boolean). With a default Gson its key is isSelect,
     * so it never clashes with the int select key.
     */
    private boolean isSelect;
    /**
     * A third separate key beside des and desc; none of the three is copied into another.
     */
    private String describe;
    private String scene;
    /**
     * Text, separate from actual_pay and amount; none of them is computed from another.
     */
    private String pay_amount;

    public String getAccount() {
        return account;
    }

    /**
     * Stores the text as given, null included, with no trimming or check.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    public void setAccount_balance(String account_balance) {
        this.account_balance = account_balance;
    }

    public String getAccount_limit() {
        return account_limit;
    }

    public void setAccount_limit(String account_limit) {
        this.account_limit = account_limit;
    }

    public String getActual_pay() {
        return actual_pay;
    }

    public void setActual_pay(String actual_pay) {
        this.actual_pay = actual_pay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAhead_user_id() {
        return ahead_user_id;
    }

    public void setAhead_user_id(String ahead_user_id) {
        this.ahead_user_id = ahead_user_id;
    }

    public String getAhead_user_name() {
        return ahead_user_name;
    }

    public void setAhead_user_name(String ahead_user_name) {
        this.ahead_user_name = ahead_user_name;
    }

    public String getAllow_receive_num() {
        return allow_receive_num;
    }

    public void setAllow_receive_num(String allow_receive_num) {
        this.allow_receive_num = allow_receive_num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApply_remark() {
        return apply_remark;
    }

    public void setApply_remark(String apply_remark) {
        this.apply_remark = apply_remark;
    }

    public String getApply_role_ids() {
        return apply_role_ids;
    }

    public void setApply_role_ids(String apply_role_ids) {
        this.apply_role_ids = apply_role_ids;
    }

    public String getApply_status() {
        return apply_status;
    }

    public void setApply_status(String apply_status) {
        this.apply_status = apply_status;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBe_invited_name() {
        return be_invited_name;
    }

    public void setBe_invited_name(String be_invited_name) {
        this.be_invited_name = be_invited_name;
    }

    public String getBefore_order_id() {
        return before_order_id;
    }

    public void setBefore_order_id(String before_order_id) {
        this.before_order_id = before_order_id;
    }

    public String getBill_name() {
        return bill_name;
    }

    public void setBill_name(String bill_name) {
        this.bill_name = bill_name;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public String getBill_present_rate() {
        return bill_present_rate;
    }

    public void setBill_present_rate(String bill_present_rate) {
        this.bill_present_rate = bill_present_rate;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBusiness_end() {
        return business_end;
    }

    public void setBusiness_end(String business_end) {
        this.business_end = business_end;
    }

    public String getBusiness_start() {
        return business_start;
    }

    public void setBusiness_start(String business_start) {
        this.business_start = business_start;
    }

    public String getCan_be_used_times() {
        return can_be_used_times;
    }

    public void setCan_be_used_times(String can_be_used_times) {
        this.can_be_used_times = can_be_used_times;
    }

    public String getCan_use_point_amount() {
        return can_use_point_amount;
    }

    public void setCan_use_point_amount(String can_use_point_amount) {
        this.can_use_point_amount = can_use_point_amount;
    }

    public String getCard_fee() {
        return card_fee;
    }

    public void setCard_fee(String card_fee) {
        this.card_fee = card_fee;
    }

    public String getChange_room_msg() {
        return change_room_msg;
    }

    public void setChange_room_msg(String change_room_msg) {
        this.change_room_msg = change_room_msg;
    }

    public String getCheckstand_id() {
        return checkstand_id;
    }

    public void setCheckstand_id(String checkstand_id) {
        this.checkstand_id = checkstand_id;
    }

    public String getCheckstand_name() {
        return checkstand_name;
    }

    public void setCheckstand_name(String checkstand_name) {
        this.checkstand_name = checkstand_name;
    }

    public String getChest() {
        return chest;
    }

    public void setChest(String chest) {
        this.chest = chest;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * row.
     */
    public List<DataArrayBean> getClock_log_data() {
        return clock_log_data;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes show through this
     * row.
     */
    public void setClock_log_data(List<DataArrayBean> clock_log_data) {
        this.clock_log_data = clock_log_data;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getConsume_status() {
        return consume_status;
    }

    public void setConsume_status(String consume_status) {
        this.consume_status = consume_status;
    }

    public String getConsume_sum() {
        return consume_sum;
    }

    public void setConsume_sum(String consume_sum) {
        this.consume_sum = consume_sum;
    }

    public String getConsumer_book_priv() {
        return consumer_book_priv;
    }

    public void setConsumer_book_priv(String consumer_book_priv) {
        this.consumer_book_priv = consumer_book_priv;
    }

    public String getConsumption() {
        return consumption;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    /**
     * May be null; the weal log adapter passes it straight to setText, which shows null as empty
     * text.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_price_refund() {
        return content_price_refund;
    }

    public void setContent_price_refund(String content_price_refund) {
        this.content_price_refund = content_price_refund;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getCreate_name() {
        return create_name;
    }

    public void setCreate_name(String create_name) {
        this.create_name = create_name;
    }

    /**
     * Returned as stored; no parsing or formatting of the time text happens here.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_by_name() {
        return created_by_name;
    }

    public void setCreated_by_name(String created_by_name) {
        this.created_by_name = created_by_name;
    }

    public String getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public String getCt_count() {
        return ct_count;
    }

    public void setCt_count(String ct_count) {
        this.ct_count = ct_count;
    }

    public String getCt_status() {
        return ct_status;
    }

    public void setCt_status(String ct_status) {
        this.ct_status = ct_status;
    }

    public String getCustomer_minimum_amount() {
        return customer_minimum_amount;
    }

    public void setCustomer_minimum_amount(String customer_minimum_amount) {
        this.customer_minimum_amount = customer_minimum_amount;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_user_id() {
        return customer_user_id;
    }

    public void setCustomer_user_id(String customer_user_id) {
        this.customer_user_id = customer_user_id;
    }

    /**
     * 0 when unset; an int return cannot tell a missing key from a sent 0.
     */
    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    /**
     * Returns the nested list itself; null when the reply had no data key.
     */
    public List<DataArrayBean> getData() {
        return data;
    }

    /**
     * Stores the given list by reference, null included.
     */
    public void setData(List<DataArrayBean> data) {
        this.data = data;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDefault_shop_name() {
        return default_shop_name;
    }

    public void setDefault_shop_name(String default_shop_name) {
        this.default_shop_name = default_shop_name;
    }

    public int getDefault_type_quantity() {
        return default_type_quantity;
    }

    public void setDefault_type_quantity(int default_type_quantity) {
        this.default_type_quantity = default_type_quantity;
    }

    public String getDeliver_city_name() {
        return deliver_city_name;
    }

    public void setDeliver_city_name(String deliver_city_name) {
        this.deliver_city_name = deliver_city_name;
    }

    public String getDeliver_province_name() {
        return deliver_province_name;
    }

    public void setDeliver_province_name(String deliver_province_name) {
        this.deliver_province_name = deliver_province_name;
    }

    public String getDeposit_id() {
        return deposit_id;
    }

    public void setDeposit_id(String deposit_id) {
        this.deposit_id = deposit_id;
    }

    public int getDeposit_limit() {
        return deposit_limit;
    }

    public void setDeposit_limit(int deposit_limit) {
        this.deposit_limit = deposit_limit;
    }

    public String getDeposit_shop_ids() {
        return deposit_shop_ids;
    }

    public void setDeposit_shop_ids(String deposit_shop_ids) {
        this.deposit_shop_ids = deposit_shop_ids;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the held OpenPackageBean list, or null.
     */
    public List<OpenPackageBean> getDetail() {
        return detail;
    }

    public void setDetail(List<OpenPackageBean> detail) {
        this.detail = detail;
    }

    public String getDetail_img() {
        return detail_img;
    }

    public void setDetail_img(String detail_img) {
        this.detail_img = detail_img;
    }

    public String getDirector_name() {
        return director_name;
    }

    public void setDirector_name(String director_name) {
        this.director_name = director_name;
    }

    public String getDirector_uid() {
        return director_uid;
    }

    public void setDirector_uid(String director_uid) {
        this.director_uid = director_uid;
    }

    public String getDisabled_day() {
        return disabled_day;
    }

    public void setDisabled_day(String disabled_day) {
        this.disabled_day = disabled_day;
    }

    public String getDiscount_high() {
        return discount_high;
    }

    public void setDiscount_high(String discount_high) {
        this.discount_high = discount_high;
    }

    public String getDiscount_low() {
        return discount_low;
    }

    public void setDiscount_low(String discount_low) {
        this.discount_low = discount_low;
    }

    public String getDiscount_permit() {
        return discount_permit;
    }

    public void setDiscount_permit(String discount_permit) {
        this.discount_permit = discount_permit;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getDiscount_rate_name() {
        return discount_rate_name;
    }

    public void setDiscount_rate_name(String discount_rate_name) {
        this.discount_rate_name = discount_rate_name;
    }

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public String getExtended_field() {
        return extended_field;
    }

    public void setExtended_field(String extended_field) {
        this.extended_field = extended_field;
    }

    public String getFamily_server_id() {
        return family_server_id;
    }

    public void setFamily_server_id(String family_server_id) {
        this.family_server_id = family_server_id;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFlavor() {
        return flavor;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    /**
     * Returns the held list of texts, or null; changes the caller makes to it change this row.
     */
    public List<String> getFlavors_arr() {
        return flavors_arr;
    }

    public void setFlavors_arr(List<String> flavors_arr) {
        this.flavors_arr = flavors_arr;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getFreight_name() {
        return freight_name;
    }

    public void setFreight_name(String freight_name) {
        this.freight_name = freight_name;
    }

    public String getFull_consume_present() {
        return full_consume_present;
    }

    public void setFull_consume_present(String full_consume_present) {
        this.full_consume_present = full_consume_present;
    }

    public String getGalleryful() {
        return galleryful;
    }

    public void setGalleryful(String galleryful) {
        this.galleryful = galleryful;
    }

    public String getGet_quantity() {
        return get_quantity;
    }

    public void setGet_quantity(String get_quantity) {
        this.get_quantity = get_quantity;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    /**
     * Returns the nested rows themselves, or null.
     */
    public List<DataArrayBean> getGift_info() {
        return gift_info;
    }

    public void setGift_info(List<DataArrayBean> gift_info) {
        this.gift_info = gift_info;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGood_goods_type() {
        return good_goods_type;
    }

    public void setGood_goods_type(String good_goods_type) {
        this.good_goods_type = good_goods_type;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    /**
     * An int that reads 0 when unset, so an absent value and a sent 0 look alike.
     */
    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public String getGoods_discount_rate() {
        return goods_discount_rate;
    }

    public void setGoods_discount_rate(String goods_discount_rate) {
        this.goods_discount_rate = goods_discount_rate;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    /**
     * Returns the held RowsBean list, or null.
     */
    public List<RowsBean> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(List<RowsBean> goods_info) {
        this.goods_info = goods_info;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    public String getGoods_unit_name() {
        return goods_unit_name;
    }

    public void setGoods_unit_name(String goods_unit_name) {
        this.goods_unit_name = goods_unit_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_members() {
        return group_members;
    }

    public void setGroup_members(String group_members) {
        this.group_members = group_members;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGuide_graph() {
        return guide_graph;
    }

    public void setGuide_graph(String guide_graph) {
        this.guide_graph = guide_graph;
    }

    public String getGuqing() {
        return guqing;
    }

    public void setGuqing(String guqing) {
        this.guqing = guqing;
    }

    public String getHanging_account_balance() {
        return hanging_account_balance;
    }

    public void setHanging_account_balance(String hanging_account_balance) {
        this.hanging_account_balance = hanging_account_balance;
    }

    public String getHanging_account_limit() {
        return hanging_account_limit;
    }

    public void setHanging_account_limit(String hanging_account_limit) {
        this.hanging_account_limit = hanging_account_limit;
    }

    public String getHave_goods() {
        return have_goods;
    }

    public void setHave_goods(String have_goods) {
        this.have_goods = have_goods;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHight_price() {
        return hight_price;
    }

    public void setHight_price(String hight_price) {
        this.hight_price = hight_price;
    }

    public String getHip() {
        return hip;
    }

    public void setHip(String hip) {
        this.hip = hip;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Text; null until set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns the held list, not a copy.
     */
    public List<String> getImg_info() {
        return img_info;
    }

    public void setImg_info(List<String> img_info) {
        this.img_info = img_info;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getInvite_name() {
        return invite_name;
    }

    public void setInvite_name(String invite_name) {
        this.invite_name = invite_name;
    }

    public String getInvite_type_name() {
        return invite_type_name;
    }

    public void setInvite_type_name(String invite_type_name) {
        this.invite_type_name = invite_type_name;
    }

    public String getInvoice_print() {
        return invoice_print;
    }

    public void setInvoice_print(String invoice_print) {
        this.invoice_print = invoice_print;
    }

    public String getIs_can_refund() {
        return is_can_refund;
    }

    public void setIs_can_refund(String is_can_refund) {
        this.is_can_refund = is_can_refund;
    }

    public String getIs_ware() {
        return is_ware;
    }

    public void setIs_ware(String is_ware) {
        this.is_ware = is_ware;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public String getLate() {
        return late;
    }

    public void setLate(String late) {
        this.late = late;
    }

    public String getLatest_status() {
        return latest_status;
    }

    public void setLatest_status(String latest_status) {
        this.latest_status = latest_status;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLeft_times() {
        return left_times;
    }

    public void setLeft_times(String left_times) {
        this.left_times = left_times;
    }

    /**
     * Returns the int level, which is 0 both for an unset row and for the choose adapter's 全部 row.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getLimit_use_num() {
        return limit_use_num;
    }

    public void setLimit_use_num(String limit_use_num) {
        this.limit_use_num = limit_use_num;
    }

    public String getLimit_use_num_by_open_room() {
        return limit_use_num_by_open_room;
    }

    public void setLimit_use_num_by_open_room(String limit_use_num_by_open_room) {
        this.limit_use_num_by_open_room = limit_use_num_by_open_room;
    }

    public String getListorder() {
        return listorder;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public String getLock_status() {
        return lock_status;
    }

    public void setLock_status(String lock_status) {
        this.lock_status = lock_status;
    }

    public String getLogin_end_time() {
        return login_end_time;
    }

    public void setLogin_end_time(String login_end_time) {
        this.login_end_time = login_end_time;
    }

    public String getLogin_start_time() {
        return login_start_time;
    }

    public void setLogin_start_time(String login_start_time) {
        this.login_start_time = login_start_time;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLow_price() {
        return low_price;
    }

    public void setLow_price(String low_price) {
        this.low_price = low_price;
    }

    public String getMerchant_goods_id() {
        return merchant_goods_id;
    }

    public void setMerchant_goods_id(String merchant_goods_id) {
        this.merchant_goods_id = merchant_goods_id;
    }

    public String getMin_recharge_amount() {
        return min_recharge_amount;
    }

    public void setMin_recharge_amount(String min_recharge_amount) {
        this.min_recharge_amount = min_recharge_amount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMoney_sum() {
        return money_sum;
    }

    public void setMoney_sum(String money_sum) {
        this.money_sum = money_sum;
    }

    public String getMoney_time() {
        return money_time;
    }

    public void setMoney_time(String money_time) {
        this.money_time = money_time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * May be null; the level choose adapter passes it to setText, which shows null as empty text.
     */
    public String getName() {
        return name;
    }

    /**
     * Stored as given; the level choose adapter shows exactly this text on its next draw of the
     * row.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getNever_expires_end() {
        return never_expires_end;
    }

    public void setNever_expires_end(int never_expires_end) {
        this.never_expires_end = never_expires_end;
    }

    public int getNever_expires_start() {
        return never_expires_start;
    }

    public void setNever_expires_start(int never_expires_start) {
        this.never_expires_start = never_expires_start;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNo_sign_members() {
        return no_sign_members;
    }

    public void setNo_sign_members(String no_sign_members) {
        this.no_sign_members = no_sign_members;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOld_vip_card() {
        return old_vip_card;
    }

    public void setOld_vip_card(String old_vip_card) {
        this.old_vip_card = old_vip_card;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOpinion_text() {
        return opinion_text;
    }

    public void setOpinion_text(String opinion_text) {
        this.opinion_text = opinion_text;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_pay_platform() {
        return order_pay_platform;
    }

    public void setOrder_pay_platform(String order_pay_platform) {
        this.order_pay_platform = order_pay_platform;
    }

    public String getOrder_refund_msg() {
        return order_refund_msg;
    }

    public void setOrder_refund_msg(String order_refund_msg) {
        this.order_refund_msg = order_refund_msg;
    }

    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getPackage_info_id() {
        return package_info_id;
    }

    public void setPackage_info_id(String package_info_id) {
        this.package_info_id = package_info_id;
    }

    public String getPackage_time() {
        return package_time;
    }

    public void setPackage_time(String package_time) {
        this.package_time = package_time;
    }

    public String getPay_account() {
        return pay_account;
    }

    public void setPay_account(String pay_account) {
        this.pay_account = pay_account;
    }

    public String getPay_after() {
        return pay_after;
    }

    public void setPay_after(String pay_after) {
        this.pay_after = pay_after;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    /**
     * Returns the held InvoiceInfoBean list, or null.
     */
    public List<InvoiceInfoBean> getPay_info() {
        return pay_info;
    }

    public void setPay_info(List<InvoiceInfoBean> pay_info) {
        this.pay_info = pay_info;
    }

    public String getPay_platform() {
        return pay_platform;
    }

    public void setPay_platform(String pay_platform) {
        this.pay_platform = pay_platform;
    }

    public String getPay_platform_name() {
        return pay_platform_name;
    }

    public void setPay_platform_name(String pay_platform_name) {
        this.pay_platform_name = pay_platform_name;
    }

    public String getPay_platform_show() {
        return pay_platform_show;
    }

    public void setPay_platform_show(String pay_platform_show) {
        this.pay_platform_show = pay_platform_show;
    }

    public String getPay_present() {
        return pay_present;
    }

    public void setPay_present(String pay_present) {
        this.pay_present = pay_present;
    }

    public String getPay_scene() {
        return pay_scene;
    }

    public void setPay_scene(String pay_scene) {
        this.pay_scene = pay_scene;
    }

    public String getPay_scene_name() {
        return pay_scene_name;
    }

    public void setPay_scene_name(String pay_scene_name) {
        this.pay_scene_name = pay_scene_name;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getPickup_remark() {
        return pickup_remark;
    }

    public void setPickup_remark(String pickup_remark) {
        this.pickup_remark = pickup_remark;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public String getPickup_user_name() {
        return pickup_user_name;
    }

    public void setPickup_user_name(String pickup_user_name) {
        this.pickup_user_name = pickup_user_name;
    }

    public String getPickup_user_number() {
        return pickup_user_number;
    }

    public void setPickup_user_number(String pickup_user_number) {
        this.pickup_user_number = pickup_user_number;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform_info() {
        return platform_info;
    }

    public void setPlatform_info(String platform_info) {
        this.platform_info = platform_info;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoints_deduction() {
        return points_deduction;
    }

    public void setPoints_deduction(String points_deduction) {
        this.points_deduction = points_deduction;
    }

    public String getPoints_deduction_status() {
        return points_deduction_status;
    }

    public void setPoints_deduction_status(String points_deduction_status) {
        this.points_deduction_status = points_deduction_status;
    }

    public String getPoints_rule() {
        return points_rule;
    }

    public void setPoints_rule(String points_rule) {
        this.points_rule = points_rule;
    }

    public String getPresent_account() {
        return present_account;
    }

    public void setPresent_account(String present_account) {
        this.present_account = present_account;
    }

    public String getPresent_account_balance() {
        return present_account_balance;
    }

    public void setPresent_account_balance(String present_account_balance) {
        this.present_account_balance = present_account_balance;
    }

    public String getPresent_account_day_balance() {
        return present_account_day_balance;
    }

    public void setPresent_account_day_balance(String present_account_day_balance) {
        this.present_account_day_balance = present_account_day_balance;
    }

    public String getPresent_account_day_limit() {
        return present_account_day_limit;
    }

    public void setPresent_account_day_limit(String present_account_day_limit) {
        this.present_account_day_limit = present_account_day_limit;
    }

    public String getPresent_account_limit() {
        return present_account_limit;
    }

    public void setPresent_account_limit(String present_account_limit) {
        this.present_account_limit = present_account_limit;
    }

    public String getPresent_account_use_condition() {
        return present_account_use_condition;
    }

    public void setPresent_account_use_condition(String present_account_use_condition) {
        this.present_account_use_condition = present_account_use_condition;
    }

    public String getPresent_account_use_max() {
        return present_account_use_max;
    }

    public void setPresent_account_use_max(String present_account_use_max) {
        this.present_account_use_max = present_account_use_max;
    }

    /**
     * A double that is 0.0 when unset; printing it with Double.toString gives forms such as
     * "12.5", or "1.0E7" for ten million.
     */
    public double getPresent_amount() {
        return present_amount;
    }

    public void setPresent_amount(double present_amount) {
        this.present_amount = present_amount;
    }

    public List<RowsBean> getPresent_info() {
        return present_info;
    }

    public void setPresent_info(List<RowsBean> present_info) {
        this.present_info = present_info;
    }

    public int getPresent_max() {
        return present_max;
    }

    public void setPresent_max(int present_max) {
        this.present_max = present_max;
    }

    public String getPresent_self_book() {
        return present_self_book;
    }

    public void setPresent_self_book(String present_self_book) {
        this.present_self_book = present_self_book;
    }

    /**
     * Returns the text form only; the list form comes from getPresent_setting_info_arr.
     */
    public String getPresent_setting_info() {
        return present_setting_info;
    }

    public void setPresent_setting_info(String present_setting_info) {
        this.present_setting_info = present_setting_info;
    }

    /**
     * Returns the nested rows themselves, or null.
     */
    public List<DataArrayBean> getPresent_setting_info_arr() {
        return present_setting_info_arr;
    }

    public void setPresent_setting_info_arr(List<DataArrayBean> present_setting_info_arr) {
        this.present_setting_info_arr = present_setting_info_arr;
    }

    public int getPresent_type() {
        return present_type;
    }

    public void setPresent_type(int present_type) {
        this.present_type = present_type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPrint_type() {
        return print_type;
    }

    public void setPrint_type(int print_type) {
        this.print_type = print_type;
    }

    public String getPrinter_key() {
        return printer_key;
    }

    public void setPrinter_key(String printer_key) {
        this.printer_key = printer_key;
    }

    public String getPrinter_name() {
        return printer_name;
    }

    public void setPrinter_name(String printer_name) {
        this.printer_name = printer_name;
    }

    public String getPson_id() {
        return pson_id;
    }

    public void setPson_id(String pson_id) {
        this.pson_id = pson_id;
    }

    public String getPunch_end_time() {
        return punch_end_time;
    }

    public void setPunch_end_time(String punch_end_time) {
        this.punch_end_time = punch_end_time;
    }

    public String getPunch_out_time() {
        return punch_out_time;
    }

    public void setPunch_out_time(String punch_out_time) {
        this.punch_out_time = punch_out_time;
    }

    public String getPunch_start_time() {
        return punch_start_time;
    }

    public void setPunch_start_time(String punch_start_time) {
        this.punch_start_time = punch_start_time;
    }

    public int getPurchase_limit() {
        return purchase_limit;
    }

    public void setPurchase_limit(int purchase_limit) {
        this.purchase_limit = purchase_limit;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * An int that reads 0 when unset.
     */
    public int getReal_mac() {
        return real_mac;
    }

    public void setReal_mac(int real_mac) {
        this.real_mac = real_mac;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getRecharge_account() {
        return recharge_account;
    }

    public void setRecharge_account(String recharge_account) {
        this.recharge_account = recharge_account;
    }

    /**
     * A double that is 0.0 when unset; Double.toString gives "100.0" for a whole value, not "100".
     */
    public double getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(double recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getRefund_goods() {
        return refund_goods;
    }

    public void setRefund_goods(String refund_goods) {
        this.refund_goods = refund_goods;
    }

    public String getRefund_pay() {
        return refund_pay;
    }

    public void setRefund_pay(String refund_pay) {
        this.refund_pay = refund_pay;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getRefund_way() {
        return refund_way;
    }

    public void setRefund_way(String refund_way) {
        this.refund_way = refund_way;
    }

    public String getRefundable_balance() {
        return refundable_balance;
    }

    public void setRefundable_balance(String refundable_balance) {
        this.refundable_balance = refundable_balance;
    }

    public String getRegistration_fee() {
        return registration_fee;
    }

    public void setRegistration_fee(String registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getRelation_quantity() {
        return relation_quantity;
    }

    public void setRelation_quantity(String relation_quantity) {
        this.relation_quantity = relation_quantity;
    }

    public String getRelation_type() {
        return relation_type;
    }

    public void setRelation_type(String relation_type) {
        this.relation_type = relation_type;
    }

    public String getRelation_type_name() {
        return relation_type_name;
    }

    public void setRelation_type_name(String relation_type_name) {
        this.relation_type_name = relation_type_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the nested RemarkBean itself, or null.
     */
    public RemarkBean getRemark_data() {
        return remark_data;
    }

    public void setRemark_data(RemarkBean remark_data) {
        this.remark_data = remark_data;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReply_admin_user() {
        return reply_admin_user;
    }

    public void setReply_admin_user(String reply_admin_user) {
        this.reply_admin_user = reply_admin_user;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_num() {
        return role_num;
    }

    public void setRole_num(String role_num) {
        this.role_num = role_num;
    }

    public String getRoom_account() {
        return room_account;
    }

    public void setRoom_account(String room_account) {
        this.room_account = room_account;
    }

    public String getRoom_area() {
        return room_area;
    }

    public void setRoom_area(String room_area) {
        this.room_area = room_area;
    }

    public String getRoom_area_id() {
        return room_area_id;
    }

    public void setRoom_area_id(String room_area_id) {
        this.room_area_id = room_area_id;
    }

    public String getRoom_area_name() {
        return room_area_name;
    }

    public void setRoom_area_name(String room_area_name) {
        this.room_area_name = room_area_name;
    }

    public String getRoom_discount_rate() {
        return room_discount_rate;
    }

    public void setRoom_discount_rate(String room_discount_rate) {
        this.room_discount_rate = room_discount_rate;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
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

    public String getRoom_type_name() {
        return room_type_name;
    }

    public void setRoom_type_name(String room_type_name) {
        this.room_type_name = room_type_name;
    }

    public String getRoom_url() {
        return room_url;
    }

    public void setRoom_url(String room_url) {
        this.room_url = room_url;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this row.
     */
    public List<DataArrayBean> getRooms() {
        return rooms;
    }

    /**
     * Keeps the given list by reference, null included.
     */
    public void setRooms(List<DataArrayBean> rooms) {
        this.rooms = rooms;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public String getSatisfy_amount() {
        return satisfy_amount;
    }

    public void setSatisfy_amount(String satisfy_amount) {
        this.satisfy_amount = satisfy_amount;
    }

    public String getSatisfy_scene() {
        return satisfy_scene;
    }

    public void setSatisfy_scene(String satisfy_scene) {
        this.satisfy_scene = satisfy_scene;
    }

    public String getSatisfy_scene_name() {
        return satisfy_scene_name;
    }

    public void setSatisfy_scene_name(String satisfy_scene_name) {
        this.satisfy_scene_name = satisfy_scene_name;
    }

    public String getSatisfy_shop_ids() {
        return satisfy_shop_ids;
    }

    public void setSatisfy_shop_ids(String satisfy_shop_ids) {
        this.satisfy_shop_ids = satisfy_shop_ids;
    }

    public String getScene_graph() {
        return scene_graph;
    }

    public void setScene_graph(String scene_graph) {
        this.scene_graph = scene_graph;
    }

    public String getScene_info() {
        return scene_info;
    }

    public void setScene_info(String scene_info) {
        this.scene_info = scene_info;
    }

    /**
     * Returns the int select; the boolean flag is read with isSelect() instead.
     */
    public int getSelect() {
        return select;
    }

    /**
     * Overloaded with setSelect(boolean) further down: setSelect(1) lands here and changes only
     * select, while setSelect(true) changes only isSelect.
     */
    public void setSelect(int select) {
        this.select = select;
    }

    public String getSelect_status() {
        return select_status;
    }

    public void setSelect_status(String select_status) {
        this.select_status = select_status;
    }

    /**
     * A separate int from select; setting one never touches the other.
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSend_again() {
        return send_again;
    }

    public void setSend_again(int send_again) {
        this.send_again = send_again;
    }

    public String getSend_sms() {
        return send_sms;
    }

    public void setSend_sms(String send_sms) {
        this.send_sms = send_sms;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getSerial_name() {
        return serial_name;
    }

    public void setSerial_name(String serial_name) {
        this.serial_name = serial_name;
    }

    public String getSerial_num() {
        return serial_num;
    }

    public void setSerial_num(String serial_num) {
        this.serial_num = serial_num;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSh_count() {
        return sh_count;
    }

    public void setSh_count(String sh_count) {
        this.sh_count = sh_count;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getSign_out() {
        return sign_out;
    }

    public void setSign_out(String sign_out) {
        this.sign_out = sign_out;
    }

    public String getSign_out_at() {
        return sign_out_at;
    }

    public void setSign_out_at(String sign_out_at) {
        this.sign_out_at = sign_out_at;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public String getSign_type1() {
        return sign_type1;
    }

    public void setSign_type1(String sign_type1) {
        this.sign_type1 = sign_type1;
    }

    public String getSign_type2() {
        return sign_type2;
    }

    public void setSign_type2(String sign_type2) {
        this.sign_type2 = sign_type2;
    }

    public String getSign_type3() {
        return sign_type3;
    }

    public void setSign_type3(String sign_type3) {
        this.sign_type3 = sign_type3;
    }

    public String getSign_type4() {
        return sign_type4;
    }

    public void setSign_type4(String sign_type4) {
        this.sign_type4 = sign_type4;
    }

    public String getSign_type5() {
        return sign_type5;
    }

    public void setSign_type5(String sign_type5) {
        this.sign_type5 = sign_type5;
    }

    public String getSign_type_name() {
        return sign_type_name;
    }

    public void setSign_type_name(String sign_type_name) {
        this.sign_type_name = sign_type_name;
    }

    public String getSong_filename() {
        return song_filename;
    }

    public void setSong_filename(String song_filename) {
        this.song_filename = song_filename;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getSpeech_content() {
        return speech_content;
    }

    public void setSpeech_content(String speech_content) {
        this.speech_content = speech_content;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * An int status that is 0 when unset.
     */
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

    public String getStatus_show() {
        return status_show;
    }

    public void setStatus_show(String status_show) {
        this.status_show = status_show;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getSystem_stock() {
        return system_stock;
    }

    public void setSystem_stock(String system_stock) {
        this.system_stock = system_stock;
    }

    /**
     * Returns the held TasteBean list, or null.
     */
    public List<TasteBean> getTaste_list() {
        return taste_list;
    }

    public void setTaste_list(List<TasteBean> taste_list) {
        this.taste_list = taste_list;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getTime_detail() {
        return time_detail;
    }

    public void setTime_detail(List<String> time_detail) {
        this.time_detail = time_detail;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Text, so compare it with equals, as the weal log adapter does; == only matches the same
     * object.
     */
    public String getType() {
        return type;
    }

    /**
     * Stores the text as given; a later equals match in the weal log adapter sees exactly this
     * value.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getType_quantity() {
        return type_quantity;
    }

    public void setType_quantity(int type_quantity) {
        this.type_quantity = type_quantity;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }

    public String getUse_status_name() {
        return use_status_name;
    }

    public void setUse_status_name(String use_status_name) {
        this.use_status_name = use_status_name;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVip_card() {
        return vip_card;
    }

    public void setVip_card(String vip_card) {
        this.vip_card = vip_card;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * Returns the held list of texts, or null.
     */
    public List<String> getVip_levels() {
        return vip_levels;
    }

    public void setVip_levels(List<String> vip_levels) {
        this.vip_levels = vip_levels;
    }

    public String getVip_levels_name() {
        return vip_levels_name;
    }

    public void setVip_levels_name(String vip_levels_name) {
        this.vip_levels_name = vip_levels_name;
    }

    public String getVip_mobile() {
        return vip_mobile;
    }

    public void setVip_mobile(String vip_mobile) {
        this.vip_mobile = vip_mobile;
    }

    public String getVip_no_consume() {
        return vip_no_consume;
    }

    public void setVip_no_consume(String vip_no_consume) {
        this.vip_no_consume = vip_no_consume;
    }

    public String getWaist() {
        return waist;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public String getWaist_tag() {
        return waist_tag;
    }

    public void setWaist_tag(String waist_tag) {
        this.waist_tag = waist_tag;
    }

    public String getWare_type() {
        return ware_type;
    }

    public void setWare_type(String ware_type) {
        this.ware_type = ware_type;
    }

    /**
     * Returns the nested rows themselves, or null.
     */
    public List<DataArrayBean> getWeal_info() {
        return weal_info;
    }

    /**
     * Keeps the given list by reference.
     */
    public void setWeal_info(List<DataArrayBean> weal_info) {
        this.weal_info = weal_info;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWork_number() {
        return work_number;
    }

    public void setWork_number(String work_number) {
        this.work_number = work_number;
    }

    public String getWork_times() {
        return work_times;
    }

    public void setWork_times(String work_times) {
        this.work_times = work_times;
    }

    public boolean isCancelVip() {
        return cancelVip;
    }

    public void setCancelVip(boolean cancelVip) {
        this.cancelVip = cancelVip;
    }

    public boolean isGoodShow() {
        return goodShow;
    }

    public void setGoodShow(boolean goodShow) {
        this.goodShow = goodShow;
    }

    public boolean isOrder_is_can_refund() {
        return order_is_can_refund;
    }

    public void setOrder_is_can_refund(boolean order_is_can_refund) {
        this.order_is_can_refund = order_is_can_refund;
    }

    public boolean isRecharge_invalid_priv() {
        return recharge_invalid_priv;
    }

    public void setRecharge_invalid_priv(boolean recharge_invalid_priv) {
        this.recharge_invalid_priv = recharge_invalid_priv;
    }

    public boolean isRefund_operate() {
        return refund_operate;
    }

    public void setRefund_operate(boolean refund_operate) {
        this.refund_operate = refund_operate;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    /**
     * Returns the held TasteBean list, which is separate from the one getTaste_list returns.
     */
    public List<TasteBean> getTaste_list_his() {
        return taste_list_his;
    }

    public void setTaste_list_his(List<TasteBean> taste_list_his) {
        this.taste_list_his = taste_list_his;
    }

    /**
     * false until set, so a row without the flag shows the unticked icon in the level choose
     * adapter.
     */
    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Shares its name with setSelect(int), so the argument's type picks which field is written;
     * setSelect(false) clears only this flag.
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }
}
