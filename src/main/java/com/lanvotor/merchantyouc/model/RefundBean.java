/*
 * Keeps six separate strings for one refund, each written and read through its own accessor pair
 * with no conversion or check. A field that was never set reads as null.
 */
package com.lanvotor.merchantyouc.model;

/**
 * One refund of an order (refund_info of an order detail).
 */
public class RefundBean {
    private String id;
    private String create_time;
    /**
     * The amount is text, not a number. Totaling refunds means parsing each one, and a null amount
     * has to be skipped or the parse throws.
     */
    private String refund_amount;
    private String refund_way;
    private String admin_name;
    private String refund_reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getRefund_way() {
        return refund_way;
    }

    public void setRefund_way(String refund_way) {
        this.refund_way = refund_way;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }
}
