/*
 * Describes an invoice record: the operator's admin_name, the amounts and balance kept as Strings,
 * payment identifiers, status, type and platform, and two time values. It can also hold a nested
 * list of InvoiceInfoBean objects under refund_amount_info, so one record may contain further
 * records of the same type. Every value is stored exactly as given.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class InvoiceInfoBean {
    private String admin_name;
    /**
     * All amount fields are Strings, so any arithmetic on them needs parsing first, along with
     * handling text that is not numeric.
     */
    private String invoice_amount;
    private String refund_amount;
    private String refund_way;
    private String pay_id;
    private String refundable_balance;
    /**
     * create_time and time are separate String fields, and neither is derived from the other.
     */
    private String create_time;

    /**
     * relation_id, status, type, pay_platform, actual_pay and time sit alongside the refund
     * fields. Each one is set on its own.
     */
    private String relation_id;
    private String status;
    private String type;
    private String pay_platform;
    private String actual_pay;
    private String time;

    /**
     * The element type is this same class. Items in the list can therefore carry their own
     * refund_amount_info, allowing nesting to any depth.
     */
    private List<InvoiceInfoBean> refund_amount_info;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this record's
     * contents. The result is null if the list was never set.
     */
    public List<InvoiceInfoBean> getRefund_amount_info() {
        return refund_amount_info;
    }

    public void setRefund_amount_info(List<InvoiceInfoBean> refund_amount_info) {
        this.refund_amount_info = refund_amount_info;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public void setInvoice_amount(String invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getRefundable_balance() {
        return refundable_balance;
    }

    public void setRefundable_balance(String refundable_balance) {
        this.refundable_balance = refundable_balance;
    }

    public String getRefund_way() {
        return refund_way;
    }

    public void setRefund_way(String refund_way) {
        this.refund_way = refund_way;
    }
}
