package com.lanvotor.merchantyouc.function.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

public class ShopWalletLvAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; the recharge button then does nothing.
     */
    private AdapterItemClickInterface rechargeClickListener;
    private List<RowsBean> items;

    /**
     * The list is kept by reference, not copied, so the caller must keep changing this same
     * instance.
     */
    public ShopWalletLvAdapter( List<RowsBean> items,Context context) {
        this.items = items;
        this.context = context;
    }
    public void setRechargeClickListener(AdapterItemClickInterface rechargeClickListener) {
        this.rechargeClickListener = rechargeClickListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard view reuse: a new row inflates the layout and caches its child views in a
        // ViewHolder tag, and a recycled row reads them back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_shop_wallet_item, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.ll_item2 = (LinearLayout) convertView.findViewById(R.id.ll_item2);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_operate_amount = (TextView) convertView.findViewById(R.id.tv_operate_amount);
            holder.tv_cavca_balance = (TextView) convertView.findViewById(R.id.tv_cavca_balance);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.btn_recharge = (Button) convertView.findViewById(R.id.btn_recharge);
            holder.btn_sms_set = (Button) convertView.findViewById(R.id.btn_sms_set);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_shop_name.setText(items.get(position).getName());
        holder.tv_time.setText("缴费起始日："+items.get(position).getStart_time());
        holder.tv_amount.setText("服务费余额："+PriceUtils.format2BitRMB(items.get(position).getBalance()));
        holder.tv_operate_amount.setText("运营费余额："+PriceUtils.format2BitRMB(items.get(position).getOperate_balance()));
        if("true".equals(items.get(position).getCopyright())){
            holder.tv_cavca_balance.setVisibility(View.VISIBLE);
            holder.tv_cavca_balance.setText("版权费余额："+PriceUtils.format2BitRMB(items.get(position).getCavca_balance()));
        }else {
            holder.tv_cavca_balance.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so that the captured position matches the row
        // currently shown in a recycled view.
        holder.btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rechargeClickListener != null) {
                    rechargeClickListener.click(v, position);
                }
            }
        });
        holder.btn_sms_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts SmsSetActivity from the adapter's context, sending the shop's id as
                // "shop_id" and its name as "shop".
                Intent intent = new Intent(context,SmsSetActivity.class);
                intent.putExtra("shop_id", items.get(position).getId());
                intent.putExtra("shop", items.get(position).getName());
                context.startActivity(intent);
            }
        });
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(position);
            }
        });
        // ll_item and ll_item2 lead to the same detail screen, so a tap on either part of the row
        // opens it.
        holder.ll_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(position);
            }
        });
        return convertView;
    }
    /**
     * Sends the shop's id, name and shop type to ShopWalletDetailActivity. No result is requested,
     * so returning from it does not refresh the list.
     */
    private void showDetail(int position){
        Intent intent = new Intent(context,ShopWalletDetailActivity.class);
        intent.putExtra("id", items.get(position).getId());
        intent.putExtra("name",items.get(position).getName());
        intent.putExtra("type",items.get(position).getShop_type());
        context.startActivity(intent);
    }
    class ViewHolder {
        LinearLayout ll_item;
        LinearLayout ll_item2;
        TextView tv_shop_name;
        TextView tv_amount;
        TextView tv_time;
        TextView tv_cavca_balance;
        TextView tv_operate_amount;
        Button btn_recharge;
        Button btn_sms_set;
    }

}
