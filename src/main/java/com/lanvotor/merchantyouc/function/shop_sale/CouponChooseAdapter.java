/*
 * Binds the host's list of DataArrayBean coupons, showing gift name, type name and the quantity
 * followed by 张. Editing and deleting are not done here. Each tap is passed on with the row
 * position to the listener the host registered, and the host changes the list and calls
 * notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 活动赠送券列表
 * One row per coupon an activity gives away: name, kind and count. Tapping the count asks the host
 * to edit it, the delete cell asks the host to remove the row.
 */
public class CouponChooseAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> items;
    private AdapterItemClickInterface delClickListener;
    /**
     * Both listeners are optional; a tap with none set does nothing, because each click checks for
     * null.
     */
    private AdapterItemClickInterface editClickListenner;

    public CouponChooseAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setDelClickListener(AdapterItemClickInterface delClickListener) {
        this.delClickListener = delClickListener;
    }

    public void setEditClickListenner(AdapterItemClickInterface editClickListenner) {
        this.editClickListenner = editClickListenner;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item is exposed; the listeners get the position instead.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_shop_sale_coupon_choose_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            // The holder keeps the four lookups, so a reused row skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(items.get(position).getGift_name());
        holder.tv_type.setText(items.get(position).getType_name());
        // Quantity is joined as text, so a quantity of 3 shows as 3张.
        holder.tv_num.setText(items.get(position).getQuantity() + "张");
        // Listeners are set on every bind so a recycled row reports the position it shows now.
        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickListenner != null) {
                    editClickListenner.click(v, position);
                }
            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delClickListener != null) {
                    delClickListener.click(v, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_type, tv_num, tv_del;
    }
}
