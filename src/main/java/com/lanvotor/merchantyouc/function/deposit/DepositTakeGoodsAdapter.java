/*
 * Fills one row per taken item with its goods name, unit and quantity, using a ViewHolder so
 * recycled rows skip the findViewById lookups. Each value passes through StringUtil.getString
 * before display, and the list is read live on every bind.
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
 * 寄存详情里已取出的商品（take_goods）：商品名、单位和取出数量，列与寄存商品表头一致。
 */
public class DepositTakeGoodsAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    /**
     * The context is used only to obtain the inflater and is not kept.
     */
    public DepositTakeGoodsAdapter(Context context, List<DataArrayBean> items) {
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
            // Inflated only when no recycled row is offered; the holder is then stored in the tag
            // so later binds reuse the found views.
            convertView = inflater.inflate(R.layout.activity_deposit_take_goods_item, null);
            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three fields are overwritten on each bind, so a recycled row never keeps text from
        // an earlier position.
        holder.tv_goods_name.setText(StringUtil.getString(items.get(position).getGoods_name()));
        holder.tv_unit.setText(StringUtil.getString(items.get(position).getGoods_unit_name()));
        holder.tv_num.setText(StringUtil.getString(items.get(position).getQuantity()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_unit;
        TextView tv_num;
    }
}
