/*
 * Lists delivery items with their current quantity and the maximum that may be sent, and forwards
 * taps on a quantity to numEditClickListener with the row position. The maximum is present_max
 * times itemGoodsNum / itemLimit in integer division, and it is 0 while itemLimit is 0. Because
 * both numbers start at 0, every row shows a maximum of 0 until setItemNum is called.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.List;

public class HallGoodsSendUpdateAdapter extends BaseAdapter {

    /**
     * Divisor in the maximum; a value of 0 forces every row's maximum to 0.
     */
    private int itemLimit;
    private int itemGoodsNum;
    private Context context;
    private AdapterItemClickInterface numEditClickListener;
    private List<RowsBean> show_items;

    public HallGoodsSendUpdateAdapter(Context context, List<RowsBean> show_items, AdapterItemClickInterface numEditClickListener) {
        this.context = context;
        this.show_items = show_items;
        this.numEditClickListener = numEditClickListener;
    }

    public int getItemLimit() {
        return itemLimit;
    }

    public int getItemGoodsNum() {
        return itemGoodsNum;
    }

    /**
     * Takes the limit first and the goods count second, and does not refresh the list, so rows
     * already drawn keep the old maximum until they are bound again.
     */
    public void setItemNum(int itemLimit, int itemGoodsNum) {
        this.itemGoodsNum = itemGoodsNum;
        this.itemLimit = itemLimit;
    }

    @Override
    public int getCount() {
        return show_items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView reads rows straight from show_items.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_cashier_update_send_item_hall, null);
            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.tv_max_num = (TextView) convertView.findViewById(R.id.tv_max_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_goods_name.setText(show_items.get(position).getName());
        // The quantity must be a numeric string, since Integer.parseInt throws otherwise; zero or
        // negative quantities show as "0".
        if (Integer.parseInt(show_items.get(position).getQuantity()) > 0) {
            holder.tv_goods_num.setText("" + show_items.get(position).getQuantity());
        } else {
            holder.tv_goods_num.setText("0");
        }

        if (itemLimit == 0) {
            holder.tv_max_num.setText("最大配送数量:0");
        } else {
            // Integer division drops the remainder: present_max 2, itemGoodsNum 7 and itemLimit 3
            // give 2 × (7 / 3) = 2 × 2 = 4.
            holder.tv_max_num.setText("最大配送数量:" + show_items.get(position).getPresent_max() * (itemGoodsNum / itemLimit));
        }

        // Rebound on every bind so a recycled view reports its current position.
        holder.tv_goods_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numEditClickListener != null) {
                    numEditClickListener.click(v, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_max_num;
        TextView tv_goods_num;
    }
}
