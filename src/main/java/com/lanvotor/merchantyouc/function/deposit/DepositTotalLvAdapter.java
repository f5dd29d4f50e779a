/*
 * Shows a numbered table of goods with unit and quantity, striping rows by position. Numbering and
 * striping come from the row position alone, not from the data, so after the host reorders or
 * filters the list the numbers run from 1 again in the new order. A ViewHolder keeps the found
 * views so recycled rows skip the lookups.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 存取酒汇总：按商品汇总的数量（存酒单或取酒单，由页面的类型选择决定）。
 * The list has no dividers, so rows alternate their background instead.
 */
public class DepositTotalLvAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    public DepositTotalLvAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_deposit_total_item, null);
            holder = new ViewHolder();
            // Kept as a plain View because only its background is changed.
            holder.ll_item = convertView.findViewById(R.id.ll_item);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tv_quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Even positions are white and odd ones use the bg colour, so rows 0, 2 and 4 are white
        // and rows 1, 3 and 5 are bg. The background is set on every bind because a recycled view
        // may come from a row of the other parity.
        holder.ll_item.setBackgroundResource(position % 2 == 0 ? R.color.white : R.color.bg);
        // The row number is the position plus one, so the first row shows 1 and the tenth shows
        // 10.
        holder.tv_num.setText(String.valueOf(position + 1));
        holder.tv_goods_name.setText(StringUtil.getString(items.get(position).getGoods_name()));
        holder.tv_unit.setText(StringUtil.getString(items.get(position).getGoods_unit_name()));
        holder.tv_quantity.setText(StringUtil.getString(items.get(position).getQuantity()));
        return convertView;
    }

    class ViewHolder {
        View ll_item;
        TextView tv_num;
        TextView tv_goods_name;
        TextView tv_unit;
        TextView tv_quantity;
    }
}
