/*
 * Binds each record in the activity's shared list to a row showing shop name, area, content and
 * room name, and reuses row views through a ViewHolder kept in the view tag. A row's detail button
 * opens ShopSaleBroadcastDetailActivity with the record's fields as extras. Its delete button
 * passes the row position to the listener set through setDelClickListener, which the activity uses
 * to confirm and delete.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

public class ShopSaleBroadcastAdapter extends BaseAdapter {
    /**
     * This is the activity's own list instance, so getCount reflects its changes once
     * notifyDataSetChanged is called.
     */
    private List<DataArrayBean> items;
    private Context             context;

    public ShopSaleBroadcastAdapter(List<DataArrayBean> items, Context context) {
        this.items   = items;
        this.context = context;
    }

    /**
     * May be null, in which case delete clicks do nothing.
     */
    private AdapterItemClickInterface delClickListener;

    public void setDelClickListener(AdapterItemClickInterface delClickListener) {
        this.delClickListener = delClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Records are not exposed through getItem or getItemId; the activity reads them from its
        // own list by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.activity_shop_sale_broadcast_item, null);
            holder = new ViewHolder();
            holder.tv_shop_name = (TextView) contentView.findViewById(R.id.tv_shop_name);
            holder.tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            holder.tv_area = (TextView) contentView.findViewById(R.id.tv_area);
            holder.tv_box_name = (TextView) contentView.findViewById(R.id.tv_box_name);
            holder.tv_del = (TextView) contentView.findViewById(R.id.tv_del);
            holder.tv_detail = (TextView) contentView.findViewById(R.id.tv_detail);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        holder.tv_shop_name.setText(items.get(position).getShop_name());
        holder.tv_area.setText(items.get(position).getRoom_area_name());
        holder.tv_content.setText(items.get(position).getContent());
        holder.tv_box_name.setText(items.get(position).getRoom_name());
        // Both listeners are set again on every bind, so a recycled row captures its current
        // position rather than the one it was first built for.
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShopSaleBroadcastDetailActivity.class);
                intent.putExtra("time", items.get(position).getCreate_time());
                intent.putExtra("msg", items.get(position).getContent());
                intent.putExtra("shop", items.get(position).getShop_name());
                intent.putExtra("admin_name", items.get(position).getAdmin_name());
                intent.putExtra("times", items.get(position).getTimes());
                // The "name" extra takes the room name unless it is empty or "无". A usable area
                // name then overwrites it. For example, room "A01" with area "大厅" sends "大厅",
                // while room "A01" with area "无" sends "A01".
                if (!TextUtils.isEmpty(items.get(position).getRoom_name()) && !"无".equals(items.get(position).getRoom_name())) {
                    intent.putExtra("name", items.get(position).getRoom_name());
                }
                if (!TextUtils.isEmpty(items.get(position).getRoom_area_name()) && !"无".equals(items.get(position).getRoom_area_name())) {
                    intent.putExtra("name", items.get(position).getRoom_area_name());
                }
                context.startActivity(intent);
            }
        });

        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delClickListener != null) {
                    // The activity stores this position as index before showing its confirm
                    // dialog.
                    delClickListener.click(view, position);
                }
            }
        });
        return contentView;
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView tv_shop_name;
        TextView tv_content;
        TextView tv_area;
        TextView tv_box_name;
        TextView tv_del;
        TextView tv_detail;
    }
}
