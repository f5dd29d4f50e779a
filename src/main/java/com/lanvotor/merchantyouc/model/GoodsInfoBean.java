/*
 * Holds a refund_amount as text and three separate lists of DataArrayBean: data, unpaid_data and
 * paid_data.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class GoodsInfoBean {
    private String refund_amount;
    /**
     * The three lists are independent references. Nothing here keeps them consistent with one
     * another.
     */
    private List<DataArrayBean> data;
    private List<DataArrayBean> unpaid_data;
    private List<DataArrayBean> paid_data;

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public List<DataArrayBean> getData() {
        return data;
    }

    public void setData(List<DataArrayBean> data) {
        this.data = data;
    }

    public List<DataArrayBean> getUnpaid_data() {
        return unpaid_data;
    }

    public void setUnpaid_data(List<DataArrayBean> unpaid_data) {
        this.unpaid_data = unpaid_data;
    }

    public List<DataArrayBean> getPaid_data() {
        return paid_data;
    }

    public void setPaid_data(List<DataArrayBean> paid_data) {
        this.paid_data = paid_data;
    }
}
