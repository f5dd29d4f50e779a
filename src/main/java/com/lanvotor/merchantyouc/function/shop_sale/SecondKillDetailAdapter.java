/*
 * Binds one row per DataArrayBean record, copying the buyer's nickname, mobile, quantity, paid
 * amount, creation time and status name straight into text views. Only the goods column comes from
 * the constructor argument instead of the bean. Nothing is clickable, and the amount's ¥ prefix is
 * the only formatting applied.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 秒杀结果
 * One row per flash-sale purchase: buyer, goods, count, amount paid, time and state. The goods
 * name is the one the host was started with, the same for every row.
 */
public class SecondKillDetailAdapter extends BaseAdapter {

    private List<DataArrayBean> items;
    private Context context;
    /**
     * Set once in the constructor and used for every row; it may be null.
     */
    private String goods_name;

    public SecondKillDetailAdapter(List<DataArrayBean> items, Context context, String goods_name) {
        this.items = items;
        this.context = context;
        this.goods_name = goods_name;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is offered; the row data lives only in the list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_shop_sale_activity_second_kill_detail_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is fetched once and reused for all the fields below.
        DataArrayBean bean = items.get(position);
        holder.tv_name.setText(bean.getNickname());
        holder.tv_mobile.setText(bean.getMobile());
        // A null name is turned into an empty string before it is shown.
        holder.tv_goods.setText(goods_name == null ? "" : goods_name);
        holder.tv_num.setText(bean.getQuantity());
        // The amount is shown as received after a ¥ sign, with no rounding; 12.5 appears as ¥12.5.
        holder.tv_pay.setText("¥" + bean.getActual_pay());
        holder.tv_time.setText(bean.getCreate_time());
        holder.tv_status.setText(bean.getStatus_name());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_mobile, tv_goods, tv_num, tv_pay, tv_time, tv_status;
    }
}
