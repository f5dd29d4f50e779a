/*
 * Stores each value of a row in its own private field, reached only through a matching getter and
 * setter. There is no constructor beyond the default one, and no accessor checks or converts
 * anything. Most values, amounts and counts included, are text, while some counts and codes are
 * int and a few flags are boolean, so unset fields read as null, 0 or false. Four fields hold
 * further RowsBean lists, which lets one row carry nested rows. Nothing ties related fields
 * together: writing one never updates another, and equals and hashCode are inherited from Object.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

/**
 * One goods, package or record row: the rows list of a paged reply, the goods lists of
 * packages and orders, and the cart rows the cashier screens build.
 */
public class RowsBean {
    /**
     * Each String field starts as null and keeps exactly the text last passed to its setter, with
     * no trimming or format check. Display code reading any of them, this one included, must allow
     * for null.
     */
    private String account_type_name;
    private String acronym;
    private String activity_name;
    /**
     * Amounts such as actual_amount, actual_pay, actual_price, amount, balance and price are held
     * as text, so arithmetic needs parsing first. Joining them with + concatenates instead of
     * adding: "12.50" + "3" yields "12.503" rather than 15.50.
     */
    private String actual_amount;
    private String actual_pay;
    private String actual_price;
    /**
     * actual_stock, system_stock and profit_loss are three unrelated strings, and this class
     * derives none of them from the others. If they should agree, the caller that sets one must
     * set the rest itself.
     */
    private String actual_stock;
    private String admin;
    /**
     * admin and admin_name are independent; setting the name leaves admin as it was, null if never
     * set.
     */
    private String admin_name;
    private String ahead_user_id;
    private String ahead_user_name;
    private String amount;
    /**
     * balance, balance_lack, cavca_balance and operate_balance are four unrelated strings, and
     * nothing here subtracts one from another. balance_lack is only whatever text was last set,
     * and it stays null even when balance is "0".
     */
    private String balance;
    private String balance_lack;
    private String bill_no;
    private String bondsman_username;
    private String bondsman_workno;
    private String book_no;
    private String book_time;
    /**
     * broadcast, broadcast_available, can_edite, discount_status and is_all are String rather than
     * boolean, so tests on them compare text. Calling equals on a field that is still null throws
     * NullPointerException, while putting the constant first, as in constant.equals(getIs_all()),
     * just yields false.
     */
    private String broadcast;
    private String broadcast_available;
    private String can_edite;
    private String card;
    private String cavca_balance;
    private String cavca_login_url;
    private String charge;
    private String clean_datetime;
    /**
     * clean_level_id_str and clean_level_ids are both single strings. Several ids packed into one
     * of them stay one piece of text and have to be split by the reader.
     */
    private String clean_level_id_str;
    private String clean_level_ids;
    private String comment_name;
    private String contect;
    private String content;
    private String content_title;
    private String copyright;
    private String cost_price;
    /**
     * create_time, created_at and createdtime are three separate fields with no link between them.
     * A row filled through one of them leaves the other two null, so reading the wrong one returns
     * null rather than a time.
     */
    private String create_time;
    private String created_at;
    private String createdtime;
    private String customer_contact;
    private String customer_name;
    private String customer_num;
    private String deal;
    private String decorate_star;
    /**
     * The int fields, this one among them, read 0 until set, so a 0 cannot tell a value that was
     * never given from a real zero. Their setters accept any int, negatives included.
     */
    private int default_quantity_left;
    private String deposit_id;
    private int deposit_limit;
    private String describe;
    /**
     * detail, goods, goods_info and present each hold further RowsBean rows, so one row can nest
     * others to any depth. Every such list is null until set, so a walk through them must test for
     * null before iterating at each level.
     */
    private List<RowsBean> detail;
    private String discount_high;
    private String discount_low;
    private String discount_price;
    private String discount_status;
    private String end_time;
    /**
     * ext_fee1 and ext_fee2 are separate texts, and no method adds them to price or total.
     */
    private String ext_fee1;
    private String ext_fee2;
    /**
     * flavor, flavors and flavors_arr are kept apart. Setting either text field does not fill
     * flavors_arr, and filling flavors_arr does not join it back into text, so each form has to be
     * set on its own.
     */
    private String flavor;
    private String flavors;
    private List<String> flavors_arr;
    private String food_taste_star;
    private String fresh_clean_datetime;
    private String fresh_clean_level_ids_str;
    /**
     * good_img, goods_img, img and hall_img_url are four independent strings, and setting one
     * leaves the others unchanged. Code that shows a picture must read the field its data actually
     * filled.
     */
    private String good_img;
    private List<RowsBean> goods;
    /**
     * goods_count is set on its own and is not the size of goods or goods_info. After adding to
     * either list it keeps its old value until setGoods_count is called, so a row with three goods
     * can still report 0.
     */
    private int goods_count;
    private String goods_img;
    private List<RowsBean> goods_info;
    /**
     * goods_name, goods_name_str and goods_names are separate texts, and none is built from the
     * goods list or from the others.
     */
    private String goods_name;
    private String goods_name_str;
    private String goods_names;
    /**
     * goods_type is an int while goods_type_ids and goods_type_name are text, and neither text is
     * derived from the int. An unset goods_type reads 0.
     */
    private int goods_type;
    private String goods_type_ids;
    private String goods_type_name;
    private String goods_unit_name;
    private String group_name;
    private String guqing;
    private String hall_img_url;
    private String hanging_username;
    private String hanging_workno;
    private String have_goods;
    /**
     * id is text, so ids are compared with equals rather than ==. This class does not override
     * equals, so two RowsBean objects with the same id still count as different to List.contains,
     * indexOf or remove.
     */
    private String id;
    private String img;
    private String info_id;
    private String installation_star;
    private String is_all;
    /**
     * is_minimum_consumption and is_present are int, unlike the boolean flags near the end of the
     * class. An unset one reads 0, and how other values are read is left to the code that uses
     * them.
     */
    private int is_minimum_consumption;
    private int is_present;
    private String item_no;
    private String level_name;
    /**
     * limit, need_num and purchase_limit are three separate ints. None of them bounds quantity or
     * quantity_left, since no setter here checks one value against another.
     */
    private int limit;
    /**
     * merchant_goods_id and r_goods_id are separate from id, and nothing here maps one to another.
     * A lookup by goods must use whichever of them the data carries.
     */
    private String merchant_goods_id;
    private String mobile;
    private String name;
    private int need_num;
    private String nickname;
    private String noSend;
    private String number;
    private String operate_balance;
    /**
     * order_id and order_info_id are separate ids, and setting one does not fill the other.
     * info_id is a third independent field.
     */
    private String operater_names;
    private String order_id;
    private String order_info_id;
    private String package_name;
    private String package_unit_name;
    /**
     * pay_info is the only list of InvoiceInfoBean entries in the row. Like the other lists it is
     * null until set, and it is shared with whoever passed it in, not copied.
     */
    private List<InvoiceInfoBean> pay_info;
    private String payback_time;
    private String position;
    /**
     * present is written by setPresent(List). The boolean field also named setPresent, near the
     * end of the class, has its own accessors setSetPresent and isSetPresent, so the two are easy
     * to mix up.
     */
    private List<RowsBean> present;
    /**
     * present_default_num, present_max and present_type are ints, and no setter compares them. A
     * row can therefore hold present_default_num 5 with present_max 3.
     */
    private int present_default_num;
    private int present_max;
    private String present_rule_id;
    private int present_type;
    /**
     * price, vip_price and the five vip_levelN_price fields are separate strings. Nothing in this
     * class picks one of them for a member level, so that choice is made by whatever code prices
     * the row.
     */
    private String price;
    private String profit_loss;
    private int purchase_limit;
    /**
     * quantity is text while quantity_left is an int, so moving a count between them needs
     * Integer.parseInt or String.valueOf. Integer.parseInt throws NumberFormatException on null or
     * on text such as "2.5".
     */
    private String quantity;
    private int quantity_left;
    private String r_goods_id;
    /**
     * relation_type_name is not looked up from relation_type; both are set independently.
     */
    private String recommend;
    private String relation_id;
    private String relation_type;
    private String relation_type_name;
    private String remark;
    private String reply;
    private String reply_admin_user;
    private String reply_time;
    private String room_area_names;
    private String room_id;
    private String room_name;
    private String room_type_name;
    private String rule_id;
    private String sale_num;
    private String satisfy_value;
    /**
     * score and top_score are text, so comparing them as strings orders by characters.
     * "9".compareTo("10") is positive, which puts 9 above 10 unless both are parsed first.
     */
    private String score;
    private String service_efficiency_star;
    private String service_star;
    private String shop_id;
    private String shop_name;
    private String shop_type;
    private String sign;
    private String songs_name;
    private String staff;
    private String stage_set;
    private String stage_type;
    /**
     * start_time and end_time are text, so no check keeps end_time after start_time. Ordering them
     * needs parsing, since plain string order only works when both share one fixed-width format.
     */
    private String start_time;
    /**
     * status is an int and status_name a separate string, and setStatus does not refresh
     * status_name. After setStatus(2) the name still shows whatever was set before.
     */
    private int status;
    private String status_name;
    private String stocktaking_info_id;
    private String store_id;
    private String store_name;
    private String support_vip_payment;
    private String system_stock;
    private String szPlayer;
    private String szSong_code;
    private String szSong_name;
    private String take_code;
    /**
     * taste_list and taste_list_his are two distinct TasteBean lists. Setting one never touches
     * the other, and both are stored by reference rather than copied.
     */
    private List<TasteBean> taste_list;
    private List<TasteBean> taste_list_his;
    private String time;
    private String top_score;
    private String total;
    private String trigger_stay_time;
    private String trigger_time;
    /**
     * type is an int, with type_name and type_quantity as separate strings; none of the three is
     * derived from another.
     */
    private int type;
    private String type_name;
    private String type_quantity;
    private String use_reward;
    private String value;
    private String vip_card;
    private String vip_level1_price;
    private String vip_level2_price;
    private String vip_level3_price;
    private String vip_level4_price;
    private String vip_level5_price;
    private String vip_points_pay;
    private String vip_price;
    private String ware_type;
    private String ware_type_name;
    private String week_cycle;
    private String week_cycle_name;
    private String work_number;
    /**
     * Because this field is named isDefault, its accessors are isDefault() and
     * setDefault(boolean), which JavaBeans introspection reads as a property called default. A
     * tool that binds by field name sees isDefault instead, so the two kinds of mapping do not
     * agree on this one.
     */
    private boolean isDefault;
    /**
     * is_vip keeps the underscore name, and its getter is isIs_vip(), so accessor-based and
     * field-based mapping both see is_vip.
     */
    private boolean is_vip;
    /**
     * reqSend, reqed, select and show start false on each new row and change only through their
     * setters. A row held in two lists is one object, so flipping select through one list shows in
     * the other.
     */
    private boolean reqSend;
    private boolean reqed;
    private boolean select;
    private boolean show;
    /**
     * pack_present_quantity is text, unlike present_max and present_default_num, so comparing it
     * with them needs parsing first.
     */
    private String pack_present_quantity;
    private boolean setPresent;
    /**
     * unique_key is plain text that no method here builds, checks or uses in equality. Two rows
     * with the same key are still different objects to collections.
     */
    private String unique_key;

    public String getAccount_type_name() {
        return account_type_name;
    }

    public void setAccount_type_name(String account_type_name) {
        this.account_type_name = account_type_name;
    }

    public String getAcronym() {
        return acronym;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public void setActual_amount(String actual_amount) {
        this.actual_amount = actual_amount;
    }

    public String getActual_pay() {
        return actual_pay;
    }

    public void setActual_pay(String actual_pay) {
        this.actual_pay = actual_pay;
    }

    public String getActual_price() {
        return actual_price;
    }

    public void setActual_price(String actual_price) {
        this.actual_price = actual_price;
    }

    public String getActual_stock() {
        return actual_stock;
    }

    public void setActual_stock(String actual_stock) {
        this.actual_stock = actual_stock;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance_lack() {
        return balance_lack;
    }

    public void setBalance_lack(String balance_lack) {
        this.balance_lack = balance_lack;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public String getBondsman_username() {
        return bondsman_username;
    }

    public void setBondsman_username(String bondsman_username) {
        this.bondsman_username = bondsman_username;
    }

    public String getBondsman_workno() {
        return bondsman_workno;
    }

    public void setBondsman_workno(String bondsman_workno) {
        this.bondsman_workno = bondsman_workno;
    }

    public String getBook_no() {
        return book_no;
    }

    public void setBook_no(String book_no) {
        this.book_no = book_no;
    }

    public String getBook_time() {
        return book_time;
    }

    public void setBook_time(String book_time) {
        this.book_time = book_time;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getBroadcast_available() {
        return broadcast_available;
    }

    public void setBroadcast_available(String broadcast_available) {
        this.broadcast_available = broadcast_available;
    }

    public String getCan_edite() {
        return can_edite;
    }

    public void setCan_edite(String can_edite) {
        this.can_edite = can_edite;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getCavca_balance() {
        return cavca_balance;
    }

    public void setCavca_balance(String cavca_balance) {
        this.cavca_balance = cavca_balance;
    }

    public String getCavca_login_url() {
        return cavca_login_url;
    }

    public void setCavca_login_url(String cavca_login_url) {
        this.cavca_login_url = cavca_login_url;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getClean_datetime() {
        return clean_datetime;
    }

    public void setClean_datetime(String clean_datetime) {
        this.clean_datetime = clean_datetime;
    }

    public String getClean_level_id_str() {
        return clean_level_id_str;
    }

    public void setClean_level_id_str(String clean_level_id_str) {
        this.clean_level_id_str = clean_level_id_str;
    }

    public String getClean_level_ids() {
        return clean_level_ids;
    }

    public void setClean_level_ids(String clean_level_ids) {
        this.clean_level_ids = clean_level_ids;
    }

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public String getContect() {
        return contect;
    }

    public void setContect(String contect) {
        this.contect = contect;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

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

    public String getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public String getCustomer_contact() {
        return customer_contact;
    }

    public void setCustomer_contact(String customer_contact) {
        this.customer_contact = customer_contact;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_num() {
        return customer_num;
    }

    public void setCustomer_num(String customer_num) {
        this.customer_num = customer_num;
    }

    public String getDeal() {
        return deal;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    public String getDecorate_star() {
        return decorate_star;
    }

    public void setDecorate_star(String decorate_star) {
        this.decorate_star = decorate_star;
    }

    public int getDefault_quantity_left() {
        return default_quantity_left;
    }

    public void setDefault_quantity_left(int default_quantity_left) {
        this.default_quantity_left = default_quantity_left;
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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this row's detail. With no list set it returns null.
     */
    public List<RowsBean> getDetail() {
        return detail;
    }

    public void setDetail(List<RowsBean> detail) {
        this.detail = detail;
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

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getDiscount_status() {
        return discount_status;
    }

    public void setDiscount_status(String discount_status) {
        this.discount_status = discount_status;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getExt_fee1() {
        return ext_fee1;
    }

    public void setExt_fee1(String ext_fee1) {
        this.ext_fee1 = ext_fee1;
    }

    public String getExt_fee2() {
        return ext_fee2;
    }

    public void setExt_fee2(String ext_fee2) {
        this.ext_fee2 = ext_fee2;
    }

    public String getFlavor() {
        return flavor;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public String getFlavors() {
        return flavors;
    }

    public void setFlavors(String flavors) {
        this.flavors = flavors;
    }

    public List<String> getFlavors_arr() {
        return flavors_arr;
    }

    public void setFlavors_arr(List<String> flavors_arr) {
        this.flavors_arr = flavors_arr;
    }

    public String getFood_taste_star() {
        return food_taste_star;
    }

    public void setFood_taste_star(String food_taste_star) {
        this.food_taste_star = food_taste_star;
    }

    public String getFresh_clean_datetime() {
        return fresh_clean_datetime;
    }

    public void setFresh_clean_datetime(String fresh_clean_datetime) {
        this.fresh_clean_datetime = fresh_clean_datetime;
    }

    public String getFresh_clean_level_ids_str() {
        return fresh_clean_level_ids_str;
    }

    public void setFresh_clean_level_ids_str(String fresh_clean_level_ids_str) {
        this.fresh_clean_level_ids_str = fresh_clean_level_ids_str;
    }

    public String getGood_img() {
        return good_img;
    }

    public void setGood_img(String good_img) {
        this.good_img = good_img;
    }

    public List<RowsBean> getGoods() {
        return goods;
    }

    /**
     * Keeps the caller's reference, so later edits to that list appear through getGoods. Passing
     * null makes getGoods return null again.
     */
    public void setGoods(List<RowsBean> goods) {
        this.goods = goods;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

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

    public String getGoods_name_str() {
        return goods_name_str;
    }

    public void setGoods_name_str(String goods_name_str) {
        this.goods_name_str = goods_name_str;
    }

    public String getGoods_names() {
        return goods_names;
    }

    public void setGoods_names(String goods_names) {
        this.goods_names = goods_names;
    }

    public int getGoods_type() {
        return goods_type;
    }

    /**
     * Takes a primitive int, so a value from a text source must be parsed before the call; there
     * is no String overload.
     */
    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type_ids() {
        return goods_type_ids;
    }

    public void setGoods_type_ids(String goods_type_ids) {
        this.goods_type_ids = goods_type_ids;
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

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGuqing() {
        return guqing;
    }

    public void setGuqing(String guqing) {
        this.guqing = guqing;
    }

    public String getHall_img_url() {
        return hall_img_url;
    }

    public void setHall_img_url(String hall_img_url) {
        this.hall_img_url = hall_img_url;
    }

    public String getHanging_username() {
        return hanging_username;
    }

    public void setHanging_username(String hanging_username) {
        this.hanging_username = hanging_username;
    }

    public String getHanging_workno() {
        return hanging_workno;
    }

    public void setHanging_workno(String hanging_workno) {
        this.hanging_workno = hanging_workno;
    }

    public String getHave_goods() {
        return have_goods;
    }

    public void setHave_goods(String have_goods) {
        this.have_goods = have_goods;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getInstallation_star() {
        return installation_star;
    }

    public void setInstallation_star(String installation_star) {
        this.installation_star = installation_star;
    }

    public String getIs_all() {
        return is_all;
    }

    public void setIs_all(String is_all) {
        this.is_all = is_all;
    }

    public int getIs_minimum_consumption() {
        return is_minimum_consumption;
    }

    public void setIs_minimum_consumption(int is_minimum_consumption) {
        this.is_minimum_consumption = is_minimum_consumption;
    }

    public int getIs_present() {
        return is_present;
    }

    public void setIs_present(int is_present) {
        this.is_present = is_present;
    }

    public String getItem_no() {
        return item_no;
    }

    public void setItem_no(String item_no) {
        this.item_no = item_no;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getMerchant_goods_id() {
        return merchant_goods_id;
    }

    public void setMerchant_goods_id(String merchant_goods_id) {
        this.merchant_goods_id = merchant_goods_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns only name. It does not fall back to goods_name, package_name or any other name field
     * when name is null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNeed_num() {
        return need_num;
    }

    public void setNeed_num(int need_num) {
        this.need_num = need_num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNoSend() {
        return noSend;
    }

    public void setNoSend(String noSend) {
        this.noSend = noSend;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperate_balance() {
        return operate_balance;
    }

    public void setOperate_balance(String operate_balance) {
        this.operate_balance = operate_balance;
    }

    public String getOperater_names() {
        return operater_names;
    }

    public void setOperater_names(String operater_names) {
        this.operater_names = operater_names;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_info_id() {
        return order_info_id;
    }

    public void setOrder_info_id(String order_info_id) {
        this.order_info_id = order_info_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_unit_name() {
        return package_unit_name;
    }

    public void setPackage_unit_name(String package_unit_name) {
        this.package_unit_name = package_unit_name;
    }

    public List<InvoiceInfoBean> getPay_info() {
        return pay_info;
    }

    /**
     * Replaces the list reference. Passing an empty list and passing null differ: getPay_info then
     * returns the empty list or null respectively.
     */
    public void setPay_info(List<InvoiceInfoBean> pay_info) {
        this.pay_info = pay_info;
    }

    public String getPayback_time() {
        return payback_time;
    }

    public void setPayback_time(String payback_time) {
        this.payback_time = payback_time;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public List<RowsBean> getPresent() {
        return present;
    }

    /**
     * Replaces the whole list reference. The previous list object is left as it was, and code
     * still holding it no longer sees changes made through getPresent.
     */
    public void setPresent(List<RowsBean> present) {
        this.present = present;
    }

    public int getPresent_default_num() {
        return present_default_num;
    }

    public void setPresent_default_num(int present_default_num) {
        this.present_default_num = present_default_num;
    }

    public int getPresent_max() {
        return present_max;
    }

    public void setPresent_max(int present_max) {
        this.present_max = present_max;
    }

    public String getPresent_rule_id() {
        return present_rule_id;
    }

    public void setPresent_rule_id(String present_rule_id) {
        this.present_rule_id = present_rule_id;
    }

    public int getPresent_type() {
        return present_type;
    }

    public void setPresent_type(int present_type) {
        this.present_type = present_type;
    }

    /**
     * Returns the text as stored. It never falls back to vip_price or discount_price, and returns
     * null if price was never set.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProfit_loss() {
        return profit_loss;
    }

    public void setProfit_loss(String profit_loss) {
        this.profit_loss = profit_loss;
    }

    public int getPurchase_limit() {
        return purchase_limit;
    }

    public void setPurchase_limit(int purchase_limit) {
        this.purchase_limit = purchase_limit;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Stores the text as given. After setQuantity("2"), getQuantity_left() still returns the old
     * int, because the two fields are never synced.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getQuantity_left() {
        return quantity_left;
    }

    /**
     * No range check is made: setQuantity_left(-3) stores -3 and getQuantity_left() then returns
     * -3. Callers that need a floor must apply it first.
     */
    public void setQuantity_left(int quantity_left) {
        this.quantity_left = quantity_left;
    }

    public String getR_goods_id() {
        return r_goods_id;
    }

    public void setR_goods_id(String r_goods_id) {
        this.r_goods_id = r_goods_id;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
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

    public String getRoom_area_names() {
        return room_area_names;
    }

    public void setRoom_area_names(String room_area_names) {
        this.room_area_names = room_area_names;
    }

    public String getRoom_id() {
        return room_id;
    }

    /**
     * Sets only room_id; room_name and room_type_name keep their earlier values, so moving a row
     * to another room means setting all three.
     */
    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_type_name() {
        return room_type_name;
    }

    public void setRoom_type_name(String room_type_name) {
        this.room_type_name = room_type_name;
    }

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getSatisfy_value() {
        return satisfy_value;
    }

    public void setSatisfy_value(String satisfy_value) {
        this.satisfy_value = satisfy_value;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getService_efficiency_star() {
        return service_efficiency_star;
    }

    public void setService_efficiency_star(String service_efficiency_star) {
        this.service_efficiency_star = service_efficiency_star;
    }

    public String getService_star() {
        return service_star;
    }

    public void setService_star(String service_star) {
        this.service_star = service_star;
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

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSongs_name() {
        return songs_name;
    }

    public void setSongs_name(String songs_name) {
        this.songs_name = songs_name;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public String getStage_set() {
        return stage_set;
    }

    public void setStage_set(String stage_set) {
        this.stage_set = stage_set;
    }

    public String getStage_type() {
        return stage_type;
    }

    public void setStage_type(String stage_type) {
        this.stage_type = stage_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Returns 0 for a row whose status was never set, the same as for a row explicitly set to 0.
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

    public String getStocktaking_info_id() {
        return stocktaking_info_id;
    }

    public void setStocktaking_info_id(String stocktaking_info_id) {
        this.stocktaking_info_id = stocktaking_info_id;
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

    public String getSupport_vip_payment() {
        return support_vip_payment;
    }

    public void setSupport_vip_payment(String support_vip_payment) {
        this.support_vip_payment = support_vip_payment;
    }

    public String getSystem_stock() {
        return system_stock;
    }

    public void setSystem_stock(String system_stock) {
        this.system_stock = system_stock;
    }

    public String getSzPlayer() {
        return szPlayer;
    }

    public void setSzPlayer(String szPlayer) {
        this.szPlayer = szPlayer;
    }

    public String getSzSong_code() {
        return szSong_code;
    }

    public void setSzSong_code(String szSong_code) {
        this.szSong_code = szSong_code;
    }

    public String getSzSong_name() {
        return szSong_name;
    }

    public void setSzSong_name(String szSong_name) {
        this.szSong_name = szSong_name;
    }

    public String getTake_code() {
        return take_code;
    }

    public void setTake_code(String take_code) {
        this.take_code = take_code;
    }

    public List<TasteBean> getTaste_list() {
        return taste_list;
    }

    public void setTaste_list(List<TasteBean> taste_list) {
        this.taste_list = taste_list;
    }

    public List<TasteBean> getTaste_list_his() {
        return taste_list_his;
    }

    public void setTaste_list_his(List<TasteBean> taste_list_his) {
        this.taste_list_his = taste_list_his;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTop_score() {
        return top_score;
    }

    public void setTop_score(String top_score) {
        this.top_score = top_score;
    }

    /**
     * total is text, not a sum computed from price and quantity. For price "5" and quantity "3" it
     * still returns whatever was set, or null, not "15".
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTrigger_stay_time() {
        return trigger_stay_time;
    }

    public void setTrigger_stay_time(String trigger_stay_time) {
        this.trigger_stay_time = trigger_stay_time;
    }

    public String getTrigger_time() {
        return trigger_time;
    }

    public void setTrigger_time(String trigger_time) {
        this.trigger_time = trigger_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_quantity() {
        return type_quantity;
    }

    public void setType_quantity(String type_quantity) {
        this.type_quantity = type_quantity;
    }

    public String getUse_reward() {
        return use_reward;
    }

    public void setUse_reward(String use_reward) {
        this.use_reward = use_reward;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getVip_card() {
        return vip_card;
    }

    public void setVip_card(String vip_card) {
        this.vip_card = vip_card;
    }

    public String getVip_level1_price() {
        return vip_level1_price;
    }

    public void setVip_level1_price(String vip_level1_price) {
        this.vip_level1_price = vip_level1_price;
    }

    public String getVip_level2_price() {
        return vip_level2_price;
    }

    public void setVip_level2_price(String vip_level2_price) {
        this.vip_level2_price = vip_level2_price;
    }

    public String getVip_level3_price() {
        return vip_level3_price;
    }

    public void setVip_level3_price(String vip_level3_price) {
        this.vip_level3_price = vip_level3_price;
    }

    public String getVip_level4_price() {
        return vip_level4_price;
    }

    public void setVip_level4_price(String vip_level4_price) {
        this.vip_level4_price = vip_level4_price;
    }

    public String getVip_level5_price() {
        return vip_level5_price;
    }

    public void setVip_level5_price(String vip_level5_price) {
        this.vip_level5_price = vip_level5_price;
    }

    public String getVip_points_pay() {
        return vip_points_pay;
    }

    public void setVip_points_pay(String vip_points_pay) {
        this.vip_points_pay = vip_points_pay;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getWare_type() {
        return ware_type;
    }

    /**
     * ware_type_name is not updated here and has to be set separately.
     */
    public void setWare_type(String ware_type) {
        this.ware_type = ware_type;
    }

    public String getWare_type_name() {
        return ware_type_name;
    }

    public void setWare_type_name(String ware_type_name) {
        this.ware_type_name = ware_type_name;
    }

    public String getWeek_cycle() {
        return week_cycle;
    }

    public void setWeek_cycle(String week_cycle) {
        this.week_cycle = week_cycle;
    }

    public String getWeek_cycle_name() {
        return week_cycle_name;
    }

    public void setWeek_cycle_name(String week_cycle_name) {
        this.week_cycle_name = week_cycle_name;
    }

    public String getWork_number() {
        return work_number;
    }

    public void setWork_number(String work_number) {
        this.work_number = work_number;
    }

    /**
     * The is prefix comes from the field name itself, so there is no getIsDefault. Callers read
     * with isDefault() and write with setDefault.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isReqSend() {
        return reqSend;
    }

    public void setReqSend(boolean reqSend) {
        this.reqSend = reqSend;
    }

    public boolean isReqed() {
        return reqed;
    }

    public void setReqed(boolean reqed) {
        this.reqed = reqed;
    }

    /**
     * Reads the flag for this row object only. Rows in goods or present keep their own select
     * values, so selecting a parent does not select its nested rows.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getPack_present_quantity() {
        return pack_present_quantity;
    }

    public void setPack_present_quantity(String pack_present_quantity) {
        this.pack_present_quantity = pack_present_quantity;
    }

    /**
     * Returns the boolean setPresent field; the list field of nearly the same name is read by
     * getPresent().
     */
    public boolean isSetPresent() {
        return setPresent;
    }

    /**
     * The doubled set comes from the field being named setPresent. JavaBeans introspection names
     * the property setPresent, and it is unrelated to setPresent(List).
     */
    public void setSetPresent(boolean setPresent) {
        this.setPresent = setPresent;
    }

    public String getUnique_key() {
        return unique_key;
    }

    /**
     * Stores the key as given. No uniqueness across rows is checked here, so two rows can hold the
     * same key.
     */
    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }
}
