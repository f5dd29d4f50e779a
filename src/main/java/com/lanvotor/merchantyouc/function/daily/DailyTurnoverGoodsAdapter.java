/*
 * Backs a goods list with one row per item, showing the goods name, the quantity with its unit,
 * and the total as a formatted price. The row type is fixed when the adapter is built. With type
 * 1, every row shows an arrow, hides the quantity, and opens the goods detail screen on click.
 * That screen receives the goods type and name, plus the time and shop id that the caller set
 * through setTime and setShop_id.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

public class DailyTurnoverGoodsAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private List<DataArrayBean> items;
    private int type; // 1: rows open the goods detail page
    private Context context;
    /**
     * time and shop_id are read only when a row is clicked, so the values set most recently are
     * the ones sent to the detail screen.
     */
    private String time;
    private String shop_id;

    public void setTime(String time) {

        this.time = time;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * The type is set only here, so every row of this adapter uses the same branch in getView.
     */
    public DailyTurnoverGoodsAdapter(Context context, List<DataArrayBean> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its views are cached in the tag once; recycled rows reuse the
        // cached views.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_daily_goods_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
            holder.iv_right = (ImageView) view.findViewById(R.id.iv_right);
            holder.v_line = view.findViewById(R.id.v_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (type == 1) {
            holder.iv_right.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the quantity's space in the layout, so the name and money columns do
            // not shift.
            holder.tv_quantity.setVisibility(View.INVISIBLE);
            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DailyTurnoverGoodsDetailActivity.class);
                    // Prepending "" turns the goods type into a String extra.
                    intent.putExtra("type", "" + items.get(position).getGoods_type());
                    intent.putExtra("time", time);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("name", items.get(position).getGoods_name());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.iv_right.setVisibility(View.INVISIBLE);
            holder.tv_quantity.setVisibility(View.VISIBLE);
        }
        holder.tv_name.setText(items.get(position).getGoods_name());
        // The quantity and unit name are joined with no space, so 3 and a unit name "kg" give
        // "3kg".
        holder.tv_quantity.setText(items.get(position).getQuantity() + items.get(position).getGoods_unit_name());
        holder.tv_money.setText(PriceUtils.format2BitRMB(items.get(position).getTotal()));
        // The last row hides its divider line; other rows reset it to visible because recycled
        // views may have had it hidden.
        if (position == items.size() - 1) {
            holder.v_line.setVisibility(View.GONE);
        } else {
            holder.v_line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_quantity;
        TextView tv_money;
        LinearLayout ll_detail;
        ImageView iv_right;
        View v_line;
    }

}
