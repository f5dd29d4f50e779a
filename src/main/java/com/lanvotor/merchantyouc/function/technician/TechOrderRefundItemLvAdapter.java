/*
 * Binds each refund record in the given list to a row showing refund amount, refund time, operator
 * and reason. Recycled rows reuse their view holder, which is stored as the view's tag. The list
 * is held by reference, so its owner must call notifyDataSetChanged after changing it.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 艺人退钟
 */

public class TechOrderRefundItemLvAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount and getView read it directly on every call.
     */
    private List<DataArrayBean> items;
    private Context context;

    public TechOrderRefundItemLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
        // its holder back from the tag set below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_tech_order_refund_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_refund_money = (TextView) view.findViewById(R.id.tv_refund_money);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_admin = (TextView) view.findViewById(R.id.tv_admin);
            viewHolder.tv_reason = (TextView) view.findViewById(R.id.tv_reason);
            viewHolder.v_line = view.findViewById(R.id.v_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_refund_money.setText("退款金额：" + items.get(position).getRefund_amount());
        viewHolder.tv_time.setText("退款时间：" + items.get(position).getCreated_at());
        viewHolder.tv_admin.setText("退款操作人：" + items.get(position).getAdmin_name());
        viewHolder.tv_reason.setText(items.get(position).getRefund_reason());
        // The divider is hidden under the last row only, and INVISIBLE keeps its space so row
        // heights stay equal. Both branches are needed because a recycled view may still carry the
        // last row's hidden state.
        if (position == (items.size() - 1)) {
            viewHolder.v_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {

        TextView tv_refund_money;
        TextView tv_time;
        TextView tv_admin;
        TextView tv_reason;
        View v_line;
    }

}
