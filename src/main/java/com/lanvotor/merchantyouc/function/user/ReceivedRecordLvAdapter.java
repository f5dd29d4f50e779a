/*
 * Binds a list of received-payment records to list rows. getView inflates a row once, caches its
 * four text views in a ViewHolder on the row's tag, and refills them from the DataBean at each
 * position. The shop line is the only optional field.
 */
package com.lanvotor.merchantyouc.function.user;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

/**
 * 管理员收款记录
 * One row per payment received through the admin's receive QR: when, how it was paid, in which
 * shop, and the amount.
 */
public class ReceivedRecordLvAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference, so the host's edits show after notifyDataSetChanged; a null list would
     * fail in getCount.
     */
    private List<DataBean> items;

    public ReceivedRecordLvAdapter(Activity activity, List<DataBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order, not the records.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.activity_receive_record_item, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
            holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DataBean bean = items.get(position);
        holder.tv_time.setText(bean.getCreated_at());
        holder.tv_pay_type.setText(bean.getPay_platform_name());
        // Both branches set visibility, because a recycled row may have had its shop line hidden
        // for an earlier record.
        if (TextUtils.isEmpty(bean.getShop_name())) {
            holder.tv_shop.setVisibility(View.GONE);
        } else {
            holder.tv_shop.setVisibility(View.VISIBLE);
            holder.tv_shop.setText(bean.getShop_name());
        }
        // The amount goes through PriceUtils.format2BitRMB, so the display follows that helper's
        // rounding and currency format.
        holder.tv_money.setText(PriceUtils.format2BitRMB(bean.getAmount()));
        return view;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_pay_type;
        TextView tv_shop;
        TextView tv_money;
    }
}
