/*
 * Binds one row per order of a room's consumption detail. Each getView either inflates a new row
 * or reuses a recycled one through its ViewHolder. It then writes the order's type name, time, pay
 * platform and actual pay, and shows the refund line only when the refund amount parses above
 * zero. The list is kept by reference and read on every call, so after the caller changes it,
 * notifyDataSetChanged must follow for the rows to match.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.BoxDetailOrderBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 包厢消费详情里的订单列表：订单类型、时间、支付方式、实付金额，有退款时另显示退款金额。
 * Tapping a row is handled by the screen, which opens the order by order_id.
 */
public class OrderDetailAdapter extends BaseAdapter {
    private List<BoxDetailOrderBean.DetailBean> items;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself, not a copy; a null list makes getCount throw a
     * NullPointerException when the list view asks for the row count.
     */
    public OrderDetailAdapter(List<BoxDetailOrderBean.DetailBean> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its five views; a recycled row gets them back from
        // the tag, so every holder view has to be rewritten on each bind or it keeps the previous
        // order's text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_box_state_detail_order_item, null);
            holder = new ViewHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_pay_platform = (TextView) convertView.findViewById(R.id.tv_pay_platform);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_refund = (TextView) convertView.findViewById(R.id.tv_refund);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BoxDetailOrderBean.DetailBean bean = items.get(position);
        holder.tv_type.setText(StringUtil.getString(bean.getType_name()));
        holder.tv_time.setText(StringUtil.getString(bean.getTimestamp()));
        holder.tv_pay_platform.setText(StringUtil.getString(bean.getPay_platform_name()));
        holder.tv_price.setText(PriceUtils.format2BitRMB(bean.getActual_pay()));
        // refund_amount is text; only an amount above zero shows the refund line.
        if (PriceUtils.getDouble(bean.getRefund_amount()) > 0) {
            holder.tv_refund.setVisibility(View.VISIBLE);
            holder.tv_refund.setText("已退：" + PriceUtils.format2BitRMB(bean.getRefund_amount()));
        } else {
            // Hiding the line in this branch matters because a recycled row may come from an order
            // that had a refund and still show its amount.
            holder.tv_refund.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_type;
        TextView tv_time;
        TextView tv_pay_platform;
        TextView tv_price;
        TextView tv_refund;
    }
}
