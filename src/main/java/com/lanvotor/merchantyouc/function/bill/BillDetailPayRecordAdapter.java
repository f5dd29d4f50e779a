/*
 * Binds InvoiceInfoBean records to rows of one item layout and reuses inflated rows through a
 * ViewHolder kept as each row's tag. Every bind reads isRefund to choose the rows' mode. In pay
 * mode it shows the pay platform and actual payment, and a check button when a listener is set. In
 * refund mode it shows the refund way and a negative refund amount. Tapping the check button hands
 * the listener the tapped view and the row's position.
 */
package com.lanvotor.merchantyouc.function.bill;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 账单/订单的收款记录（pay_log、pay_info）；setRefund(true) 时用作退款记录（refund_log）。
 * A pay row shows the platform, time, operator and amount, and a "捡单" button when a check
 * listener is set. A refund row shows the refund way and refunded amount and has no button.
 */
public class BillDetailPayRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    private List<InvoiceInfoBean> items;
    /**
     * Stays null unless setCheckListener is called; while null, pay rows hide the check button.
     */
    private AdapterItemClickInterface checkListener;
    /**
     * Defaults to false (pay records).
     */
    private boolean isRefund;

    public BillDetailPayRecordAdapter(Context context, List<InvoiceInfoBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setCheckListener(AdapterItemClickInterface checkListener) {
        this.checkListener = checkListener;
    }

    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives a null item and id 0, so a click handler gets only the position and
        // must look the record up in its own list.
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
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_bill_pay_record_item, null);
            holder = new ViewHolder();
            holder.tv_pay_platform = (TextView) convertView.findViewById(R.id.tv_pay_platform);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            // The tag lets a recycled convertView skip the five findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvoiceInfoBean bean = items.get(position);
        // Records carry either time or create_time; whichever is set is shown.
        holder.tv_time.setText(TextUtils.isEmpty(bean.getTime()) ? StringUtil.getString(bean.getCreate_time()) : bean.getTime());
        holder.tv_admin.setText(StringUtil.getString(bean.getAdmin_name()));
        if (isRefund) {
            holder.tv_pay_platform.setText(TextUtils.isEmpty(bean.getRefund_way())
                    ? StringUtil.getString(bean.getPay_platform()) : bean.getRefund_way());
            // The minus sign is prefixed to whatever format2BitRMB returns for the refund amount.
            holder.tv_price.setText("-" + PriceUtils.format2BitRMB(bean.getRefund_amount()));
            // Hidden explicitly because a recycled row may last have been bound with the button
            // visible.
            holder.tv_check.setVisibility(View.GONE);
        } else {
            holder.tv_pay_platform.setText(StringUtil.getString(bean.getPay_platform()));
            holder.tv_price.setText(PriceUtils.format2BitRMB(bean.getActual_pay()));
            if (checkListener != null) {
                holder.tv_check.setVisibility(View.VISIBLE);
                // Set on every bind so a recycled row reports the position it now shows.
                holder.tv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the final position captured at bind time.
                        checkListener.click(v, position);
                    }
                });
            } else {
                // Also hidden explicitly, since the row may be reused from a bind where a listener
                // was set.
                holder.tv_check.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_pay_platform;
        TextView tv_time;
        TextView tv_admin;
        TextView tv_price;
        TextView tv_check;
    }
}
