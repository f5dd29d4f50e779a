/*
 * Renders VIP payment records as list rows, one record per row, reusing each inflated row through
 * a PayViewHolder kept in the view's tag. For every row it shows the payment status, the amount,
 * the shop and the timestamp. The record's numeric type decides which prefix labels the record id
 * and whether the type badge is shown. A non-empty pay account is shown, and its text size is set
 * by its length unless the screen is a big landscape one.
 */
package com.lanvotor.merchantyouc.function.vip;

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
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.List;

public class VipPayLogAdapter extends BaseAdapter {
    /**
     * Kept by reference, so getCount and getView see the caller's current list contents.
     */
    private List<DataArrayBean> items;
    private Context context;


    public VipPayLogAdapter(Context context, List<DataArrayBean> items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed; getView reads items by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayViewHolder holder ;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vip_sale_record_item, null);
            holder = new PayViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_account_name = (TextView) convertView.findViewById(R.id.tv_account_name);
            // Storing the holder as the tag lets recycled rows skip every findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (PayViewHolder) convertView.getTag();
        }
        // Forced visible on every bind, whatever state a recycled row was left in.
        holder.tv_mobile.setVisibility(View.VISIBLE);
        holder.tv_pay_status.setVisibility(View.VISIBLE);
        holder.tv_pay_status.setText("支付状态："+items.get(position).getStatus_show());
        holder.tv_money.setText("¥" + items.get(position).getAmount());
        holder.tv_shop.setText(items.get(position).getShop_name());
        // For example, type "2" gives "账单号：" followed by the id. Any type other than 1, 2 or 8
        // clears the text, so a recycled row never keeps another record's number.
        int type = StringUtil.parseInt(items.get(position).getType());
        if(type == 1){
            holder.tv_mobile.setText("订单号："+items.get(position).getId());
        }
        else if(type == 2){
            holder.tv_mobile.setText("账单号："+items.get(position).getId());
        }
        else if(type == 8){
            holder.tv_mobile.setText("挂账单号："+items.get(position).getId());
        }
        else{
            holder.tv_mobile.setText("");
        }
        // Only type 8 shows the badge. Every other type sets it to GONE so that recycled rows drop
        // it.
        if(StringUtil.parseInt(items.get(position).getType()) == 8){
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setText("挂账还款");
        }
        else{
            holder.tv_type.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the account
        // view.
        if(!TextUtils.isEmpty(items.get(position).getPay_account())){
            holder.tv_account_name.setVisibility(View.VISIBLE);
            holder.tv_account_name.setText(items.get(position).getPay_account());
            setAccountSize(holder.tv_account_name,items.get(position).getPay_account());
        }
        else{
            holder.tv_account_name.setVisibility(View.GONE);
        }
        holder.tv_time.setText(items.get(position).getTimestamp());
        return convertView;
    }

    /**
     * Leaves the current size untouched on big landscape screens. Otherwise text over 15
     * characters gets size 10 and anything shorter gets 12; a 16-character account, for example,
     * gets size 10.
     */
    private void setAccountSize(TextView tvTitle, String str) {
        if(ScreenUtils.isBigLandSet(context))
            return;
        if(str.length()>15){
            TextViewUtil.setTvSize(tvTitle, 10);
        }
        else{
            TextViewUtil.setTvSize(tvTitle, 12);
        }

    }

    /**
     * Caches the row's child views, filled once per inflated row in getView.
     */
    class PayViewHolder{
        TextView tv_shop;
        TextView tv_time;
        TextView tv_pay_status;
        TextView tv_money;
        TextView tv_name;
        TextView tv_mobile;
        TextView tv_type;
        ImageView iv_img;
        TextView tv_account_name;

    }
}
