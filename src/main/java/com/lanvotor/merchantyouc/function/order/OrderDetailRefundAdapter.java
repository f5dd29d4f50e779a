/*
 * Adapter for an order's refund records. Each row shows the time, the amount formatted through
 * PriceUtils.format2BitRMB, the refund way, the operator and an optional reason. Each row also has
 * a print button. A click sends the record's id with the shop_id fixed at construction to
 * PrinterKeyUtils, so a single adapter instance always prints to the same shop.
 */
package com.lanvotor.merchantyouc.function.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RefundBean;
import com.lanvotor.merchantyouc.util.MenuID;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 订单详情的退款记录（refund_info）：退款时间、金额、方式、操作人和原因，每条可补打退单。
 * shop_id picks the printer of the order's shop, so OrderDetailFragment builds a new adapter
 * whenever the order (and its shop) is loaded.
 */
public class OrderDetailRefundAdapter extends BaseAdapter {
    private Context context;
    private List<RefundBean> items;
    private String shop_id;

    /**
     * items must be non-null, because getCount reads its size directly.
     */
    public OrderDetailRefundAdapter(Context context, List<RefundBean> items, String shop_id) {
        this.context = context;
        this.items = items;
        this.shop_id = shop_id;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_order_detail_refund_item, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_refund_money = (TextView) convertView.findViewById(R.id.tv_refund_money);
            holder.tv_refund_way = (TextView) convertView.findViewById(R.id.tv_refund_way);
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.tv_print = (TextView) convertView.findViewById(R.id.tv_print);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below captures the record of this particular bind.
        final RefundBean bean = items.get(position);
        holder.tv_time.setText(StringUtil.getString(bean.getCreate_time()));
        holder.tv_refund_money.setText(PriceUtils.format2BitRMB(bean.getRefund_amount()));
        holder.tv_refund_way.setText(StringUtil.getString(bean.getRefund_way()));
        holder.tv_admin.setText("操作人：" + StringUtil.getString(bean.getAdmin_name()));
        // The reason line is hidden when the reason is empty. Visibility is set both ways because
        // rows are recycled.
        if (TextUtils.isEmpty(bean.getRefund_reason())) {
            holder.tv_reason.setVisibility(View.GONE);
        } else {
            holder.tv_reason.setVisibility(View.VISIBLE);
            holder.tv_reason.setText("退款原因：" + bean.getRefund_reason());
        }
        // Reprints this refund slip (print code 9) on the shop's printer.
        holder.tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener replaces the previous one on each bind, so a recycled row prints
                // the id of the record it currently shows, not the one it showed before.
                PrinterKeyUtils.print(context, shop_id, bean.getId(), MenuID.PRINT_REFUND);
            }
        });
        return convertView;
    }

    /**
     * Holds the six row views so that later binds skip findViewById.
     */
    class ViewHolder {
        TextView tv_time;
        TextView tv_refund_money;
        TextView tv_refund_way;
        TextView tv_admin;
        TextView tv_reason;
        TextView tv_print;
    }
}
