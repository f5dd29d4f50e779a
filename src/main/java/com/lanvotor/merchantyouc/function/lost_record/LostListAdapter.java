/*
 * Binds each DataArrayBean in a list owned by the caller to a recycled row showing shop, id, date,
 * type, finder, remark and status. Rows whose status is -1 show a pickup button that starts
 * LostGetActivity for a result, and their status text is tinted red. Tapping the row body opens
 * LostDetailActivity. The delete button only reports the row position to the delListener set by
 * the host.
 */
package com.lanvotor.merchantyouc.function.lost_record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

public class LostListAdapter extends BaseAdapter {
    private AdapterItemEditInterface delListener;
    private Context context;
    /**
     * Kept by reference, so the host's additions and removals appear after notifyDataSetChanged;
     * getCount reads its size on each layout pass.
     */
    private List<DataArrayBean> items;

    /**
     * The context must be an Activity, because the pickup button casts it to Activity to start a
     * screen for a result.
     */
    public LostListAdapter(Context context, List<DataArrayBean> items) {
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
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row's views are inflated and looked up only once, and recycled rows reuse the
        // ViewHolder kept in the tag. So every field below must be reset on each bind, or a row
        // shows an earlier item's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.activity_lost_list_item, null);
            holder = new ViewHolder();
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_employee = (TextView) convertView.findViewById(R.id.tv_employee);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            holder.tv_get = (TextView) convertView.findViewById(R.id.tv_get);
            holder.rl_details = (RelativeLayout) convertView.findViewById(R.id.rl_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_shop_name.setText(items.get(position).getShop_name());
        holder.tv_order_num.setText("客遗单号：" + items.get(position).getId());
        holder.tv_time.setText("客遗日期：" + items.get(position).getPickup_time());
        holder.tv_type.setText("客遗类型：" + items.get(position).getType_name());
        // The finder's number is added in parentheses only when present, so name A with number 12
        // gives A(12). When the number is null or empty, only the name is shown.
        if (!TextUtils.isEmpty(items.get(position).getPickup_user_number())) {
            holder.tv_employee.setText("拾到员工：" + items.get(position).getPickup_user_name() + "(" + items.get(position).getPickup_user_number() + ")");
        } else {
            holder.tv_employee.setText("拾到员工：" + items.get(position).getPickup_user_name());
        }
        holder.tv_remark.setText("客遗备注：" + items.get(position).getPickup_remark());
        // Plain text is set on every bind, which also clears a red span left on a recycled row by
        // an earlier status -1 item.
        holder.tv_status.setText("状态：" + items.get(position).getStatus_name());
        // Listeners are replaced on each bind so that they capture this call's position, not the
        // one the recycled view was first bound to.
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delListener != null) {
                    delListener.doItem(position);
                }
            }
        });
        // Only status -1 items show the pickup button. Other rows hide it, so a listener left from
        // an earlier bind cannot be tapped.
        if (items.get(position).getStatus() == -1) {
            holder.tv_get.setVisibility(View.VISIBLE);
            holder.tv_get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LostGetActivity.class);
                    // The host's onActivityResult uses request code 900 to reload the list after a
                    // pickup.
                    intent.putExtra("id", items.get(position).getId());
                    ((Activity) context).startActivityForResult(intent, 900);
                }
            });
            SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_status.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_bg));
            // The span starts at offset 3 because the status label prefix is three characters
            // long, so only the status name turns red. If the prefix text changes, this offset
            // must change with it.
            builder.setSpan(redSpan, 3, holder.tv_status.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_status.setText(builder);
        } else {
            holder.tv_get.setVisibility(View.GONE);
        }
        holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LostDetailActivity.class);
                // Details are opened without a request code, unlike pickup, so the host's
                // onActivityResult does not take part.
                intent.putExtra("id", items.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_details;
        TextView tv_employee, tv_shop_name, tv_order_num, tv_time, tv_type, tv_status, tv_remark, tv_del, tv_get;
    }
}
