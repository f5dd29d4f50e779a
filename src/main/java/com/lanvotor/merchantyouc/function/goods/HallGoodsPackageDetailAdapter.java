/*
 * Lists the goods of a package, showing each one's name, quantity with unit, cost price and a
 * summary of chosen flavors. The caller sets count and purchase_limit before the list is drawn.
 * count multiplies each quantity, except for items flagged as present when count and
 * purchase_limit are both non-zero. A null or empty quantity or price shows as blank text, and the
 * flavor line is hidden when there is no flavor list.
 */
package com.lanvotor.merchantyouc.function.goods;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.List;

/**
 * 类描述：套餐详情适配器
 */

public class HallGoodsPackageDetailAdapter extends BaseAdapter {
    private List<RowsBean> items;
    private Context context;
    /**
     * Multiplier for displayed quantities; 0 means quantities are shown as stored.
     */
    private int count;
    /**
     * Only tested for being non-zero, together with count, to decide whether present items skip
     * the multiplier.
     */
    private int purchase_limit;

    public void setCount(int count) {
        this.count = count;
    }


    public void setPurchase_limit(int purchase_limit) {
        this.purchase_limit = purchase_limit;
    }

    public HallGoodsPackageDetailAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_item, null);
            holder = new ViewHolder();
            holder.tv_goods_name = view.findViewById(R.id.tv_goods_name);
            holder.tv_goods_num = view.findViewById(R.id.tv_goods_num);
            holder.tv_price = view.findViewById(R.id.tv_price);
            holder.tv_goods_taste = view.findViewById(R.id.tv_goods_taste);

            // Colors and text sizes are set only when a row is inflated; recycled rows keep them,
            // so later binds don't reapply them.
            holder.tv_goods_name.setTextColor(Color.parseColor("#" + "252525"));
            holder.tv_goods_num.setTextColor(Color.parseColor("#" + "252525"));
            holder.tv_price.setTextColor(Color.parseColor("#" + "252525"));

            TextViewUtil.setTvSize(holder.tv_goods_name, 24);
            TextViewUtil.setTvSize(holder.tv_goods_num, 24);
            TextViewUtil.setTvSize(holder.tv_price, 24);
            TextViewUtil.setTvSize(holder.tv_goods_taste, 18);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_goods_name.setText(items.get(position).getName());
        if (items.get(position).getQuantity() != null && !items.get(position).getQuantity().equals("")) {
            // Items with is_present 1 show their stored quantity unscaled once both count and
            // purchase_limit are set.
            if (items.get(position).getIs_present() == 1 && count != 0 && purchase_limit != 0) {
                holder.tv_goods_num.setText(items.get(position).getQuantity() + items.get(position).getGoods_unit_name());
            } else {
                if (count != 0) {
                    // The quantity must parse as an integer here; e.g. quantity "2", count 3 and
                    // unit "份" display as "6份".
                    holder.tv_goods_num.setText((Integer.parseInt(items.get(position).getQuantity()) * count + items.get(position).getGoods_unit_name()));
                } else {
                    holder.tv_goods_num.setText((items.get(position).getQuantity() + items.get(position).getGoods_unit_name()));
                }
            }
        } else {
            holder.tv_goods_num.setText("");
        }

        if (items.get(position).getCost_price() != null && !items.get(position).getCost_price().equals("")) {
            holder.tv_price.setText("¥" + items.get(position).getCost_price());
        } else {
            holder.tv_price.setText("");
        }
        if (items.get(position).getTaste_list() != null && items.get(position).getTaste_list().size() != 0) {
            // Appends flavor, quantity and "份," for each flavor with a positive quantity; e.g.
            // flavors A x2 and B x0 give "A2份,".
            StringBuilder taste = new StringBuilder();
            for (TasteBean bean : items.get(position).getTaste_list()) {
                if (bean.getQuantity() > 0) {
                    taste.append(bean.getFlavor());
                    taste.append(bean.getQuantity() + "");
                    taste.append("份,");
                }
            }
            // Drops the trailing comma, so the example becomes "A2份"; if no flavor had a positive
            // quantity the builder stays empty and the line is shown blank but still visible.
            if (taste.length() != 0) {
                taste.deleteCharAt(taste.length() - 1);
            }

            holder.tv_goods_taste.setText(taste.toString());
            holder.tv_goods_taste.setVisibility(View.VISIBLE);
        } else {
            holder.tv_goods_taste.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_goods_name, tv_goods_num, tv_price, tv_goods_taste;
    }

}
