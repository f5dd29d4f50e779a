/*
 * Binds each order (DataArrayBean) to a row with its id, formatted actual payment, a check box and
 * a nested ListView of its goods, which GoodsChangeSendDetailAdapter renders. Row-level taps on
 * the check area and the change-send button reach the item listeners with the order position.
 * Goods-level taps from the nested adapter are wrapped so the listeners get both the order
 * position and the goods position. Selection lives in the beans: the adapter only reads isSelect,
 * so a caller must update the bean and refresh the list for an icon to change. Any listener left
 * unset turns its taps into no-ops.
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
import com.lanvotor.merchantyouc.callback.AdapterChildItemClickInterface;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

public class GoodsChangeSendAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> items;
    private AdapterItemClickInterface changeSendClickListener;
    private AdapterChildItemClickInterface inputMoneyInterface;
    private AdapterItemClickInterface allChooseClickListener;
    /**
     * Called with the tapped view, the order position and the goods position within that order.
     */
    private AdapterChildItemClickInterface goodsNumUpdateItemClick;
    private AdapterChildItemClickInterface goodsSelectItemClick;

    public GoodsChangeSendAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setChangeSendClickListener(AdapterItemClickInterface changeSendClickListener) {
        this.changeSendClickListener = changeSendClickListener;
    }

    public void setAllChooseClickListener(AdapterItemClickInterface allChooseClickListener) {
        this.allChooseClickListener = allChooseClickListener;
    }

    public void setGoodsNumUpdateItemClick(AdapterChildItemClickInterface goodsNumUpdateItemClick) {
        this.goodsNumUpdateItemClick = goodsNumUpdateItemClick;
    }

    public void setGoodsSelectItemClick(AdapterChildItemClickInterface goodsSelectItemClick) {
        this.goodsSelectItemClick = goodsSelectItemClick;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DataArrayBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_goods_change_send_item, null);
            holder = new ViewHolder();
            holder.tv_bill_num = (TextView) convertView.findViewById(R.id.tv_bill_num);
            holder.tv_actual_money = (TextView) convertView.findViewById(R.id.tv_actual_money);
            holder.ll_goods_head = (LinearLayout) convertView.findViewById(R.id.ll_goods_head);
            holder.lv_goods = (ListView) convertView.findViewById(R.id.lv_goods);
            holder.ll_check = (LinearLayout) convertView.findViewById(R.id.ll_check);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.btn_change_send = (TextView) convertView.findViewById(R.id.btn_change_send);
            // Rows are recycled, so every branch below sets both the visible and the hidden state
            // it touches; a branch that set only one would leave state from another order behind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_bill_num.setText(items.get(position).getId());
        holder.tv_actual_money.setText(PriceUtils.format2BitRMB(items.get(position).getActual_pay()));

        // An order whose pay platform equals "10" cannot be checked. The same flag goes to the
        // goods adapter below, which then disables goods selection and quantity edits.
        boolean canCheck = !"10".equals(items.get(position).getOrder_pay_platform());
        // The icon follows the bean's isSelect even when checking is disabled, so a disabled order
        // still shows its current state.
        holder.iv_check.setImageResource(items.get(position).isSelect() ? R.mipmap.ic_order_refund_all_check : R.mipmap.ic_order_refund_all_check_no);
        if (canCheck) {
            holder.ll_check.setEnabled(true);
            holder.ll_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (allChooseClickListener != null) {
                        allChooseClickListener.click(v, position);
                    }
                }
            });
        } else {
            // Disabling the view stops taps from reaching any listener left on this recycled row
            // by an earlier bind.
            holder.ll_check.setEnabled(false);
        }

        // A null goods list and an empty one are treated alike: the header and the nested list are
        // hidden.
        if (items.get(position).getGoods_info() != null && items.get(position).getGoods_info().size() != 0) {
            holder.ll_goods_head.setVisibility(View.VISIBLE);
            holder.lv_goods.setVisibility(View.VISIBLE);
            // A fresh detail adapter is built on every bind, so goods rows always reflect the
            // current bean list.
            GoodsChangeSendDetailAdapter adapter = new GoodsChangeSendDetailAdapter(context, items.get(position).getGoods_info(), canCheck);
            adapter.setNumUpdateItemClick(new AdapterItemClickInterface() {
                @Override
                public void click(View v, int goodsPosition) {

                    if (goodsNumUpdateItemClick != null) {
                        // The final position captured from getView lets a goods tap report which
                        // order it belongs to.
                        goodsNumUpdateItemClick.click(v, position, goodsPosition);
                    }

                }
            });
            adapter.setSelectItemClick(new AdapterItemClickInterface() {
                @Override
                public void click(View v, int goodsPosition) {

                    if (goodsSelectItemClick != null) {
                        goodsSelectItemClick.click(v, position, goodsPosition);
                    }

                }
            });
            holder.lv_goods.setAdapter(adapter);
        } else {
            holder.ll_goods_head.setVisibility(View.GONE);
            holder.lv_goods.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind, so the captured position matches the order now
        // shown in this recycled row.
        holder.btn_change_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeSendClickListener != null) {
                    changeSendClickListener.click(v, position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_bill_num;
        TextView tv_actual_money;
        LinearLayout ll_goods_head;
        ListView lv_goods;
        LinearLayout ll_check;
        ImageView iv_check;
        TextView btn_change_send;
    }
}
