/*
 * Adapter for a list of goods rows. Each row shows the item name, then the quantity joined
 * directly to its unit, then a flavor line only when flavors are present. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.lanvotor.merchantyouc.function.my_task;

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
 * 历史任务中的商品列表
 * Goods of one finished prep or delivery task: name, quantity with unit, and flavors if any.
 */
public class TaskHistoryGoodsLvAdapter extends BaseAdapter {

    private Context context;
    private List<RowsBean> items;

    /**
     * The list is kept by reference, so changes to it appear once the owner calls
     * notifyDataSetChanged.
     */
    public TaskHistoryGoodsLvAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A task sent without goods gives a null list, shown as an empty one.
        return items == null ? 0 : items.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.activity_task_history_goods_lv_item, null);
            holder = new ViewHolder();
            holder.tv_goods_info = (TextView) view.findViewById(R.id.tv_goods_info);
            holder.tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
            holder.tv_goods_taste = (TextView) view.findViewById(R.id.tv_goods_taste);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_goods_info.setText(items.get(position).getName());
        // Quantity and unit are joined with no space; for example, a quantity of 2 with unit 份
        // shows as "2份".
        holder.tv_quantity.setText(items.get(position).getQuantity() + items.get(position).getGoods_unit_name());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's flavor line.
        if (!TextUtils.isEmpty(items.get(position).getFlavors())) {
            holder.tv_goods_taste.setText(items.get(position).getFlavors());
            holder.tv_goods_taste.setVisibility(View.VISIBLE);
        } else {
            holder.tv_goods_taste.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the three TextViews so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_goods_info, tv_quantity, tv_goods_taste;
    }
}
