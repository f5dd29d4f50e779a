/*
 * Holds one large, flat, mutable record: setters fill the fields and getters read them back, with
 * no logic beyond storing and returning each value. Most fields are String, and the rest are int,
 * double, boolean, lists, or nested beans. Two of the nested fields are of this same class, so one
 * record can carry another inside it. Nothing is validated, copied or derived: a setter keeps
 * exactly the reference or primitive it is given, and the matching getter returns it. A field that
 * was never set reads back as null, 0, 0.0 or false, depending on its type.
 */
package com.lanvotor.merchantyouc.model;

import com.lanvotor.merchantyouc.function.technician.ClockLogDataBean;
import com.lanvotor.merchantyouc.function.waiter_management.PsonInfoBean;

import java.util.List;

/**
 * The data object of a single-object reply (DataObjectResponse), and the merchant info of
 * the login reply. Money is kept as text unless a screen does arithmetic on it.
 */
public class DataObjBean {
    /**
     * The non-boolean fields run in character-code order of their names, so an underscore sorts
     * before any letter (app_menu comes before appid). The boolean fields sit together at the end.
     * The accessors follow the same order, which shows where a new field and its pair belong.
     */
    private String account;
    /**
     * Balances and limits such as account_balance and account_limit are text. To check a balance
     * against its limit, parse both first, because as strings "100" compares below "20".
     */
    private String account_balance;
    private String account_limit;
    private String activation_time;
    private String actual_pay;
    /**
     * actual_price has the same name and type as the field in DataArrayBeanSec, but the two
     * classes share no code. Moving a price from a row into this record is an explicit
     * setActual_price call.
     */
    private String actual_price;
    private String admin_free_num;
    private String admin_name;
    private String admin_number;
    private String after_pay;
    private String after_pay_log_id;
    /**
     * List fields of DataArrayBean, such as age_arr, area, goods and vip_level, are stored by
     * reference. No field here starts as an empty list, so any loop over them must handle null
     * first.
     */
    private List<DataArrayBean> age_arr;
    private String ahead_user_id;
    private String ahead_user_name;
    private String ali_amount;
    private String allow_receive_num;
    private String already_amount;
    /**
     * amount is text here, as in DataBean. It has no numeric default and stays null until set,
     * unlike present_amount, recharge_amount and reward_value, which are doubles and read 0.0 when
     * unset.
     */
    private String amount;
    private String amount_total;
    private String apk_url;
    /**
     * app_menu and pc_menu share the MenusBean element type but are separate fields. Filling one
     * leaves the other null, and a screen reading the wrong one gets null rather than an empty
     * menu.
     */
    private List<MenusBean> app_menu;
    private String appid;
    /**
     * appkey is stored and returned as plain text with no masking. Because toString is not
     * overridden, printing the whole bean shows only the class name and hash code, not this value.
     */
    private String appkey;
    private String applicable_all_shop;
    private String apply_msg;
    private String apply_shop_name;
    private String apply_vip_level;
    private String apply_vip_level_name;
    private String approve_time;
    private List<DataArrayBean> area;
    private String avatar_url;
    private String balance;
    /**
     * bank_account is a nested BankAccountBean that stays null until set. The boolean
     * is_set_bank_account near the end is a separate field, and no code here keeps the two in
     * step.
     */
    private BankAccountBean bank_account;
    private String bd_price;
    private String bd_vip_price;
    private String be_invited_account;
    /**
     * be_invited_gift and invite_gift both hold DataArrayBean lists, but they are independent
     * fields. Setting one does not fill or clear the other.
     */
    private List<DataArrayBean> be_invited_gift;
    private String be_invited_present_account;
    private String be_invited_room_account;
    private String before_cost;
    private String before_vip_cost;
    /**
     * best_fres and frequence are lists of text, while fre is a single String. Each of the three
     * is set and read on its own, with no conversion between them.
     */
    private List<String> best_fres;
    private String bill_id;
    private String bill_no;
    private String bill_unpay_amount;
    private String birthday;
    private String bondsman_id;
    private String bondsman_name;
    private String bondsman_username;
    /**
     * bondsman_work_number and bondsman_worknumber are two distinct fields with their own accessor
     * pairs. Writing one leaves the other unchanged, so read whichever one the filling code
     * actually set.
     */
    private String bondsman_work_number;
    private String bondsman_worknumber;
    private String book_actual_price;
    private String book_admin_id;
    private String book_admin_name;
    private String book_admin_type;
    private String book_admin_type_name;
    private String book_id;
    private String book_no;
    private String book_time;
    private String can_use_coupon;
    private String can_use_vip_points_amount;
    private String cancel_admin;
    /**
     * Most ids here are text, but cancel_id and snack_id are int. An unset id of either kind reads
     * 0 and cannot be told apart from a real 0.
     */
    private int cancel_id;
    private String cancel_remark;
    private String cancel_time;
    private String cash_amount;
    private String cash_refund_amount;
    private String change_room_msg;
    private String chest;
    private String choose_timing;
    /**
     * The element type of clock_log_data comes from the technician package through the import.
     * Most other nested types resolve from this same package, because they are used without an
     * import.
     */
    private List<ClockLogDataBean> clock_log_data;
    /**
     * comment and opinion are both lists of FormDataModel. comment_count, comment_num and
     * opinion_count are separate text values, and no code here ties them to the size of either
     * list.
     */
    private List<FormDataModel> comment;
    private String comment_count;
    private String comment_num;
    private String company;
    private String confiscate_admin_name;
    private String confiscate_time;
    private String consume_account;
    private String consume_amount;
    private String consume_present_account;
    private String consume_room_account;
    private String consume_room_count;
    /**
     * consume_sum is a DataArrayBean list kept apart from the text totals consume_total and
     * consume_amount. Changing the list does not recompute either total.
     */
    private List<DataArrayBean> consume_sum;
    private String consume_total;
    private String contect;
    private List<DataArrayBean> content_price_orders;
    private String cost;
    private String count;
    private String coupon_id;
    /**
     * create_time and created_at are two separate text fields with their own accessors. Setting
     * one leaves the other null, so code must read the one its data source fills.
     */
    private String create_time;
    private String created_at;
    private String ct_allow_num;
    /**
     * custom_info and vip_custom_info both hold PayBean lists. They are separate references, so a
     * change made through getCustom_info() never shows up in getVip_custom_info() unless both were
     * set to the same list.
     */
    private List<PayBean> custom_info;
    /**
     * custom_paytype holds PayTypeBean elements, a different type from the PayBean entries in
     * custom_info, so the two lists cannot be swapped without converting their elements.
     */
    private List<PayTypeBean> custom_paytype;
    private String customer_contact;
    private String customer_name;
    /**
     * customer_num and customers_num are distinct text fields, and the getter for one never falls
     * back to the other.
     */
    private String customer_num;
    private String customers_num;
    /**
     * Each element of data is a DataBean from this package, whose status and amounts are text. The
     * list is kept exactly as passed in, so its order and any duplicates stay as given.
     */
    private List<DataBean> data;
    private String day_balance;
    private String deal;
    private String default_shop_id;
    private String default_shop_name;
    /**
     * deposit_data has the same type as the enclosing class, so one record can hold another, which
     * can in turn hold its own deposit_data. Each level is null until set, so a chained read such
     * as getDeposit_data().getAmount() needs a null check at each step.
     */
    private DataObjBean deposit_data;
    private String describe;
    /**
     * detail is a list of DetailBean here, while in DataArrayBeanSec a field of the same name is a
     * single DataArrayBean. Code that moves between the two must change shape, not just the type.
     */
    private List<DetailBean> detail;
    private String dev_pre_delay;
    private String diff_price;
    private String director_mobile;
    private String director_name;
    private String discount_price;
    private String discount_rate;
    private String discount_status;
    private String edit_minimum_btn;
    private String end_date_time;
    private String end_time;
    private String expiry_date;
    /**
     * ext_sms_type is a list of text, stored and returned as the same reference. An unset value is
     * null, not an empty list.
     */
    private List<String> ext_sms_type;
    /**
     * extra_data is a nested ExtraData object that stays null until set. Reading any of its
     * members without a check throws NullPointerException when the reply carried none.
     */
    private ExtraData extra_data;
    private String family_server_id;
    private String first_sh_limit_time;
    private String first_vip_level;
    private String first_vip_level_id;
    /**
     * flavors_arr is a list of text, kept by reference. Sorting or editing the list returned by
     * the getter changes the one held here.
     */
    private List<String> flavors_arr;
    private String fre;
    private String free_amount;
    private String free_order_id;
    private String free_service;
    private String free_vip_amount;
    private List<String> frequence;
    private String functions;
    private String galleryful;
    /**
     * The gift ids and names sit in three fixed slots, each id paired with a _name field. There is
     * no indexed accessor, so code covering all three calls each pair by name; slot 2, for
     * example, is getGift_id_2 with getGift_id_2_name.
     */
    private String gift_id_1;
    private String gift_id_1_name;
    private String gift_id_2;
    private String gift_id_2_name;
    private String gift_id_3;
    private String gift_id_3_name;
    /**
     * gift_info holds DataArrayBean entries separately from the three fixed gift slots above.
     * Nothing here keeps the list and the slots consistent.
     */
    private List<DataArrayBean> gift_info;
    private List<DataArrayBean> goods;
    private String goods_amount_total;
    private String goods_img;
    /**
     * goods_info is a single nested GoodsInfoBean, while goods is a list of DataArrayBean. The two
     * are unrelated fields, and either may be null on its own.
     */
    private GoodsInfoBean goods_info;
    private String goods_name;
    private String goods_price_rule_name;
    private String goods_type;
    private String goods_type_name;
    private String group_amount;
    private List<DataArrayBean> group_data;
    private String group_id;
    private String group_name;
    private String group_type;
    private String group_type_name;
    private String guest_mobile;
    private String guest_name;
    /**
     * The hanging-account balance and limit are text, like the other balances. Checking one
     * against the other means parsing both to numbers first.
     */
    private String hanging_account_balance;
    private String hanging_account_limit;
    private String hanging_account_uid;
    private String hanging_account_username;
    private String hanging_account_worknumber;
    private String hanging_amount;
    private String height;
    private String hip;
    private String hobby;
    private String hour_price;
    private String icon;
    private String icon_des;
    /**
     * id is text. Comparing two ids therefore needs equals, because == only tests whether both
     * sides are the same String object.
     */
    private String id;
    private String id_card;
    private String id_card_back;
    private String id_card_front;
    private String id_num;
    private List<DataArrayBean> illegal_goods;
    private String im;
    /**
     * imei_status is an int, so an unset value reads 0. Any code that treats 0 as a meaningful
     * state will also match records that never received this field.
     */
    private int imei_status;
    private String img;
    /**
     * img_info, img_url_arr and photos are lists of text, while img and img_url are single
     * strings. All five are separate, so filling one list leaves the single-string fields as they
     * were.
     */
    private List<String> img_info;
    private String img_url;
    private List<String> img_url_arr;
    private String income;
    private String introducer_id;
    private String introducer_name;
    private String invalid_reason;
    private String invalid_type_name;
    private String invite_account;
    private List<DataArrayBean> invite_gift;
    private String invite_present_account;
    private String invite_room_account;
    private String invoice_email;
    private String invoice_head;
    /**
     * invoice_info, pay_log and refund_log all hold InvoiceInfoBean elements but are three
     * separate references. An entry added through one getter appears in another only if both were
     * set to the same list object.
     */
    private List<InvoiceInfoBean> invoice_info;
    /**
     * is_all is an int, while is_vip and the other is_ names near the end are booleans. It is read
     * with getIs_all() and tested by value, not through an isIs_all() reader.
     */
    private int is_all;
    private String is_confiscate;
    private String item_no;
    private String job;
    private List<DataArrayBean> label;
    private String label_str;
    private String last_time;
    private String latest_status;
    /**
     * leave_goods and rows both hold RowsBean elements. Each keeps the list it was given, so
     * setting rows does not fill leave_goods.
     */
    private List<RowsBean> leave_goods;
    private String leave_person;
    private String left_time;
    /**
     * level is an int, while personnel_level, first_vip_level and apply_vip_level are text.
     * Comparing this level with any of those needs a conversion first.
     */
    private int level;
    /**
     * list is a generic DataArrayBean list with no defined relation to goods, present or the other
     * lists. Callers must know which one the filling code used.
     */
    private List<DataArrayBean> list;
    private String manage_id;
    private String manager_amount;
    private String manager_discount;
    private String manager_discount_check_pwd;
    private String manager_discounts;
    private String manager_reason;
    private String match_type;
    private String max_recharge_day_limit;
    private String max_recharge_month_limit;
    /**
     * The mic_high, mic_low, mic_max, mic_mid and mic_min values are five separate text fields. A
     * range check such as min <= value <= max needs all three parsed, because as text "9" compares
     * above "10".
     */
    private String mic_high;
    private String mic_low;
    private String mic_max;
    private String mic_mid;
    private String mic_min;
    private String min_amount;
    private String min_amount_amount;
    private String min_withdraw_amount;
    private String minimum_amount;
    private String minimum_balance;
    private String minimum_consumption;
    private int minimum_type;
    private String ml_amount;
    private String mobile;
    private String module_name;
    private List<DataArrayBean> money_sum;
    private List<DataArrayBean> money_time;
    private String msg;
    /**
     * The music_ values are five text fields laid out like the mic_ group. The two groups share no
     * code, so a change to one group's handling must be repeated for the other.
     */
    private String music_high;
    private String music_low;
    private String music_max;
    private String music_mid;
    private String music_min;
    private String name;
    /**
     * need_num is an int that reads 0 when unset. A check such as need_num > 0 is false both for
     * an explicit 0 and for a record that never set it.
     */
    private int need_num;
    private String never_expire;
    private String new_cost;
    private String new_package_price;
    private String new_package_vip_price;
    private String new_total;
    private String new_vip_cost;
    /**
     * next_page is text rather than a boolean or number. Deciding whether more rows follow means
     * interpreting the string, and an unset value is null.
     */
    private String next_page;
    private String nickname;
    private String no;
    private String no_minimum_amount;
    private String no_vip_points_amount;
    private String noncestr;
    private String number;
    private String old_package_price;
    private String old_user_id;
    private String old_user_type;
    private String online_amount;
    private String open_log_id;
    private String open_room_admin_name;
    private String open_room_count;
    private String open_room_times;
    private String open_type;
    private String open_vip_pwd;
    private List<FormDataModel> opinion;
    private String opinion_count;
    /**
     * order is a single String, while order_info is a list of OrderListBean. order_id and
     * order_num are further separate text fields; nothing here links them.
     */
    private String order;
    /**
     * The name is spelled exactly as shown, and its accessors are getOrder_amoubt_multiple and
     * setOrder_amoubt_multiple. Any search or mapping for this field must use that spelling.
     */
    private String order_amoubt_multiple;
    private String order_id;
    private List<OrderListBean> order_info;
    private String order_num;
    private String order_title;
    private String original_cost;
    private String package_discount_rate;
    private String package_info_id;
    private String package_name;
    private String package_type;
    private String package_value;
    private String paid_amount;
    private List<DataArrayBean> paid_goods;
    private String partnerid;
    /**
     * password, open_vip_pwd, manager_discount_check_pwd and present_check_pwd are plain text
     * fields. Their getters return the stored string unchanged, with no masking or hashing in this
     * class.
     */
    private String password;
    private String pay_admin_name;
    private String pay_admin_required;
    private String pay_admin_uid;
    private List<InvoiceInfoBean> pay_log;
    private String pay_log_id;
    private String pay_platform_name;
    private List<MenusBean> pc_menu;
    private String performance;
    private String personnel_level;
    private String personnel_level_name;
    private List<String> photos;
    private String pickup_remark;
    private String pickup_time;
    private String pickup_user_name;
    private String pickup_user_number;
    private String plate_number;
    private List<DataArrayBean> platform;
    private String platform_hint;
    private String platform_match_id;
    private String platform_match_name;
    private String points;
    private String position;
    private String prepay_id;
    private List<DataArrayBean> present;
    private String present_account;
    private String present_account_balance;
    private String present_account_day_balance;
    private String present_account_day_limit;
    private String present_account_limit;
    /**
     * Only three fields are double: present_amount, recharge_amount and reward_value. Doubles use
     * binary floating point, so 0.1 + 0.2 gives 0.30000000000000004, and an unset value reads 0.0
     * rather than null.
     */
    private double present_amount;
    private String present_check_pwd;
    /**
     * present_max and present_type are ints with a default of 0. A maximum of 0 read from an unset
     * record looks the same as a real maximum of zero.
     */
    private int present_max;
    private int present_type;
    private String price;
    /**
     * priv_info is a nested PrivInfoBean that stays null until set. The boolean permission fields
     * near the end, such as approve_permission, are separate and are not derived from it.
     */
    private PrivInfoBean priv_info;
    /**
     * The element type of pson_info comes from the waiter_management package through the import.
     * The list is kept by reference like the others.
     */
    private List<PsonInfoBean> pson_info;
    /**
     * purchase_limit is an int, so an unset limit reads 0. Comparing a quantity against it gives
     * the same answer for "limit 0" and "no value".
     */
    private int purchase_limit;
    /**
     * qr_code, qrcode and qrcode_url are three separate text fields. Each getter returns only its
     * own field, with no fallback between them.
     */
    private String qr_code;
    private String qrcode;
    private String qrcode_url;
    private String readme;
    private String reason;
    private String receive_condition;
    private String receive_num;
    private String recharge_account;
    /**
     * recharge_amount is a double, while recharge_total, recharge_account and the other recharge_
     * values are text. Adding them together needs the text parsed first; for example 50.0 plus
     * "25.5" parsed gives 75.5.
     */
    private double recharge_amount;
    private String recharge_present_account;
    private String recharge_room_account;
    private String recharge_total;
    private String refund_amount;
    /**
     * refund_log shares the InvoiceInfoBean element type with pay_log, but the two stay separate.
     * Reconciling refunds against payments means walking both lists.
     */
    private List<InvoiceInfoBean> refund_log;
    private String register_shop_id;
    private String register_shop_name;
    private String register_total;
    private String registration_fee;
    private String registration_fee_msg;
    /**
     * registration_fee_status is an int, while registration_fee and registration_fee_msg are text.
     * The three are set independently, so the status does not change when the fee text changes.
     */
    private int registration_fee_status;
    private String reject_reason;
    private String remark;
    private String rep_count;
    private String rep_count_max;
    private String rep_count_min;
    /**
     * The rep_ values, including their _min and _max forms, are all text. A bound check needs each
     * value parsed; with rep_delay "15", rep_delay_min "5" and rep_delay_max "30", the parsed
     * check 5 <= 15 <= 30 passes, while a text comparison would put "15" below "5".
     */
    private String rep_delay;
    private String rep_delay_max;
    private String rep_delay_min;
    private String rep_pre_delay;
    private String rep_pre_delay_max;
    private String rep_pre_delay_min;
    private String rep_vol;
    private String rep_vol_min;
    private String repairer_id;
    private String repairer_name;
    private String return_remark;
    private String return_time;
    private String return_user_name;
    private String return_user_number;
    /**
     * The rev_ values mirror the rep_ group as text fields with _min and _max forms. They share no
     * code with the rep_ group, so each group is handled on its own.
     */
    private String rev_delay;
    private String rev_delay_max;
    private String rev_delay_min;
    private String rev_pre_delay_max;
    private String rev_pre_delay_min;
    private String rev_vol;
    private String rev_vol_max;
    private String rev_vol_min;
    private String revise_expire_id;
    private String revise_expire_name;
    private String revise_expire_time;
    private String reward_id;
    private String reward_msg;
    private String reward_num;
    private String reward_qrcode;
    private String reward_total;
    /**
     * reward_value is a double, while reward_total and reward_num are text. Combining them needs
     * parsing, and an unset reward_value reads 0.0.
     */
    private double reward_value;
    private String room_account;
    private String room_area_name;
    private String room_balance;
    private String room_change_time;
    private String room_discount_rate;
    private String room_id;
    /**
     * room_ids is one String beside the single room_id. Splitting it into separate ids is left to
     * the caller, because this class only stores the text.
     */
    private String room_ids;
    private String room_name;
    private String room_open_count;
    /**
     * room_summary holds RoomStatusBean elements, kept as the caller's list. It is null when
     * unset, not empty.
     */
    private List<RoomStatusBean> room_summary;
    private String room_type;
    private String room_type_name;
    private List<RowsBean> rows;
    private String rule_id;
    private String sale_num;
    private String satisfy_value;
    /**
     * scan is a list of text that is kept by reference. A caller editing the returned list edits
     * this record's list.
     */
    private List<String> scan;
    private String serial_name;
    private String serial_num;
    private String server_name;
    private String service_charge;
    private String sex;
    /**
     * sex_arr is a DataArrayBean list, while sex is a single text value. Setting one does not
     * affect the other.
     */
    private List<DataArrayBean> sex_arr;
    private String sh_limit_time;
    private String sh_total_num;
    private String shop_id;
    private String shop_name;
    private String sign;
    private String sign_url;
    private String small_change_type;
    /**
     * small_change_type is text and small_change_type_v2 is a SmallChangeType object. They are
     * independent fields, so either may be set without the other.
     */
    private SmallChangeType small_change_type_v2;
    private String sms_price;
    private int snack_id;
    private String special_bd;
    private String spend;
    private String sponsor_logo;
    private String staff;
    private String stage_name;
    private String stage_remark;
    private String stage_set;
    private String stage_type;
    private String stand_admin_id;
    private String stand_admin_name;
    /**
     * star is a list of StarModel kept by reference. An unset value reads null, so counting
     * entries needs a null check before size().
     */
    private List<StarModel> star;
    private String start_date_time;
    private String start_time;
    /**
     * status is an int here but text in DataBean. Code moving a status between them must convert,
     * and an unset status here reads 0.
     */
    private int status;
    private String status_name;
    private String sum;
    private String swipe_amount;
    private String swipe_refund_amount;
    private String take_code;
    /**
     * take_goods, take_goods_by_batch and take_goods_info are three separate DataArrayBean lists.
     * Filling one leaves the others null.
     */
    private List<DataArrayBean> take_goods;
    private List<DataArrayBean> take_goods_by_batch;
    private List<DataArrayBean> take_goods_info;
    private String tax_rate;
    private String tenantId;
    /**
     * theme_list holds ThemeBean elements and, like every list here, is returned as the same
     * reference that was stored.
     */
    private List<ThemeBean> theme_list;
    private String time;
    private String time_id;
    private String time_str;
    /**
     * timestamp is text rather than a long. Any arithmetic on it, such as finding the seconds
     * between two values, needs Long.parseLong first.
     */
    private String timestamp;
    private String timing;
    /**
     * timing_info is a second field of this same class, beside deposit_data. A record may nest
     * another through either one, and each nested level starts null.
     */
    private DataObjBean timing_info;
    private String tip;
    private String title;
    private String to_room_name;
    private String to_shop_name;
    private String toning_model;
    private String total;
    private String total_actual_amount;
    private String total_amount;
    private String total_time;
    private String transfer_time_limit;
    private String turnover;
    /**
     * type is an int here but text in DataArrayBeanSec. type_name is separate text that is not
     * derived from the number.
     */
    private int type;
    private String type_name;
    private String uid;
    private String un_reward_amount;
    private String unique_key;
    private String unpaid_amount;
    private List<DataArrayBean> unpaid_goods;
    private String unpaid_minimum_amount;
    private String unpaid_no_ml_amount;
    /**
     * unpaid_amount and unpay_amount are distinct text fields with separate accessors. Reading one
     * when the source filled the other gives null.
     */
    private String unpay_amount;
    private String up_bill_book;
    private String update_time;
    private String url;
    private String use_all_room;
    private String use_every_day;
    private String user_allow_receive_num;
    private String user_name;
    private String user_self_recharge;
    private String user_self_recharge_rule;
    /**
     * username and user_name are two independent text fields. Each getter returns only its own
     * value.
     */
    private String username;
    private String value;
    private String vip_admin_amount;
    private String vip_ali_amount;
    private String vip_amount;
    private String vip_card;
    private String vip_card_input;
    private String vip_card_name;
    private String vip_cash_amount;
    private String vip_come_num;
    private String vip_consume;
    private String vip_cost;
    private List<PayBean> vip_custom_info;
    private String vip_discounts;
    /**
     * vip_info and vip_infos are two separate VipInfoBean references. Setting one leaves the other
     * null, and they point to the same object only if the same instance is passed to both setters.
     */
    private VipInfoBean vip_info;
    private VipInfoBean vip_infos;
    /**
     * vip_level is a list of DataArrayBean, while first_vip_level and apply_vip_level are single
     * text values. None of them is computed from the others.
     */
    private List<DataArrayBean> vip_level;
    /**
     * There are five fixed price slots, one per level from 1 to 5, with no indexed accessor.
     * Picking a price for a numeric level means a switch over the five getters; for level 3 that
     * is getVip_level3_price(). A level outside 1 to 5 has no slot.
     */
    private String vip_level1_price;
    private String vip_level2_price;
    private String vip_level3_price;
    private String vip_level4_price;
    private String vip_level5_price;
    private String vip_minimum_consumption;
    private String vip_mobile;
    private String vip_name;
    private List<DataArrayBean> vip_no_consume;
    private String vip_points;
    private String vip_points_amount;
    private String vip_preferential_price;
    private String vip_price;
    private String vip_price_limit;
    private String vip_recharge;
    private String vip_swipe_amount;
    private String vip_turnover;
    private String vip_user_name;
    private String vip_wx_amount;
    private String waist;
    private String waist_tag;
    /**
     * weals is a DataArrayBean list stored by reference. Nothing here creates it, so the getter
     * returns null until setWeals runs.
     */
    private List<DataArrayBean> weals;
    private String week_cycle;
    private String weight;
    private String welcome_minutes;
    /**
     * welcome_temp is a nested WelcomeModeBean, while welcome_temp_switch is text. The object can
     * be present whatever the switch text says, because no code links the two.
     */
    private WelcomeModeBean welcome_temp;
    private String welcome_temp_switch;
    /**
     * wishes_list is a list of text, kept as given. An empty list and an unset (null) list are
     * different values here.
     */
    private List<String> wishes_list;
    private String withdraw_balance;
    private String work_end_time;
    private String work_number;
    private String work_start_time;
    private String work_times;
    private String workerman_group;
    private String workerman_id;
    private String workerman_url;
    private String wx_amount;
    /**
     * The boolean fields all sit here at the end. Each starts false, so a flag never set reads the
     * same as one set to false. Their readers use the is prefix, which makes the is_ fields read
     * as isIs_set_pwd and similar.
     */
    private boolean approve_permission;
    private boolean bill_refund_priv;
    private boolean can_del;
    /**
     * cancelVip is the only camelCase name among these fields, so its accessors are isCancelVip
     * and setCancelVip rather than an underscore form.
     */
    private boolean cancelVip;
    private boolean check_status;
    private boolean deposit_shop_permission;
    private boolean have_rule;
    private boolean have_set;
    private boolean is_set_bank_account;
    private boolean is_set_pwd;
    private boolean is_setting;
    private boolean is_vip;
    private boolean need_auth;
    private boolean scaning;
    private boolean show_dialog;
    /**
     * is_set is paired with a reader named is_set() rather than isIs_set(), unlike the other is_
     * flags. Callers must use that exact method name.
     */
    private boolean is_set;

    public String getAccount() {
        return account;
    }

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

    public String getActivation_time() {
        return activation_time;
    }

    public void setActivation_time(String activation_time) {
        this.activation_time = activation_time;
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

    public String getAdmin_free_num() {
        return admin_free_num;
    }

    public void setAdmin_free_num(String admin_free_num) {
        this.admin_free_num = admin_free_num;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getAdmin_number() {
        return admin_number;
    }

    public void setAdmin_number(String admin_number) {
        this.admin_number = admin_number;
    }

    public String getAfter_pay() {
        return after_pay;
    }

    public void setAfter_pay(String after_pay) {
        this.after_pay = after_pay;
    }

    public String getAfter_pay_log_id() {
        return after_pay_log_id;
    }

    public void setAfter_pay_log_id(String after_pay_log_id) {
        this.after_pay_log_id = after_pay_log_id;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing entries through the result
     * changes this record, and the result is null if setAge_arr never ran.
     */
    public List<DataArrayBean> getAge_arr() {
        return age_arr;
    }

    /**
     * Keeps the caller's list reference as it is. Later changes the caller makes to that list show
     * through getAge_arr.
     */
    public void setAge_arr(List<DataArrayBean> age_arr) {
        this.age_arr = age_arr;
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

    public String getAli_amount() {
        return ali_amount;
    }

    public void setAli_amount(String ali_amount) {
        this.ali_amount = ali_amount;
    }

    public String getAllow_receive_num() {
        return allow_receive_num;
    }

    public void setAllow_receive_num(String allow_receive_num) {
        this.allow_receive_num = allow_receive_num;
    }

    public String getAlready_amount() {
        return already_amount;
    }

    public void setAlready_amount(String already_amount) {
        this.already_amount = already_amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount_total() {
        return amount_total;
    }

    public void setAmount_total(String amount_total) {
        this.amount_total = amount_total;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public List<MenusBean> getApp_menu() {
        return app_menu;
    }

    public void setApp_menu(List<MenusBean> app_menu) {
        this.app_menu = app_menu;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getApplicable_all_shop() {
        return applicable_all_shop;
    }

    public void setApplicable_all_shop(String applicable_all_shop) {
        this.applicable_all_shop = applicable_all_shop;
    }

    public String getApply_msg() {
        return apply_msg;
    }

    public void setApply_msg(String apply_msg) {
        this.apply_msg = apply_msg;
    }

    public String getApply_shop_name() {
        return apply_shop_name;
    }

    public void setApply_shop_name(String apply_shop_name) {
        this.apply_shop_name = apply_shop_name;
    }

    public String getApply_vip_level() {
        return apply_vip_level;
    }

    public void setApply_vip_level(String apply_vip_level) {
        this.apply_vip_level = apply_vip_level;
    }

    public String getApply_vip_level_name() {
        return apply_vip_level_name;
    }

    public void setApply_vip_level_name(String apply_vip_level_name) {
        this.apply_vip_level_name = apply_vip_level_name;
    }

    public String getApprove_time() {
        return approve_time;
    }

    public void setApprove_time(String approve_time) {
        this.approve_time = approve_time;
    }

    public List<DataArrayBean> getArea() {
        return area;
    }

    public void setArea(List<DataArrayBean> area) {
        this.area = area;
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

    /**
     * Returns the nested BankAccountBean or null. Reading a member of the result without a null
     * check throws NullPointerException when no bank account was set.
     */
    public BankAccountBean getBank_account() {
        return bank_account;
    }

    public void setBank_account(BankAccountBean bank_account) {
        this.bank_account = bank_account;
    }

    public String getBd_price() {
        return bd_price;
    }

    public void setBd_price(String bd_price) {
        this.bd_price = bd_price;
    }

    public String getBd_vip_price() {
        return bd_vip_price;
    }

    public void setBd_vip_price(String bd_vip_price) {
        this.bd_vip_price = bd_vip_price;
    }

    public String getBe_invited_account() {
        return be_invited_account;
    }

    public void setBe_invited_account(String be_invited_account) {
        this.be_invited_account = be_invited_account;
    }

    public List<DataArrayBean> getBe_invited_gift() {
        return be_invited_gift;
    }

    public void setBe_invited_gift(List<DataArrayBean> be_invited_gift) {
        this.be_invited_gift = be_invited_gift;
    }

    public String getBe_invited_present_account() {
        return be_invited_present_account;
    }

    public void setBe_invited_present_account(String be_invited_present_account) {
        this.be_invited_present_account = be_invited_present_account;
    }

    public String getBe_invited_room_account() {
        return be_invited_room_account;
    }

    public void setBe_invited_room_account(String be_invited_room_account) {
        this.be_invited_room_account = be_invited_room_account;
    }

    public String getBefore_cost() {
        return before_cost;
    }

    public void setBefore_cost(String before_cost) {
        this.before_cost = before_cost;
    }

    public String getBefore_vip_cost() {
        return before_vip_cost;
    }

    public void setBefore_vip_cost(String before_vip_cost) {
        this.before_vip_cost = before_vip_cost;
    }

    public List<String> getBest_fres() {
        return best_fres;
    }

    public void setBest_fres(List<String> best_fres) {
        this.best_fres = best_fres;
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

    public String getBill_unpay_amount() {
        return bill_unpay_amount;
    }

    public void setBill_unpay_amount(String bill_unpay_amount) {
        this.bill_unpay_amount = bill_unpay_amount;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBondsman_id() {
        return bondsman_id;
    }

    public void setBondsman_id(String bondsman_id) {
        this.bondsman_id = bondsman_id;
    }

    public String getBondsman_name() {
        return bondsman_name;
    }

    public void setBondsman_name(String bondsman_name) {
        this.bondsman_name = bondsman_name;
    }

    public String getBondsman_username() {
        return bondsman_username;
    }

    public void setBondsman_username(String bondsman_username) {
        this.bondsman_username = bondsman_username;
    }

    public String getBondsman_work_number() {
        return bondsman_work_number;
    }

    public void setBondsman_work_number(String bondsman_work_number) {
        this.bondsman_work_number = bondsman_work_number;
    }

    public String getBondsman_worknumber() {
        return bondsman_worknumber;
    }

    public void setBondsman_worknumber(String bondsman_worknumber) {
        this.bondsman_worknumber = bondsman_worknumber;
    }

    public String getBook_actual_price() {
        return book_actual_price;
    }

    public void setBook_actual_price(String book_actual_price) {
        this.book_actual_price = book_actual_price;
    }

    public String getBook_admin_id() {
        return book_admin_id;
    }

    public void setBook_admin_id(String book_admin_id) {
        this.book_admin_id = book_admin_id;
    }

    public String getBook_admin_name() {
        return book_admin_name;
    }

    public void setBook_admin_name(String book_admin_name) {
        this.book_admin_name = book_admin_name;
    }

    public String getBook_admin_type() {
        return book_admin_type;
    }

    public void setBook_admin_type(String book_admin_type) {
        this.book_admin_type = book_admin_type;
    }

    public String getBook_admin_type_name() {
        return book_admin_type_name;
    }

    public void setBook_admin_type_name(String book_admin_type_name) {
        this.book_admin_type_name = book_admin_type_name;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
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

    public String getCan_use_coupon() {
        return can_use_coupon;
    }

    public void setCan_use_coupon(String can_use_coupon) {
        this.can_use_coupon = can_use_coupon;
    }

    public String getCan_use_vip_points_amount() {
        return can_use_vip_points_amount;
    }

    public void setCan_use_vip_points_amount(String can_use_vip_points_amount) {
        this.can_use_vip_points_amount = can_use_vip_points_amount;
    }

    public String getCancel_admin() {
        return cancel_admin;
    }

    public void setCancel_admin(String cancel_admin) {
        this.cancel_admin = cancel_admin;
    }

    /**
     * Returns the stored int, which is 0 when unset. A caller cannot tell an unset value from a
     * real 0 through this getter.
     */
    public int getCancel_id() {
        return cancel_id;
    }

    public void setCancel_id(int cancel_id) {
        this.cancel_id = cancel_id;
    }

    public String getCancel_remark() {
        return cancel_remark;
    }

    public void setCancel_remark(String cancel_remark) {
        this.cancel_remark = cancel_remark;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public String getCash_amount() {
        return cash_amount;
    }

    public void setCash_amount(String cash_amount) {
        this.cash_amount = cash_amount;
    }

    public String getCash_refund_amount() {
        return cash_refund_amount;
    }

    public void setCash_refund_amount(String cash_refund_amount) {
        this.cash_refund_amount = cash_refund_amount;
    }

    public String getChange_room_msg() {
        return change_room_msg;
    }

    public void setChange_room_msg(String change_room_msg) {
        this.change_room_msg = change_room_msg;
    }

    public String getChest() {
        return chest;
    }

    public void setChest(String chest) {
        this.chest = chest;
    }

    public String getChoose_timing() {
        return choose_timing;
    }

    public void setChoose_timing(String choose_timing) {
        this.choose_timing = choose_timing;
    }

    public List<ClockLogDataBean> getClock_log_data() {
        return clock_log_data;
    }

    public void setClock_log_data(List<ClockLogDataBean> clock_log_data) {
        this.clock_log_data = clock_log_data;
    }

    public List<FormDataModel> getComment() {
        return comment;
    }

    public void setComment(List<FormDataModel> comment) {
        this.comment = comment;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getConfiscate_admin_name() {
        return confiscate_admin_name;
    }

    public void setConfiscate_admin_name(String confiscate_admin_name) {
        this.confiscate_admin_name = confiscate_admin_name;
    }

    public String getConfiscate_time() {
        return confiscate_time;
    }

    public void setConfiscate_time(String confiscate_time) {
        this.confiscate_time = confiscate_time;
    }

    public String getConsume_account() {
        return consume_account;
    }

    public void setConsume_account(String consume_account) {
        this.consume_account = consume_account;
    }

    public String getConsume_amount() {
        return consume_amount;
    }

    public void setConsume_amount(String consume_amount) {
        this.consume_amount = consume_amount;
    }

    public String getConsume_present_account() {
        return consume_present_account;
    }

    public void setConsume_present_account(String consume_present_account) {
        this.consume_present_account = consume_present_account;
    }

    public String getConsume_room_account() {
        return consume_room_account;
    }

    public void setConsume_room_account(String consume_room_account) {
        this.consume_room_account = consume_room_account;
    }

    public String getConsume_room_count() {
        return consume_room_count;
    }

    public void setConsume_room_count(String consume_room_count) {
        this.consume_room_count = consume_room_count;
    }

    public List<DataArrayBean> getConsume_sum() {
        return consume_sum;
    }

    public void setConsume_sum(List<DataArrayBean> consume_sum) {
        this.consume_sum = consume_sum;
    }

    public String getConsume_total() {
        return consume_total;
    }

    public void setConsume_total(String consume_total) {
        this.consume_total = consume_total;
    }

    public String getContect() {
        return contect;
    }

    public void setContect(String contect) {
        this.contect = contect;
    }

    public List<DataArrayBean> getContent_price_orders() {
        return content_price_orders;
    }

    public void setContent_price_orders(List<DataArrayBean> content_price_orders) {
        this.content_price_orders = content_price_orders;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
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

    public String getCt_allow_num() {
        return ct_allow_num;
    }

    public void setCt_allow_num(String ct_allow_num) {
        this.ct_allow_num = ct_allow_num;
    }

    public List<PayBean> getCustom_info() {
        return custom_info;
    }

    public void setCustom_info(List<PayBean> custom_info) {
        this.custom_info = custom_info;
    }

    public List<PayTypeBean> getCustom_paytype() {
        return custom_paytype;
    }

    public void setCustom_paytype(List<PayTypeBean> custom_paytype) {
        this.custom_paytype = custom_paytype;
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

    public String getCustomers_num() {
        return customers_num;
    }

    public void setCustomers_num(String customers_num) {
        this.customers_num = customers_num;
    }

    /**
     * Returns the stored DataBean list by reference. Its elements are the same DataBean objects
     * that were set, so changing one changes what this record holds.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getDay_balance() {
        return day_balance;
    }

    public void setDay_balance(String day_balance) {
        this.day_balance = day_balance;
    }

    public String getDeal() {
        return deal;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    public String getDefault_shop_id() {
        return default_shop_id;
    }

    public void setDefault_shop_id(String default_shop_id) {
        this.default_shop_id = default_shop_id;
    }

    public String getDefault_shop_name() {
        return default_shop_name;
    }

    public void setDefault_shop_name(String default_shop_name) {
        this.default_shop_name = default_shop_name;
    }

    /**
     * Returns the nested record or null. Each nested record has its own deposit_data, so walking
     * the chain means checking for null at every step.
     */
    public DataObjBean getDeposit_data() {
        return deposit_data;
    }

    /**
     * Stores the reference given, with no check. Passing this same instance would make
     * getDeposit_data() return the record itself, so a loop following the chain would never reach
     * null.
     */
    public void setDeposit_data(DataObjBean deposit_data) {
        this.deposit_data = deposit_data;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Returns the DetailBean list held here, or null. This is a list, unlike
     * DataArrayBeanSec.getDetail, which returns a single object.
     */
    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public String getDev_pre_delay() {
        return dev_pre_delay;
    }

    public void setDev_pre_delay(String dev_pre_delay) {
        this.dev_pre_delay = dev_pre_delay;
    }

    public String getDiff_price() {
        return diff_price;
    }

    public void setDiff_price(String diff_price) {
        this.diff_price = diff_price;
    }

    public String getDirector_mobile() {
        return director_mobile;
    }

    public void setDirector_mobile(String director_mobile) {
        this.director_mobile = director_mobile;
    }

    public String getDirector_name() {
        return director_name;
    }

    public void setDirector_name(String director_name) {
        this.director_name = director_name;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getDiscount_status() {
        return discount_status;
    }

    public void setDiscount_status(String discount_status) {
        this.discount_status = discount_status;
    }

    public String getEdit_minimum_btn() {
        return edit_minimum_btn;
    }

    public void setEdit_minimum_btn(String edit_minimum_btn) {
        this.edit_minimum_btn = edit_minimum_btn;
    }

    public String getEnd_date_time() {
        return end_date_time;
    }

    public void setEnd_date_time(String end_date_time) {
        this.end_date_time = end_date_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public List<String> getExt_sms_type() {
        return ext_sms_type;
    }

    public void setExt_sms_type(List<String> ext_sms_type) {
        this.ext_sms_type = ext_sms_type;
    }

    public ExtraData getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(ExtraData extra_data) {
        this.extra_data = extra_data;
    }

    public String getFamily_server_id() {
        return family_server_id;
    }

    public void setFamily_server_id(String family_server_id) {
        this.family_server_id = family_server_id;
    }

    public String getFirst_sh_limit_time() {
        return first_sh_limit_time;
    }

    public void setFirst_sh_limit_time(String first_sh_limit_time) {
        this.first_sh_limit_time = first_sh_limit_time;
    }

    public String getFirst_vip_level() {
        return first_vip_level;
    }

    public void setFirst_vip_level(String first_vip_level) {
        this.first_vip_level = first_vip_level;
    }

    public String getFirst_vip_level_id() {
        return first_vip_level_id;
    }

    public void setFirst_vip_level_id(String first_vip_level_id) {
        this.first_vip_level_id = first_vip_level_id;
    }

    public List<String> getFlavors_arr() {
        return flavors_arr;
    }

    public void setFlavors_arr(List<String> flavors_arr) {
        this.flavors_arr = flavors_arr;
    }

    public String getFre() {
        return fre;
    }

    public void setFre(String fre) {
        this.fre = fre;
    }

    public String getFree_amount() {
        return free_amount;
    }

    public void setFree_amount(String free_amount) {
        this.free_amount = free_amount;
    }

    public String getFree_order_id() {
        return free_order_id;
    }

    public void setFree_order_id(String free_order_id) {
        this.free_order_id = free_order_id;
    }

    public String getFree_service() {
        return free_service;
    }

    public void setFree_service(String free_service) {
        this.free_service = free_service;
    }

    public String getFree_vip_amount() {
        return free_vip_amount;
    }

    public void setFree_vip_amount(String free_vip_amount) {
        this.free_vip_amount = free_vip_amount;
    }

    public List<String> getFrequence() {
        return frequence;
    }

    public void setFrequence(List<String> frequence) {
        this.frequence = frequence;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public String getGalleryful() {
        return galleryful;
    }

    public void setGalleryful(String galleryful) {
        this.galleryful = galleryful;
    }

    public String getGift_id_1() {
        return gift_id_1;
    }

    public void setGift_id_1(String gift_id_1) {
        this.gift_id_1 = gift_id_1;
    }

    public String getGift_id_1_name() {
        return gift_id_1_name;
    }

    public void setGift_id_1_name(String gift_id_1_name) {
        this.gift_id_1_name = gift_id_1_name;
    }

    public String getGift_id_2() {
        return gift_id_2;
    }

    public void setGift_id_2(String gift_id_2) {
        this.gift_id_2 = gift_id_2;
    }

    public String getGift_id_2_name() {
        return gift_id_2_name;
    }

    public void setGift_id_2_name(String gift_id_2_name) {
        this.gift_id_2_name = gift_id_2_name;
    }

    public String getGift_id_3() {
        return gift_id_3;
    }

    public void setGift_id_3(String gift_id_3) {
        this.gift_id_3 = gift_id_3;
    }

    public String getGift_id_3_name() {
        return gift_id_3_name;
    }

    public void setGift_id_3_name(String gift_id_3_name) {
        this.gift_id_3_name = gift_id_3_name;
    }

    public List<DataArrayBean> getGift_info() {
        return gift_info;
    }

    public void setGift_info(List<DataArrayBean> gift_info) {
        this.gift_info = gift_info;
    }

    public List<DataArrayBean> getGoods() {
        return goods;
    }

    public void setGoods(List<DataArrayBean> goods) {
        this.goods = goods;
    }

    public String getGoods_amount_total() {
        return goods_amount_total;
    }

    public void setGoods_amount_total(String goods_amount_total) {
        this.goods_amount_total = goods_amount_total;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfoBean goods_info) {
        this.goods_info = goods_info;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price_rule_name() {
        return goods_price_rule_name;
    }

    public void setGoods_price_rule_name(String goods_price_rule_name) {
        this.goods_price_rule_name = goods_price_rule_name;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    public String getGroup_amount() {
        return group_amount;
    }

    public void setGroup_amount(String group_amount) {
        this.group_amount = group_amount;
    }

    public List<DataArrayBean> getGroup_data() {
        return group_data;
    }

    public void setGroup_data(List<DataArrayBean> group_data) {
        this.group_data = group_data;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getGroup_type_name() {
        return group_type_name;
    }

    public void setGroup_type_name(String group_type_name) {
        this.group_type_name = group_type_name;
    }

    public String getGuest_mobile() {
        return guest_mobile;
    }

    public void setGuest_mobile(String guest_mobile) {
        this.guest_mobile = guest_mobile;
    }

    public String getGuest_name() {
        return guest_name;
    }

    public void setGuest_name(String guest_name) {
        this.guest_name = guest_name;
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

    public String getHanging_account_uid() {
        return hanging_account_uid;
    }

    public void setHanging_account_uid(String hanging_account_uid) {
        this.hanging_account_uid = hanging_account_uid;
    }

    public String getHanging_account_username() {
        return hanging_account_username;
    }

    public void setHanging_account_username(String hanging_account_username) {
        this.hanging_account_username = hanging_account_username;
    }

    public String getHanging_account_worknumber() {
        return hanging_account_worknumber;
    }

    public void setHanging_account_worknumber(String hanging_account_worknumber) {
        this.hanging_account_worknumber = hanging_account_worknumber;
    }

    public String getHanging_amount() {
        return hanging_amount;
    }

    public void setHanging_amount(String hanging_amount) {
        this.hanging_amount = hanging_amount;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHip() {
        return hip;
    }

    public void setHip(String hip) {
        this.hip = hip;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getHour_price() {
        return hour_price;
    }

    public void setHour_price(String hour_price) {
        this.hour_price = hour_price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_des() {
        return icon_des;
    }

    public void setIcon_des(String icon_des) {
        this.icon_des = icon_des;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getId_card_back() {
        return id_card_back;
    }

    public void setId_card_back(String id_card_back) {
        this.id_card_back = id_card_back;
    }

    public String getId_card_front() {
        return id_card_front;
    }

    public void setId_card_front(String id_card_front) {
        this.id_card_front = id_card_front;
    }

    public String getId_num() {
        return id_num;
    }

    public void setId_num(String id_num) {
        this.id_num = id_num;
    }

    public List<DataArrayBean> getIllegal_goods() {
        return illegal_goods;
    }

    public void setIllegal_goods(List<DataArrayBean> illegal_goods) {
        this.illegal_goods = illegal_goods;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public int getImei_status() {
        return imei_status;
    }

    public void setImei_status(int imei_status) {
        this.imei_status = imei_status;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<String> getImg_info() {
        return img_info;
    }

    public void setImg_info(List<String> img_info) {
        this.img_info = img_info;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public List<String> getImg_url_arr() {
        return img_url_arr;
    }

    public void setImg_url_arr(List<String> img_url_arr) {
        this.img_url_arr = img_url_arr;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getIntroducer_id() {
        return introducer_id;
    }

    public void setIntroducer_id(String introducer_id) {
        this.introducer_id = introducer_id;
    }

    public String getIntroducer_name() {
        return introducer_name;
    }

    public void setIntroducer_name(String introducer_name) {
        this.introducer_name = introducer_name;
    }

    public String getInvalid_reason() {
        return invalid_reason;
    }

    public void setInvalid_reason(String invalid_reason) {
        this.invalid_reason = invalid_reason;
    }

    public String getInvalid_type_name() {
        return invalid_type_name;
    }

    public void setInvalid_type_name(String invalid_type_name) {
        this.invalid_type_name = invalid_type_name;
    }

    public String getInvite_account() {
        return invite_account;
    }

    public void setInvite_account(String invite_account) {
        this.invite_account = invite_account;
    }

    public List<DataArrayBean> getInvite_gift() {
        return invite_gift;
    }

    public void setInvite_gift(List<DataArrayBean> invite_gift) {
        this.invite_gift = invite_gift;
    }

    public String getInvite_present_account() {
        return invite_present_account;
    }

    public void setInvite_present_account(String invite_present_account) {
        this.invite_present_account = invite_present_account;
    }

    public String getInvite_room_account() {
        return invite_room_account;
    }

    public void setInvite_room_account(String invite_room_account) {
        this.invite_room_account = invite_room_account;
    }

    public String getInvoice_email() {
        return invoice_email;
    }

    public void setInvoice_email(String invoice_email) {
        this.invoice_email = invoice_email;
    }

    public String getInvoice_head() {
        return invoice_head;
    }

    public void setInvoice_head(String invoice_head) {
        this.invoice_head = invoice_head;
    }

    public List<InvoiceInfoBean> getInvoice_info() {
        return invoice_info;
    }

    public void setInvoice_info(List<InvoiceInfoBean> invoice_info) {
        this.invoice_info = invoice_info;
    }

    /**
     * Reads is_all as an int; an unset value gives 0. Tests against it compare numbers rather than
     * true and false.
     */
    public int getIs_all() {
        return is_all;
    }

    public void setIs_all(int is_all) {
        this.is_all = is_all;
    }

    public String getIs_confiscate() {
        return is_confiscate;
    }

    public void setIs_confiscate(String is_confiscate) {
        this.is_confiscate = is_confiscate;
    }

    public String getItem_no() {
        return item_no;
    }

    public void setItem_no(String item_no) {
        this.item_no = item_no;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public List<DataArrayBean> getLabel() {
        return label;
    }

    public void setLabel(List<DataArrayBean> label) {
        this.label = label;
    }

    public String getLabel_str() {
        return label_str;
    }

    public void setLabel_str(String label_str) {
        this.label_str = label_str;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getLatest_status() {
        return latest_status;
    }

    public void setLatest_status(String latest_status) {
        this.latest_status = latest_status;
    }

    public List<RowsBean> getLeave_goods() {
        return leave_goods;
    }

    public void setLeave_goods(List<RowsBean> leave_goods) {
        this.leave_goods = leave_goods;
    }

    public String getLeave_person() {
        return leave_person;
    }

    public void setLeave_person(String leave_person) {
        this.leave_person = leave_person;
    }

    public String getLeft_time() {
        return left_time;
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    /**
     * Returns the int level, 0 when unset. Comparing it with the text level fields needs
     * Integer.parseInt on their side, which throws on null.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<DataArrayBean> getList() {
        return list;
    }

    public void setList(List<DataArrayBean> list) {
        this.list = list;
    }

    public String getManage_id() {
        return manage_id;
    }

    public void setManage_id(String manage_id) {
        this.manage_id = manage_id;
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

    public String getManager_discount_check_pwd() {
        return manager_discount_check_pwd;
    }

    public void setManager_discount_check_pwd(String manager_discount_check_pwd) {
        this.manager_discount_check_pwd = manager_discount_check_pwd;
    }

    public String getManager_discounts() {
        return manager_discounts;
    }

    public void setManager_discounts(String manager_discounts) {
        this.manager_discounts = manager_discounts;
    }

    public String getManager_reason() {
        return manager_reason;
    }

    public void setManager_reason(String manager_reason) {
        this.manager_reason = manager_reason;
    }

    public String getMatch_type() {
        return match_type;
    }

    public void setMatch_type(String match_type) {
        this.match_type = match_type;
    }

    public String getMax_recharge_day_limit() {
        return max_recharge_day_limit;
    }

    public void setMax_recharge_day_limit(String max_recharge_day_limit) {
        this.max_recharge_day_limit = max_recharge_day_limit;
    }

    public String getMax_recharge_month_limit() {
        return max_recharge_month_limit;
    }

    public void setMax_recharge_month_limit(String max_recharge_month_limit) {
        this.max_recharge_month_limit = max_recharge_month_limit;
    }

    public String getMic_high() {
        return mic_high;
    }

    public void setMic_high(String mic_high) {
        this.mic_high = mic_high;
    }

    public String getMic_low() {
        return mic_low;
    }

    public void setMic_low(String mic_low) {
        this.mic_low = mic_low;
    }

    public String getMic_max() {
        return mic_max;
    }

    public void setMic_max(String mic_max) {
        this.mic_max = mic_max;
    }

    public String getMic_mid() {
        return mic_mid;
    }

    public void setMic_mid(String mic_mid) {
        this.mic_mid = mic_mid;
    }

    public String getMic_min() {
        return mic_min;
    }

    public void setMic_min(String mic_min) {
        this.mic_min = mic_min;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(String min_amount) {
        this.min_amount = min_amount;
    }

    public String getMin_amount_amount() {
        return min_amount_amount;
    }

    public void setMin_amount_amount(String min_amount_amount) {
        this.min_amount_amount = min_amount_amount;
    }

    public String getMin_withdraw_amount() {
        return min_withdraw_amount;
    }

    public void setMin_withdraw_amount(String min_withdraw_amount) {
        this.min_withdraw_amount = min_withdraw_amount;
    }

    public String getMinimum_amount() {
        return minimum_amount;
    }

    public void setMinimum_amount(String minimum_amount) {
        this.minimum_amount = minimum_amount;
    }

    public String getMinimum_balance() {
        return minimum_balance;
    }

    public void setMinimum_balance(String minimum_balance) {
        this.minimum_balance = minimum_balance;
    }

    public String getMinimum_consumption() {
        return minimum_consumption;
    }

    public void setMinimum_consumption(String minimum_consumption) {
        this.minimum_consumption = minimum_consumption;
    }

    public int getMinimum_type() {
        return minimum_type;
    }

    public void setMinimum_type(int minimum_type) {
        this.minimum_type = minimum_type;
    }

    public String getMl_amount() {
        return ml_amount;
    }

    public void setMl_amount(String ml_amount) {
        this.ml_amount = ml_amount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public List<DataArrayBean> getMoney_sum() {
        return money_sum;
    }

    public void setMoney_sum(List<DataArrayBean> money_sum) {
        this.money_sum = money_sum;
    }

    public List<DataArrayBean> getMoney_time() {
        return money_time;
    }

    public void setMoney_time(List<DataArrayBean> money_time) {
        this.money_time = money_time;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMusic_high() {
        return music_high;
    }

    public void setMusic_high(String music_high) {
        this.music_high = music_high;
    }

    public String getMusic_low() {
        return music_low;
    }

    public void setMusic_low(String music_low) {
        this.music_low = music_low;
    }

    public String getMusic_max() {
        return music_max;
    }

    public void setMusic_max(String music_max) {
        this.music_max = music_max;
    }

    public String getMusic_mid() {
        return music_mid;
    }

    public void setMusic_mid(String music_mid) {
        this.music_mid = music_mid;
    }

    public String getMusic_min() {
        return music_min;
    }

    public void setMusic_min(String music_min) {
        this.music_min = music_min;
    }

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

    public String getNever_expire() {
        return never_expire;
    }

    public void setNever_expire(String never_expire) {
        this.never_expire = never_expire;
    }

    public String getNew_cost() {
        return new_cost;
    }

    public void setNew_cost(String new_cost) {
        this.new_cost = new_cost;
    }

    public String getNew_package_price() {
        return new_package_price;
    }

    public void setNew_package_price(String new_package_price) {
        this.new_package_price = new_package_price;
    }

    public String getNew_package_vip_price() {
        return new_package_vip_price;
    }

    public void setNew_package_vip_price(String new_package_vip_price) {
        this.new_package_vip_price = new_package_vip_price;
    }

    public String getNew_total() {
        return new_total;
    }

    public void setNew_total(String new_total) {
        this.new_total = new_total;
    }

    public String getNew_vip_cost() {
        return new_vip_cost;
    }

    public void setNew_vip_cost(String new_vip_cost) {
        this.new_vip_cost = new_vip_cost;
    }

    public String getNext_page() {
        return next_page;
    }

    public void setNext_page(String next_page) {
        this.next_page = next_page;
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

    public String getNo_minimum_amount() {
        return no_minimum_amount;
    }

    public void setNo_minimum_amount(String no_minimum_amount) {
        this.no_minimum_amount = no_minimum_amount;
    }

    public String getNo_vip_points_amount() {
        return no_vip_points_amount;
    }

    public void setNo_vip_points_amount(String no_vip_points_amount) {
        this.no_vip_points_amount = no_vip_points_amount;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOld_package_price() {
        return old_package_price;
    }

    public void setOld_package_price(String old_package_price) {
        this.old_package_price = old_package_price;
    }

    public String getOld_user_id() {
        return old_user_id;
    }

    public void setOld_user_id(String old_user_id) {
        this.old_user_id = old_user_id;
    }

    public String getOld_user_type() {
        return old_user_type;
    }

    public void setOld_user_type(String old_user_type) {
        this.old_user_type = old_user_type;
    }

    public String getOnline_amount() {
        return online_amount;
    }

    public void setOnline_amount(String online_amount) {
        this.online_amount = online_amount;
    }

    public String getOpen_log_id() {
        return open_log_id;
    }

    public void setOpen_log_id(String open_log_id) {
        this.open_log_id = open_log_id;
    }

    public String getOpen_room_admin_name() {
        return open_room_admin_name;
    }

    public void setOpen_room_admin_name(String open_room_admin_name) {
        this.open_room_admin_name = open_room_admin_name;
    }

    public String getOpen_room_count() {
        return open_room_count;
    }

    public void setOpen_room_count(String open_room_count) {
        this.open_room_count = open_room_count;
    }

    public String getOpen_room_times() {
        return open_room_times;
    }

    public void setOpen_room_times(String open_room_times) {
        this.open_room_times = open_room_times;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getOpen_vip_pwd() {
        return open_vip_pwd;
    }

    public void setOpen_vip_pwd(String open_vip_pwd) {
        this.open_vip_pwd = open_vip_pwd;
    }

    public List<FormDataModel> getOpinion() {
        return opinion;
    }

    public void setOpinion(List<FormDataModel> opinion) {
        this.opinion = opinion;
    }

    public String getOpinion_count() {
        return opinion_count;
    }

    public void setOpinion_count(String opinion_count) {
        this.opinion_count = opinion_count;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder_amoubt_multiple() {
        return order_amoubt_multiple;
    }

    public void setOrder_amoubt_multiple(String order_amoubt_multiple) {
        this.order_amoubt_multiple = order_amoubt_multiple;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public List<OrderListBean> getOrder_info() {
        return order_info;
    }

    public void setOrder_info(List<OrderListBean> order_info) {
        this.order_info = order_info;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public String getOriginal_cost() {
        return original_cost;
    }

    public void setOriginal_cost(String original_cost) {
        this.original_cost = original_cost;
    }

    public String getPackage_discount_rate() {
        return package_discount_rate;
    }

    public void setPackage_discount_rate(String package_discount_rate) {
        this.package_discount_rate = package_discount_rate;
    }

    public String getPackage_info_id() {
        return package_info_id;
    }

    public void setPackage_info_id(String package_info_id) {
        this.package_info_id = package_info_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }

    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public List<DataArrayBean> getPaid_goods() {
        return paid_goods;
    }

    public void setPaid_goods(List<DataArrayBean> paid_goods) {
        this.paid_goods = paid_goods;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    /**
     * Returns the stored text unchanged. There is no masking here, so the value appears wherever
     * the result is logged or shown.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPay_admin_name() {
        return pay_admin_name;
    }

    public void setPay_admin_name(String pay_admin_name) {
        this.pay_admin_name = pay_admin_name;
    }

    public String getPay_admin_required() {
        return pay_admin_required;
    }

    public void setPay_admin_required(String pay_admin_required) {
        this.pay_admin_required = pay_admin_required;
    }

    public String getPay_admin_uid() {
        return pay_admin_uid;
    }

    public void setPay_admin_uid(String pay_admin_uid) {
        this.pay_admin_uid = pay_admin_uid;
    }

    public List<InvoiceInfoBean> getPay_log() {
        return pay_log;
    }

    public void setPay_log(List<InvoiceInfoBean> pay_log) {
        this.pay_log = pay_log;
    }

    public String getPay_log_id() {
        return pay_log_id;
    }

    public void setPay_log_id(String pay_log_id) {
        this.pay_log_id = pay_log_id;
    }

    public String getPay_platform_name() {
        return pay_platform_name;
    }

    public void setPay_platform_name(String pay_platform_name) {
        this.pay_platform_name = pay_platform_name;
    }

    public List<MenusBean> getPc_menu() {
        return pc_menu;
    }

    public void setPc_menu(List<MenusBean> pc_menu) {
        this.pc_menu = pc_menu;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getPersonnel_level() {
        return personnel_level;
    }

    public void setPersonnel_level(String personnel_level) {
        this.personnel_level = personnel_level;
    }

    public String getPersonnel_level_name() {
        return personnel_level_name;
    }

    public void setPersonnel_level_name(String personnel_level_name) {
        this.personnel_level_name = personnel_level_name;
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

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public List<DataArrayBean> getPlatform() {
        return platform;
    }

    public void setPlatform(List<DataArrayBean> platform) {
        this.platform = platform;
    }

    public String getPlatform_hint() {
        return platform_hint;
    }

    public void setPlatform_hint(String platform_hint) {
        this.platform_hint = platform_hint;
    }

    public String getPlatform_match_id() {
        return platform_match_id;
    }

    public void setPlatform_match_id(String platform_match_id) {
        this.platform_match_id = platform_match_id;
    }

    public String getPlatform_match_name() {
        return platform_match_name;
    }

    public void setPlatform_match_name(String platform_match_name) {
        this.platform_match_name = platform_match_name;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public List<DataArrayBean> getPresent() {
        return present;
    }

    public void setPresent(List<DataArrayBean> present) {
        this.present = present;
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

    /**
     * Returns the double as stored, 0.0 when unset. Summing several such values can show
     * floating-point rounding in the last digits, as 0.1 + 0.2 does.
     */
    public double getPresent_amount() {
        return present_amount;
    }

    public void setPresent_amount(double present_amount) {
        this.present_amount = present_amount;
    }

    public String getPresent_check_pwd() {
        return present_check_pwd;
    }

    public void setPresent_check_pwd(String present_check_pwd) {
        this.present_check_pwd = present_check_pwd;
    }

    public int getPresent_max() {
        return present_max;
    }

    public void setPresent_max(int present_max) {
        this.present_max = present_max;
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

    public PrivInfoBean getPriv_info() {
        return priv_info;
    }

    public void setPriv_info(PrivInfoBean priv_info) {
        this.priv_info = priv_info;
    }

    public List<PsonInfoBean> getPson_info() {
        return pson_info;
    }

    public void setPson_info(List<PsonInfoBean> pson_info) {
        this.pson_info = pson_info;
    }

    public int getPurchase_limit() {
        return purchase_limit;
    }

    public void setPurchase_limit(int purchase_limit) {
        this.purchase_limit = purchase_limit;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getReadme() {
        return readme;
    }

    public void setReadme(String readme) {
        this.readme = readme;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReceive_condition() {
        return receive_condition;
    }

    public void setReceive_condition(String receive_condition) {
        this.receive_condition = receive_condition;
    }

    public String getReceive_num() {
        return receive_num;
    }

    public void setReceive_num(String receive_num) {
        this.receive_num = receive_num;
    }

    public String getRecharge_account() {
        return recharge_account;
    }

    public void setRecharge_account(String recharge_account) {
        this.recharge_account = recharge_account;
    }

    /**
     * Returns the stored double, 0.0 when unset. Displaying it needs formatting, for example with
     * String.format("%.2f", value), to avoid showing long decimal tails.
     */
    public double getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(double recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public String getRecharge_present_account() {
        return recharge_present_account;
    }

    public void setRecharge_present_account(String recharge_present_account) {
        this.recharge_present_account = recharge_present_account;
    }

    public String getRecharge_room_account() {
        return recharge_room_account;
    }

    public void setRecharge_room_account(String recharge_room_account) {
        this.recharge_room_account = recharge_room_account;
    }

    public String getRecharge_total() {
        return recharge_total;
    }

    public void setRecharge_total(String recharge_total) {
        this.recharge_total = recharge_total;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public List<InvoiceInfoBean> getRefund_log() {
        return refund_log;
    }

    public void setRefund_log(List<InvoiceInfoBean> refund_log) {
        this.refund_log = refund_log;
    }

    public String getRegister_shop_id() {
        return register_shop_id;
    }

    public void setRegister_shop_id(String register_shop_id) {
        this.register_shop_id = register_shop_id;
    }

    public String getRegister_shop_name() {
        return register_shop_name;
    }

    public void setRegister_shop_name(String register_shop_name) {
        this.register_shop_name = register_shop_name;
    }

    public String getRegister_total() {
        return register_total;
    }

    public void setRegister_total(String register_total) {
        this.register_total = register_total;
    }

    public String getRegistration_fee() {
        return registration_fee;
    }

    public void setRegistration_fee(String registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getRegistration_fee_msg() {
        return registration_fee_msg;
    }

    public void setRegistration_fee_msg(String registration_fee_msg) {
        this.registration_fee_msg = registration_fee_msg;
    }

    public int getRegistration_fee_status() {
        return registration_fee_status;
    }

    public void setRegistration_fee_status(int registration_fee_status) {
        this.registration_fee_status = registration_fee_status;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRep_count() {
        return rep_count;
    }

    public void setRep_count(String rep_count) {
        this.rep_count = rep_count;
    }

    public String getRep_count_max() {
        return rep_count_max;
    }

    public void setRep_count_max(String rep_count_max) {
        this.rep_count_max = rep_count_max;
    }

    public String getRep_count_min() {
        return rep_count_min;
    }

    public void setRep_count_min(String rep_count_min) {
        this.rep_count_min = rep_count_min;
    }

    public String getRep_delay() {
        return rep_delay;
    }

    public void setRep_delay(String rep_delay) {
        this.rep_delay = rep_delay;
    }

    public String getRep_delay_max() {
        return rep_delay_max;
    }

    public void setRep_delay_max(String rep_delay_max) {
        this.rep_delay_max = rep_delay_max;
    }

    public String getRep_delay_min() {
        return rep_delay_min;
    }

    public void setRep_delay_min(String rep_delay_min) {
        this.rep_delay_min = rep_delay_min;
    }

    public String getRep_pre_delay() {
        return rep_pre_delay;
    }

    public void setRep_pre_delay(String rep_pre_delay) {
        this.rep_pre_delay = rep_pre_delay;
    }

    public String getRep_pre_delay_max() {
        return rep_pre_delay_max;
    }

    public void setRep_pre_delay_max(String rep_pre_delay_max) {
        this.rep_pre_delay_max = rep_pre_delay_max;
    }

    public String getRep_pre_delay_min() {
        return rep_pre_delay_min;
    }

    public void setRep_pre_delay_min(String rep_pre_delay_min) {
        this.rep_pre_delay_min = rep_pre_delay_min;
    }

    public String getRep_vol() {
        return rep_vol;
    }

    public void setRep_vol(String rep_vol) {
        this.rep_vol = rep_vol;
    }

    public String getRep_vol_min() {
        return rep_vol_min;
    }

    public void setRep_vol_min(String rep_vol_min) {
        this.rep_vol_min = rep_vol_min;
    }

    public String getRepairer_id() {
        return repairer_id;
    }

    public void setRepairer_id(String repairer_id) {
        this.repairer_id = repairer_id;
    }

    public String getRepairer_name() {
        return repairer_name;
    }

    public void setRepairer_name(String repairer_name) {
        this.repairer_name = repairer_name;
    }

    public String getReturn_remark() {
        return return_remark;
    }

    public void setReturn_remark(String return_remark) {
        this.return_remark = return_remark;
    }

    public String getReturn_time() {
        return return_time;
    }

    public void setReturn_time(String return_time) {
        this.return_time = return_time;
    }

    public String getReturn_user_name() {
        return return_user_name;
    }

    public void setReturn_user_name(String return_user_name) {
        this.return_user_name = return_user_name;
    }

    public String getReturn_user_number() {
        return return_user_number;
    }

    public void setReturn_user_number(String return_user_number) {
        this.return_user_number = return_user_number;
    }

    public String getRev_delay() {
        return rev_delay;
    }

    public void setRev_delay(String rev_delay) {
        this.rev_delay = rev_delay;
    }

    public String getRev_delay_max() {
        return rev_delay_max;
    }

    public void setRev_delay_max(String rev_delay_max) {
        this.rev_delay_max = rev_delay_max;
    }

    public String getRev_delay_min() {
        return rev_delay_min;
    }

    public void setRev_delay_min(String rev_delay_min) {
        this.rev_delay_min = rev_delay_min;
    }

    public String getRev_pre_delay_max() {
        return rev_pre_delay_max;
    }

    public void setRev_pre_delay_max(String rev_pre_delay_max) {
        this.rev_pre_delay_max = rev_pre_delay_max;
    }

    public String getRev_pre_delay_min() {
        return rev_pre_delay_min;
    }

    public void setRev_pre_delay_min(String rev_pre_delay_min) {
        this.rev_pre_delay_min = rev_pre_delay_min;
    }

    public String getRev_vol() {
        return rev_vol;
    }

    public void setRev_vol(String rev_vol) {
        this.rev_vol = rev_vol;
    }

    public String getRev_vol_max() {
        return rev_vol_max;
    }

    public void setRev_vol_max(String rev_vol_max) {
        this.rev_vol_max = rev_vol_max;
    }

    public String getRev_vol_min() {
        return rev_vol_min;
    }

    public void setRev_vol_min(String rev_vol_min) {
        this.rev_vol_min = rev_vol_min;
    }

    public String getRevise_expire_id() {
        return revise_expire_id;
    }

    public void setRevise_expire_id(String revise_expire_id) {
        this.revise_expire_id = revise_expire_id;
    }

    public String getRevise_expire_name() {
        return revise_expire_name;
    }

    public void setRevise_expire_name(String revise_expire_name) {
        this.revise_expire_name = revise_expire_name;
    }

    public String getRevise_expire_time() {
        return revise_expire_time;
    }

    public void setRevise_expire_time(String revise_expire_time) {
        this.revise_expire_time = revise_expire_time;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getReward_msg() {
        return reward_msg;
    }

    public void setReward_msg(String reward_msg) {
        this.reward_msg = reward_msg;
    }

    public String getReward_num() {
        return reward_num;
    }

    public void setReward_num(String reward_num) {
        this.reward_num = reward_num;
    }

    public String getReward_qrcode() {
        return reward_qrcode;
    }

    public void setReward_qrcode(String reward_qrcode) {
        this.reward_qrcode = reward_qrcode;
    }

    public String getReward_total() {
        return reward_total;
    }

    public void setReward_total(String reward_total) {
        this.reward_total = reward_total;
    }

    /**
     * Returns the stored double, 0.0 when unset, the same default as a real zero reward.
     */
    public double getReward_value() {
        return reward_value;
    }

    public void setReward_value(double reward_value) {
        this.reward_value = reward_value;
    }

    public String getRoom_account() {
        return room_account;
    }

    public void setRoom_account(String room_account) {
        this.room_account = room_account;
    }

    public String getRoom_area_name() {
        return room_area_name;
    }

    public void setRoom_area_name(String room_area_name) {
        this.room_area_name = room_area_name;
    }

    public String getRoom_balance() {
        return room_balance;
    }

    public void setRoom_balance(String room_balance) {
        this.room_balance = room_balance;
    }

    public String getRoom_change_time() {
        return room_change_time;
    }

    public void setRoom_change_time(String room_change_time) {
        this.room_change_time = room_change_time;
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

    public String getRoom_ids() {
        return room_ids;
    }

    public void setRoom_ids(String room_ids) {
        this.room_ids = room_ids;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_open_count() {
        return room_open_count;
    }

    public void setRoom_open_count(String room_open_count) {
        this.room_open_count = room_open_count;
    }

    public List<RoomStatusBean> getRoom_summary() {
        return room_summary;
    }

    public void setRoom_summary(List<RoomStatusBean> room_summary) {
        this.room_summary = room_summary;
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

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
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

    public List<String> getScan() {
        return scan;
    }

    public void setScan(List<String> scan) {
        this.scan = scan;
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

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getService_charge() {
        return service_charge;
    }

    public void setService_charge(String service_charge) {
        this.service_charge = service_charge;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<DataArrayBean> getSex_arr() {
        return sex_arr;
    }

    public void setSex_arr(List<DataArrayBean> sex_arr) {
        this.sex_arr = sex_arr;
    }

    public String getSh_limit_time() {
        return sh_limit_time;
    }

    public void setSh_limit_time(String sh_limit_time) {
        this.sh_limit_time = sh_limit_time;
    }

    public String getSh_total_num() {
        return sh_total_num;
    }

    public void setSh_total_num(String sh_total_num) {
        this.sh_total_num = sh_total_num;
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign_url() {
        return sign_url;
    }

    public void setSign_url(String sign_url) {
        this.sign_url = sign_url;
    }

    public String getSmall_change_type() {
        return small_change_type;
    }

    public void setSmall_change_type(String small_change_type) {
        this.small_change_type = small_change_type;
    }

    /**
     * Returns the SmallChangeType object or null. The text getter getSmall_change_type is separate
     * and is not consulted as a fallback.
     */
    public SmallChangeType getSmall_change_type_v2() {
        return small_change_type_v2;
    }

    public void setSmall_change_type_v2(SmallChangeType small_change_type_v2) {
        this.small_change_type_v2 = small_change_type_v2;
    }

    public String getSms_price() {
        return sms_price;
    }

    public void setSms_price(String sms_price) {
        this.sms_price = sms_price;
    }

    public int getSnack_id() {
        return snack_id;
    }

    public void setSnack_id(int snack_id) {
        this.snack_id = snack_id;
    }

    public String getSpecial_bd() {
        return special_bd;
    }

    public void setSpecial_bd(String special_bd) {
        this.special_bd = special_bd;
    }

    public String getSpend() {
        return spend;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public String getSponsor_logo() {
        return sponsor_logo;
    }

    public void setSponsor_logo(String sponsor_logo) {
        this.sponsor_logo = sponsor_logo;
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

    public String getStage_remark() {
        return stage_remark;
    }

    public void setStage_remark(String stage_remark) {
        this.stage_remark = stage_remark;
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

    public List<StarModel> getStar() {
        return star;
    }

    public void setStar(List<StarModel> star) {
        this.star = star;
    }

    public String getStart_date_time() {
        return start_date_time;
    }

    public void setStart_date_time(String start_date_time) {
        this.start_date_time = start_date_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Returns the int status, 0 when unset. DataBean's getStatus returns text instead, so the two
     * cannot be compared directly.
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

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getSwipe_amount() {
        return swipe_amount;
    }

    public void setSwipe_amount(String swipe_amount) {
        this.swipe_amount = swipe_amount;
    }

    public String getSwipe_refund_amount() {
        return swipe_refund_amount;
    }

    public void setSwipe_refund_amount(String swipe_refund_amount) {
        this.swipe_refund_amount = swipe_refund_amount;
    }

    public String getTake_code() {
        return take_code;
    }

    public void setTake_code(String take_code) {
        this.take_code = take_code;
    }

    public List<DataArrayBean> getTake_goods() {
        return take_goods;
    }

    public void setTake_goods(List<DataArrayBean> take_goods) {
        this.take_goods = take_goods;
    }

    public List<DataArrayBean> getTake_goods_by_batch() {
        return take_goods_by_batch;
    }

    public void setTake_goods_by_batch(List<DataArrayBean> take_goods_by_batch) {
        this.take_goods_by_batch = take_goods_by_batch;
    }

    public List<DataArrayBean> getTake_goods_info() {
        return take_goods_info;
    }

    public void setTake_goods_info(List<DataArrayBean> take_goods_info) {
        this.take_goods_info = take_goods_info;
    }

    public String getTax_rate() {
        return tax_rate;
    }

    public void setTax_rate(String tax_rate) {
        this.tax_rate = tax_rate;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public List<ThemeBean> getTheme_list() {
        return theme_list;
    }

    public void setTheme_list(List<ThemeBean> theme_list) {
        this.theme_list = theme_list;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime_id() {
        return time_id;
    }

    public void setTime_id(String time_id) {
        this.time_id = time_id;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    /**
     * Returns the nested timing record or null. Like getDeposit_data, each nested level has to be
     * null-checked before use.
     */
    public DataObjBean getTiming_info() {
        return timing_info;
    }

    public void setTiming_info(DataObjBean timing_info) {
        this.timing_info = timing_info;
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

    public String getTo_room_name() {
        return to_room_name;
    }

    public void setTo_room_name(String to_room_name) {
        this.to_room_name = to_room_name;
    }

    public String getTo_shop_name() {
        return to_shop_name;
    }

    public void setTo_shop_name(String to_shop_name) {
        this.to_shop_name = to_shop_name;
    }

    public String getToning_model() {
        return toning_model;
    }

    public void setToning_model(String toning_model) {
        this.toning_model = toning_model;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal_actual_amount() {
        return total_actual_amount;
    }

    public void setTotal_actual_amount(String total_actual_amount) {
        this.total_actual_amount = total_actual_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getTransfer_time_limit() {
        return transfer_time_limit;
    }

    public void setTransfer_time_limit(String transfer_time_limit) {
        this.transfer_time_limit = transfer_time_limit;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    /**
     * Returns the int type, 0 when unset. type_name is fetched separately and is not derived from
     * this number.
     */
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUn_reward_amount() {
        return un_reward_amount;
    }

    public void setUn_reward_amount(String un_reward_amount) {
        this.un_reward_amount = un_reward_amount;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }

    public String getUnpaid_amount() {
        return unpaid_amount;
    }

    public void setUnpaid_amount(String unpaid_amount) {
        this.unpaid_amount = unpaid_amount;
    }

    public List<DataArrayBean> getUnpaid_goods() {
        return unpaid_goods;
    }

    public void setUnpaid_goods(List<DataArrayBean> unpaid_goods) {
        this.unpaid_goods = unpaid_goods;
    }

    public String getUnpaid_minimum_amount() {
        return unpaid_minimum_amount;
    }

    public void setUnpaid_minimum_amount(String unpaid_minimum_amount) {
        this.unpaid_minimum_amount = unpaid_minimum_amount;
    }

    public String getUnpaid_no_ml_amount() {
        return unpaid_no_ml_amount;
    }

    public void setUnpaid_no_ml_amount(String unpaid_no_ml_amount) {
        this.unpaid_no_ml_amount = unpaid_no_ml_amount;
    }

    public String getUnpay_amount() {
        return unpay_amount;
    }

    public void setUnpay_amount(String unpay_amount) {
        this.unpay_amount = unpay_amount;
    }

    public String getUp_bill_book() {
        return up_bill_book;
    }

    public void setUp_bill_book(String up_bill_book) {
        this.up_bill_book = up_bill_book;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUse_all_room() {
        return use_all_room;
    }

    public void setUse_all_room(String use_all_room) {
        this.use_all_room = use_all_room;
    }

    public String getUse_every_day() {
        return use_every_day;
    }

    public void setUse_every_day(String use_every_day) {
        this.use_every_day = use_every_day;
    }

    public String getUser_allow_receive_num() {
        return user_allow_receive_num;
    }

    public void setUser_allow_receive_num(String user_allow_receive_num) {
        this.user_allow_receive_num = user_allow_receive_num;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_self_recharge() {
        return user_self_recharge;
    }

    public void setUser_self_recharge(String user_self_recharge) {
        this.user_self_recharge = user_self_recharge;
    }

    public String getUser_self_recharge_rule() {
        return user_self_recharge_rule;
    }

    public void setUser_self_recharge_rule(String user_self_recharge_rule) {
        this.user_self_recharge_rule = user_self_recharge_rule;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public String getVip_card_input() {
        return vip_card_input;
    }

    public void setVip_card_input(String vip_card_input) {
        this.vip_card_input = vip_card_input;
    }

    public String getVip_card_name() {
        return vip_card_name;
    }

    public void setVip_card_name(String vip_card_name) {
        this.vip_card_name = vip_card_name;
    }

    public String getVip_cash_amount() {
        return vip_cash_amount;
    }

    public void setVip_cash_amount(String vip_cash_amount) {
        this.vip_cash_amount = vip_cash_amount;
    }

    public String getVip_come_num() {
        return vip_come_num;
    }

    public void setVip_come_num(String vip_come_num) {
        this.vip_come_num = vip_come_num;
    }

    public String getVip_consume() {
        return vip_consume;
    }

    public void setVip_consume(String vip_consume) {
        this.vip_consume = vip_consume;
    }

    public String getVip_cost() {
        return vip_cost;
    }

    public void setVip_cost(String vip_cost) {
        this.vip_cost = vip_cost;
    }

    public List<PayBean> getVip_custom_info() {
        return vip_custom_info;
    }

    public void setVip_custom_info(List<PayBean> vip_custom_info) {
        this.vip_custom_info = vip_custom_info;
    }

    public String getVip_discounts() {
        return vip_discounts;
    }

    public void setVip_discounts(String vip_discounts) {
        this.vip_discounts = vip_discounts;
    }

    /**
     * Returns the vip_info reference only. vip_infos is a different field, so this getter never
     * falls back to it.
     */
    public VipInfoBean getVip_info() {
        return vip_info;
    }

    public void setVip_info(VipInfoBean vip_info) {
        this.vip_info = vip_info;
    }

    public VipInfoBean getVip_infos() {
        return vip_infos;
    }

    public void setVip_infos(VipInfoBean vip_infos) {
        this.vip_infos = vip_infos;
    }

    public List<DataArrayBean> getVip_level() {
        return vip_level;
    }

    public void setVip_level(List<DataArrayBean> vip_level) {
        this.vip_level = vip_level;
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

    public String getVip_minimum_consumption() {
        return vip_minimum_consumption;
    }

    public void setVip_minimum_consumption(String vip_minimum_consumption) {
        this.vip_minimum_consumption = vip_minimum_consumption;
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

    public List<DataArrayBean> getVip_no_consume() {
        return vip_no_consume;
    }

    public void setVip_no_consume(List<DataArrayBean> vip_no_consume) {
        this.vip_no_consume = vip_no_consume;
    }

    public String getVip_points() {
        return vip_points;
    }

    public void setVip_points(String vip_points) {
        this.vip_points = vip_points;
    }

    public String getVip_points_amount() {
        return vip_points_amount;
    }

    public void setVip_points_amount(String vip_points_amount) {
        this.vip_points_amount = vip_points_amount;
    }

    public String getVip_preferential_price() {
        return vip_preferential_price;
    }

    public void setVip_preferential_price(String vip_preferential_price) {
        this.vip_preferential_price = vip_preferential_price;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    public String getVip_price_limit() {
        return vip_price_limit;
    }

    public void setVip_price_limit(String vip_price_limit) {
        this.vip_price_limit = vip_price_limit;
    }

    public String getVip_recharge() {
        return vip_recharge;
    }

    public void setVip_recharge(String vip_recharge) {
        this.vip_recharge = vip_recharge;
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

    public String getVip_user_name() {
        return vip_user_name;
    }

    public void setVip_user_name(String vip_user_name) {
        this.vip_user_name = vip_user_name;
    }

    public String getVip_wx_amount() {
        return vip_wx_amount;
    }

    public void setVip_wx_amount(String vip_wx_amount) {
        this.vip_wx_amount = vip_wx_amount;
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

    public List<DataArrayBean> getWeals() {
        return weals;
    }

    public void setWeals(List<DataArrayBean> weals) {
        this.weals = weals;
    }

    public String getWeek_cycle() {
        return week_cycle;
    }

    public void setWeek_cycle(String week_cycle) {
        this.week_cycle = week_cycle;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWelcome_minutes() {
        return welcome_minutes;
    }

    public void setWelcome_minutes(String welcome_minutes) {
        this.welcome_minutes = welcome_minutes;
    }

    public WelcomeModeBean getWelcome_temp() {
        return welcome_temp;
    }

    public void setWelcome_temp(WelcomeModeBean welcome_temp) {
        this.welcome_temp = welcome_temp;
    }

    public String getWelcome_temp_switch() {
        return welcome_temp_switch;
    }

    public void setWelcome_temp_switch(String welcome_temp_switch) {
        this.welcome_temp_switch = welcome_temp_switch;
    }

    public List<String> getWishes_list() {
        return wishes_list;
    }

    public void setWishes_list(List<String> wishes_list) {
        this.wishes_list = wishes_list;
    }

    public String getWithdraw_balance() {
        return withdraw_balance;
    }

    public void setWithdraw_balance(String withdraw_balance) {
        this.withdraw_balance = withdraw_balance;
    }

    public String getWork_end_time() {
        return work_end_time;
    }

    public void setWork_end_time(String work_end_time) {
        this.work_end_time = work_end_time;
    }

    public String getWork_number() {
        return work_number;
    }

    public void setWork_number(String work_number) {
        this.work_number = work_number;
    }

    public String getWork_start_time() {
        return work_start_time;
    }

    public void setWork_start_time(String work_start_time) {
        this.work_start_time = work_start_time;
    }

    public String getWork_times() {
        return work_times;
    }

    public void setWork_times(String work_times) {
        this.work_times = work_times;
    }

    public String getWorkerman_group() {
        return workerman_group;
    }

    public void setWorkerman_group(String workerman_group) {
        this.workerman_group = workerman_group;
    }

    public String getWorkerman_id() {
        return workerman_id;
    }

    public void setWorkerman_id(String workerman_id) {
        this.workerman_id = workerman_id;
    }

    public String getWorkerman_url() {
        return workerman_url;
    }

    public void setWorkerman_url(String workerman_url) {
        this.workerman_url = workerman_url;
    }

    public String getWx_amount() {
        return wx_amount;
    }

    public void setWx_amount(String wx_amount) {
        this.wx_amount = wx_amount;
    }

    /**
     * Reads a plain boolean that is false unless set. No code here derives it from priv_info or
     * any other field.
     */
    public boolean isApprove_permission() {
        return approve_permission;
    }

    public void setApprove_permission(boolean approve_permission) {
        this.approve_permission = approve_permission;
    }

    public boolean isBill_refund_priv() {
        return bill_refund_priv;
    }

    public void setBill_refund_priv(boolean bill_refund_priv) {
        this.bill_refund_priv = bill_refund_priv;
    }

    public boolean isCan_del() {
        return can_del;
    }

    public void setCan_del(boolean can_del) {
        this.can_del = can_del;
    }

    /**
     * Follows the usual is-prefix reader for the camelCase field cancelVip.
     */
    public boolean isCancelVip() {
        return cancelVip;
    }

    public void setCancelVip(boolean cancelVip) {
        this.cancelVip = cancelVip;
    }

    public boolean isCheck_status() {
        return check_status;
    }

    public void setCheck_status(boolean check_status) {
        this.check_status = check_status;
    }

    public boolean isDeposit_shop_permission() {
        return deposit_shop_permission;
    }

    public void setDeposit_shop_permission(boolean deposit_shop_permission) {
        this.deposit_shop_permission = deposit_shop_permission;
    }

    public boolean isHave_rule() {
        return have_rule;
    }

    public void setHave_rule(boolean have_rule) {
        this.have_rule = have_rule;
    }

    public boolean isHave_set() {
        return have_set;
    }

    public void setHave_set(boolean have_set) {
        this.have_set = have_set;
    }

    public boolean isIs_set_bank_account() {
        return is_set_bank_account;
    }

    public void setIs_set_bank_account(boolean is_set_bank_account) {
        this.is_set_bank_account = is_set_bank_account;
    }

    public boolean isIs_set_pwd() {
        return is_set_pwd;
    }

    public void setIs_set_pwd(boolean is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }

    public boolean isIs_setting() {
        return is_setting;
    }

    public void setIs_setting(boolean is_setting) {
        this.is_setting = is_setting;
    }

    /**
     * The is_ field name plus the is reader prefix gives the doubled name isIs_vip, and the setter
     * is setIs_vip.
     */
    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isNeed_auth() {
        return need_auth;
    }

    public void setNeed_auth(boolean need_auth) {
        this.need_auth = need_auth;
    }

    public boolean isScaning() {
        return scaning;
    }

    public void setScaning(boolean scaning) {
        this.scaning = scaning;
    }

    public boolean isShow_dialog() {
        return show_dialog;
    }

    public void setShow_dialog(boolean show_dialog) {
        this.show_dialog = show_dialog;
    }

    /**
     * Returns is_set. The name is_set() has no extra is prefix, so callers look for this exact
     * method name rather than isIs_set().
     */
    public boolean is_set() {
        return is_set;
    }

    /**
     * The setter keeps the usual form setIs_set, even though its reader is named is_set().
     */
    public void setIs_set(boolean is_set) {
        this.is_set = is_set;
    }
}
