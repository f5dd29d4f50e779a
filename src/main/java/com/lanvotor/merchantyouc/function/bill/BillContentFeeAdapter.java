/*
 * Feeds a ListView with fee records. Each row shows the creation time, payment platform name, user
 * name and amount formatted as RMB, plus a refund button only when the record's status is 1.
 * Refund taps go to an optional AdapterItemClickInterface, together with the row position. Rows
 * are recycled through ViewHolder, and ScreenUtils.isBigLandSet chooses between two row layouts
 * when a row is first inflated.
 */
package com.lanvotor.merchantyouc.function.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class BillContentFeeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held by reference, so the caller must notify the adapter after changing
     * it.
     */
    private List<DataArrayBean> items;

    public BillContentFeeAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    private AdapterItemClickInterface refundClickListener;

    public void setRefundClickListener(AdapterItemClickInterface refundClickListener) {
        this.refundClickListener = refundClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for every position; getView reads row data straight from items.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The layout is chosen only when a row is inflated; a recycled row keeps the layout it was
        // created with.
        if (convertView == null) {
            if (ScreenUtils.isBigLandSet(context))
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_bill_content_fee_layout_pc, null);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_bill_content_fee_layout, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_pay_platform = (TextView) convertView.findViewById(R.id.tv_pay_platform);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_refund = (TextView) convertView.findViewById(R.id.tv_refund);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_time.setText(items.get(position).getCreated_at());
        holder.tv_pay_platform.setText(items.get(position).getPay_platform_name());
        holder.tv_user_name.setText(items.get(position).getAhead_user_name());
        holder.tv_price.setText(PriceUtils.format2BitRMB(items.get(position).getAmount()));
        // Only status 1 shows the refund button. The visible branch has to set VISIBLE explicitly
        // because a recycled row may have been hidden earlier.
        if (items.get(position).getStatus() != 1)
            holder.tv_refund.setVisibility(View.GONE);
        else {
            holder.tv_refund.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so it carries the current position rather than
            // the position of the row this view was first built for.
            holder.tv_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Until setRefundClickListener is called, refund taps do nothing.
                    if (refundClickListener != null)
                        refundClickListener.click(view, position);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_time, tv_pay_platform, tv_user_name, tv_price, tv_refund;
    }
}
