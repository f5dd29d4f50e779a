/*
 * Binds each coupon bean in the list it is given to a row with three text fields: shop name,
 * coupon name and type name. Rows whose bean is selected are drawn in the accent colour, others in
 * the dark default colour. The adapter keeps the caller's list reference, so list changes appear
 * after notifyDataSetChanged. getItem and getItemId carry no data, so callers must resolve rows by
 * position in their own list.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

public class VipSetCouponChooseAdapter extends BaseAdapter {

    private Context context;
    /**
     * The same reference the activity mutates; getCount and getView read it live.
     */
    private List<DataArrayBean> item;
    private LayoutInflater inflater;

    public VipSetCouponChooseAdapter(Context context, List<DataArrayBean> item) {
        this.context = context;
        this.item = item;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so AdapterView.getItemAtPosition yields nothing; callers index their own
        // list instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and caches the three views only for a fresh row; recycled rows reuse the holder
        // stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_vip_set_coupon_item, null);

            holder = new ViewHolder();

            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.tv_coupon_type = (TextView) convertView.findViewById(R.id.tv_coupon_type);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.tv_shop_name.setText(item.get(position).getShop_name());
        holder.tv_coupon_name.setText(item.get(position).getGift_name());
        holder.tv_coupon_type.setText(item.get(position).getType_name());

        // Both branches set the colour because a recycled view still carries the previous row's
        // colour.
        if (item.get(position).isSelect()) {
            holder.tv_shop_name.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.tv_coupon_name.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.tv_coupon_type.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.tv_shop_name.setTextColor(ContextCompat.getColor(context, R.color.black_5f));
            holder.tv_coupon_name.setTextColor(ContextCompat.getColor(context, R.color.black_5f));
            holder.tv_coupon_type.setTextColor(ContextCompat.getColor(context, R.color.black_5f));
        }

        return convertView;
    }

    /**
     * Holds the row's text views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView tv_shop_name,
                tv_coupon_name,
                tv_coupon_type;
    }
}
