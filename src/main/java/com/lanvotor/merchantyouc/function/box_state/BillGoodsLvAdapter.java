/*
 * Turns a list of DataArrayBean order lines into rows for a bill detail list. Each row gets the
 * goods name, quantity, unit price, amount, an optional group header, a refund button and an admin
 * name, inside one of two row layouts. The flags have_refund and have_admin, set through their
 * setters, pick the layout and decide which columns show, so they should be set before the list
 * first draws rows. A tap on a row's refund button is handed to the AdapterItemDoInterface
 * callback with that row's position.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * Function:收银台详情点单列表Adapter
 **/
public class BillGoodsLvAdapter extends BaseAdapter {
    /**
     * Receives the row position when a refundable row's refund button is tapped; while it is null,
     * refund taps do nothing.
     */
    private AdapterItemDoInterface refundClick;

    public void setRefundClick(AdapterItemDoInterface refundClick) {
        this.refundClick = refundClick;
    }

    public boolean isHave_refund() {
        return have_refund;
    }

    public void setHave_refund(boolean have_refund) {
        this.have_refund = have_refund;
    }

    public boolean isHave_admin() {
        return have_admin;
    }

    public void setHave_admin(boolean have_admin) {
        this.have_admin = have_admin;
    }

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied; getCount and getView read it live, so changes to the list
     * appear once the list view is refreshed.
     */
    private List<DataArrayBean> items;
    private boolean have_refund;
    private boolean have_admin;

    public BillGoodsLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        if (view == null) {
            // The layout is picked only when a fresh row is inflated, and a recycled row keeps the
            // layout it was made with. The plain item layout is used when both the
            // ScreenUtils.isBigLandSet check and the refund flag are true, or whenever the admin
            // flag is off. In every other case the detail layout is used.
            if ((ScreenUtils.isBigLandSet(context) && isHave_refund()) || !isHave_admin()) {
                view = inflater.inflate(R.layout.activity_bill_order_item, null);
            } else {
                view = inflater.inflate(R.layout.activity_bill_order_item_detail, null);
            }

            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            holder.tv_singer_price = (TextView) view.findViewById(R.id.tv_singer_price);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.ll_head = (LinearLayout) view.findViewById(R.id.ll_head);
            holder.v_line1 = view.findViewById(R.id.v_line1);
            holder.v_line2 = view.findViewById(R.id.v_line2);
            holder.v_line = view.findViewById(R.id.v_line);
            holder.tv_refund = (TextView) view.findViewById(R.id.tv_refund);
            holder.tv_admin = (TextView) view.findViewById(R.id.tv_admin);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A type that parses to 1 marks a row that opens a group, and its header shows the type
        // name; any other value hides the header.
        if (StringUtil.parseInt(items.get(position).getType()) == 1) {
            holder.ll_head.setVisibility(View.VISIBLE);
            holder.tv_type.setText(items.get(position).getType_name());

            if (ScreenUtils.isBigLandSet(context)) {
                holder.v_line1.setVisibility(View.GONE);
                holder.v_line2.setVisibility(View.GONE);
                holder.v_line.setVisibility(View.VISIBLE);
                holder.tv_type.setPadding(0,0,0,0);
                // The header colour follows the type name: red for 未付款 (unpaid), theme blue for
                // 已付款 (paid), and the deposit colour for any other name.
                if ("未付款".equals(items.get(position).getType_name())) {
                    holder.tv_type.setTextColor(context.getResources().getColor(R.color.red));
                } else if ("已付款".equals(items.get(position).getType_name())) {
                    holder.tv_type.setTextColor(context.getResources().getColor(R.color.theme_blue));
                } else {
                    holder.tv_type.setTextColor(context.getResources().getColor(R.color.deposit_effective));
                }
            }
        } else {
            holder.ll_head.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
        }
        holder.tv_goods_name.setText(items.get(position).getGoods_name());
        // Quantity and unit name are joined with no separator, so a quantity of 2 with the unit 杯
        // shows as 2杯.
        holder.tv_goods_num.setText(items.get(position).getQuantity() + items.get(position).getGoods_unit_name());
        // A null or empty unit price sets both price cells to ¥0.00, even when an amount is
        // present.
        if (items.get(position).getPrice() != null && !items.get(position).getPrice().equals("")) {
            holder.tv_singer_price.setText("¥" + items.get(position).getPrice());
            holder.tv_price.setText("¥" + items.get(position).getAmount());
        } else {
            holder.tv_singer_price.setText("¥0.00");
            holder.tv_price.setText("¥0.00");
        }
        if (have_refund) {
            holder.tv_price.setGravity(Gravity.CENTER);
            // The button shows only for an is_can_refund value of exactly "1". INVISIBLE keeps its
            // space so the columns line up with refundable rows, while GONE below drops the column
            // entirely when refunds are off.
            if ("1".equals(items.get(position).getIs_can_refund())) {
                holder.tv_refund.setVisibility(View.VISIBLE);
                // A new listener is set on every bind because rows are recycled; it captures this
                // call's position, so the callback gets the row now shown.
                holder.tv_refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (refundClick != null) {
                            refundClick.doOperator(position);
                        }
                    }
                });
            } else {
                holder.tv_refund.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tv_refund.setVisibility(View.GONE);
        }
        if (have_admin) {
            holder.tv_admin.setVisibility(View.VISIBLE);
            holder.tv_admin.setText(items.get(position).getAdmin_name());
        } else {
            holder.tv_admin.setVisibility(View.GONE);
        }

        return view;
    }

    class ViewHolder {
        TextView tv_goods_name, tv_goods_num, tv_singer_price, tv_price, tv_type;
        TextView tv_refund;
        TextView tv_admin;
        LinearLayout ll_head;
        View v_line1, v_line2, v_line;
    }
}
