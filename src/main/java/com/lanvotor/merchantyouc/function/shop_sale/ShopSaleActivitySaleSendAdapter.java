/*
 * Binds coupon-sending activity rows (DataArrayBean) into list items and picks each row's buttons
 * and reason text from its status code. Status -1 shows the reason in red after the in-review
 * label, 1 shows a send button, 2 shows an update button plus the rejection reason, and any other
 * status hides all three. Send and update start activities through the hosting Activity with
 * request code 555, so the Context passed in must be an Activity. Delete is passed by position to
 * the listener the host sets, and a tap on the row area opens a detail screen with the row as Gson
 * JSON.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

/**
 * 门店营销-营销活动-发券活动-列表适配器
 */
public class ShopSaleActivitySaleSendAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> items;

    /**
     * Optional. The delete button checks it for null, and only the position is passed on.
     */
    private AdapterItemEditInterface delListener;

    public ShopSaleActivitySaleSendAdapter(Context context, List<DataArrayBean> items) {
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only when no recycled view is given, and the holder is
        // kept in the tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_shop_sale_activity_sale_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
            holder.tv_send_object = (TextView) view.findViewById(R.id.tv_send_object);
            holder.tv_dismiss_reason = (TextView) view.findViewById(R.id.tv_dismiss_reason);

            holder.btn_del = (Button) view.findViewById(R.id.btn_del);
            holder.btn_send = (Button) view.findViewById(R.id.btn_send);
            holder.btn_update = (Button) view.findViewById(R.id.btn_update);

            holder.rl_details = (RelativeLayout) view.findViewById(R.id.rl_details);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field is rewritten on each bind because rows are recycled. tv_status gets plain
        // text here and is overwritten with a colored version when status is -1.
        holder.tv_shop.setText("适用门店：" + items.get(position).getShop_name());
        holder.tv_name.setText(items.get(position).getName());
        holder.tv_time.setText("活动时间：" + items.get(position).getStart_time() + " 至 " + items.get(position).getEnd_time());
        holder.tv_send_object.setText(items.get(position).getUser_info());
        holder.tv_status.setText("状态：" + items.get(position).getStatus_name());

        // Example: gifts A×2 and B×1 become "A2张,B1张" once the trailing comma is dropped. If
        // gift_info is null, tv_coupon is cleared.
        if (items.get(position).getGift_info() != null) {
            StringBuilder builder = new StringBuilder();
            for (DataArrayBean bean : items.get(position).getGift_info()) {
                builder.append(bean.getGift_name());
                builder.append(bean.getQuantity());
                builder.append("张,");
            }
            if (builder.length() != 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            holder.tv_coupon.setText(builder.toString());
        } else {
            holder.tv_coupon.setText("");
        }

        // Each branch sets the visibility of update, send and the rejection reason, so a recycled
        // row cannot keep controls from its previous status.
        switch (items.get(position).getStatus()) {
            case -1:
                holder.btn_update.setVisibility(View.GONE);
                holder.btn_send.setVisibility(View.GONE);
                holder.tv_dismiss_reason.setVisibility(View.GONE);

                // The red span starts at index 6, the opening parenthesis, because the label
                // before it is six characters long. With reason x the text is nine characters
                // long, and indexes 6 to 9, the bracketed reason, turn red.
                String status_str = "状态：审核中(" + items.get(position).getReason() + ")";
                SpannableStringBuilder builder = new SpannableStringBuilder(status_str);
                builder.setSpan(new ForegroundColorSpan(Color.RED), 6, status_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_status.setText(builder);
                break;

            case 1:
                holder.btn_update.setVisibility(View.GONE);
                holder.tv_dismiss_reason.setVisibility(View.GONE);
                holder.btn_send.setVisibility(View.VISIBLE);
                holder.btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ShopSaleActivitySaleSendStartActivity.class);
                        // Started through the hosting Activity with code 555, so the list screen
                        // reloads when the send screen returns data. The cast succeeds only when
                        // context is an Activity.
                        intent.putExtra("id", items.get(position).getId());
                        ((Activity) context).startActivityForResult(intent, 555);
                    }
                });
                break;

            case 2:
                holder.btn_update.setVisibility(View.VISIBLE);
                holder.btn_send.setVisibility(View.GONE);
                holder.btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ShopSaleActivitySaleSendEditActivity.class);
                        // Update opens the edit screen with the row as Gson JSON, using the same
                        // result code.
                        intent.putExtra("detail", new Gson().toJson(items.get(position)));
                        intent.putExtra("id", items.get(position).getId());
                        ((Activity) context).startActivityForResult(intent, 555);
                    }
                });
                holder.tv_dismiss_reason.setVisibility(View.VISIBLE);
                String reason = "驳回原因：" + items.get(position).getReason();
                // Red is applied only when a reason exists, starting at index 5, right after the
                // five-character label. Without a reason, the concatenated text is set uncolored.
                if (!TextUtils.isEmpty(items.get(position).getReason())) {
                    SpannableStringBuilder builder2 = new SpannableStringBuilder(reason);
                    builder2.setSpan(new ForegroundColorSpan(Color.RED), 5, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_dismiss_reason.setText(builder2);
                } else {
                    holder.tv_dismiss_reason.setText(reason);
                }
                break;

            default:
                // Statuses other than -1, 1 and 2 hide update, send and the rejection reason.
                holder.btn_update.setVisibility(View.GONE);
                holder.btn_send.setVisibility(View.GONE);
                holder.tv_dismiss_reason.setVisibility(View.GONE);
                break;
        }

        // Delete is bound for every status, and the host decides what to do with the position.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delListener != null) {
                    delListener.doItem(position);
                }
            }
        });

        holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row tap uses plain startActivity, so no result returns from the detail
                // screen; it receives the full row as Gson JSON and its id.
                Intent intent = new Intent(context, ShopSaleActivitySaleSendDetailActivity.class);
                intent.putExtra("detail", new Gson().toJson(items.get(position)));
                intent.putExtra("id", items.get(position).getId());
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Caches the child views of one inflated item so getView can rebind without searching the view
     * tree.
     */
    class ViewHolder {
        RelativeLayout rl_details;
        TextView tv_shop;
        TextView tv_name;
        TextView tv_time;
        TextView tv_status;
        TextView tv_coupon;
        TextView tv_send_object;
        TextView tv_dismiss_reason;

        Button btn_del;
        Button btn_send;
        Button btn_update;
    }

}
