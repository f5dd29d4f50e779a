package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.List;

/**
 * 套餐详情里的商品
 * Goods of one package in the package pickers. package_type "4" is an open-room package, whose
 * goods carry goods_name and no price; other packages carry name and cost_price.
 */
public class GoodsDetailAdapter extends BaseAdapter {

    private Context context;
    private List<RowsBean> items;
    private String package_type;

    public GoodsDetailAdapter(Context context, List<RowsBean> items, String package_type) {
        this.context = context;
        this.items = items;
        this.package_type = package_type;
    }

    @Override
    public int getCount() {
        // A package sent without goods gives a null list, shown as an empty one.
        return items == null ? 0 : items.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_item, null);
            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_goods_taste = (TextView) convertView.findViewById(R.id.tv_goods_taste);
            holder.tv_goods_taste.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RowsBean bean = items.get(position);
        if ("4".equals(package_type)) {
            holder.tv_goods_name.setText(bean.getGoods_name());
            holder.tv_price.setVisibility(View.GONE);
        } else {
            holder.tv_goods_name.setText(bean.getName());
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_price.setText(TextUtils.isEmpty(bean.getCost_price()) ? "" : "¥" + bean.getCost_price());
        }
        // An empty quantity clears the cell, so a recycled row never shows another item's count.
        if (TextUtils.isEmpty(bean.getQuantity())) {
            holder.tv_goods_num.setText("");
        } else {
            holder.tv_goods_num.setText(bean.getQuantity() + (bean.getGoods_unit_name() == null ? "" : bean.getGoods_unit_name()));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name, tv_goods_num, tv_price, tv_goods_taste;
    }
}
