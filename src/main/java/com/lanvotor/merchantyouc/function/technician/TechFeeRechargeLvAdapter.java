/*
 * Shows technician fee recharge records as ListView rows: shop, a hyphen-joined stage and tag
 * name, time, group, formatted amount and balance, plus a refund button. Rows are recycled through
 * a ViewHolder kept in each row view's tag. A refund button click is passed, with its row
 * position, to a listener the caller sets, so the owning screen handles the refund itself.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

public class TechFeeRechargeLvAdapter extends BaseAdapter {
    private Context context;
    private List<DataArrayBean> items;
    /**
     * Optional; while it is null, refund button clicks do nothing.
     */
    private AdapterItemClickInterface refundClickListener;

    /**
     * The caller's list is stored by reference, so changes the caller makes to it appear here
     * after notifyDataSetChanged.
     */
    public TechFeeRechargeLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setRefundClickListener(AdapterItemClickInterface listener) {
        this.refundClickListener = listener;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the shared list, so it always matches the caller's
        // current contents.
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
        // Child views are inflated and looked up only for a new row; a recycled row gets the
        // holder back from its tag and skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tech_fee_recharge_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
            holder.tv_recharge_money = (TextView) convertView.findViewById(R.id.tv_recharge_money);
            holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.btn_refund = (Button) convertView.findViewById(R.id.btn_refund);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_shop.setText(items.get(position).getShop_name());
        // The stage name and waist tag are each passed through StringUtil.getString and then
        // joined with a single hyphen.
        holder.tv_name.setText(StringUtil.getString(items.get(position).getStage_name()) + "-" + StringUtil.getString(items.get(position).getWaist_tag()));
        holder.tv_time.setText(items.get(position).getCreate_time());
        holder.tv_group.setText(items.get(position).getGroup_name());
        holder.tv_recharge_money.setText(PriceUtils.format2BitRMB(items.get(position).getAmount()));
        holder.tv_balance.setText(PriceUtils.format2BitRMB(items.get(position).getBalance()));
        // Each branch sets both background and text, so a recycled row never keeps the button look
        // of the item it showed before.
        if (items.get(position).isRefund_operate()) {
            holder.btn_refund.setBackgroundResource(R.drawable.shape_blue_small_btn_bg);
            holder.btn_refund.setText("退款");
        } else {
            holder.btn_refund.setBackgroundResource(R.drawable.shape_gray_small_btn_bg);
            holder.btn_refund.setText("已退款");
        }

        // A new listener is attached on every bind, so the position it captures is always the item
        // this recycled view shows now.
        holder.btn_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refundClickListener != null) {
                    refundClickListener.click(view, position);
                }
            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView tv_shop;
        TextView tv_name;
        TextView tv_balance;
        TextView tv_recharge_money;
        TextView tv_group;
        TextView tv_time;
        Button btn_refund;
    }
}
