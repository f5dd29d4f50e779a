/*
 * Binds each held cart row to its name, count, price and flavor through a ViewHolder. getCount
 * returns 0 for a null list, so the view shows no rows instead of failing, and getView runs only
 * for positions under that count. Price and flavor are optional: each is blanked or hidden when
 * empty.
 */
package com.lanvotor.merchantyouc.function.goods;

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
 * 挂单商品明细
 * Goods of one held cashier order, as they were in the cart: name, count, unit price and the
 * chosen flavor.
 */
public class GoodsHanderDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; only getCount guards against that, which is enough because no rows are bound
     * for a count of 0.
     */
    private List<RowsBean> items;

    public GoodsHanderDetailAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // An order held with an empty cart may come back from the file with no list at all.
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RowsBean bean = items.get(position);
        holder.tv_goods_name.setText(bean.getName());
        // The count is prefixed with x, so a count of 3 shows as x3.
        holder.tv_goods_num.setText("x" + bean.getGoods_count());
        // An empty or null price shows nothing instead of a bare ¥ sign, while a price of 12.5
        // shows as ¥12.5.
        holder.tv_price.setText(TextUtils.isEmpty(bean.getPrice()) ? "" : "¥" + bean.getPrice());
        // The flavor line is hidden when empty and shown otherwise; both branches set visibility
        // because a recycled row may have hidden it.
        if (!TextUtils.isEmpty(bean.getFlavor())) {
            holder.tv_goods_taste.setText(bean.getFlavor());
            holder.tv_goods_taste.setVisibility(View.VISIBLE);
        } else {
            holder.tv_goods_taste.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name, tv_goods_num, tv_price, tv_goods_taste;
    }
}
