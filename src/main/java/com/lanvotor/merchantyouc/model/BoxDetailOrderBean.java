/*
 * Holds one bill as plain mutable state: summary fields for costs, start and end times, room type
 * name, bill number and messages, plus a list of DetailBean entries. Nothing is computed or
 * checked here. Each getter returns what its setter last stored, unset strings and the list stay
 * null, and unset doubles read 0.0. Amounts are split across types: actual_pay is a double while
 * original_cost and unpaid_amount are strings, so arithmetic across them must parse the strings
 * first.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class BoxDetailOrderBean {
    /**
     * Text amount that must be parsed before it meets actual_pay, e.g. "100.00" gives 100.0, and
     * 100.0 minus an actual_pay of 80.0 leaves 20.0.
     */
    private String original_cost;
    /**
     * Primitive double, so an unset value reads 0.0 and looks the same as a real 0.
     */
    private double actual_pay;
    private String start_time;
    private String end_time;
    private String time;
    private String room_type_name;
    private String bill_no;
    /**
     * Null until setDetail runs, so check it before iterating.
     */
    private List<DetailBean> detail;
    private String book_msg;
    private String room_change_msg;
    /**
     * Stored as text even though actual_pay is a double, so parse it before subtracting or
     * comparing.
     */
    private String unpaid_amount;
    private String unique_key;

    public String getOriginal_cost() {
        return original_cost;
    }

    public void setOriginal_cost(String original_cost) {
        this.original_cost = original_cost;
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

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public String getBook_msg() {
        return book_msg;
    }

    public void setBook_msg(String book_msg) {
        this.book_msg = book_msg;
    }

    public String getRoom_change_msg() {
        return room_change_msg;
    }

    public void setRoom_change_msg(String room_change_msg) {
        this.room_change_msg = room_change_msg;
    }

    public double getActual_pay() {
        return actual_pay;
    }

    public void setActual_pay(double actual_pay) {
        this.actual_pay = actual_pay;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRoom_type_name() {
        return room_type_name;
    }

    public void setRoom_type_name(String room_type_name) {
        this.room_type_name = room_type_name;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getDetail.
     */
    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    /**
     * One entry of detail. Like the outer class it mixes double amounts, pay_amount and
     * actual_pay, with a string refund_amount, so sums that include refunds need parsing first.
     */
    public static class DetailBean {

        /**
         * Reads 0.0 when never set.
         */
        private double pay_amount;
        private String refund_amount;
        private String timestamp;
        private String pay_platform_name;
        private String have_goods;
        private String type;
        private String pay_platform;
        private String type_name;
        private String order_id;
        /**
         * A separate field on each entry; nothing here links it to the outer actual_pay or sums
         * entries into it.
         */
        private double actual_pay;

        public double getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(double pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(String refund_amount) {
            this.refund_amount = refund_amount;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPay_platform_name() {
            return pay_platform_name;
        }

        public void setPay_platform_name(String pay_platform_name) {
            this.pay_platform_name = pay_platform_name;
        }

        public String getHave_goods() {
            return have_goods;
        }

        public void setHave_goods(String have_goods) {
            this.have_goods = have_goods;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPay_platform() {
            return pay_platform;
        }

        public void setPay_platform(String pay_platform) {
            this.pay_platform = pay_platform;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public double getActual_pay() {
            return actual_pay;
        }

        public void setActual_pay(double actual_pay) {
            this.actual_pay = actual_pay;
        }
    }
}
