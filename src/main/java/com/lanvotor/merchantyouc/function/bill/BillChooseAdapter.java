/*
 * Binds each DataArrayBean of the passed list to a row view that is reused: its views are found
 * once and kept in a ViewHolder stored as the view's tag. The list is held by reference, so
 * changes to it show after the owner calls notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.bill;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 账单选择列表：账单号、包厢、开房与结束时间、金额，选中的账单打勾。
 * Selection lives on the bean (isSelect), which BillChooseActivity sets before notifying.
 */
public class BillChooseAdapter extends BaseAdapter {
    /**
     * The same list the owner changes, not a copy; getCount and getView read it on every call.
     */
    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    public BillChooseAdapter(Context context, List<DataArrayBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so a row's bean can be
        // reached only through the list itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated, and its views are looked up, only when there is no recycled
            // view; a recycled row gets its holder back from the tag.
            convertView = inflater.inflate(R.layout.activity_bill_choose_item, null);
            holder = new ViewHolder();
            holder.tv_bill_no = (TextView) convertView.findViewById(R.id.tv_bill_no);
            holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataArrayBean bean = items.get(position);
        holder.tv_bill_no.setText("账单号：" + bean.getBill_no());
        holder.tv_room_name.setText(StringUtil.getString(bean.getRoom_name()));
        // An open bill has no end time yet, so only its start time is shown.
        if (TextUtils.isEmpty(bean.getEnd_time())) {
            holder.tv_time.setText(StringUtil.getString(bean.getTime()));
        } else {
            holder.tv_time.setText(StringUtil.getString(bean.getTime()) + " 至 " + bean.getEnd_time());
        }
        holder.tv_money.setText(PriceUtils.format2BitRMB(bean.getActual_pay()));
        // Every row sets one of the two icons, so a reused view never keeps the tick of the bill
        // it showed before.
        holder.iv_select.setImageResource(bean.isSelect() ? R.mipmap.ic_order_refund_select
                : R.mipmap.ic_order_refund_select_no);
        return convertView;
    }

    class ViewHolder {
        TextView tv_bill_no;
        TextView tv_room_name;
        TextView tv_time;
        TextView tv_money;
        ImageView iv_select;
    }
}
