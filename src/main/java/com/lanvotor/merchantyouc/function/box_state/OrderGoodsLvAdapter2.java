/*
 * Renders one line per goods entry of the package open-and-pay screen: name, quantity with unit,
 * cost price and a summary of the chosen flavours. getView takes the name from goods_name or else
 * name, and builds the quantity and price texts only when their fields are non-empty. The flavour
 * line shows only when at least one flavour has a quantity above zero. Every branch either writes
 * or hides its view, so a recycled row never carries over the previous entry's values. The list is
 * read live, so the caller refreshes with notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 套餐开房支付页的商品列表：套餐内商品在前，赠品在后（BoxBuyPayActivity 按此顺序拼接）。
 * Each row shows the name, the quantity with its unit, the price and the chosen flavours.
 */
public class OrderGoodsLvAdapter2 extends BaseAdapter {
    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    public OrderGoodsLvAdapter2(Context context, List<DataArrayBean> items) {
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
            // Views are looked up once per inflated row and stored in the tag; recycled rows skip
            // findViewById and reuse the holder.
            convertView = inflater.inflate(R.layout.layout_box_buy_pay_goods_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_goods_taste = (TextView) convertView.findViewById(R.id.tv_goods_taste);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataArrayBean bean = items.get(position);
        // Package rows carry goods_name, gift rows only name; whichever is set is shown.
        if (!TextUtils.isEmpty(bean.getGoods_name())) {
            holder.tv_name.setText(bean.getGoods_name());
        } else {
            holder.tv_name.setText(StringUtil.getString(bean.getName()));
        }
        // An empty or null quantity clears the text; otherwise quantity "2" with unit "瓶" gives
        // "×2瓶".
        if (TextUtils.isEmpty(bean.getQuantity())) {
            holder.tv_num.setText("");
        } else {
            holder.tv_num.setText("×" + bean.getQuantity() + StringUtil.getString(bean.getGoods_unit_name()));
        }
        // The price is shown as received after the yuan sign, with no rounding: "12.5" becomes
        // "¥12.5"; null and empty both blank the view.
        if (bean.getCost_price() != null && !"".equals(bean.getCost_price())) {
            holder.tv_price.setText("¥" + bean.getCost_price());
        } else {
            holder.tv_price.setText("");
        }
        // Flavours with a quantity above 0 are listed as "微辣1份,原味2份"; none hides the line.
        StringBuilder builder = new StringBuilder();
        // A null taste list leaves the builder empty, which hides the flavour line below.
        if (bean.getTaste_list() != null) {
            for (TasteBean taste : bean.getTaste_list()) {
                if (taste.getQuantity() > 0) {
                    // The comma goes before every entry but the first, so no separator is left at
                    // the end.
                    if (builder.length() != 0) builder.append(",");
                    builder.append(taste.getFlavor()).append(taste.getQuantity()).append("份");
                }
            }
        }
        if (builder.length() != 0) {
            holder.tv_goods_taste.setVisibility(View.VISIBLE);
            holder.tv_goods_taste.setText(builder.toString());
        } else {
            holder.tv_goods_taste.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_num;
        TextView tv_price;
        TextView tv_goods_taste;
    }
}
