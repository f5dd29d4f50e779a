/*
 * Shows a list of RowsBean goods, owned by the caller, as rows of name, quantity and unit, with no
 * click handling. getView inflates the row layout only when there is no view to recycle, keeps the
 * three TextViews in a ViewHolder tag, and rewrites all three texts for the current position on
 * each call.
 */
package com.lanvotor.merchantyouc.function.lost_record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.List;

/**
 * 客遗物品
 * Read-only rows of the goods left behind: name, quantity and unit.
 */
public class GoodsLostAdapter extends BaseAdapter {

    /**
     * Held by reference and must not be null, because getCount and getView read it directly.
     */
    private List<RowsBean> goods;
    private Context context;

    public GoodsLostAdapter(List<RowsBean> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is inflated; a recycled row brings its holder back
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_lost_detail_goods_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every text is reset for each position, so a recycled row shows no leftover values.
        viewHolder.tv_goods_name.setText(goods.get(position).getGoods_name());
        viewHolder.tv_num.setText(goods.get(position).getQuantity());
        viewHolder.tv_unit.setText(goods.get(position).getGoods_unit_name());
        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_num;
        TextView tv_unit;
    }
}
