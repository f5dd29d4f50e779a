/*
 * Binds the goods rows (RowsBean) of one order: name, quantity with unit, quantity to change-send,
 * amount, a select icon and an optional expandable package-detail list. When isCanEdit is true,
 * taps on select and on the quantity are forwarded with the goods position to listeners the outer
 * order adapter installs. When it is false, only a disabled icon is shown. Expansion state is kept
 * in each bean's show flag: a tap flips it and notifyDataSetChanged rebinds the rows.
 */
package com.lanvotor.merchantyouc.good_change_send;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageDetailAdapter;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.util.List;

public class GoodsChangeSendDetailAdapter extends BaseAdapter {

    private Context context;
    private List<RowsBean> items;
    private AdapterItemClickInterface selectItemClick;
    private AdapterItemClickInterface numUpdateItemClick;
    /**
     * Fixed at construction; the outer adapter passes false for orders that cannot be checked.
     */
    private boolean isCanEdit;

    public GoodsChangeSendDetailAdapter(Context context, List<RowsBean> items, boolean isCanEdit) {
        this.context = context;
        this.items = items;
        this.isCanEdit = isCanEdit;
    }

    public void setSelectItemClick(AdapterItemClickInterface selectItemClick) {
        this.selectItemClick = selectItemClick;
    }

    public void setNumUpdateItemClick(AdapterItemClickInterface numUpdateItemClick) {
        this.numUpdateItemClick = numUpdateItemClick;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_send_detail, null);
            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_can_change_send_num = (TextView) convertView.findViewById(R.id.tv_can_change_send_num);
            holder.tv_change_send_num = (TextView) convertView.findViewById(R.id.tv_change_send_num);
            holder.tv_actual_amount = (TextView) convertView.findViewById(R.id.tv_actual_amount);
            holder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.lv_list = (ListView) convertView.findViewById(R.id.lv_list);
            holder.iv_show_down = (ImageView) convertView.findViewById(R.id.iv_show_down);
            holder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_goods_name.setText(items.get(position).getName());
        // A quantity of 3 with unit "box" reads "3/box".
        holder.tv_can_change_send_num.setText(items.get(position).getQuantity() + "/"
                + items.get(position).getGoods_unit_name());
        // Selected goods show goods_count and unselected goods show the full quantity. With
        // quantity 5 and goods_count 2, a selected row shows 2 and an unselected row shows 5.
        holder.tv_change_send_num.setText("" + (items.get(position).isSelect() ? items.get(position).getGoods_count() : items.get(position).getQuantity()));
        // The amount is shown raw after the ¥ sign, without the PriceUtils formatting the order
        // row uses.
        holder.tv_actual_amount.setText("¥" + items.get(position).getActual_amount());


        if(isCanEdit){
            holder.iv_select.setImageResource(items.get(position).isSelect() ? R.mipmap.ic_order_refund_select : R.mipmap.ic_order_refund_select_no);
            holder.ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectItemClick != null) {
                        selectItemClick.click(v, position);
                    }
                }
            });

            holder.tv_change_send_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A can_edite of "0" blocks the quantity edit with a toast. A null or any
                    // other value passes the tap to numUpdateItemClick, if one is set.
                    if (items.get(position).getCan_edite() != null && items.get(position).getCan_edite().equals("0")) {
                        ToastUtils.showToast("有配送商品不可修改数量");
                    } else if (numUpdateItemClick != null) {
                        numUpdateItemClick.click(v, position);
                    }
                }
            });

        }else {
            // This branch attaches no listeners; it only swaps in the disabled icon.
            holder.iv_select.setImageResource(R.mipmap.ic_order_refund_disable);
        }

        // Null or empty package detail hides the toggle, the divider line and the list together.
        if (items.get(position).getDetail() != null && items.get(position).getDetail().size() > 0) {
            holder.iv_show_down.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
            // The flag is read inverted: show false means expanded, with the list visible and the
            // hide-up icon shown. Goods therefore start expanded until a tap sets show to true.
            if (!items.get(position).isShow()) {
                holder.iv_show_down.setImageResource(R.mipmap.ic_goods_hide_up);
                holder.iv_show_down.setBackgroundResource(R.color.bg);

                holder.lv_list.setVisibility(View.VISIBLE);
                // A new package adapter is built on each expanded bind, with both the order-detail
                // and the order-refund flags set to true.
                GoodsPackageDetailAdapter packdetailAdapter = new GoodsPackageDetailAdapter(context, getItem(position).getDetail());
                packdetailAdapter.setOrderDetail(true);
                packdetailAdapter.setOrderRefund(true);
                holder.lv_list.setAdapter(packdetailAdapter);
            } else {
                holder.iv_show_down.setImageResource(R.mipmap.ic_goods_show_down);
                holder.iv_show_down.setBackgroundResource(R.color.white);

                holder.lv_list.setVisibility(View.GONE);
            }
            holder.iv_show_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flipping the bean flag and calling notifyDataSetChanged rebinds this
                    // adapter's rows, so the branch above redraws the new state.
                    getItem(position).setShow(!getItem(position).isShow());
                    notifyDataSetChanged();
                }
            });

        } else {
            holder.lv_list.setVisibility(View.GONE);
            holder.iv_show_down.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_can_change_send_num;
        TextView tv_change_send_num;
        TextView tv_actual_amount;
        LinearLayout ll_select;
        ImageView iv_select;
        ListView lv_list;
        ImageView iv_show_down;
        View v_line;
    }

}
