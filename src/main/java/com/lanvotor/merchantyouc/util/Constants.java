/*
 * Gathers the program's fixed values in one holder class with no methods and no instance state. It
 * holds service addresses, identifier strings, integer codes for messages, requests, permissions
 * and choice screens, and numeric strings that number pay, order and sale kinds. Every field is
 * public and static, and all but SHOULD_PWD and VIP_EDIT are final. Final fields set from a String
 * or int literal are compile-time constants: Java copies them into each class that reads them, so
 * a changed value reaches callers only after they are recompiled. Some names share one value, and
 * code that matches on value cannot tell those apart.
 */
package com.lanvotor.merchantyouc.util;

/**
 * 常量模块
 *
 */
public class Constants {

    //接口服务请求
    public static final String INDEX = "Index";
    /**
     * One of three base addresses that differ only in host and share the same path tail. That tail
     * is APP_SERVER followed by INDEX_URL: "MerchantAppServer/" + "index" gives
     * "MerchantAppServer/index". INDEX above is "Index" with a capital letter, so it does not
     * match that tail under a case-sensitive comparison.
     */
    public static final String BASE_URL_ONLINE = "https://app.merchant.example/app/MerchantAppServer/index";
    /**
     * Same path as BASE_URL_ONLINE on another host. Choosing among the three base addresses
     * changes only the host part.
     */
    public static final String BASE_URL_SIM = "https://pre-app.merchant.example/app/MerchantAppServer/index";
    /**
     * Third host for the same path. Text after the host is identical in all three, so an edit to
     * the path must be made in each of them.
     */
    public static final String BASE_URL_TEXT = "https://test-app.merchant.example/app/MerchantAppServer/index";
    /**
     * Uses the same host and path prefix as BASE_URL_ONLINE, but the last segment is the one held
     * in UPLOAD_PIC_URL rather than index. It names a single host, so it does not follow whichever
     * base address is in use.
     */
    public static final String IMG_POST_URL = "https://app.merchant.example/app/MerchantAppServer/uploadPic";
    /**
     * Bare host name with no scheme or path. It equals the host inside BASE_URL_ONLINE and
     * IMG_POST_URL, so a host change must be made here and there together.
     */
    public static final String URL_NAME = "app.merchant.example";
    /**
     * Dotted numeric host with no scheme, port or path. Nothing in this class ties it to URL_NAME.
     */
    public static final String IP_NAME = "203.0.113.10";

    //统计服务
    public static final String DATA_CUBE = "dataCube";
    /**
     * Lowercase with an underscore, while DATA_CUBE above is camel case. Identifier strings here
     * are compared exactly, case included, so copy the literal as it stands and not the field
     * name.
     */
    public static final String CUBE_URL = "cube_url";

    /**
     * The value is the field name itself in upper case. Both this style and the lowercase style
     * occur throughout the class, so the literal decides a match, not the spelling of the field.
     */
    public static final String REQ_URL = "REQ_URL";
    public static final String MAC = "mac";
    public static final String RING_SWITCH = "ring_switch";
    public static final String COMM_NUM = "COMM_NUM";

    /**
     * The three ORIGINAL_ROOM identifiers are grouped together and each value equals its own field
     * name.
     */
    public static final String ORIGINAL_ROOM_ID = "ORIGINAL_ROOM_ID";
    public static final String ORIGINAL_ROOM_NAME = "ORIGINAL_ROOM_NAME";
    public static final String ORIGINAL_ROOM_TYPE_NAME = "ORIGINAL_ROOM_TYPE_NAME";

    //--------------------------新的优惠券支付-----------------------
    public static final String COUPON_CODE = "COUPON_CODE";
    public static final String COUPON_AMOUNT= "COUPON_AMOUNT";
    /**
     * SATISFY_AMOUNT and SATISFY_SCENE sit with COUPON_CODE and COUPON_AMOUNT under the coupon
     * heading. All four use upper-case values that match their names.
     */
    public static final String SATISFY_AMOUNT= "SATISFY_AMOUNT";
    public static final String SATISFY_SCENE = "SATISFY_SCENE";
    //--------------------------会员----------------------------
    public static final String IS_BIG_LAND = "is_big_land";
    /**
     * CODE_PAY_SUCCESS and CODE_PAY_FAILURE are distinct strings, so both can be case labels in
     * one String switch.
     */
    public static final String CODE_PAY_SUCCESS = "code_pay_success";
    public static final String CODE_PAY_FAILURE = "code_pay_failure";
    public static final String VIP_ACCOUNT = "VIP_ACCOUNT";
    public static final String VIP_PRESENT_ACCOUNT = "VIP_PRESENT_ACCOUNT";
    public static final String VIP_CARD = "VIP_CARD";
    public static final String VIP_ROOM_ACCOUNT = "VIP_ROOM_ACCOUNT";
    public static final String VIP_SEND_ACCOUNT = "VIP_SEND_ACCOUNT";
    /**
     * VIP_DISRATE and VIP_ROOM_DISRATE are separate identifiers with distinct values, so one
     * cannot be read in place of the other.
     */
    public static final String VIP_DISRATE = "VIP_DISRATE";
    public static final String VIP_ROOM_DISRATE = "VIP_ROOM_DISRATE";
    public static final String VIP_POINT = "VIP_POINT";
    /**
     * NEW_PRICE, OLD_PRICE, NORMAL_PRICE and NEW_PRICE_VIP are four distinct upper-case
     * identifiers. A lookup by one never yields a value stored under another.
     */
    public static final String NEW_PRICE = "NEW_PRICE";
    public static final String OLD_PRICE = "OLD_PRICE";
    public static final String NORMAL_PRICE = "NORMAL_PRICE";
    public static final String ROOM_RATE = "ROOM_RATE";
    public static final String VIP_MOBILE = "VIP_MOBILE";
    public static final String UNIQUE_KEY = "UNIQUE_KEY";
    public static final String IS_MINUS = "IS_MINUS";
    public static final String DIFF_PRICE = "DIFF_PRICE";
    public static final String NEW_PRICE_VIP = "NEW_PRICE_VIP";
    //赠送规则
    public static final String PRESENT_TYPE = "present_type";
    /**
     * Upper case, while PRESENT_TYPE just above is lowercase. Both casings appear inside the same
     * group.
     */
    public static final String PRESENT_MAX = "PRESENT_MAX";
    public static final String PRESENT_CONDITION = "PRESENT_CONDITION";
    public static final String CONTACT_DEN_REQ = "contact_den_req";
    //商品折扣属性
    public static final String REWARD_NUM = "REWARD_NUM";
    public static final String GOODS_RATE = "GOODS_RATE";


    /**
     * The value is the identifier string itself and not an address, even though the name ends in
     * URL. The same holds for LOGIN_REQ_URL, REQ_URL, CAVCA_LOGIN_URL, SIGN_URL, AD_URL and
     * LOGO_URL.
     */
    public static final String BASE_TECH_LOGIN_URL = "BASE_TECH_LOGIN_URL";
    public static final String BASE_BRANCH = "BASE_BRANCH";
    public static final String LOGIN_REQ_URL = "LOGIN_REQ_URL";
    /**
     * Holds only the identifier text. The int values 101, 102 and 103 under the access-type
     * heading are separate fields.
     */
    public static final String REQ_TYPE = "REQ_TYPE";

    //默认店铺
    public static final String DEFAULT_SHOP_ID = "default_shop_id";
    /**
     * Paired with DEFAULT_SHOP_ID above: one id and one name under the default-shop heading.
     */
    public static final String DEFAULT_SHOP_NAME = "default_shop_name";

    //访问类型
    //访问线上环境
    public static final int REQ_ONLINE = 101;
    //访问测试环境
    public static final int REQ_TEST = 102;
    //访问预生产环境
    public static final int REQ_PRE = 103;


    //统计
    public static final String COUNT = "Count";


    /**
     * A lowercase identifier despite the URL suffix. Use the odd name exactly as it is spelled.
     */
    public static final String CAVCA_LOGIN_URL = "cavca_login_url";
    //PC端
    public static final String IS_PC = "is_pc";
    public static final String IS_ALL = "is_all";
    public static final String IS_MULTI = "is_multi";
    public static final String IS_RENEW = "is_renew";
    public static final String NO_ALL = "no_all";
    /**
     * NO_ALL and HAVE_ALL are distinct from IS_ALL, so all three can be told apart by equals.
     */
    public static final String HAVE_ALL = "have_all";
    public static final String NICKNAME = "nickname";
    public static final String CHECK_CODE = "check_code";
    /**
     * "checktoken" has no underscore, unlike CHECK_CODE just above. A match needs this exact
     * spelling.
     */
    public static final String CHECK_TOKEN = "checktoken";
    public static final String AHEAD_USER_ID = "ahead_user_id";
    public static final String AHEAD_USER_NAME = "ahead_user_name";
    public static final String SERVER = "server";
    /**
     * The WHAT_DOWN ints are 100, 10, 11, 142, 143, 12, 13 and 180, and no two of them are equal.
     * Each one can therefore be its own case in a switch over one int. TYPE_DIRE_NAME and
     * TYPE_DIRE_PHONE reuse 10 and 11.
     */
    public static final int WHAT_DOWN_TIME = 100;
    public static final int WHAT_DOWN_REQUEST = 10;
    public static final int WHAT_DOWN_EXIT= 11;
    public static final int WHAT_DOWN_TIME_SCAN = 142;
    public static final int WHAT_DOWN_RESET = 143;
    public static final String TOURIST = "tourist";
    /**
     * This is the string form "time". TIME further down is the int 1, so the two have different
     * types and cannot replace each other.
     */
    public static final String TIME_KEY = "time";
    public static final int WHAT_DOWN_DISMISS = 12;
    public static final int WHAT_DOWN_DISMISS_PRO_DIALOG = 13;
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String MSG = "msg";
    /**
     * The field is spelled STATUE, but its value is "status".
     */
    public static final String STATUE = "status";
    public static final String CAN_VIP_POINTS_PAY = "can_vip_points_pay";
    //------------端口模块----------
    public static final String PORT = "port";
    public static final String IS_USER_SET = "is_user_set";
    /**
     * IS_USER_SET and IS_VIP_SET are distinct lowercase identifiers grouped under the port
     * heading.
     */
    public static final String IS_VIP_SET = "is_vip_set";
    //积分抵扣策略
    public static final String USE_POINT_TOTAL = "use_point_total";
    /**
     * Part of a family of point identifiers whose values differ only by word order or suffix.
     * Examples are USE_POINT_TOTAL, USE_POINT_AMOUNT_TOTAL, NO_USE_POINT_AMOUNT_TOTAL and
     * USE_POINT_AMOUNT_VIP. Check the full literal before reusing one.
     */
    public static final String TOTAL_NO_VIP_POINT = "total_no_vip_point";

    public static final String IS_MERCHANT_STORE = "is_merchant_store";
    /**
     * 4 is also the value of VIP_ADD. Two case labels with the same constant in one switch do not
     * compile, so GROUP and VIP_ADD cannot both label a case in the same switch.
     */
    public static final int GROUP = 4;

    public static final String VIP_LEVEL_CHANGE_PERMISSION = "VIP_LEVEL_CHANGE_PERMISSION";
    public static final String TOTAL_ORIGINAL = "total_original";

    public static final String VERSION = "version";
    public static final String TIMES= "times";
    public static final String SCENARIO = "scenario";
    public static final String RECEIVE = "receive";
    /**
     * 121 does not equal any other int in this class.
     */
    public static final int CODE_FRESH = 121;


    /**
     * The field name and the value differ ("checkstand_id"), so a text search for CHECK_KEY will
     * not find places that hold the raw value.
     */
    public static final String CHECK_KEY= "checkstand_id";

    public static final String FORGET_PWD = "forget_passwd";
    public static final String LOG_SELF = "log_self";
    public static final String PARAM = "param";
    //版本更新
    public static final int UPDATE = 900;
    /**
     * UPDATE_WEAl is 901, one above UPDATE. MAC_CODE sits nearby at 909, and none of the three
     * collide.
     */
    public static final int UPDATE_WEAl = 901;
    //广告连接
    public static final String AD_URL = "ad_url";
    public static final String AD_RES = "ad_res";
    //微信APP_ID
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The permission request codes run from 1001 to 1005, just above this base of 1000. DIRE_LEFT,
     * DIRE_RIGHT and DIRE_BELOW reuse 1002 to 1004. For example, DIRE_LEFT equals
     * PERMISSION_CALL_CODE at 1002, so a shared handler receiving 1002 cannot tell which was
     * meant.
     */
    public static final int PERMISSION_BASE_CODE = 1000;
    //电话权限
    public static final int PERMISSION_PHONE_CODE = 1001;
    //拨打电话权限
    public static final int PERMISSION_CALL_CODE = 1002;
    //扫描权限
    public static final int PERMISSION_SCAN_CODE = 1003;
    //读相册权限
    public static final int PERMISSION_PHOTO_CODE = 1004;
    //读通讯录
    public static final int PERMISSION_READ_CONTACT = 1005;
    //=-------地址选择参数----
    public static final int AREA_CHOOSE = 3;

    public static final String ACCOUNT_PRESENT = "account_present";


    //请求码
    public static final int REQUEST_CODE_SETTING = 2001;

    /**
     * 222 is used by no other int here.
     */
    public static final int HAVE_CHILD = 222;

    /**
     * 555 is also SCAN_EXCHANGE. A value of 555 alone does not show which of the two produced it.
     */
    public static final int ADD = 555;
    public static final String DEL_ITEM = "del_item";

    /**
     * 1 is shared with SHOW_BILL, SHOP_CHOOSE, TYPE_COMM, UI_TYPE_NEW and CASHIER_CURSOR_NAME.
     */
    public static final int TIME= 1;


    /**
     * 500 is also OPEN_BUY, and FINISH_CODE is the Float 500.0. A switch over an int cannot hold
     * both PAY and OPEN_BUY as separate cases.
     */
    public static final int PAY = 500;
    public static final String DEL = "del";

    public static final String IS_RESTART = "is_restart";

    /**
     * 1011 lies outside the 1000 to 1005 permission range and differs from PAY_MUTI_CODE at 1111.
     */
    public static final int CODE_UPDATE_SEND = 1011;

    /**
     * This is the string "finish". FINISH_CODE is a separate Float field.
     */
    public final static String FINISH = "finish";


    public static final String LEVEL = "level";


    /**
     * Pay kinds are held as numeric strings, so they are compared with equals and not with ==.
     * They must be parsed before any arithmetic. "9" is also the value of ORDER_VIP_RECHARGE_FREE,
     * in the separate order-kind set.
     */
    public static final String PAY_EXCHANGE = "9";

    public static final String MOBILE = "mobile";

    //平台统一版本号
    public static final String VERSION_01 = "1.0";
    /**
     * Version texts are strings, so ordering them with String.compareTo goes character by
     * character. For example, "10.0" would sort before "2.0".
     */
    public static final String VERSION_02 = "2.0";



    /**
     * EDIT is final, but VIP_EDIT at the end of the class is not, even though both hold lowercase
     * identifiers.
     */
    public static final String EDIT = "edit";

    public static final String IS_BOX = "is_box";
    public static final String SIGN_URL = "sign_url";
    //---------------区域选择常量---------
    public static final String ROOM_AREA_NAME = "room_area_name";
    public static final String BOX_AREA_CHOOSE = "box_area_choose";
    public static final String BOX_SHOW_SET1 = "box_show_set1";
    public static final String BOX_SHOW_SET2 = "box_show_set2";
    /**
     * The three BOX_SHOW_SET values end in 1 to 3. The matching BOX_SHOW_SET_PHONE fields drop
     * "set" from their values ("box_show_phone1"), so the two families never share a string.
     */
    public static final String BOX_SHOW_SET3 = "box_show_set3";
    //------------支付平台-----------
    public static final String PAY_PLATFORM = "PAY_PLATFORM";
    // ---------打印区设置-------
    public static final String PRINTER_KEY = "printer_key";
    /**
     * Listed under the printer heading, although its value names remaining box money.
     */
    public static final String BOX_REMAIN_MONEY = "box_remain_money";
    public static final String PRINTER_UNCHECK = "printer_uncheck";
    public static final String ROOM_SORT_TYPE = "room_sort_type";
    public static final String BOOK_SORT_TYPE = "book_sort_type";
    /**
     * Lowercase, while most PERMISSION fields hold their own name in upper case. A check that
     * expects the upper-case form will not match this one.
     */
    public static final String AGREE_PERMISSION = "agree_permission";
    public static final String PRIVINFO = "priv_info";
    public static final String BOX_SHOW_SET_PHONE1 = "box_show_phone1";
    public static final String BOX_SHOW_SET_PHONE2 = "box_show_phone2";
    public static final String BOX_SHOW_SET_PHONE3 = "box_show_phone3";
    /**
     * Longer than LIMIT_NUM ("limit_num") and distinct from it. A prefix match on "limit_num"
     * would hit both.
     */
    public static final String LIMIT_NUM_BY_OPEN = "limit_num_by_open";



    public static final String HEADER = "header";


    public static final String TECH_LOGIN_ROOM_ID = "tech_login_room_id";

    public static final String USE_POINT_VIP = "use_point_vip";
    public static final String BOX_TYPE_FILE_NAME = "BOX_TYPE_FILE_NAME";
    /**
     * BOX_TYPE_FILE_NAME, BOX_MENU_ITEM_FILE_NAME, PRINTER_FILE_NAME and AREA_FILE_NAME each hold
     * their own name. HANG_FILE_NAME does not; it holds "HAND_UP_ORDER".
     */
    public static final String BOX_MENU_ITEM_FILE_NAME = "BOX_MENU_ITEM_FILE_NAME";
    public static final String CASHIER_CURSOR_TYPE = "CASHIER_CURSOR_TYPE";
    /**
     * 0 is the only zero among the ints here. It is also the default value of any int field that
     * was never assigned, so such a field compares equal to CASHIER_CURSOR_CODE.
     * CASHIER_CURSOR_NAME is 1.
     */
    public static final int CASHIER_CURSOR_CODE = 0;
    public static final int CASHIER_CURSOR_NAME = 1;

    public static final String LEADER_NAME = "leader_name";

    public static final String VALIDITY = "validity";
    public static final String DEPOSIT_PRINT_PERMISSION = "DEPOSIT_PRINT_PERMISSION";
    public static final String FUNCTION = "function";
    public static final String FUNCTION_RECHARGE_FREE = "function_recharge_free";
    public static final String FUNCTION_REGISTER = "function_register";
    /**
     * FUNCTION_RECHARGE, FUNCTION_REGISTER and FUNCTION_RECHARGE_FREE carry a "function_" prefix.
     * The plain RECHARGE, REGISTER and RECHARGE_FREE fields hold the bare words, so the two sets
     * never collide.
     */
    public static final String FUNCTION_RECHARGE = "function_recharge";
    //---------pwd_set code
    public static final int PWD_SET_CODE = 321;


    public static final String CASHIER = "cashier";
    /**
     * The value reads "manage_mobile" without the r of the field name.
     */
    public static final String MANAGER_MOBILE = "manage_mobile";
    public static final String MANAGER_DISCOUNT_CHECK_PWD = "manager_discount_check_pwd";
    //验证码
    public static final String VERIFY_CODE = "identifying_code";
    public static final String SIGN = "sign";
    public static final String CAN_REFUND = "can_refund";
    public static final String IS_DEL_MSC = "is_del_msc";
    public static final String SINGER = "singer";
    public static final String MANAGE_TYPE = "manage_type";

    public static final String BOOKED_FRESH = "BOOKED_FRESH";
    /**
     * PACKAGE_TYPE, PACKAGE_TYPE_CACHE and COUNT_CHANGE_PACKAGE_TYPE are unrelated by value. The
     * last is the numeric string "15".
     */
    public static final String PACKAGE_TYPE = "PACKAGE_TYPE";

    /**
     * The words are reversed relative to the name: FRESH_OPEN holds "open_fresh".
     */
    public static final String FRESH_OPEN = "open_fresh";

    public static final String LEST_RECHAEGE = "LEST_RECHAEGE";


    public static final String DEV_ID = "dev_id";
    /**
     * WEAL_UPDATE holds "weal_person". WEAL and WEAL_REAL further down are separate strings.
     */
    public static final String WEAL_UPDATE = "weal_person";
    public static final String ID_CARD = "id_card";
    public static final String TEMPLATE_ID = "template_id";
    public static final String CHANGE_ROOM_TYPE = "change_room_type";
    public static final String SCREEN_TYPE = "screen_type";
    /**
     * An identifier only. The ORDER_ numeric codes from "1" to "9" further down are separate
     * fields.
     */
    public static final String ORDER_TYPE = "order_type";
    /**
     * 2 is shared with TITLE_BLUE, PHONE_CHECK, WINE, SHOP_CHOOSE2 and UI_TYPE_OLD.
     */
    public static final int TYPE_SERVE = 2;
    public static final String HINT = "hint";

    //---------经理请求常量------------
    public static final String MANAGE_CANCEL_DISCOUNT = "manager_discount";
    /**
     * MANAGE_CANCEL_AMOUNT holds "manager_amount". MANAGER_AMOUNT_UID, MANAGER_AMOUNT_PWD and
     * MANAGER_AMOUNT_ORDER_PWD extend that same text, so a prefix match on it hits all four.
     */
    public static final String MANAGE_CANCEL_AMOUNT = "manager_amount";
    public static final String USE_POINT = "use_point";

    public static final String PERSONNEL_EXT_FEE = "personnel_ext_fee";

    public static final String HAVE_PACKAGE = "have_package";
    public static final String DEPOSIT = "deposit";
    public static final String VIP_PRICE = "vip_price";
    public static final String NO_ADMIN = "no_admin";
    public static final String ROOM_SHOW_TYPE = "room_show_type";

    public static final String KEY_WORD = "keyword";

    public static final String NEW_PWD1 = "new_password1";
    /**
     * NEW_PWD1 and NEW_PWD2 are a pair of distinct strings. OLD_PWD further down completes the set
     * of three password identifiers.
     */
    public static final String NEW_PWD2 = "new_password2";
    public static final String LEVEL_LOG = "levellog";
    public static final String CHANGE_LOG = "changelog";
    /**
     * 5 is not used by any other int constant.
     */
    public static final int GROUP_WECHAT = 5;
    public static final String FAMILY_SERVER_ID = "family_server_id";
    public static final String CYCLE = "cycle";
    /**
     * The field is ROOM_NANE, but its value is "room_name". ROOM_TYPE_NANE follows the same
     * pattern.
     */
    public static final String ROOM_NANE = "room_name";
    public static final String CHOOSE_FREE = "choose_free";
    public static final String SHOP = "shop";
    /**
     * Upper case among lowercase neighbours.
     */
    public static final String BUY_TYPE = "BUY_TYPE";
    public static final String IS_BOX_STATE_DETAIL = "is_box_state_detail";
    public static final String SEND = "send";
    public static final String IS_CHANGE = "is_change";
    public static final String CUSTOMERS_NUM = "customers_num";
    public static final String MORE_SERVER_BOX = "more_server_box";
    public static final String BOOK_ADMIN_UPDATE = "BOOK_ADMIN_UPDATE";
    public static final String BOOK_CHANGE = "BOOK_CHANGE";
    public static final String REPAIR_VIP = "REPAIR_VIP";

    public static final String MANAGER_AMOUNT_UID = "manager_amount_uid";
    /**
     * Distinct from NEW_VERSION ("new_version"). One holds a "have_" prefix that the other lacks.
     */
    public static final String HAVE_NEW_VERSION = "have_new_version";
    public static final String LIMIT_NUM = "limit_num";

    public static final String GIFT = "gift";
    public static final String QR_TYPE = "qr_type";
    public static final String BOX_SERVICE_SHOP_NAME = "box_service_shop_name";

    public static final String SHOP_NAME = "shop_name";
    public static final String IS_MANAGER_PAY = "is_manager_pay";


    /**
     * SHOP_CHOOSE is 1 and SHOP_CHOOSE2 is 2, and both are shared with other small ints.
     */
    public static final int SHOP_CHOOSE = 1;


    public static final String BILL_SYNC_PRINTER = "bill_sync_printer";
    public static final String BILL_NO = "bill_no";
    public static final String ADMIN_ID = "admin_id";

    /**
     * The six HIS_*_FUNCTION strings are all different, so equals tells any one from the others.
     * They are not identifiers in the lowercase-word style.
     */
    public static final String HIS_GET_FUNCTION = "8002a";

    public static final String IS_BOX_IN = "is_box_in";
    public static final String HIS_CALL_FUNCTION = "8005a";

    public static final String TIMING2PACKAGE = "timing2package";

    public static final String BACK_AUTO_SETTING = "back_auto_setting";
    public static final String BD_COST_TYPE = "bd_cost_type";


    /**
     * Mixed case: GOODS_DATA holds "goodsDATA" and PACKAGE_DATA holds "packageDATA". A lowercase
     * comparison would not match either.
     */
    public static final String GOODS_DATA = "goodsDATA";
    public static final String FREE_ORDER_ID = "free_order_id";
    /**
     * 180 is the highest WHAT_DOWN value and is shared with no other int.
     */
    public static final int WHAT_DOWN_HEARTED = 180;
    public static final String LOST_TYPE = "lost_type";
    public static final String WEEK = "week";
    public static final String NEW_UI_ALERT = "new_ui_alert";

    public static final String IS_FIRST_START = "is_first_start";

    public static final String AD_FILE = "ghi_ad_file";

    /**
     * 2001 is also REQUEST_CODE_SETTING. Both cannot be cases of one switch, and a result carrying
     * 2001 cannot be traced to one of them by value.
     */
    public static final int CHANGE_CODE = 2001;

    public static final String BILL_PAY_REFRESH = "bill_pay_refresh";


    public static final String USE_POINT_AMOUNT_TOTAL = "use_point_amount_total";
    public static final String NO_USE_POINT_AMOUNT_TOTAL = "no_use_point_amount_total";
    public static final String USE_POINT_AMOUNT_VIP = "use_point_amount_vip";

    public static final String VIP_UPDATE_RECHARGE_SEND_PERMISSION = "VIP_UPDATE_RECHARGE_SEND_PERMISSION";

    public static  final String IS_GROUP = "is_group";
    /**
     * "8" is also ORDER_HANG, in the order-kind set.
     */
    public static final String PAY_GROUP_BUY = "8";


    public static final String GOODS_NAME = "goods_name";

    public static final String IS_VIP_INVITE = "is_vip_invite";
    public static final String IS_VIP_INVITE_CHARGE = "is_vip_invite_charge";

    public static final String POINTS_DEDUCTION = "points_deduction";

    public static final String USE_POINT_AMOUNT = "use_point_amount";

    public static final String POINTS_DEDUCTION_STATUS = "points_deduction_status";
    public static final String USE_POINT_CARD = "use_point_card";

    /**
     * The value has "points" in the plural ("use_points_deduction"), which the field name lacks.
     * It also differs from POINTS_DEDUCTION by the "use_" prefix.
     */
    public static final String USE_POINT_DEDUCTION = "use_points_deduction";
    public static final String REWARD_DISCOUNT = "reward_discount";
    public static final String FREE_ORDER_RULE_ID = "free_order_rule_id";

    public static final String PAY_LOG_ID = "pay_log_id";


    public static final String PRINTER_FILE_NAME = "PRINTER_FILE_NAME";
    public static final String HAND_UP_ORDER = "HAND_UP_ORDER";
    /**
     * Pay kind 16. Together with the other PAY_ codes, the values "1" through "21" each appear
     * once.
     */
    public static final String PAY_HANG_BILL = "16";
    /**
     * ROOM_AREA and ROOM_AREA_NAME are distinct strings, one a prefix of the other.
     */
    public static final String ROOM_AREA = "room_area";
    public static final String HANG_BILL_ID = "hang_bill_id";
    public static final String IS_BOOK = "is_book";

    public static final String CHOOSE = "choose";



    /**
     * The scan codes step by 111: SCAN is 333, SCAN_COUPON 444, SCAN_EXCHANGE 555 and
     * SCAN_BOX_SERVICE 666. The value 555 is also used by ADD.
     */
    public static final int SCAN = 333;
    public static final String SHOW_BOX = "show_box";


    //-------------人员模块------
    public static final String TECH_SHOW_DANMU = "screenMsg";
    public static final String TECH_MOBILE_PERMISSION = "TECH_MOBILE_PERMISSION";
    public static final String WAITER_MANAGEMENT_PERMISSION = "WAITER_MANAGEMENT_PERMISSION";
    public static final String UPDATE_TECH = "UPDATE_TECH";
    /**
     * CASH holds "CASH" in upper case, which is unrelated to PAY_CASH ("4") and CASH_FLAG.
     */
    public static final String CASH = "CASH";

    public static final String IS_GOODS_EXCHANGE = "is_goods_exchange";

    public static final String APPROVE = "approve";

    public static final String GOODS_CODE = "GOODS_CODE";
    public static final String GOODS_FLAVOR = "GOODS_FLAVOR";

    public static final String SHOP_SALE_COUPON = "1";
    public static final String SHOP_SALE_GOODS = "2";
    public static final String SHOP_SALE_PACKAGE_GOODS = "3";
    public static final String SHOP_SALE_PACKAGE_OPEN = "4";
    /**
     * "234" joins the codes of SHOP_SALE_GOODS ("2"), SHOP_SALE_PACKAGE_GOODS ("3") and
     * SHOP_SALE_PACKAGE_OPEN ("4"). Checking for one of those kinds with contains on this string
     * matches each of the three, and does not match "1".
     */
    public static final String SHOP_SALE_GOODS_PACKAGE= "234";
    public static final String COST = "cost";
    public static final String PRESENT = "present";
    /**
     * VIP_SEND ("vip_send") differs from VIP_SEND_ACCOUNT, which holds its own name in upper case.
     */
    public static final String VIP_SEND = "vip_send";

    /**
     * CHANGE ("CHANGE") and CHANGE_MSG hold their own names. IS_CHANGE and CHANGE_ROOM_TYPE are
     * lowercase.
     */
    public static final String CHANGE = "CHANGE";

    //--选择方向
    public static final int DIRE_LEFT = 1002;
    public static final int DIRE_RIGHT = 1003;
    /**
     * The direction codes 1002, 1003 and 1004 overlap the permission request codes of the same
     * values.
     */
    public static final int DIRE_BELOW = 1004;

    public static final int TITLE_BLUE = 2;
    public static final String ORDER_ID = "order_id";
    public static final String PRINT_SETTING_HANDOVER = "print_setting_handover";
    /**
     * PRINT_SETTING_HANDOVER and PRINT_SETTING_BILL begin the family of eight PRINT_SETTING
     * identifiers. The other six appear further down, and all eight values are different.
     */
    public static final String PRINT_SETTING_BILL = "print_setting_bill";


    /**
     * 10 is also WHAT_DOWN_REQUEST, and TYPE_DIRE_PHONE uses 11, which is also WHAT_DOWN_EXIT.
     */
    public static final int TYPE_DIRE_NAME = 10;

    public static final String TYPE_NAME= "type_name";

    public static final String PRINT_TYPE2 = "PRINT_TYPE2";
    /**
     * PRINT_TYPE1 and PRINT_TYPE2 each hold their own name. PRINT_TYPE is a third, separate value.
     */
    public static final String PRINT_TYPE1 = "PRINT_TYPE1";
    public static final String LOGO_URL = "logo_url";
    public static final String MERCHANT_WELCOME = "merchant_welcome";
    public static final String INDEX_URL = "index";
    public static final String MERCHANT_ADD = "merchant_add";
    public static final String NEW_VERSION = "new_version";
    public static final String STOCK_NAME = "stock_name";

    //合并订单
    public static final String OLD_ORDER_ID = "old_order_id";

    public static final String STOCK_NUM_PERMISSION = "STOCK_NUM_PERMISSION";

    public static final String SONG = "song";
    public static final String ROOM_CACHE = "room_cache";
    public static final String REAL_ROOM_TYPE_CACHE = "real_room_type_cache";

    public static final String RULE = "rule";
    public static final String CASHIER_CHECK_ID = "cashier_check_id";

    public static final String PRINTER_DOWNLOAD = "printer_download";
    public static final String BIND_SHOP_MOBILE = "bind_shop_mobile";
    /**
     * An int code, unrelated to the MAC string "mac".
     */
    public static final int MAC_CODE = 909;
    public static final String SHOP_FIRE_PERMISSION = "SHOP_FIRE_PERMISSION";

    public static final String GUIDE = "guide";

    public static final String BIND_FACE = "bind_face";
    public static final String BILL_PAY = "bill_pay";
    /**
     * 206 closes the run of choice codes from 200 to 206. BOX_CHOOSE is 200, GROUP_CHOOSE 201,
     * ADMIN_CHOOSE 202, GOODS_CHOOSE 203, LEVEL_CHOOSE 204 and LABEL_CHOOSE 205, and no other int
     * uses these values.
     */
    public static final int  BILL_CHOOSE = 206;
    /**
     * The field name differs from the value ("collect_money").
     */
    public static final String BILL_COLLECT_TYPE = "collect_money";

    public static final String STOCK_ID = "stock_id";
    public static final String STOCK_GOODS = "stock_goods";
    public static final String BOX_CASHIER_PERMISSION = "BOX_CASHIER_PERMISSION";

    public static final String SHOP_ALL_START_PERMISSION = "SHOP_ALL_START_PERMISSION";

    public static final String PRINT_SETTING_ORDER_ALL = "print_setting_order_all";

    public static final String PRINT_SETTING_NUM = "print_setting_num";
    public static final String PRINT_SETTING_OPEN_ROOM = "print_setting_open_room";
    public static final String PRINT_SETTING_FETCH_WINE = "print_setting_fetch_wine";
    public static final String PRINT_SETTING_MEMBER_RECHARGE = "print_setting_member_recharge";
    public static final String PRINT_SETTING_GOOD_DEPOSIT = "print_setting_good_deposit";



    /**
     * 111 also equals the step between the scan codes, but no other int constant holds it.
     */
    public static final int LIMIT_TIME_CODE = 111;

    public static final String ARTIST_INFO = "artist_info";

    /**
     * Four-digit strings whose first digit matches PAY_CARD ("5") or PAY_CASH ("4"). The four
     * values are distinct, and none collides with the short PAY_ codes.
     */
    public static final String PAY_CARD_REFUND = "5002";
    public static final String PAY_CASH_REFUND = "4002";
    public static final String PAY_CARD_BACK = "5001";
    public static final String PAY_CASH_BACK = "4001";


    public static final String ORDER_PERMISSION = "ORDER_PERMISSION";

    public static final String FORGET_WITHDRAW_PWD = "forget_withdraw_pwd";


    public static final String NEW_VIP_COST = "new_vip_cost";
    public static final String VIP_COST = "vip_cost";
    public static final String VIP_INFO = "vipdata";
    /**
     * TOTAL_COST holds "total", which is shorter than TOTAL_ORIGINAL ("total_original").
     */
    public static final String TOTAL_COST = "total";
    public static final String ACTUAL_PAY ="actual_pay";
    public static final String ORIGINAL_ACTUAL_PAY ="original_actual_pay";
    public static final String ORIGINAL_COST ="original_cost";
    public static final String PAY_TYPE = "pay_type";

    public static final String EIN = "ein";

    public static final String GROUP_ID = "group_id";


    public static final String  ROOM_SHOW_TYPE_ALERT = "room_show_type_alert";

    public static final String OPERATION = "operation";

    /**
     * The value puts the words in the other order ("pay_after"), while AFTER_PAY_LOG_ID keeps
     * "after_pay".
     */
    public static final String AFTER_PAY = "pay_after";
    /**
     * The ORDER_ kinds use "1" to "9" once each. "1" is cashier, "2" open, "3" own-pre, "4"
     * change, "5" repay, "6" bill pay, "7" and "9" the two recharge kinds, and "8" hang. They
     * overlap PAY_ values, so the two sets must not be mixed in one comparison.
     */
    public static final String ORDER_CASHIER = "1";
    public static final String ORDER_OPEN = "2";
    public static final String ORDER_OWN_PRE = "3";

    public static final String ORDER_VIP_RECHAEGE = "7";
    public static final String OPEN_LOG_ID = "open_log_id";
    public static final String ORDER_BILL_PAY = "6";
    public static final String ORDER_REPAY = "5";
    public static final String ORDER_CHANGE = "4";
    public static final String ORDER_VIP_RECHARGE_FREE = "9";

    public static final String AD_TYPE = "ad_type";
    public static final String TIME_ID = "time_id";


    public static final String IS_SEND_CONTACT = "is_send_contact";
    public static final String ORDER_HANG = "8";

    public static final String EXCUTE_TIME = "excute_time";

    public static final String PRICE_RULE_CHANGE_PERMISSION = "PRICE_RULE_CHANGE_PERMISSION";

    /**
     * Pay kind "14". PAY_MUTI_CODE is the separate int 1111.
     */
    public static final String PAY_MUTLI = "14";

    public static final String FEE_CHARGE = "fee_charge";

    public static final String FEE_CHARGE_EX1 = "fee_charge_ex1";
    public static final String FEE_CHARGE_EX2 = "fee_charge_ex2";

    public static final String IS_QUICKLY_CHOOSE = "is_quickly_choose";
    public static final String HOT = "hot";
    public static final String HOT_CODE = "hot_code";
    public static final String CASH_FLAG = "sw=1";
    /**
     * ONLINE_BOOK holds the plain word "online".
     */
    public static final String ONLINE_BOOK = "online";

    public static final String POINTS_RULE = "points_rule";
    /**
     * 102 is also REQ_TEST.
     */
    public static final int WEEK_CHOOSE = 102;
    public static final String CARD_FEE = "card_fee";

    public static final String SHOP_REPAIR_PERMISSION = "SHOP_REPAIR_PERMISSION";
    public static final String TECH_SHOW = "personnelList";
    public static final String TECH_CONTROL = "consoleInfos";


    public static final String UPDATE_PREBUY_PERMISSION = "UPDATE_PREBUY_PERMISSION";
    public static final String MINI_AMOUNT = "mini_amount";
    public static final String SEND_SCAN_SWITCH = "send_scan_switch";
    public static final int LABEL_CHOOSE = 205;
    /**
     * 4 is also GROUP.
     */
    public static final int VIP_ADD = 4;
    public static final String BINDING = "bangding";
    public static final String PACKAGE_DATA = "packageDATA";

    public static final String ICE = "ice";
    /**
     * ICE and ICE_CODE follow the same pattern as HOT and HOT_CODE, a word and the word with a
     * "_code" suffix.
     */
    public static final String ICE_CODE = "ice_code";
    public static final String BOX_ALL_CLEAN_PERMISSION = "BOX_ALL_CLEAN_PERMISSION";
    /**
     * The value begins with "art_", not "tech_".
     */
    public static final String TECH_PUNCH = "art_punch_type";

    /**
     * Same value as BILL_PAY ("bill_pay"). Either field matches the other under equals.
     */
    public static final String BILL_PAY_TYPE = "bill_pay";
    public static final String END_TIME = "end_time";
    public static final String ADDRESS = "address";

    //ApiType
    public static final String API_TYPE = "api_type";
    public static final String FREE_DRINKS_PERMISSION = "FREE_DRINKS_PERMISSION";

    //预授权
    public static final String PAY_PRESENT = "pay_present";
    /**
     * Upper case and distinct from PAY_PRESENT's lowercase value. PAY_PRESENT_KEYWORD is a third
     * member of the same group.
     */
    public static final String PAY_PRESENT_PWD = "PAY_PRESENT_PWD";

    public static final String DETAIL = "detail";

    public static final int PAY_MUTI_CODE = 1111;
    /**
     * The value ends in "token=", so a token value has to be appended by string concatenation, and
     * a base address placed in front, before it forms a full request path.
     */
    public static final String AI_OPERATOR_URL = "MerchantAIOperating/index?token=";
    public static final String BOX_BILL_UPDATE_PERMISSION = "BOX_BILL_UPDATE_PERMISSION";
    /**
     * Ends with a slash. It equals the path segment that sits before "index" inside the three base
     * addresses.
     */
    public static final String  APP_SERVER = "MerchantAppServer/";

    public static final String ACCOUNT_RECHARGE = "account_recharge";
    public static final String ADDRESS_LATITUDE = "address_latitude";
    public static final String ADDRESS_LONGITUDE = "address_longitude";
    public static final String ADD_USER = "add_user";
    public static final String ADMINISTRATOR = "administrator";
    public static final int ADMIN_CHOOSE = 202;
    public static final String ADMIN_NAME = "admin_name";
    public static final String ADMIN_RECHARGE = "admin_recharge";
    public static final String AFTER_PAY_LOG_ID = "after_pay_log_id";
    public static final String AREA_FILE_NAME = "AREA_FILE_NAME";
    public static final String AREA_TEXT = "area_text";
    public static final String AREA_VALUE = "area_value";
    public static final String AUTO_IN = "auto_in";
    public static final String BIND_BANK_ACCOUNT = "bind_bank_account";
    public static final String BOOK_ID = "book_id";
    public static final String BOOK_NO = "book_no";
    public static final String BOX2CASHIER_SET = "box2cashier_set";
    public static final String BOX_CHANGE_PERMISSION = "BOX_CHANGE_PERMISSION";
    public static final int BOX_CHOOSE = 200;
    public static final String BOX_COUNT_PERMISSION = "BOX_COUNT_PERMISSION";
    public static final String BOX_DAILY_EARN_PERMISSION = "BOX_DAILY_EARN_PERMISSION";
    public static final String BOX_DAILY_OPEN_PERMISSION = "BOX_DAILY_OPEN_PERMISSION";
    public static final String BOX_DETAIL_UNPAID_PERMISSION = "BOX_DETAIL_UNPAID_PERMISSION";
    public static final String BOX_EARN_PERMISSION = "BOX_EARN_PERMISSION";
    public static final String BOX_ORDER_RECE_PERMISSION = "BOX_ORDER_RECE_PERMISSION";
    public static final String BOX_ORDER_UPDATE_PERMISSION = "BOX_ORDER_UPDATE_PERMISSION";
    public static final String BOX_PAUSE_PERMISSION = "BOX_PAUSE_PERMISSION";
    public static final String BOX_SHOW_SHOP_INFO = "BOX_SHOW_SHOP_INFO";
    public static final String BOX_UNPAID_PERMISSION = "BOX_UNPAID_PERMISSION";
    public static final String CAN_BE_USED_TIMES = "can_be_used_times";
    public static final String CARD_SHOP_ID = "card_shop_id";
    public static final String CASHIER_ADMIN_CHECK = "cashier_check_switch";
    public static final String CASHIER_CHECK_NAME = "cashier_check_name";
    public static final String CASHIER_SHOP_ID = "cashier_shop_id";
    public static final String CASHIER_SHOP_NAME = "cashier_shop_name";
    public static final String CHANGE_MSG = "CHANGE_MSG";
    public static final String CHECK = "check";
    public static final String CHECK_ID = "check_id";
    public static final String CITY = "city";
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name";
    public static final String CLOSE_HOUR = "close_hour";
    public static final String COMMENT = "comment";
    /**
     * "15" is also PAY_SEND and PAGE_SIZE_15, all numeric strings.
     */
    public static final String COUNT_CHANGE_PACKAGE_TYPE = "15";
    public static final String DATA_DIRECTION = "data_direction";
    public static final String DATA_TYPE = "data_type";
    /**
     * The value reads "date_type_choose", not "data_type_choose", so it differs from DATA_TYPE by
     * more than the suffix.
     */
    public static final String DATA_TYPE_CHOOSE = "date_type_choose";
    public static final String DATE_NOW = "date_now";
    public static final String DEPOSIT_CANCEL_CONFISCATE_PERMISSION = "DEPOSIT_CANCEL_CONFISCATE_PERMISSION";
    public static final String DEPOSIT_GET_PHONE_CHECK_PERMISSION = "DEPOSIT_GET_PHONE_CHECK_PERMISSION";
    public static final String DEPOSIT_INVALID = "deposit_invalid";
    public static final String DEPOSIT_INVALID_PERMISSION = "DEPOSIT_INVALID_PERMISSION";
    public static final String DEPOSIT_MANAGE_ADD_PERMISSION = "DEPOSIT_MANAGE_ADD_PERMISSION";
    public static final String DEPOSIT_MANAGE_PERMISSION = "DEPOSIT_MANAGE_PERMISSION";
    public static final String DEPOSIT_OVERDUE_PERMISSION = "DEPOSIT_OVERDUE_PERMISSION";
    public static final String DEPOSIT_SHOP = "deposit_shop";
    public static final String DEPOSIT_SHOP_ID = "deposit_shop_id";
    public static final String DEPOSIT_UPDATE_PERMISSION = "DEPOSIT_UPDATE_PERMISSION";
    public static final String DIRECTOR = "director";
    public static final String DISABLE_DAY = "disable_day";
    /**
     * The field is DISCOUNT, but its value is "discount_status".
     */
    public static final String DISCOUNT = "discount_status";
    public static final String DISCOUNT_HIGH = "discount_high";
    public static final String DISCOUNT_LOW = "discount_low";
    public static final String DISCOUNT_PERMIT = "discount_permit";
    public static final String DISCOUNT_RATE = "discount_rate";
    public static final String EMAIL = "email";
    /**
     * 88 is used by no other int here.
     */
    public static final int EXCHANGE_GOODS = 88;
    public static final String EXPEND = "expend";
    public static final String EXPIRE_TIME = "expire_time";
    public static final String FROM = "from";
    /**
     * The field is spelled UPGRAFE, but the value reads "function_upgrade".
     */
    public static final String FUNCTION_UPGRAFE = "function_upgrade";
    public static final String GIFT_ID = "gift_id";
    public static final String GIFT_NAME = "gift_name";
    public static final String GOODS = "goods";
    public static final int GOODS_CHOOSE = 203;
    public static final String GOODS_PRICE_RULE_ID = "goods_price_rule_id";
    public static final int GROUP_CHOOSE = 201;
    /**
     * Holds "HAND_UP_ORDER", the same value as HAND_UP_ORDER. Equals treats the two fields as one.
     */
    public static final String HANG_FILE_NAME = "HAND_UP_ORDER";
    public static final String HIS_CLEAN_FUNCTION = "8006a";
    public static final String HIS_DEPOSIT_FUNCTION = "8007a";
    public static final String HIS_DISTU_FUNCTION = "8004a";
    public static final String HIS_READY_FUNCTION = "8003a";
    public static final String ID = "id";
    /**
     * Same value as VERIFY_CODE ("identifying_code").
     */
    public static final String IDENTITY_CODE = "identifying_code";
    public static final String IMG = "img";
    /**
     * The field is IP_NET_SWITCH, but the value is "ring_net_switch", which is close to
     * RING_SWITCH ("ring_switch").
     */
    public static final String IP_NET_SWITCH = "ring_net_switch";
    public static final String IS_ACTIVITY = "is_activity";
    public static final String IS_CLOUDS_SERVER_CONNECTED = "is_clouds_server_connected";
    public static final String IS_LOST_ADD = "is_lost_add";
    public static final String IS_USE_VIP_SEND = "is_use_vip_send";
    public static final String IS_WIN_PERMISSION = "IS_WIN_PERMISSION";
    /**
     * 3 is also AREA_CHOOSE.
     */
    public static final int LESS = 3;
    public static final int LEVEL_CHOOSE = 204;
    public static final String LOG = "log";
    public static final String MAGIC_URL = "https://m.baidu.com";
    public static final String MANAGER_AMOUNT_ORDER_PWD = "manager_amount_order_pwd";
    public static final String MANAGER_AMOUNT_PWD = "manager_amount_pwd";
    public static final String MENUS = "menus";
    public static final String MERCHANT_ID = "merchant_id";
    public static final String MERCHANT_NAME = "merchant_name";
    /**
     * Holds "UPDATE_PREBUY_PERMISSION", the same value as UPDATE_PREBUY_PERMISSION. A check on
     * either name passes for both.
     */
    public static final String MIC_EDIT_PERMISSION = "UPDATE_PREBUY_PERMISSION";
    public static final String MINIMUM_INVALID = "minimum_invalid";
    public static final String MSG_ID = "msg_id";
    public static final String NAME = "name";
    public static final String NET_WORK_STATE = "net_work_state";
    public static final String NO_BOOK = "no_book";
    public static final String NO_CHOOSE = "no_choose";
    public static final String NO_GROUP = "no_group";
    public static final String NO_PRINCESS = "no_princess";
    public static final String NUM = "num";
    public static final String OLD_PWD = "old_password";
    /**
     * 500, shared with PAY.
     */
    public static final int OPEN_BUY = 500;
    public static final String OPEN_HOUR = "open_hour";
    public static final String OPEN_TYPE = "open_type";
    public static final String OPINION = "opinion";
    public static final String ORDER = "order";
    public static final String ORDER_IDS = "order_ids";
    public static final String PACKAGE_ID = "package_id";
    public static final String PACKAGE_TYPE_CACHE = "package_type_cache";
    public static final String PAGE = "page";
    public static final String PAGE_SIZE = "page_size";
    /**
     * Page sizes are strings ("15", "20", "30") and need parsing before any numeric use.
     */
    public static final String PAGE_SIZE_15 = "15";
    public static final String PAGE_SIZE_20 = "20";
    public static final String PAGE_SIZE_30 = "30";
    public static final String PASSWORD = "password";
    /**
     * "21" is the highest of the PAY_ codes numbered 1 through 21.
     */
    public static final String PAY_ADMIN_RECHAEGE = "21";
    public static final String PAY_ADMIN_UID = "pay_admin_uid";
    public static final String PAY_AFTER_PAY = "10";
    public static final String PAY_ALIPAY = "2";
    public static final String PAY_BOX_REMIN = "6";
    public static final String PAY_CARD = "5";
    public static final String PAY_CASH = "4";
    public static final String PAY_CONTINUE_OPEN = "12";
    public static final String PAY_CUSTOM_1 = "17";
    public static final String PAY_CUSTOM_2 = "18";
    public static final String PAY_CUSTOM_3 = "19";
    public static final String PAY_CUSTOM_4 = "20";
    public static final String PAY_FREE = "11";
    public static final String PAY_GOODS_SEND = "7";
    public static final String PAY_INTEGRAL = "13";
    public static final String PAY_PRESENT_KEYWORD = "PAY_PRESENT_KEYWORD";
    /**
     * "101" has three digits and sits outside the 1 to 21 run. PAY_REPAY at "80" does too.
     */
    public static final String PAY_RECHARGE = "101";
    public static final String PAY_REPAY = "80";
    public static final String PAY_SEND = "15";
    public static final String PAY_VIP = "3";
    public static final String PAY_WECHAT = "1";
    public static final String PERMISSION_URL = "http://www.merchant.example/privacy.html";
    /**
     * 2 is also TYPE_SERVE, WINE and others.
     */
    public static final int PHONE_CHECK = 2;
    public static final String PRINT_TYPE = "PRINT_TYPE";
    public static final String PROPERTY = "property";
    public static final String PROVINCE = "province";
    public static final String PROVINCE_ID = "province_id";
    public static final String PSON_ID = "pson_id";
    public static final String RATE = "rate";
    public static final String REASON = "reason";
    public static final String RECEIPT_SHOP_ID = "receipt_shop_id";
    public static final String RECHARGE = "recharge";
    public static final String RECHARGE_FREE = "recharge_free";
    public static final String REGISTER = "register";
    public static final String REL_ID = "rel_id";
    public static final String REMAIN_PAY = "remain_pay";
    public static final String REMARK = "remark";
    public static final String REPLY = "reply";
    public static final String REQUEST = "request";
    public static final String REWARD_AMOUNT = "reward_amount";
    public static final String REWARD_DATA = "reward_data";
    public static final String ROOM_ID = "room_id";
    public static final String ROOM_TYPE = "room_type";
    public static final String ROOM_TYPE_NANE = "room_type_name";
    public static final String ROUTER_CLASS = "router_class";
    public static final String ROUTER_METHOD = "router_method";
    public static final String RULE_ID = "rule_id";
    public static final int SCAN_BOX_SERVICE = 666;
    public static final int SCAN_COUPON = 444;
    public static final int SCAN_EXCHANGE = 555;
    public static final String SCENE_ID = "scene_id";
    public static final String SCENE_NAME = "scene_name";
    public static final String SHOP_CANCEL_REPAIR_PERMISSION = "SHOP_CANCEL_REPAIR_PERMISSION";
    /**
     * Pairs with SHOP_CHOOSE, which is 1.
     */
    public static final int SHOP_CHOOSE2 = 2;
    public static final String SHOP_GOODS_REFRESH = "SHOP_GOODS_REFRESH";
    public static final String SHOP_ID = "shop_id";
    public static final int SHOW_BILL = 1;
    public static final String SHOW_DIALOG = "show_dialog";
    public static final String SMALL_CHANGE_TYPE_AFTER_PAY = "SMALL_CHANGE_TYPE_AFTER_PAY";
    public static final String SMALL_CHANGE_TYPE_BILL = "SMALL_CHANGE_TYPE_BILL";
    /**
     * The other SMALL_CHANGE_TYPE fields hold their own names, but this one holds "1". Values of
     * both kinds occur within one group.
     */
    public static final String SMALL_CHANGE_TYPE_NO_CHANGE = "1";
    public static final String SMALL_CHANGE_TYPE_ORDER = "SMALL_CHANGE_TYPE_ORDER";
    public static final String SMS_CODE = "sms_code";
    public static final String SNACK_ID = "snack_id";
    public static final String SPECIAL_BD = "special_bd";
    public static final String STAGE_REMARK = "stage_remark";
    public static final String STAGE_SET = "stage_set";
    public static final String STAGE_TYPE = "stage_type";
    public static final String START_TIME = "start_time";
    public static final String STOCK_TAKING_ID = "stock_taking_id";
    public static final String TAKE_DEPOSIT = "take_deposit";
    public static final String TECH_CONTROL_MSG = "noticeMsg";
    public static final String TECH_SIGN_IN_LOCATION = "TECH_SIGN_IN_LOCATION";
    /**
     * The field is spelled TIMESTAP, but the value is "timestamp".
     */
    public static final String TIMESTAP = "timestamp";
    public static final String TITLE = "title";
    public static final int TYPE_COMM = 1;
    /**
     * 11 is also WHAT_DOWN_EXIT.
     */
    public static final int TYPE_DIRE_PHONE = 11;
    public static final String UID = "uid";
    public static final String UI_TYPE = "ui_type";
    /**
     * UI_TYPE_NEW is 1 and UI_TYPE_OLD is 2. Both values are shared with other small ints.
     */
    public static final int UI_TYPE_NEW = 1;
    public static final int UI_TYPE_OLD = 2;
    public static final String UPDATE_BD_PERMISSION = "UPDATE_BD_PERMISSION";
    public static final String UPDATE_COUNT_PERMISSION = "UPDATE_COUNT_PERMISSION";
    public static final String UPDATE_OPEN_PACKAGE_PERMISSION = "UPDATE_OPEN_PACKAGE_PERMISSION";
    public static final String UPDATE_PRICE = "UPDATE_PRICE";
    /**
     * Camel case ("updatePersonnelStatus"), like TECH_SHOW, TECH_CONTROL and TECH_CONTROL_MSG.
     */
    public static final String UPDATE_TECH_STATUS = "updatePersonnelStatus";
    public static final String UPGRADE = "upgrade";
    /**
     * Equals the last path segment of IMG_POST_URL.
     */
    public static final String UPLOAD_PIC_URL = "uploadPic";
    /**
     * Same value as NAME ("name").
     */
    public static final String USER_NAME = "name";
    public static final String USER_TOKEN = "token";
    public static final String USER_TYPE = "user_type";
    public static final String VIP = "vip";
    /**
     * The words are reversed relative to the name: VIP_DEL holds "del_vip".
     */
    public static final String VIP_DEL = "del_vip";
    public static final String VIP_DEL_PERMISSION = "VIP_DEL_PERMISSION";
    public static final String VIP_EXPIRY_DATE = "vip_expiry_date";
    public static final String VIP_LIFT = "vip_lift";
    public static final String VIP_PERIOD = "vip_period";
    public static final String VIP_PRICES = "vip_prices";
    public static final String VIP_RECHARGE_INVALID_PERMISSION = "VIP_RECHARGE_INVALID_PERMISSION";
    public static final String VIP_SET_LIMIT = "vip_set_limit";
    public static final String VIP_UPDATE_PERMISSION = "VIP_UPDATE_PERMISSION";
    public static final String VIP_UPDATE_PWD_PERMISSION = "VIP_UPDATE_PWD_PERMISSION";
    public static final String VIP_USERNAME = "VIP_USERNAME";
    public static final String WEAL = "weal";
    public static final String WEAL_REAL = "weal_real";
    public static final String WEB_HALL_SCOKET_URL = "hall_workman";
    /**
     * WEB_SCOKET_URL holds "workerman_url", and WEB_HALL_SCOKET_URL holds "hall_workman", with no
     * "_url" suffix.
     */
    public static final String WEB_SCOKET_URL = "workerman_url";
    public static final int WINE = 2;
    /**
     * A boxed Float, not a primitive. == between two Float objects compares references, so compare
     * values with equals or floatValue(). As a non-primitive it is not a compile-time constant and
     * cannot be a case label.
     */
    public static final Float FINISH_CODE = 500.0F;
    /**
     * Not final, so any code can assign it, and every later reader sees the new value. It cannot
     * be a switch case label.
     */
    public static String SHOULD_PWD = "should_pwd";
    /**
     * Also not final, with the same shared, reassignable state as SHOULD_PWD.
     */
    public static String VIP_EDIT = "vip_edit";
}
