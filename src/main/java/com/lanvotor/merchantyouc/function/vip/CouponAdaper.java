/*
 * Lists chosen coupons with a shop, a name and a quantity per row, plus update and delete buttons.
 * getView reuses rows through a ViewHolder and rebinds the texts and click listeners each time.
 * Clicks are forwarded by position to listeners the host sets with setDelListener and
 * setUpdateListener. getItem and getItemId return placeholders, so the host reads its own list by
 * the reported position.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 奖励券列表
 * One row per chosen coupon: shop, coupon name and count, with buttons to change the count or
 * remove the row. Both buttons only report the position; the host edits its own list.
 */
public class CouponAdaper extends BaseAdapter {

    private Context context;
    /**
     * Shared with the host; after a delete or update reported by position, the host changes this
     * list and must call notifyDataSetChanged so the positions stay in line.
     */
    private List<DataArrayBean> items;
    private AdapterItemDoInterface delListener;
    /**
     * Both listeners are optional; until one is set, its button does nothing.
     */
    private AdapterItemDoInterface updateListener;

    public CouponAdaper(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setDelListener(AdapterItemDoInterface delListener) {
        this.delListener = delListener;
    }

    public void setUpdateListener(AdapterItemDoInterface updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so code reading rows through the adapter gets nothing; the position passed
        // to the listeners is the way to reach a row.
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
            // Inflated with a null parent, so layout params come from the list, not from the root
            // of the item layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_table_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
            holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is read from the list on every bind, so a reused row shows the current item.
        holder.tv_shop.setText(items.get(position).getShop_name());
        holder.tv_name.setText(items.get(position).getGift_name());
        holder.tv_num.setText(items.get(position).getQuantity());
        // Listeners are set on every bind so a recycled row reports the position it shows now.
        holder.btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    updateListener.doOperator(position);
                }
            }
        });
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delListener != null) {
                    // The position is the one captured when the row was last bound; if the list
                    // changed without a refresh, it may point at another entry.
                    delListener.doOperator(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_shop, tv_name, tv_num;
        Button btn_update, btn_del;
    }
}
