/*
 * Holds a two-part result, a HeaderBean and a ResponseBean, as plain mutable objects with no
 * behaviour beyond storing and returning values. ResponseBean is one wide, flat record in which
 * each field is an independent optional slot with its own getter and setter. BankNameListBean and
 * BankAccountTypeListBean, nested inside it, are the element types of two of its lists. Setters
 * store the reference they are given and getters return that same reference, so nothing is copied,
 * checked or derived, and lists or maps read out can be changed in place. Fields never set keep
 * Java defaults: null for references, 0 for int and false for boolean.
 */
package com.lanvotor.merchantyouc.model;

import java.util.HashMap;
import java.util.List;

/**
 * Declares no constructor, so Java supplies a public no-argument one and both parts start out
 * null. HeaderBean and the other bean types used in this class are named without imports and are
 * not nested here, so they resolve to classes in this same model package. No equals, hashCode or
 * toString is overridden, so two instances with identical contents are still unequal under equals.
 */
public class AllResponseBean {
    /**
     * Independent of response: setting one never touches the other, and either may be null, so
     * readers should null-check each part separately before dereferencing it.
     */
    private HeaderBean header;
    /**
     * Carries every payload field; a reader chaining getResponse().getX() gets a
     * NullPointerException if this was never set.
     */
    private ResponseBean response;

    /**
     * Returns the stored reference itself, so changes made through it are seen by every holder of
     * this AllResponseBean.
     */
    public HeaderBean getHeader() {
        return header;
    }

    /**
     * Stores the argument as is, including null; no copy is taken, so the caller and this bean
     * then share one HeaderBean.
     */
    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public ResponseBean getResponse() {
        return response;
    }

    /**
     * Replaces the whole payload at once; the previous ResponseBean is dropped from this holder
     * but stays usable by anyone still referencing it.
     */
    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Static nested, so it can be built as new AllResponseBean.ResponseBean() with no enclosing
     * instance, then filled and passed around on its own. Its fields are plain text values, int
     * counters, two booleans, lists of element beans, three string-to-list maps and single nested
     * beans. Any subset of them may be set on a given instance.
     */
    public static class ResponseBean {
        /**
         * Most values, including ones named as amounts, counts or flags, are kept as String. The
         * text is stored exactly as given, and any arithmetic needs explicit parsing. Parsing a
         * never-set field means parsing null, which Integer.parseInt and Double.parseDouble reject
         * with an exception.
         */
        private String youchang_url;
        private String version;
        private String id;
        private String functions;
        private String mobile;
        private String old_order_id;
        private String insert_id;
        private String version_num;
        private String open_type;
        private String error_msg;
        /**
         * A single nested object rather than a list; getMerchant_info returns null until
         * setMerchant_info is called with a value.
         */
        private DataObjBean merchant_info;
        /**
         * List fields hold whatever List the setter received. Null (never set) and an empty list
         * are distinct states, and readers may need to tell them apart before iterating.
         */
        private List<MenusBean> menus;
        /**
         * Typed int, unlike most counters here, so it cannot be null: an unset total and a total
         * of zero both read back as 0. For example, a fresh ResponseBean returns getTotal() == 0
         * before any setTotal call.
         */
        private int total;
        /**
         * Text while total is int, so combining them needs a parse first: with page "2",
         * Integer.parseInt(page) gives 2. The page_size field declared further down is text as
         * well.
         */
        private String page;
        private String url;
        /**
         * Independent of old_order_id above; setting order_id leaves old_order_id unchanged, so
         * both can hold values at once.
         */
        private String order_id;
        private String total_amount;
        private String shop_id;
        private String bd_num;
        private String xf_num;
        private String password;
        /**
         * The element type InvoiceInfoBean differs from the field's name. getPay_info and
         * setPay_info are typed with that element type, so code expecting another bean type here
         * will not compile.
         */
        private List<InvoiceInfoBean> pay_info;
        private List<RefundBean> refund_info;
        /**
         * This and the next six list fields share DataArrayBean as their element type, yet each is
         * a separate list. Filling one leaves the others null. The same DataArrayBean object may
         * sit in several of them, since nothing copies.
         */
        private List<DataArrayBean> store_priv_info;
        private List<DataArrayBean> user_goods_type_info;
        private List<DataArrayBean> user_area_info;
        private List<DataArrayBean> user_group_info;
        private List<DataArrayBean> personnel_clock_log;
        private List<DataArrayBean> personnel_group_info;
        private List<DataArrayBean> group_info;
        private String checkout_num;
        private String mp_name;
        private String new_vip_num;
        private String sum;
        /**
         * Text form kept alongside small_change_type_v2, which has type SmallChangeType and is
         * declared further down. Nothing keeps the two in step, so setting one leaves the other at
         * its prior value.
         */
        private String small_change_type;
        private String customer_pay_platform_str;
        private String personnel_base_url;
        private BoxBookBean book_data;
        private BoxDetailOrderBean consume_detail;
        private String qrcode_url;
        private String status;
        private String shop_name;
        private String turnover_pre;
        private String vip_turnover_pre;
        private String download_url;
        private String total_repair_num;
        private String total_clean_num;
        private String total_compartment_num;
        private String total_free_num;
        private String total_unconnect_num;
        private String total_consumption_num;
        /**
         * int with default 0; setSign_num accepts any int, negatives included, because no setter
         * here checks ranges.
         */
        private int sign_num;
        private String balance;
        private String deposit_batch;
        /**
         * Typed int while the neighbouring is_force_update is String, so the two are read
         * differently. getHave_new_version() gives a number, 0 if unset, while
         * getIs_force_update() gives text or null.
         */
        private int have_new_version;
        private String is_force_update;
        private String upgrade_fee;
        private String upgrade_by_recharge;
        private String points_add_by_pay;
        private String content_price_refund;
        /**
         * Declared as a concrete HashMap, not Map, so setFlavor_data accepts a HashMap or a
         * subclass such as LinkedHashMap but not a TreeMap; barcode_data and ware_barcode_data
         * work the same way. Each key maps to its own List<String>, and HashMap also allows a null
         * value for a key.
         */
        private HashMap<String, List<String>> flavor_data;
        private HashMap<String, List<String>> barcode_data;
        private HashMap<String, List<String>> ware_barcode_data;
        private String must_change_pwd;
        private String minimum_consumption;
        private String shop_logo;
        /**
         * Primitive boolean defaulting to false. Its getter is isIs_can_del, formed by applying
         * the is-prefix rule for booleans to the full field name.
         */
        private boolean is_can_del;
        private String unpaid_amount;
        private String online_amount;
        private String offline_amount;
        /**
         * Primitive boolean, false unless set; it is read through isRepair_vip_pre rather than a
         * get-prefixed method.
         */
        private boolean repair_vip_pre;
        private String update_content;
        /**
         * work_num, ct_num, free_num and chosen_num are int, default 0, and independent. Nothing
         * here sums them or checks one against another, so for example free_num plus chosen_num
         * need not match any other stored count.
         */
        private int work_num;
        private int ct_num;
        private int free_num;
        private int chosen_num;
        /**
         * Typed SmallChangeType and independent of the String small_change_type above;
         * getSmall_change_type_v2 returns null until it is set.
         */
        private SmallChangeType small_change_type_v2;
        private String pause_num;
        private String have_goods;
        private String function;
        /**
         * Has the same element type as shops below, but the two lists are held separately, so a
         * reader must use the one that was actually filled.
         */
        private List<ShopListBean> shop_list;
        private String is_go_on;
        private List<BankNameListBean> bank_name_list;
        private List<BankAccountTypeListBean> bank_account_type_list;
        /**
         * Single text value, separate from the bank_name field inside each BankNameListBean
         * element of bank_name_list; changing one never changes the other.
         */
        private String bank_name;
        private String bank_account_status;
        private String bank_account;
        private String identification_card;
        private String bank_account_mobile;
        private String bank_account_name;
        private String bank_account_type;
        private List<ShopListBean> shops;
        /**
         * server_data, order_process and data_list each hold a different element bean type. Like
         * the other lists, they are null until set and are shared, not copied.
         */
        private List<ServerDataBean> server_data;
        private List<OrderProcessBean> order_process;
        /**
         * Holds one OrderListBean, while order_list further down holds many of the same type. They
         * are unrelated slots and refer to the same object only if a caller stores it in both.
         */
        private OrderListBean order_info;
        private List<BoxStateBean> data_list;
        private RemarkBean remark_data;
        private String cavca_copyright_url;

        /**
         * From here on, accessors are not in field-declaration order, and several fields are
         * declared between accessors. Java lets instance methods use fields declared anywhere in
         * the class body, so moving a declaration changes no behaviour.
         */
        public String getDeposit_batch() {
            return deposit_batch;
        }

        public void setDeposit_batch(String deposit_batch) {
            this.deposit_batch = deposit_batch;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getContent_price_refund() {
            return content_price_refund;
        }

        public void setContent_price_refund(String content_price_refund) {
            this.content_price_refund = content_price_refund;
        }

        public String getPersonnel_base_url() {
            return personnel_base_url;
        }

        public void setPersonnel_base_url(String personnel_base_url) {
            this.personnel_base_url = personnel_base_url;
        }

        public String getSmall_change_type() {
            return small_change_type;
        }

        public void setSmall_change_type(String small_change_type) {
            this.small_change_type = small_change_type;
        }

        public String getCustomer_pay_platform_str() {
            return customer_pay_platform_str;
        }

        public void setCustomer_pay_platform_str(String customer_pay_platform_str) {
            this.customer_pay_platform_str = customer_pay_platform_str;
        }

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getNew_vip_num() {
            return new_vip_num;
        }

        public void setNew_vip_num(String new_vip_num) {
            this.new_vip_num = new_vip_num;
        }

        public String getMp_name() {
            return mp_name;
        }

        public void setMp_name(String mp_name) {
            this.mp_name = mp_name;
        }

        public String getCheckout_num() {
            return checkout_num;
        }

        public void setCheckout_num(String checkout_num) {
            this.checkout_num = checkout_num;
        }

        /**
         * Returns the live list, not a copy: adding or removing elements through the result alters
         * what this bean holds.
         */
        public List<DataArrayBean> getPersonnel_clock_log() {
            return personnel_clock_log;
        }

        public void setPersonnel_clock_log(List<DataArrayBean> personnel_clock_log) {
            this.personnel_clock_log = personnel_clock_log;
        }

        public List<DataArrayBean> getGroup_info() {
            return group_info;
        }

        public void setGroup_info(List<DataArrayBean> group_info) {
            this.group_info = group_info;
        }

        public List<DataArrayBean> getPersonnel_group_info() {
            return personnel_group_info;
        }

        public void setPersonnel_group_info(List<DataArrayBean> personnel_group_info) {
            this.personnel_group_info = personnel_group_info;
        }

        public List<DataArrayBean> getUser_group_info() {
            return user_group_info;
        }

        public void setUser_group_info(List<DataArrayBean> user_group_info) {
            this.user_group_info = user_group_info;
        }

        public List<DataArrayBean> getUser_area_info() {
            return user_area_info;
        }

        public void setUser_area_info(List<DataArrayBean> user_area_info) {
            this.user_area_info = user_area_info;
        }

        public List<DataArrayBean> getUser_goods_type_info() {
            return user_goods_type_info;
        }

        public void setUser_goods_type_info(List<DataArrayBean> user_goods_type_info) {
            this.user_goods_type_info = user_goods_type_info;
        }

        public List<DataArrayBean> getStore_priv_info() {
            return store_priv_info;
        }

        public void setStore_priv_info(List<DataArrayBean> store_priv_info) {
            this.store_priv_info = store_priv_info;
        }

        public List<RefundBean> getRefund_info() {
            return refund_info;
        }

        public void setRefund_info(List<RefundBean> refund_info) {
            this.refund_info = refund_info;
        }

        public List<InvoiceInfoBean> getPay_info() {
            return pay_info;
        }

        public void setPay_info(List<InvoiceInfoBean> pay_info) {
            this.pay_info = pay_info;
        }

        public String getUpgrade_fee() {
            return upgrade_fee;
        }

        public void setUpgrade_fee(String upgrade_fee) {
            this.upgrade_fee = upgrade_fee;
        }

        public String getUpgrade_by_recharge() {
            return upgrade_by_recharge;
        }

        public void setUpgrade_by_recharge(String upgrade_by_recharge) {
            this.upgrade_by_recharge = upgrade_by_recharge;
        }

        public String getPoints_add_by_pay() {
            return points_add_by_pay;
        }

        public void setPoints_add_by_pay(String points_add_by_pay) {
            this.points_add_by_pay = points_add_by_pay;
        }

        public String getOld_order_id() {
            return old_order_id;
        }

        public void setOld_order_id(String old_order_id) {
            this.old_order_id = old_order_id;
        }

        public String getIs_force_update() {
            return is_force_update;
        }

        public void setIs_force_update(String is_force_update) {
            this.is_force_update = is_force_update;
        }

        /**
         * Returns 0 both when never set and when explicitly set to 0; no separate flag records
         * whether a value was stored.
         */
        public int getHave_new_version() {
            return have_new_version;
        }

        public void setHave_new_version(int have_new_version) {
            this.have_new_version = have_new_version;
        }

        public String getInsert_id() {
            return insert_id;
        }

        public void setInsert_id(String insert_id) {
            this.insert_id = insert_id;
        }

        public int getSign_num() {
            return sign_num;
        }

        public void setSign_num(int sign_num) {
            this.sign_num = sign_num;
        }

        public String getTotal_consumption_num() {
            return total_consumption_num;
        }

        public void setTotal_consumption_num(String total_consumption_num) {
            this.total_consumption_num = total_consumption_num;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFunctions() {
            return functions;
        }

        public void setFunctions(String functions) {
            this.functions = functions;
        }

        /**
         * Camel-case, unlike the snake_case fields around it, so its accessor pair is getDataCube
         * and setDataCube. Bean-style property lookup sees the name dataCube rather than an
         * underscored form.
         */
        public String getDataCube() {
            return dataCube;
        }

        public void setDataCube(String dataCube) {
            this.dataCube = dataCube;
        }

        private String dataCube;

        public String getCube_url() {
            return cube_url;
        }

        public void setCube_url(String cube_url) {
            this.cube_url = cube_url;
        }

        private String cube_url;

        public String getYouchang_url() {
            return youchang_url;
        }

        public void setYouchang_url(String youchang_url) {
            this.youchang_url = youchang_url;
        }

        public String getTotal_free_num() {
            return total_free_num;
        }

        public void setTotal_free_num(String total_free_num) {
            this.total_free_num = total_free_num;
        }

        public String getTotal_unconnect_num() {
            return total_unconnect_num;
        }

        public void setTotal_unconnect_num(String total_unconnect_num) {
            this.total_unconnect_num = total_unconnect_num;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getTurnover_pre() {
            return turnover_pre;
        }

        public void setTurnover_pre(String turnover_pre) {
            this.turnover_pre = turnover_pre;
        }

        public String getVip_turnover_pre() {
            return vip_turnover_pre;
        }

        public void setVip_turnover_pre(String vip_turnover_pre) {
            this.vip_turnover_pre = vip_turnover_pre;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getTotal_clean_num() {
            return total_clean_num;
        }

        public void setTotal_clean_num(String total_clean_num) {
            this.total_clean_num = total_clean_num;
        }

        public String getTotal_repair_num() {
            return total_repair_num;
        }

        public void setTotal_repair_num(String total_repair_num) {
            this.total_repair_num = total_repair_num;
        }

        public String getTotal_compartment_num() {
            return total_compartment_num;
        }

        public void setTotal_compartment_num(String total_compartment_num) {
            this.total_compartment_num = total_compartment_num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getQrcode_url() {
            return qrcode_url;
        }

        public void setQrcode_url(String qrcode_url) {
            this.qrcode_url = qrcode_url;
        }

        public BoxBookBean getBook_data() {
            return book_data;
        }

        public void setBook_data(BoxBookBean book_data) {
            this.book_data = book_data;
        }

        public BoxDetailOrderBean getConsume_detail() {
            return consume_detail;
        }

        public void setConsume_detail(BoxDetailOrderBean consume_detail) {
            this.consume_detail = consume_detail;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getXf_num() {
            return xf_num;
        }

        public void setXf_num(String xf_num) {
            this.xf_num = xf_num;
        }

        public String getBd_num() {
            return bd_num;
        }

        public void setBd_num(String bd_num) {
            this.bd_num = bd_num;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        /**
         * page_size, room_end_time and branch are declared mid-class but behave like the rest:
         * plain String, null until their setters are called.
         */
        private String page_size;
        private String room_end_time;
        private String branch;

        public String getError_msg() {
            return error_msg;
        }

        public void setError_msg(String error_msg) {
            this.error_msg = error_msg;
        }

        public String getPage_size() {
            return page_size;
        }

        public void setPage_size(String page_size) {
            this.page_size = page_size;
        }

        public String getRoom_end_time() {
            return room_end_time;
        }

        public void setRoom_end_time(String room_end_time) {
            this.room_end_time = room_end_time;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getOpen_type() {
            return open_type;
        }

        public void setOpen_type(String open_type) {
            this.open_type = open_type;
        }

        public String getBranch() {
            return branch;
        }

        public void setBranch(String branch) {
            this.branch = branch;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * getVersion and setVersion sit on either side of the version_num accessors. version and
         * version_num are separate String fields with no link between them.
         */
        public String getVersion() {
            return version;
        }

        public String getVersion_num() {
            return version_num;
        }

        public void setVersion_num(String version_num) {
            this.version_num = version_num;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public DataObjBean getMerchant_info() {
            return merchant_info;
        }

        public void setMerchant_info(DataObjBean merchant_info) {
            this.merchant_info = merchant_info;
        }

        public List<MenusBean> getMenus() {
            return menus;
        }

        public void setMenus(List<MenusBean> menus) {
            this.menus = menus;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getPoints_rule() {
            return points_rule;
        }

        public void setPoints_rule(String points_rule) {
            this.points_rule = points_rule;
        }

        /**
         * Plain String fields like the rest. checktoken and result_code, for instance, are stored
         * and returned unchanged, and nothing interprets their contents.
         */
        private String points_rule;
        private String identifying_code;
        private String checktoken;
        private String result_code;
        private String msg_type;

        public String getRoom_vip_num() {
            return room_vip_num;
        }

        public void setRoom_vip_num(String room_vip_num) {
            this.room_vip_num = room_vip_num;
        }

        private String room_vip_num;

        private String room_type;
        private String room_name;
        private String room_book_num;
        /**
         * getRoon_call_server_num and setRoon_call_server_num repeat this field's spelling
         * exactly, so renaming it means changing the field, both accessors and all their callers
         * together.
         */
        private String roon_call_server_num;
        private String room_change_num;
        private String room_minimum_consumption_num;
        private String room_change_msg;
        private String pay_url;

        public String getRoom_minimum_consumption_num() {
            return room_minimum_consumption_num;
        }

        public void setRoom_minimum_consumption_num(String room_minimum_consumption_num) {
            this.room_minimum_consumption_num = room_minimum_consumption_num;
        }

        public String getRoom_change_num() {
            return room_change_num;
        }

        public void setRoom_change_num(String room_change_num) {
            this.room_change_num = room_change_num;
        }

        public String getRoom_book_num() {
            return room_book_num;
        }

        public void setRoom_book_num(String room_book_num) {
            this.room_book_num = room_book_num;
        }

        public String getRoon_call_server_num() {
            return roon_call_server_num;
        }

        public void setRoon_call_server_num(String roon_call_server_num) {
            this.roon_call_server_num = roon_call_server_num;
        }

        public String getRoom_change_msg() {
            return room_change_msg;
        }

        public void setRoom_change_msg(String room_change_msg) {
            this.room_change_msg = room_change_msg;
        }

        public String getAffiche_str() {
            return affiche_str;
        }

        public void setAffiche_str(String affiche_str) {
            this.affiche_str = affiche_str;
        }

        private String affiche_str;

        public String getMonthly_report() {
            return monthly_report;
        }

        public void setMonthly_report(String monthly_report) {
            this.monthly_report = monthly_report;
        }

        private String monthly_report;

        public String getDd_url() {
            return dd_url;
        }

        public void setDd_url(String dd_url) {
            this.dd_url = dd_url;
        }

        private String dd_url;

        public String getUn_find_shopids() {
            return un_find_shopids;
        }

        public void setUn_find_shopids(String un_find_shopids) {
            this.un_find_shopids = un_find_shopids;
        }

        private String un_find_shopids;

        public String getRoom_url() {
            return room_url;
        }

        public void setRoom_url(String room_url) {
            this.room_url = room_url;
        }

        private String room_url;

        public int getRel_id() {
            return rel_id;
        }

        public void setRel_id(int rel_id) {
            this.rel_id = rel_id;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        /**
         * int, so 0 is both the default and a storable value. songs_list and family_server_id,
         * declared beside it, are a list and text and stay null until set.
         */
        private int rel_id;
        private List<SongListBean> songs_list;
        private String family_server_id;

        public String getFamily_server_id() {
            return family_server_id;
        }

        public void setFamily_server_id(String family_server_id) {
            this.family_server_id = family_server_id;
        }

        public int getFre_time() {
            return fre_time;
        }

        public void setFre_time(int fre_time) {
            this.fre_time = fre_time;
        }

        /**
         * int, default 0, stored as given with no range check. Unlike text time fields such as
         * online_time and room_end_time, it needs no parsing before numeric use.
         */
        private int fre_time;

        /**
         * countdown and count are int and start at 0, while the text fields declared after them
         * start as null. goods_info holds RowsBean elements.
         */
        private int countdown;
        private int count;
        private List<RowsBean> goods_info;
        private String advance_num;
        private String guests_num;
        private String room_type_name;
        private String actual_pay;
        private String refundable_balance;

        public String getAdvance_renew_num() {
            return advance_renew_num;
        }

        public void setAdvance_renew_num(String advance_renew_num) {
            this.advance_renew_num = advance_renew_num;
        }

        private String advance_renew_num;

        public String getGuests_num() {
            return guests_num;
        }

        public void setGuests_num(String guests_num) {
            this.guests_num = guests_num;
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

        public String getAdvance_num() {
            return advance_num;
        }

        public void setAdvance_num(String advance_num) {
            this.advance_num = advance_num;
        }

        public String getCall_server_id() {
            return call_server_id;
        }

        public void setCall_server_id(String call_server_id) {
            this.call_server_id = call_server_id;
        }

        private String call_server_id;

        public List<RowsBean> getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(List<RowsBean> goods_info) {
            this.goods_info = goods_info;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public List<SongListBean> getSongs_list() {
            return songs_list;
        }

        public void setSongs_list(List<SongListBean> songs_list) {
            this.songs_list = songs_list;
        }

        public String getIdentifying_code() {
            return identifying_code;
        }

        public void setIdentifying_code(String identifying_code) {
            this.identifying_code = identifying_code;
        }

        public String getChecktoken() {
            return checktoken;
        }

        public void setChecktoken(String checktoken) {
            this.checktoken = checktoken;
        }

        public String getResult_code() {
            return result_code;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public String getMsg_type() {
            return msg_type;
        }

        public void setMsg_type(String msg_type) {
            this.msg_type = msg_type;
        }

        /**
         * page_last_id is kept as String, so comparing two such values as text compares them
         * character by character. For example, "9".compareTo("10") is positive, so "9" sorts after
         * "10" unless both are parsed first.
         */
        private List<OrderListBean> order_list;
        private String page_last_id;
        private String msg;

        public String getOnline_time() {
            return online_time;
        }

        public void setOnline_time(String online_time) {
            this.online_time = online_time;
        }

        private String online_time;

        public String getPage_last_id() {
            return page_last_id;
        }

        public void setPage_last_id(String page_last_id) {
            this.page_last_id = page_last_id;
        }

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        public String getMust_change_pwd() {
            return must_change_pwd;
        }

        public void setMust_change_pwd(String must_change_pwd) {
            this.must_change_pwd = must_change_pwd;
        }

        public String getMinimum_consumption() {
            return minimum_consumption;
        }

        public void setMinimum_consumption(String minimum_consumption) {
            this.minimum_consumption = minimum_consumption;
        }

        public String getPay_url() {
            return pay_url;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public void setShop_logo(String shop_logo) {
            this.shop_logo = shop_logo;
        }

        /**
         * Getter for a primitive boolean, so it never returns null; false means the field was
         * either never set or set to false.
         */
        public boolean isIs_can_del() {
            return is_can_del;
        }

        public void setIs_can_del(boolean is_can_del) {
            this.is_can_del = is_can_del;
        }

        public String getUnpaid_amount() {
            return unpaid_amount;
        }

        public void setUnpaid_amount(String unpaid_amount) {
            this.unpaid_amount = unpaid_amount;
        }

        public String getOnline_amount() {
            return online_amount;
        }

        public void setOnline_amount(String online_amount) {
            this.online_amount = online_amount;
        }

        public String getOffline_amount() {
            return offline_amount;
        }

        public void setOffline_amount(String offline_amount) {
            this.offline_amount = offline_amount;
        }

        public boolean isRepair_vip_pre() {
            return repair_vip_pre;
        }

        public void setRepair_vip_pre(boolean repair_vip_pre) {
            this.repair_vip_pre = repair_vip_pre;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public void setUpdate_content(String update_content) {
            this.update_content = update_content;
        }

        public int getWork_num() {
            return work_num;
        }

        public void setWork_num(int work_num) {
            this.work_num = work_num;
        }

        public int getCt_num() {
            return ct_num;
        }

        public void setCt_num(int ct_num) {
            this.ct_num = ct_num;
        }

        public int getFree_num() {
            return free_num;
        }

        public void setFree_num(int free_num) {
            this.free_num = free_num;
        }

        public int getChosen_num() {
            return chosen_num;
        }

        public void setChosen_num(int chosen_num) {
            this.chosen_num = chosen_num;
        }

        public SmallChangeType getSmall_change_type_v2() {
            return small_change_type_v2;
        }

        public void setSmall_change_type_v2(SmallChangeType small_change_type_v2) {
            this.small_change_type_v2 = small_change_type_v2;
        }

        public String getPause_num() {
            return pause_num;
        }

        public void setPause_num(String pause_num) {
            this.pause_num = pause_num;
        }

        public String getActual_pay() {
            return actual_pay;
        }

        public void setActual_pay(String actual_pay) {
            this.actual_pay = actual_pay;
        }

        public String getRefundable_balance() {
            return refundable_balance;
        }

        public void setRefundable_balance(String refundable_balance) {
            this.refundable_balance = refundable_balance;
        }

        public String getHave_goods() {
            return have_goods;
        }

        public void setHave_goods(String have_goods) {
            this.have_goods = have_goods;
        }

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }

        /**
         * Returns the same List object that setShop_list stored; getShops reads a different field
         * even though both hold the same element type.
         */
        public List<ShopListBean> getShop_list() {
            return shop_list;
        }

        public void setShop_list(List<ShopListBean> shop_list) {
            this.shop_list = shop_list;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getIs_go_on() {
            return is_go_on;
        }

        public void setIs_go_on(String is_go_on) {
            this.is_go_on = is_go_on;
        }

        public List<BankNameListBean> getBank_name_list() {
            return bank_name_list;
        }

        public void setBank_name_list(List<BankNameListBean> bank_name_list) {
            this.bank_name_list = bank_name_list;
        }

        public List<BankAccountTypeListBean> getBank_account_type_list() {
            return bank_account_type_list;
        }

        public void setBank_account_type_list(List<BankAccountTypeListBean> bank_account_type_list) {
            this.bank_account_type_list = bank_account_type_list;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBank_account_status() {
            return bank_account_status;
        }

        public void setBank_account_status(String bank_account_status) {
            this.bank_account_status = bank_account_status;
        }

        public String getBank_account() {
            return bank_account;
        }

        /**
         * Stores the text unchanged. Like every setter here, it neither trims nor validates, so
         * whatever string or null is passed is what getBank_account returns.
         */
        public void setBank_account(String bank_account) {
            this.bank_account = bank_account;
        }

        public String getIdentification_card() {
            return identification_card;
        }

        public void setIdentification_card(String identification_card) {
            this.identification_card = identification_card;
        }

        public String getBank_account_mobile() {
            return bank_account_mobile;
        }

        public void setBank_account_mobile(String bank_account_mobile) {
            this.bank_account_mobile = bank_account_mobile;
        }

        public String getBank_account_name() {
            return bank_account_name;
        }

        public void setBank_account_name(String bank_account_name) {
            this.bank_account_name = bank_account_name;
        }

        public String getBank_account_type() {
            return bank_account_type;
        }

        public void setBank_account_type(String bank_account_type) {
            this.bank_account_type = bank_account_type;
        }

        public List<ShopListBean> getShops() {
            return shops;
        }

        public void setShops(List<ShopListBean> shops) {
            this.shops = shops;
        }

        public List<ServerDataBean> getServer_data() {
            return server_data;
        }

        public void setServer_data(List<ServerDataBean> server_data) {
            this.server_data = server_data;
        }

        public List<OrderProcessBean> getOrder_process() {
            return order_process;
        }

        public void setOrder_process(List<OrderProcessBean> order_process) {
            this.order_process = order_process;
        }

        public OrderListBean getOrder_info() {
            return order_info;
        }

        public void setOrder_info(OrderListBean order_info) {
            this.order_info = order_info;
        }

        public List<BoxStateBean> getData_list() {
            return data_list;
        }

        /**
         * Stores the caller's list reference; later changes the caller makes to that list show up
         * through getData_list.
         */
        public void setData_list(List<BoxStateBean> data_list) {
            this.data_list = data_list;
        }

        public RemarkBean getRemark_data() {
            return remark_data;
        }

        public void setRemark_data(RemarkBean remark_data) {
            this.remark_data = remark_data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        /**
         * Returns the stored map itself, so callers that put or remove keys change this bean's
         * data. A key that is absent yields null from get, not an empty list.
         */
        public HashMap<String, List<String>> getFlavor_data() {
            return flavor_data;
        }

        /**
         * The parameter is typed HashMap, so a caller holding a value typed only as Map must
         * convert it, for example with new HashMap<>(map), which copies the entries present at
         * that moment.
         */
        public void setFlavor_data(HashMap<String, List<String>> flavor_data) {
            this.flavor_data = flavor_data;
        }

        public HashMap<String, List<String>> getBarcode_data() {
            return barcode_data;
        }

        public void setBarcode_data(HashMap<String, List<String>> barcode_data) {
            this.barcode_data = barcode_data;
        }

        public HashMap<String, List<String>> getWare_barcode_data() {
            return ware_barcode_data;
        }

        public void setWare_barcode_data(HashMap<String, List<String>> ware_barcode_data) {
            this.ware_barcode_data = ware_barcode_data;
        }

        public String getCavca_copyright_url() {
            return cavca_copyright_url;
        }

        public void setCavca_copyright_url(String cavca_copyright_url) {
            this.cavca_copyright_url = cavca_copyright_url;
        }

        /**
         * Static nested element type for bank_name_list, holding one text value, with a
         * no-argument constructor supplied by Java. Build one as new
         * AllResponseBean.ResponseBean.BankNameListBean().
         */
        public static class BankNameListBean {
            private String bank_name;

            public String getBank_name() {
                return bank_name;
            }

            public void setBank_name(String bank_name) {
                this.bank_name = bank_name;
            }
        }

        /**
         * Static nested element type for bank_account_type_list that pairs key_id with type, both
         * text and both null until set. Nothing ties key_id values to the bank_account_type field
         * of the enclosing ResponseBean.
         */
        public static class BankAccountTypeListBean {
            private String key_id;
            private String type;

            public String getKey_id() {
                return key_id;
            }

            public void setKey_id(String key_id) {
                this.key_id = key_id;
            }

            /**
             * Returns the text as stored. No lookup from key_id to type is kept here, so finding
             * the type for a given key means scanning the list.
             */
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

}
