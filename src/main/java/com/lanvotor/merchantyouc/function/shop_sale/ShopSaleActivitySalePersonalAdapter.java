/*
 * Binds personal-coupon records to list rows: shop, time, operator, channel, recipient and a
 * one-line gift summary. The delete button reports the row position to a listener the activity
 * sets. Tapping the details area opens ShopSaleActivitySalePersonalDetailActivity, passing the
 * whole record as JSON along with its id.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.google.gson.Gson;

import java.util.List;

public class ShopSaleActivitySalePersonalAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list reference, so the activity's clear, add and remove calls show up
     * after notifyDataSetChanged.
     */
    private List<DataArrayBean> items;
    /**
     * May be null; delete clicks are then ignored.
     */
    private AdapterItemEditInterface delListener;

    public ShopSaleActivitySalePersonalAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public AdapterItemEditInterface getDelListener() {
        return delListener;
    }

    public void setDelListener(AdapterItemEditInterface delListener) {
        this.delListener = delListener;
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
        // Inflates and caches the row's views only for a new row. Recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_shop_sale_activity_personal_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
            holder.tv_platform = (TextView) convertView.findViewById(R.id.tv_platform);
            holder.tv_send_obj = (TextView) convertView.findViewById(R.id.tv_send_obj);
            holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            holder.rl_details = (RelativeLayout) convertView.findViewById(R.id.rl_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_shop.setText("活动门店：" + items.get(position).getShop_name());
        holder.tv_time.setText("活动时间：" + items.get(position).getSend_time());
        holder.tv_admin.setText("操作人：" + items.get(position).getAdmin_name());
        holder.tv_platform.setText("通知渠道：" + items.get(position).getPlatform_info());
        // Shows the recipient text as it arrives, without a label prefix.
        holder.tv_send_obj.setText(items.get(position).getUser_info());
        // 赠送的礼品
        if (items.get(position).getGift_info() != null) {
            StringBuilder builder = new StringBuilder();
            for (DataArrayBean bean : items.get(position).getGift_info()) {
                builder.append(bean.getGift_name());
                builder.append(bean.getQuantity());
                builder.append("张,");
            }
            // An empty gift list leaves the builder empty, so there is no trailing comma to
            // delete.
            if(builder.length()!=0){
                builder.deleteCharAt(builder.length() - 1);
            }
            holder.tv_coupon.setText(builder.toString());
        } else {
            // Clears the gift text explicitly so a recycled row does not keep the previous
            // record's gifts.
            holder.tv_coupon.setText("");
        }
        // Both listeners are set again on every bind, so the captured position always belongs to
        // the row now shown.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delListener != null) {
                    delListener.doItem(position);
                }
            }
        });
        holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopSaleActivitySalePersonalDetailActivity.class);
                // The full record travels as Gson JSON under "detail", and its id is also sent
                // separately under "id".
                intent.putExtra("detail", new Gson().toJson(items.get(position)));
                intent.putExtra("id", items.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_details;
        TextView tv_shop, tv_time, tv_admin, tv_coupon, tv_platform, tv_send_obj;
        Button btn_del;
    }
}
