/*
 * Binds order line items (RowsBean) to rows of a ListView in one of two formats, chosen by isCash.
 * In the default format a row shows name, quantity with unit, the actual amount and flavors;
 * set-meal rows with detail entries get a toggle that shows or hides a nested
 * GoodsPackageDetailAdapter list. In cash format a row may carry a member-discount label built
 * from discount_rate, shows either a gift line or a count and price chosen by goods_type, and
 * joins the taste list into one string. setCash, setUseVip and setDiscount_rate should be called
 * before the list draws, because getView reads them on every bind.
 */
package com.lanvotor.merchantyouc.function.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageDetailAdapter;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

public class OrderGoodsLvAdapter extends BaseAdapter {
    private List<RowsBean> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Selects the row format for all rows; it is read on each getView call, so changing it needs
     * notifyDataSetChanged to redraw.
     */
    private boolean isCash;
    private boolean isUseVip;
    /**
     * Passed as-is to PriceUtils.rateZhe for the label in cash mode; it is unused in the default
     * format.
     */
    private String discount_rate;

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public OrderGoodsLvAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setCash(boolean cash) {
        isCash = cash;
    }

    public void setUseVip(boolean useVip) {
        isUseVip = useVip;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RowsBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view stores its children in a ViewHolder tag, and a reused view
        // gets them back, so every branch below must reset the visibility it changes.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_order_detail_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.lv_list = (ListView) convertView.findViewById(R.id.lv_list);
            holder.iv_show_down = (ImageView) convertView.findViewById(R.id.iv_show_down);
            holder.v_line1 = convertView.findViewById(R.id.v_line1);
            holder.v_line2 = convertView.findViewById(R.id.v_line2);
            holder.tv_goods_taste = (TextView) convertView.findViewById(R.id.tv_goods_taste);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!isCash) {
            // An empty name falls back to goods_name.
            holder.tv_name.setText(TextUtils.isEmpty(items.get(position).getName())?
                    items.get(position).getGoods_name() : items.get(position).getName());
            // Quantity and unit are concatenated with no space, e.g. quantity 2 and unit "box"
            // give "2box".
            holder.tv_num.setText(items.get(position).getQuantity() + items.get(position).getGoods_unit_name());
            holder.tv_price.setText("¥" + items.get(position).getActual_amount());

            //口味
            if (!TextUtils.isEmpty(items.get(position).getFlavors())) {
                holder.tv_goods_taste.setText(items.get(position).getFlavors());
                holder.tv_goods_taste.setVisibility(View.VISIBLE);
            } else {
                holder.tv_goods_taste.setVisibility(View.GONE);
            }



            // A null or empty detail list marks a single item, so the nested list, toggle and both
            // divider lines are hidden.
            if (items.get(position).getDetail() == null ||
                    items.get(position).getDetail().size() <= 0) {
                // 单品
                holder.lv_list.setVisibility(View.GONE);
                holder.iv_show_down.setVisibility(View.GONE);
                holder.v_line1.setVisibility(View.GONE);
                holder.v_line2.setVisibility(View.GONE);

            } else {
                //套餐
                holder.iv_show_down.setVisibility(View.VISIBLE);
                holder.v_line1.setVisibility(View.VISIBLE);
                holder.v_line2.setVisibility(View.VISIBLE);
                // The row flag is read inverted: isShow() false expands the nested list, and true
                // collapses it.
                if (!items.get(position).isShow()) {
                    holder.iv_show_down.setImageResource(R.mipmap.ic_goods_hide_up);
                    holder.iv_show_down.setBackgroundResource(R.color.bg);
                    holder.lv_list.setVisibility(View.VISIBLE);
                    // A new nested adapter is built on every bind of an expanded row, from this
                    // row's detail list.
                    GoodsPackageDetailAdapter adapter =
                            new GoodsPackageDetailAdapter(context, getItem(position).getDetail());
                    adapter.setOrderDetail(true);
                    holder.lv_list.setAdapter(adapter);
                } else {
                    holder.iv_show_down.setImageResource(R.mipmap.ic_goods_show_down);
                    holder.iv_show_down.setBackgroundResource(R.color.white);
                    holder.lv_list.setVisibility(View.GONE);
                }



                // The listener is set again on each bind, so it captures the current position.
                // Clicking flips that row's flag, and notifyDataSetChanged re-runs getView to swap
                // the icon and the list visibility.
                holder.iv_show_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getItem(position).setShow(!getItem(position).isShow());
                        notifyDataSetChanged();
                    }
                });
            }
        } else {
            // The discount label needs all three: member pricing on, discount_status "1", and a
            // row that is not a gift (is_present not 1).
            if (isUseVip && items.get(position).getDiscount_status() != null &&
                    items.get(position).getDiscount_status().equals("1") &&
                    items.get(position).getIs_present() != 1) {//会员折扣
                // goods_type 0 takes getName, any other type takes getGoods_name; the label is
                // then appended, e.g. "Noodles(" + rateZhe result + ")".
                holder.tv_name.setText((items.get(position).getGoods_type() == 0 ?
                        items.get(position).getName() : items.get(position).getGoods_name())
                        + "(" + PriceUtils.rateZhe(discount_rate) + ")");
            }else{
                holder.tv_name.setText(items.get(position).getGoods_type() == 0 ?
                        items.get(position).getName() : items.get(position).getGoods_name());
            }
            // Gift rows leave the price blank and show quantity with unit, as in the default
            // format.
            if(items.get(position).getIs_present() == 1){//赠送品
                holder.tv_price.setText("");
                holder.tv_num.setText(items.get(position).getQuantity()+items.get(position).getGoods_unit_name());
            }else {
                // For goods_type 0 the count is followed by "份", e.g. 3 gives "3份"; for other
                // types the unit name follows, e.g. 3 and "box" give "3box".
                holder.tv_num.setText(items.get(position).getGoods_count() + (items.get(position).getGoods_type() == 0 ? "份" : "" + items.get(position).getGoods_unit_name()));
                // The price comes from getPrice for goods_type 0 and from getCost_price for any
                // other type.
                holder.tv_price.setText("¥" + (items.get(position).getGoods_type() == 0 ? items.get(position).getPrice() : items.get(position).getCost_price()));
            }

            if(items.get(position).getTaste_list() != null &&
                    items.get(position).getTaste_list().size() != 0){
                StringBuilder  sb = new StringBuilder();
                for(TasteBean bean : items.get(position).getTaste_list()){
                    // Flavors with quantity 0 or below are skipped; e.g. spicy 2, mild 0, sweet 1
                    // builds "spicy2份,sweet1份," before trimming.
                    if(bean.getQuantity()>0){
                        sb.append(bean.getFlavor());
                        sb.append(""+bean.getQuantity());
                        sb.append("份,");
                    }
                }
                // This drops the trailing comma. If every flavor was skipped, the string stays
                // empty but the taste view is still shown.
                if(sb.length() != 0) sb.deleteCharAt(sb.length()-1);
                holder.tv_goods_taste.setText(sb.toString());
                holder.tv_goods_taste.setVisibility(View.VISIBLE);
            }else{
                holder.tv_goods_taste.setVisibility(View.GONE);
            }


        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_num, tv_price, tv_goods_taste;
        ListView lv_list;
        ImageView iv_show_down;
        View v_line1, v_line2;
    }
}
