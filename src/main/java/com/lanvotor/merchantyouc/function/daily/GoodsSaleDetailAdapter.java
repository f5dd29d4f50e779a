/*
 * Lists goods revenue rows in one of two layouts, chosen by the type given at construction. Every
 * row shows the quantity with its unit and the total formatted as yuan. Type 1 names the row by
 * goods name, hides the discount, shows an arrow and forwards taps with the position to the click
 * interface. Any other type names the row by sale time, shows the discount and removes the tap
 * handler. The type is fixed for each adapter, so all rows of one list share a layout.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

/**
 * 营收详情 - 商品明细
 * type 1: the goods of one goods type, each row with quantity, total and an arrow; a tap goes to
 * the item's own revenue through the click interface.
 * type 2: the sales of one goods item, each row with its time, quantity, discount and total.
 */
public class GoodsSaleDetailAdapter extends BaseAdapter {
    private Activity activity;
    private List<RowsBean> items;
    /**
     * 1 selects the goods-type list; any other value falls through to the single-item sale list.
     */
    private int type;
    private AdapterItemClickInterface itemClickInterface;

    public GoodsSaleDetailAdapter(Activity activity, List<RowsBean> items, int type) {
        this.activity = activity;
        this.items = items;
        this.type = type;
    }

    public void setItemClickInterface(AdapterItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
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
            view = LayoutInflater.from(activity).inflate(R.layout.activity_daily_turn_goods_detail_item, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
            holder.tv_discount = (TextView) view.findViewById(R.id.tv_discount);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RowsBean bean = items.get(position);
        // A null unit name becomes empty so the quantity never reads "3null"; quantity 3 with unit
        // "份" shows "3份".
        String unit = bean.getGoods_unit_name() == null ? "" : bean.getGoods_unit_name();
        holder.tv_quantity.setText(bean.getQuantity() + unit);
        // The total is concatenated into a string, and that text is formatted as yuan.
        holder.tv_money.setText(PriceUtils.format2BitRMB("" + bean.getTotal()));
        if (type == 1) {
            holder.tv_name.setText(bean.getGoods_name());
            holder.tv_discount.setVisibility(View.GONE);
            holder.iv_right.setVisibility(View.VISIBLE);
            // Replaced on every bind so the captured position matches the row; taps do nothing
            // until setItemClickInterface has been called.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickInterface != null) {
                        itemClickInterface.click(v, position);
                    }
                }
            });
        } else {
            // A single item's rows are told apart by their sale time.
            holder.tv_name.setText(bean.getTime());
            holder.tv_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(PriceUtils.format2BitRMB(bean.getDiscount_price()));
            holder.iv_right.setVisibility(View.GONE);
            // Android's setOnClickListener makes a view clickable even when given null, so
            // clickability is switched off afterwards, and these rows give no tap response.
            holder.ll_item.setOnClickListener(null);
            holder.ll_item.setClickable(false);
        }
        return view;
    }

    class ViewHolder {
        LinearLayout ll_item;
        TextView tv_name;
        TextView tv_quantity;
        TextView tv_discount;
        TextView tv_money;
        ImageView iv_right;
    }
}
