/*
 * Binds each refundable order to a row showing its id, paid amount, pay records, goods and refund
 * reasons, and picks a PC or phone layout through ScreenUtils.isBigLandSet. For each row, getView
 * decides once whether the refund may be edited and passes that flag into the nested pay-record
 * and goods adapters, which it rebuilds on every bind. Clicks in the row and in the nested lists
 * go to listeners set by the host, carrying the row position and, for child rows, the child
 * position. Reason tags are toggled directly in the bean's reason string, then
 * notifyDataSetChanged redraws.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.order.OrderRefundPayLogAdapter;
import com.lanvotor.merchantyouc.function.order.RefundOrderGoodsAdapter;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.util.List;

public class BoxRefundAdapter extends BaseAdapter {


    private Context context;
    /**
     * Kept by reference, so setReasonEdit writes reasons back into the beans of the host's own
     * list.
     */
    private List<DataArrayBean> items;
    /**
     * Every listener is optional. Each click handler checks for null and does nothing when the
     * matching setter was never called.
     */
    private AdapterItemClickInterface cancelFreeClickListener;//取消免房退款
    private AdapterItemClickInterface refundClickListener;//退款
    private AdapterItemClickInterface allChooseClickListener;//全选交易
    private AdapterItemClickInterface reasonEditListener;
    /**
     * Child callbacks receive the row position and the nested list's child position;
     * inputMoneyInterface is always called with a null view.
     */
    private AdapterChildItemClickInterface inputMoneyInterface;
    private AdapterChildItemClickInterface goodsSelectItemClick, goodsNumUpdateItemClick;

    public BoxRefundAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }


    public void setCancelFreeClickListener(AdapterItemClickInterface cancelFreeClickListener) {
        this.cancelFreeClickListener = cancelFreeClickListener;
    }

    public void setRefundClickListener(AdapterItemClickInterface refundClickListener) {
        this.refundClickListener = refundClickListener;
    }

    public void setAllChooseClickListener(AdapterItemClickInterface allChooseClickListener) {
        this.allChooseClickListener = allChooseClickListener;
    }

    public void setReasonEditListener(AdapterItemClickInterface reasonEditListener) {
        this.reasonEditListener = reasonEditListener;
    }


    public void setInputMoneyInterface(AdapterChildItemClickInterface inputMoneyInterface) {
        this.inputMoneyInterface = inputMoneyInterface;
    }

    public void setGoodsSelectItemClick(AdapterChildItemClickInterface goodsSelectItemClick) {
        this.goodsSelectItemClick = goodsSelectItemClick;
    }

    public void setGoodsNumUpdateItemClick(AdapterChildItemClickInterface goodsNumUpdateItemClick) {
        this.goodsNumUpdateItemClick = goodsNumUpdateItemClick;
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
        return 0;
    }


    class ViewHolder {
        LinearLayout ll_check, ll_goods_head, ll_pay_type_head;
        ListView lv_goods, lv_pay_record;
        TextView tv_num, tv_reason, tv_reason_no_goods, tv_reason_change, tv_reason_cancel, tv_reason_refund,
                tv_actual_money, btn_cancel_free, btn_refund, tv_refund_tip;
        ImageView iv_check;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The layout is chosen only at inflation, so a recycled view keeps the layout it was
            // first inflated with. Both layouts are read through the same ids.
            if (ScreenUtils.isBigLandSet(context)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_box_refund_item_pc, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_box_refund_item, null);
            }
            holder = new ViewHolder();
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_actual_money = (TextView) convertView.findViewById(R.id.tv_actual_money);
            holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.ll_goods_head = (LinearLayout) convertView.findViewById(R.id.ll_goods_head);
            holder.ll_pay_type_head = (LinearLayout) convertView.findViewById(R.id.ll_pay_type_head);
            holder.lv_goods = (ListView) convertView.findViewById(R.id.lv_goods);
            holder.lv_pay_record = (ListView) convertView.findViewById(R.id.lv_pay_record);
            holder.ll_check = (LinearLayout) convertView.findViewById(R.id.ll_check);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.tv_refund_tip = (TextView) convertView.findViewById(R.id.tv_refund_tip);
            //退款理由
            holder.tv_reason_no_goods = (TextView) convertView.findViewById(R.id.tv_reason_no_goods);
            holder.tv_reason_change = (TextView) convertView.findViewById(R.id.tv_reason_change);
            holder.tv_reason_cancel = (TextView) convertView.findViewById(R.id.tv_reason_cancel);
            holder.tv_reason_refund = (TextView) convertView.findViewById(R.id.tv_reason_refund);

            holder.btn_cancel_free = (TextView) convertView.findViewById(R.id.btn_cancel_free);
            holder.btn_refund = (TextView) convertView.findViewById(R.id.btn_refund);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_num.setText(items.get(position).getOrder_id());
        holder.tv_actual_money.setText(PriceUtils.format2BitRMB(items.get(position).getActual_pay()));

        String order_type = items.get(position).getOrder_type();
        //校验是否可以修改退款
        final boolean isCanEdit;
        // isAddGoods is true when the order has a change_room_msg but no before_order_id.
        boolean isAddGoods = !TextUtils.isEmpty(items.get(position).getChange_room_msg())
                && TextUtils.isEmpty(items.get(position).getBefore_order_id());
        // && binds tighter than ||, so editing is refused when order_type is "2" and not
        // isAddGoods, when order_type is "4", or when the pay platform is "5" or "11". For
        // example, order_type "2" with change_room_msg "x", an empty before_order_id and platform
        // "1" gives isAddGoods true and isCanEdit true.
        if ("2".equals(order_type) && !isAddGoods
                || "4".equals(order_type)
                || "5".equals(items.get(position).getOrder_pay_platform())
                || "11".equals(items.get(position).getOrder_pay_platform())) {
            isCanEdit = false;
        } else {
            isCanEdit = true;
        }
         //判断全选
        if (items.get(position).isSelect()) {
            holder.iv_check.setImageResource(R.mipmap.ic_order_refund_all_check);
        } else {
            holder.iv_check.setImageResource(R.mipmap.ic_order_refund_all_check_no);
        }
        // Non-editable rows disable ll_check, and a disabled view does not fire its click
        // listener, so only editable rows reach allChooseClickListener.
        if (isCanEdit) {  //可做退款操作时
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
            holder.ll_check.setEnabled(false);
        }
        // Without pay records, the pay header, pay list and refund tip are all hidden.
        if (items.get(position).getPay_info() == null || items.get(position).getPay_info().size() == 0) {
            holder.ll_pay_type_head.setVisibility(View.GONE);
            holder.lv_pay_record.setVisibility(View.GONE);
            holder.tv_refund_tip.setVisibility(View.GONE);
        } else {
            holder.ll_pay_type_head.setVisibility(View.VISIBLE);
            holder.lv_pay_record.setVisibility(View.VISIBLE);

            // The two branches differ only in the adapter class and in tv_refund_tip, which is
            // made visible only in the PC branch.
            if (ScreenUtils.isBigLandSet(context)) {
                OrderRefundPayLogAdapter_PC adapter = new OrderRefundPayLogAdapter_PC(context, items.get(position).getPay_info());
                adapter.setInputDoInterface(new AdapterItemDoInterface() {
                    // Money input on a non-editable order shows a toast instead of calling
                    // inputMoneyInterface. isCanEdit and position are captured from this bind, and
                    // the nested adapter is rebuilt each time so they stay current.
                    @Override
                    public void doOperator(int childPosition) {
                        if (!isCanEdit) {
                            ToastUtils.showToast("该订单不可修改退款金额");
                            return;
                        }
                        if (inputMoneyInterface != null) {
                            inputMoneyInterface.click(null, position, childPosition);
                        }
                    }
                });
                holder.lv_pay_record.setAdapter(adapter);
                holder.tv_refund_tip.setVisibility(View.VISIBLE);
            } else {
                OrderRefundPayLogAdapter adapter = new OrderRefundPayLogAdapter(context, items.get(position).getPay_info());
                adapter.setInputDoInterface(new AdapterItemDoInterface() {
                    @Override
                    public void doOperator(int childPosition) {
                        if (!isCanEdit) {
                            ToastUtils.showToast("该订单不可修改退款金额");
                            return;
                        }
                        if (inputMoneyInterface != null) {
                            inputMoneyInterface.click(null, position, childPosition);
                        }
                    }
                });
                holder.lv_pay_record.setAdapter(adapter);

            }
        }
        //商品记录添加
        if (items.get(position).getGoods_info() == null || items.get(position).getGoods_info().size() == 0) {
            holder.ll_goods_head.setVisibility(View.GONE);
            holder.lv_goods.setVisibility(View.GONE);
        } else {
            holder.ll_goods_head.setVisibility(View.VISIBLE);
            holder.lv_goods.setVisibility(View.VISIBLE);
            // The goods adapter receives isCanEdit itself, and its quantity and selection clicks
            // are forwarded with this row's position added.
            RefundOrderGoodsAdapter adapter = new RefundOrderGoodsAdapter(context, items.get(position).getGoods_info(), isCanEdit);
            adapter.setNumUpdateItemClick(new AdapterItemClickInterface() {
                @Override
                public void click(View v, int childPosition) {
                    if (goodsNumUpdateItemClick != null) {
                        goodsNumUpdateItemClick.click(v, position, childPosition);
                    }
                }
            });
            adapter.setSelectItemClick(new AdapterItemClickInterface() {
                @Override
                public void click(View v, int childPosition) {
                    if (goodsSelectItemClick != null) {
                        goodsSelectItemClick.click(v, position, childPosition);
                    }
                }
            });
            holder.lv_goods.setAdapter(adapter);
        }

        /*
         * 判断免房
         */
        if ("11".equals(items.get(position).getOrder_pay_platform())) {
            holder.btn_cancel_free.setVisibility(View.VISIBLE);
            holder.btn_cancel_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelFreeClickListener != null) {
                        cancelFreeClickListener.click(v, position);
                    }
                }
            });
        } else {
            holder.btn_cancel_free.setVisibility(View.GONE);
        }
        //退款点击
        holder.btn_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundClickListener != null) {
                    refundClickListener.click(v, position);
                }
            }
        });
        //退款理由
        if (TextUtils.isEmpty(items.get(position).getReason())) {
            holder.tv_reason.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
            holder.tv_reason.setText("请输入退款原因（非必填）");
        } else {
            holder.tv_reason.setTextColor(ContextCompat.getColor(context, R.color.black_5f));
            holder.tv_reason.setText(items.get(position).getReason());
        }
        //退款理由编辑
        holder.tv_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonEditListener != null) {
                    reasonEditListener.click(v, position);
                }
            }
        });
        setReasonView(holder, position);
        return convertView;
    }

    /**
     * Recolors the four preset reason tags against the row's current reason string.
     */
    private void setReasonView(ViewHolder holder, int position) {
        setReason(holder.tv_reason_cancel, position);
        setReason(holder.tv_reason_change, position);
        setReason(holder.tv_reason_no_goods, position);
        setReason(holder.tv_reason_refund, position);
    }

    private void setReason(TextView tv, final int position) {
        String reason = items.get(position).getReason();
        // A tag counts as chosen when its label text appears anywhere in the reason, so tags A and
        // B are both highlighted for the reason "A、B". The background changes only on the phone
        // layout; on the PC layout only the text color changes.
        if (!TextUtils.isEmpty(reason) && reason.contains(tv.getText().toString())) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            if (!ScreenUtils.isBigLandSet(context)) {
                tv.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
            }
        } else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.gray_8));
            if (!ScreenUtils.isBigLandSet(context)) {
                tv.setBackgroundResource(R.drawable.shape_dark_gray_small_stroke_btn_bg);
            }
        }
        // The label is captured now, so a tap toggles exactly the text this tag displays.
        final String reason_choose = tv.getText().toString();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReasonEdit(reason_choose, position);
            }
        });
    }

    /**
     * Toggles one tag in the row's reason string, which joins chosen tags with "、" and treats a
     * null reason as empty.
     */
    private void setReasonEdit(String str, int position) {
        String reason = items.get(position).getReason();
        if (reason == null) {
            reason = "";
        }
        StringBuilder stringBuilder = new StringBuilder(reason);
        // Adding works like this: "" plus A gives "A", and "A" plus B gives "A、B".
        if (!reason.contains(str)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("、");
                stringBuilder.append(str);
            } else {
                stringBuilder.append(str);
            }
        } else {
            // Removing deletes "、"+str first, then any bare str, then drops a leading separator.
            // Removing B from "A、B" leaves "A"; removing A leaves "、B", which becomes "B".
            String reason_edit = stringBuilder.toString().replaceAll("、" + str, "").replaceAll(str, "");
            stringBuilder = new StringBuilder(reason_edit);
            if (stringBuilder.length() > 0 && reason_edit.startsWith("、")) {
                stringBuilder.deleteCharAt(0);
            }
        }
        // The result is written into the bean, and notifyDataSetChanged rebinds every row from it,
        // so setReason re-highlights the tags.
        items.get(position).setReason(stringBuilder.toString());
        notifyDataSetChanged();
    }
}
