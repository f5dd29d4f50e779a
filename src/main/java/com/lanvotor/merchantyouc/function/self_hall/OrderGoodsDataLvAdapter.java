/*
 * Lists a package's items as layout_hall_order_item rows, caching the four TextViews in a holder
 * stored as the view tag. Each bind sets the name, the quantity with its unit, an empty price and
 * an optional flavor line. Null fields are replaced with empty text, so no row ever shows the word
 * null. getItem returns null and getItemId returns 0, so a position is the only handle on a row.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * Contents of the package being bought in the hall: its goods followed by its presents, each with
 * quantity and unit and, for goods with flavors, the flavor chosen. The package has one price, so
 * the rows show none.
 */
public class OrderGoodsDataLvAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DataArrayBean> items;

    public OrderGoodsDataLvAdapter(Activity activity, List<DataArrayBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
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
            convertView = inflater.inflate(R.layout.layout_hall_order_item, null);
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
        // Package goods carry goods_name; presents may only carry name.
        String name = TextUtils.isEmpty(bean.getGoods_name()) ? bean.getName() : bean.getGoods_name();
        holder.tv_name.setText(name);
        // A null unit becomes empty text: quantity 2 with unit "瓶" shows "2瓶", and with no unit it
        // shows just "2".
        String unit = bean.getGoods_unit_name() == null ? "" : bean.getGoods_unit_name();
        // A null quantity also becomes empty text, so a row with neither value shows a blank count
        // rather than "nullnull".
        holder.tv_num.setText((bean.getQuantity() == null ? "" : bean.getQuantity()) + unit);
        // The price is cleared on every bind so a recycled row never keeps an earlier text; the
        // price view stays in the layout but shows nothing.
        holder.tv_price.setText("");
        // The flavor line is hidden when the flavor is null or empty. Both branches set visibility
        // because converted views are reused.
        if (TextUtils.isEmpty(bean.getFlavor())) {
            holder.tv_goods_taste.setVisibility(View.GONE);
        } else {
            holder.tv_goods_taste.setVisibility(View.VISIBLE);
            holder.tv_goods_taste.setText(bean.getFlavor());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_num, tv_price, tv_goods_taste;
    }
}
