/*
 * Models one shop's room board as mutable state: shop fields such as income, pay_num, shop id,
 * name, province and city, plus a list of RoomDataBean entries, each a wide flat record of one
 * room. The outer object also holds selectRoomId and an isShow flag that starts true. Each
 * RoomDataBean holds three booleans, isSelect, alertShow and overAlertShow, that start false. No
 * method computes or checks anything, and every getter returns what its setter last stored.
 * Nothing links selectRoomId to any room's isSelect flag, so keeping them in step is up to
 * callers.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class BoxStateBean {

    /**
     * Income is text while pay_num below is an int, so totals across them need the string parsed
     * first.
     */
    private String income;
    /**
     * Primitive int defaulting to 0. RoomDataBean declares its own pay_num as a String, so copying
     * between the two needs conversion, e.g. Integer.parseInt("3") gives 3.
     */
    private int pay_num;
    private String shop_id;
    //选中的房间Id，默认空
    private String selectRoomId;
    private String shop_name;
    private String province;
    private String city;
    /**
     * Null until setRoom_data runs; the setter keeps the caller's list itself, so later edits to
     * that list show up here.
     */
    private List<RoomDataBean> room_data;
    //包厢员，控制按钮，默认显示
    private boolean isShow=true;

    public String getIncome() {
        return income;
    }
    public void setIncome(String income) {
        this.income = income;
    }
    public int getPay_num() {
        return pay_num;
    }
    public void setPay_num(int pay_num) {
        this.pay_num = pay_num;
    }
    public String getShop_id() {
        return shop_id;
    }
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
    /**
     * Returns null, not an empty string, until setSelectRoomId is called, so compare it to a
     * room_id null-safely.
     */
    public String getSelectRoomId() {
        return selectRoomId;
    }
    public void setSelectRoomId(String selectRoomId) {
        this.selectRoomId = selectRoomId;
    }
    public String getShop_name() {
        return shop_name;
    }
    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
    public String getProvince() {
        return province;
    }
    public void setProvince(String province) {
        this.province = province;
    }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    /**
     * May return null, so check before iterating.
     */
    public List<RoomDataBean> getRoom_data() {
        return room_data;
    }
    public void setRoom_data(List<RoomDataBean> room_data) {
        this.room_data = room_data;
    }
    /**
     * Named isShow/setShow, so bean tooling sees a property called show. The field starts true and
     * reads true until setShow(false) is called.
     */
    public boolean isShow() {
        return isShow;
    }
    /**
     * The parameter shadows the field, so this. is required; without it the assignment would
     * change only the parameter.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }
    /**
     * One room's record. Most values, including many status fields, are strings, so checks compare
     * text with equals. Only status, open_room_total, minimum_consumption_status, end_time_flag
     * and compartment_connect_times are ints, and these read 0 when never set, indistinguishable
     * from a real 0.
     */
    public static class RoomDataBean {
        /**
         * Starts false; the accessor pair isSelect/setSelect exposes it as bean property select.
         */
        private boolean isSelect;
        /**
         * Starts false and changes only through setAlertShow; it is independent of overAlertShow.
         */
        private boolean alertShow;
        private boolean overAlertShow;
        private String room_id;
        private String shop_id;
        private String room_name;
        /**
         * Unset reads 0, the same as an explicit status of 0.
         */
        private int status;
        private String controller_version;
        private String online_time;
        private String room_merchant_type_name;
        private String room_type_name;
        private String repair_remark;
        private String vip_card_status;
        /**
         * A String here, unlike the int pay_num of the enclosing BoxStateBean.
         */
        private String pay_num;
        private String income;
        private String connect_status;
        private String unpaid_amount;
        private String open_room_type;
        /**
         * Primitive count; 0 when never set.
         */
        private int open_room_total;
        private String open_start_time;
        /**
         * Start time is stored in three separate strings. Setting one never updates the others, so
         * callers must set each form they later read.
         */
        private String open_start_time_hour;
        private String open_start_time_str;
        private String msg;
        private String room_type;
        private String book_admin;
        private String book_mobile;
        private String consume_status;
        /**
         * An int, whereas minimum_consumption itself is a String declared further down among the
         * methods.
         */
        private int minimum_consumption_status;
        private String change_room;
        private String pause_status;
        private String guests_status;
        private String family_server_id;
        /**  是否第三方订场 */
        private String book_status;
        private String version;
        private String book_msg;
        private String end_time;
        /**
         * Int flag kept apart from the string end_time; nothing here keeps the two consistent.
         */
        private int end_time_flag;
        //第三方订场
        private String book_time;
        private String book_create_time;
        private String book_customer_name;
        private String book_director_name;
        private String book_admin_group_name;
        /**
         * incomelimit and current_spend are both strings, so comparing them as text misleads:
         * "90".compareTo("100") is positive although 90 < 100. Parse them as numbers first.
         */
        private String incomelimit;
        private String listorder;
        private String current_spend;
        /**
         * Primitive int, 0 until set.
         */
        private int compartment_connect_times;
        //健康讲座-服务员
        private String call_server_id;
        //健康讲座-维修
        private String call_server_pestatus;
        //健康讲座-服务员
        private String call_server_status;
        //switch 广告机状态
        private String switch_status;
        private String switch_msg;
        //兑换成功后的编号key
        private String unique_key;
        /**
         * Null until setParty_theme runs; the list reference is stored as given.
         */
        private List<String> party_theme;

        /**
         * Returns null until setUnique_key stores a value.
         */
        public String getUnique_key() {
            return unique_key;
        }

        public void setUnique_key(String unique_key) {
            this.unique_key = unique_key;
        }

        public boolean isSelect() {
            return isSelect;
        }

        /**
         * No this. is needed, because the parameter is named select and so does not shadow
         * isSelect.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isOverAlertShow() {
            return overAlertShow;
        }

        public void setOverAlertShow(boolean overAlertShow) {
            this.overAlertShow = overAlertShow;
        }
        /**
         * Returns the stored list itself, so changes made through it reach this record.
         */
        public List<String> getParty_theme() {
            return party_theme;
        }

        public void setParty_theme(List<String> party_theme) {
            this.party_theme = party_theme;
        }
        public String getOpen_room_type() {
            return open_room_type;
        }

        public void setOpen_room_type(String open_room_type) {
            this.open_room_type = open_room_type;
        }

        public String getMinimum_consumption() {
            return minimum_consumption;
        }

        public void setMinimum_consumption(String minimum_consumption) {
            this.minimum_consumption = minimum_consumption;
        }

        /**
         * Declared among the methods rather than with the other fields. Field position in a Java
         * class body has no effect, so the accessors above still read it.
         */
        private String minimum_consumption;
        public String getBook_msg() {
            return book_msg;
        }

        public void setBook_msg(String book_msg) {
            this.book_msg = book_msg;
        }


        public String getBook_admin() {
            return book_admin;
        }

        public void setBook_admin(String book_admin) {
            this.book_admin = book_admin;
        }

        public String getBook_mobile() {
            return book_mobile;
        }

        public void setBook_mobile(String book_mobile) {
            this.book_mobile = book_mobile;
        }

        public String getConsume_status() {
            return consume_status;
        }

        public void setConsume_status(String consume_status) {
            this.consume_status = consume_status;
        }

        public String getPause_status() {
            return pause_status;
        }

        public void setPause_status(String pause_status) {
            this.pause_status = pause_status;
        }

        public String getGuests_status() {
            return guests_status;
        }

        public void setGuests_status(String guests_status) {
            this.guests_status = guests_status;
        }

        public String getChange_room() {
            return change_room;
        }

        public void setChange_room(String change_room) {
            this.change_room = change_room;
        }

        public String getConnect_status() {
            return connect_status;
        }

        public void setConnect_status(String connect_status) {
            this.connect_status = connect_status;
        }

        /**
         * Returns a String although the field's own comment describes a yes-or-no value, so
         * callers test text, not a boolean.
         */
        public String getBook_status() {
            return book_status;
        }

        public void setBook_status(String book_status) {
            this.book_status = book_status;
        }

        /**
         * One of three call_server fields, with call_server_id and call_server_pestatus; each has
         * its own setter and none is derived from another.
         */
        public String getCall_server_status() {
            return call_server_status;
        }

        public void setCall_server_status(String call_server_status) {
            this.call_server_status = call_server_status;
        }

        public String getVip_card_status() {
            return vip_card_status;
        }

        public void setVip_card_status(String vip_card_status) {
            this.vip_card_status = vip_card_status;
        }

        public String getIncome() {
            return income;
        }
        public void setIncome(String income) {
            this.income = income;
        }
        /**
         * Returns the room's own string value, not the outer int pay_num.
         */
        public String getPay_num() {
            return pay_num;
        }
        public void setPay_num(String pay_num) {
            this.pay_num = pay_num;
        }
        public String getFamily_server_id() {
            return family_server_id;
        }

        public void setFamily_server_id(String family_server_id) {
            this.family_server_id = family_server_id;
        }
        /**
         * Returns the room's own id string; comparing it with the outer selectRoomId needs equals,
         * since both are strings.
         */
        public String getRoom_id() {
            return room_id;
        }
        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }
        /**
         * The room carries its own shop_id, separate from the outer BoxStateBean shop_id; nothing
         * here keeps them equal.
         */
        public String getShop_id() {
            return shop_id;
        }
        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        /**
         * Returns 0 if no value was ever set.
         */
        public int getOpen_room_total() {
            return open_room_total;
        }

        public void setOpen_room_total(int open_room_total) {
            this.open_room_total = open_room_total;
        }

        public String getRoom_name() {
            return room_name;
        }
        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }
        /**
         * Returns 0 both when unset and when set to 0.
         */
        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public String getController_version() {
            return controller_version;
        }
        public void setController_version(String controller_version) {
            this.controller_version = controller_version;
        }
        public String getOnline_time() {
            return online_time;
        }
        public void setOnline_time(String online_time) {
            this.online_time = online_time;
        }
        public String getRoom_merchant_type_name() {
            return room_merchant_type_name;
        }
        public void setRoom_merchant_type_name(String room_merchant_type_name) {
            this.room_merchant_type_name = room_merchant_type_name;
        }
        public String getRoom_type_name() {
            return room_type_name;
        }
        public void setRoom_type_name(String room_type_name) {
            this.room_type_name = room_type_name;
        }
        public String getRepair_remark() {
            return repair_remark;
        }
        public void setRepair_remark(String repair_remark) {
            this.repair_remark = repair_remark;
        }
        /**
         * Returns 0 when never set, so a stored count of 0 looks the same.
         */
        public int getCompartment_connect_times() {
            return compartment_connect_times;
        }
        public void setCompartment_connect_times(int compartment_connect_times) {
            this.compartment_connect_times = compartment_connect_times;
        }
        /**
         * msg is separate from book_msg and switch_msg, and each is read and set only through its
         * own pair.
         */
        public String getMsg() {
            return msg;
        }
        public void setMsg(String msg) {
            this.msg = msg;
        }
        public String getSwitch_msg() {
            return switch_msg;
        }
        public void setSwitch_msg(String switch_msg) {
            this.switch_msg = switch_msg;
        }
        /**
         * switch_status and switch_msg are separate strings; updating the status does not change
         * the message.
         */
        public String getSwitch_status() {
            return switch_status;
        }
        public void setSwitch_status(String switch_status) {
            this.switch_status = switch_status;
        }
        public String getVersion() {
            return version;
        }
        public void setVersion(String version) {
            this.version = version;
        }
        public String getCurrent_spend() {
            return current_spend;
        }
        public void setCurrent_spend(String current_spend) {
            this.current_spend = current_spend;
        }
        /**
         * Returns 0 when unset; it is independent of getMinimum_consumption.
         */
        public int getMinimum_consumption_status() {
            return minimum_consumption_status;
        }
        public void setMinimum_consumption_status(int minimum_consumption_status) {
            this.minimum_consumption_status = minimum_consumption_status;
        }
        /**
         * A string amount that must be parsed before adding or comparing, e.g. "12.5" becomes
         * 12.5.
         */
        public String getUnpaid_amount() {
            return unpaid_amount;
        }
        public void setUnpaid_amount(String unpaid_amount) {
            this.unpaid_amount = unpaid_amount;
        }
        public String getEnd_time() {
            return end_time;
        }
        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
        /**
         * Returns 0 when never set.
         */
        public int getEnd_time_flag() {
            return end_time_flag;
        }
        public void setEnd_time_flag(int end_time_flag) {
            this.end_time_flag = end_time_flag;
        }
        public String getBook_time() {
            return book_time;
        }
        public void setBook_time(String book_time) {
            this.book_time = book_time;
        }
        public String getBook_create_time() {
            return book_create_time;
        }
        public void setBook_create_time(String book_create_time) {
            this.book_create_time = book_create_time;
        }
        public String getBook_customer_name() {
            return book_customer_name;
        }
        public void setBook_customer_name(String book_customer_name) {
            this.book_customer_name = book_customer_name;
        }
        public String getBook_director_name() {
            return book_director_name;
        }
        public void setBook_director_name(String book_director_name) {
            this.book_director_name = book_director_name;
        }
        public String getBook_admin_group_name() {
            return book_admin_group_name;
        }
        public void setBook_admin_group_name(String book_admin_group_name) {
            this.book_admin_group_name = book_admin_group_name;
        }
        public String getIncomelimit() {
            return incomelimit;
        }
        public void setIncomelimit(String incomelimit) {
            this.incomelimit = incomelimit;
        }
        public String getOpen_start_time() {
            return open_start_time;
        }

        public void setOpen_start_time(String open_start_time) {
            this.open_start_time = open_start_time;
        }

        public String getOpen_start_time_hour() {
            return open_start_time_hour;
        }

        public void setOpen_start_time_hour(String open_start_time_hour) {
            this.open_start_time_hour = open_start_time_hour;
        }

        /**
         * Returns false until setAlertShow(true) is called, starting false like isSelect and
         * isOverAlertShow.
         */
        public boolean isAlertShow() {
            return alertShow;
        }

        public void setAlertShow(boolean alertShow) {
            this.alertShow = alertShow;
        }
        public String getRoom_type() {
            return room_type;
        }

        public void setRoom_type(String room_type) {
            this.room_type = room_type;
        }

        public String getOpen_start_time_str() {
            return open_start_time_str;
        }

        public void setOpen_start_time_str(String open_start_time_str) {
            this.open_start_time_str = open_start_time_str;
        }
        /**
         * Stored as a String, so sorting by it as text puts "10" before "9"; parse to an int first
         * for numeric order.
         */
        public String getListorder() {
            return listorder;
        }

        public void setListorder(String listorder) {
            this.listorder = listorder;
        }
        public String getCall_server_id() {
            return call_server_id;
        }

        public void setCall_server_id(String call_server_id) {
            this.call_server_id = call_server_id;
        }

        public String getCall_server_pestatus() {
            return call_server_pestatus;
        }

        public void setCall_server_pestatus(String call_server_pestatus) {
            this.call_server_pestatus = call_server_pestatus;
        }
    }
}
