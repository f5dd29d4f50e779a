/*
 * Binds each batch row to a recycled view through a ViewHolder. A row shows the batch number
 * counted from 1 with its time, the admin name, the goods text when there is any, and a selected
 * or unselected mark read from the bean's isSelect flag. The adapter keeps no selection of its own
 * and reads the list it was given on every bind, so a changed bean shows only after the host
 * refreshes the list.
 */
package com.lanvotor.merchantyouc.function.deposit;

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
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 打印取酒单时选择批次的列表（take_goods_by_batch）：取酒时间、取酒人和本批商品，单选。
 * The selection lives on the bean; DepositDetailFragment clears all rows before marking one.
 */
public class DepositDetailDialogPrintAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in; getCount and getView read it live, so changes made by the
     * host show on the next refresh.
     */
    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    public DepositDetailDialogPrintAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are found once and stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_dialog_deposit_take_choose_item, null);
            holder = new ViewHolder();
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataArrayBean bean = items.get(position);
        // Position 0 shows as batch 1, so the third row reads 第3批 followed by two spaces and the
        // time.
        holder.tv_time.setText("第" + (position + 1) + "批  " + StringUtil.getString(bean.getTime()));
        holder.tv_admin.setText(StringUtil.getString(bean.getAdmin_name()));
        // Empty or null goods hides the line so the row shrinks instead of showing a blank gap;
        // the else branch must restore VISIBLE because a recycled view may still be GONE from an
        // earlier row.
        if (TextUtils.isEmpty(bean.getGoods())) {
            holder.tv_goods.setVisibility(View.GONE);
        } else {
            holder.tv_goods.setVisibility(View.VISIBLE);
            holder.tv_goods.setText(bean.getGoods());
        }
        // Both states are set on every bind so a recycled view never keeps the mark of another
        // row.
        holder.iv_select.setImageResource(bean.isSelect() ? R.mipmap.ic_order_refund_select
                : R.mipmap.ic_order_refund_select_no);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_select;
        TextView tv_time;
        TextView tv_admin;
        TextView tv_goods;
    }
}
