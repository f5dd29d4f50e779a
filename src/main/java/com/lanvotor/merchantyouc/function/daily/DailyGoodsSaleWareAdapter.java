/*
 * Draws each warehouse as a tag whose background and text colour show whether its select flag is
 * 1. The adapter only reads the flags. A tap is passed by position to the ItemClick set through
 * setItemClick; the screen that owns the list changes the flags and must call notifyDataSetChanged
 * for the tags to repaint. With no ItemClick set, taps are ignored.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 仓库选择（商品销售报表）
 * A grid of warehouse tags; getSelect() == 1 marks a chosen one. Index 0 is the fragment's "全部"
 * entry. A tap is handed to ItemClick, which toggles the flags and reloads the report.
 */
public class DailyGoodsSaleWareAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private Activity activity;
    private ItemClick itemClick;

    /**
     * Callback for a tap on a tag; it receives the row position in the adapter's list.
     */
    public interface ItemClick {
        void itemClick(int position);
    }

    public DailyGoodsSaleWareAdapter(List<DataArrayBean> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_daily_goods_sale_ware_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(items.get(position).getName());
        // Only exactly 1 counts as chosen; 0 or any other value draws the unchosen background and
        // grey text.
        if (items.get(position).getSelect() == 1) {
            holder.tv_name.setBackgroundResource(R.mipmap.tech_group_choose);
            holder.tv_name.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else {
            holder.tv_name.setBackgroundResource(R.mipmap.tech_group_no_choose);
            holder.tv_name.setTextColor(ContextCompat.getColor(activity, R.color.black_25));
        }
        // The listener sits on the tag text rather than the whole row and is replaced on every
        // bind, so a recycled view reports the position it now shows.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.itemClick(position);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
