/*
 * Binds fund-flow RowsBean entries to list rows for ShopWalletDetailActivity. It reads the list
 * the activity passes in, so rows appended there appear after notifyDataSetChanged. Types 1, 10
 * and 12 are drawn in the accent colour with two amount lines. Every other type is drawn in red
 * with a single amount. Type 12 rows also show an arrow and open a recharge detail screen on
 * click.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ShapeUtil;

import java.util.List;

/**
 * 资金详情Listview适配器
 *
 */

public class ShopWalletDetailLvAdapter extends BaseAdapter {

    /**
     * Holds the caller's list object directly, so getCount always tracks its current size.
     */
    private List<RowsBean> items;
    private Context context;

    public ShopWalletDetailLvAdapter(List<RowsBean> items, Context context) {
        this.items = items;
        this.context = context;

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row layout once and caches its child views in a ViewHolder stored as the
        // view's tag; recycled views reuse the holder.
        if (convertView == null) {
            // 获得item视图
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_shop_wallet_detail_item, null);
            holder = new ViewHolder();
            holder.iv_dot = (ImageView) convertView.findViewById(R.id.iv_dot);
            holder.iv_row = (ImageView) convertView.findViewById(R.id.iv_row);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_actual_amount = (TextView) convertView.findViewById(R.id.tv_actual_amount);
            holder.tv_account_name = (TextView) convertView.findViewById(R.id.tv_account_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_admin.setText("操作人：" + items.get(position).getAdmin_name());
        holder.tv_time.setText(items.get(position).getCreated_at());
        holder.tv_type_name.setText("类型：" + items.get(position).getType_name());
        holder.tv_account_name.setText("账户：" + items.get(position).getAccount_type_name());

        int type = items.get(position).getType();
        // Cases 1 and 10 fall through into case 12, so all three get the same accent styling.
        switch (type) {
            case 1:

            case 10:

            case 12:

                String name = "到账金额：";
                holder.tv_amount.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                holder.iv_dot.setImageDrawable(ShapeUtil.changedImageViewShape(ContextCompat.getColor(context, R.color.colorAccent)));
                holder.tv_actual_amount.setVisibility(View.VISIBLE);
                // tv_actual_amount is labelled 实付金额 and shows getAmount; tv_amount is labelled
                // 到账金额 and shows getActual_amount.
                holder.tv_actual_amount.setText("实付金额：" + PriceUtils.format2BitRMB(items.get(position).getAmount()));

                holder.tv_amount.setText(name + PriceUtils.format2BitRMB(items.get(position).getActual_amount()));

                break;
            default:

                // Every other type is red, shows getAmount with no label, and hides the second
                // amount line.
                holder.tv_amount.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.iv_dot.setImageDrawable(ShapeUtil.changedImageViewShape(ContextCompat.getColor(context, R.color.red)));
                holder.tv_amount.setText(PriceUtils.format2BitRMB(items.get(position).getAmount()));
                // GONE removes the line's space, so these rows are shorter.
                holder.tv_actual_amount.setVisibility(View.GONE);
                break;
        }

        //类型12可点击查看充值详情
        if (items.get(position).getType() == 12) {
            holder.iv_row.setVisibility(View.VISIBLE);
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShopWalletVersionRechargeDetailActivity.class);
                    // The entry's relation id goes to the detail screen under the key "id".
                    intent.putExtra("id", items.get(position).getRelation_id());
                    context.startActivity(intent);
                }
            });
        } else {
            // INVISIBLE keeps the arrow's space, so text lines up with type 12 rows.
            holder.iv_row.setVisibility(View.INVISIBLE);
            holder.rl_item.setOnClickListener(null);
        }

        return convertView;
    }


    /**
     * Cached child views of one row, filled once when the row is inflated.
     */
    class ViewHolder {
        ImageView iv_dot, iv_row;
        RelativeLayout rl_item;
        TextView tv_amount, tv_account_name, tv_time, tv_type_name, tv_admin, tv_actual_amount;
    }

}
