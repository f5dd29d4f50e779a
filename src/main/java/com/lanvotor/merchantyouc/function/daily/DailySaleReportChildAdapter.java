/*
 * Lists the category lines of one payment type in the sales report, each with its type name and
 * actual price, and opens DailySaleReportChildDetailActivity when a line is tapped. Shop id, day
 * and pay platform are not part of the items: the caller sets them through the three setters. The
 * click handler reads them when the tap happens, so they must be set before the user taps; unset
 * ones go into the intent as null.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.OpenPackageBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

/**
 * 销售报表 - 支付方式下的分类明细
 * The sub-rows of one pay type (room fees, goods, recharges, ...). A tap opens the records of
 * that row for the same shop, day and pay platform.
 */
public class DailySaleReportChildAdapter extends BaseAdapter {
    private Activity activity;
    private List<OpenPackageBean> items;
    /**
     * Shared by every row and passed on with each opened detail, together with time and
     * pay_platform.
     */
    private String shop_id;
    private String time;
    private String pay_platform;

    public DailySaleReportChildAdapter(Activity activity, List<OpenPackageBean> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPay_platform(String pay_platform) {
        this.pay_platform = pay_platform;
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_daily_form_item_sale_report_child, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(items.get(position).getType_name());
        holder.tv_price.setText(PriceUtils.format2BitRMB(items.get(position).getActual_price()));
        // Set on the whole row on every bind; the item is looked up by position at tap time, so
        // the list must not shrink without notifyDataSetChanged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DailySaleReportChildDetailActivity.class);
                // Intent extras are read back by exact key, so the detail screen must use these
                // spellings, including the upper-case "PAY_PLATFORM".
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("time", time);
                intent.putExtra("PAY_PLATFORM", pay_platform);
                activity.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_price;
    }
}
