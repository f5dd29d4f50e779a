/*
 * Binds RowsBean coupons to activity_hall_coupon_item tiles through a ViewHolder cached in the
 * view tag. Padding entries return early as invisible tiles. Real coupons get a formatted value, a
 * threshold line decided by parsing satisfy_value, a name and an end date. getItem returns null
 * and getItemId returns 0, so the caller has to map a clicked position back to its own list.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * Coupons the member can use for this payment: value, threshold, name and validity. The picker
 * appends two entries of id "00" as padding; those are drawn as empty, invisible tiles.
 */
public class CouponLvAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RowsBean> items;

    public CouponLvAdapter(Activity activity, List<RowsBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_hall_coupon_item, null);
            holder = new ViewHolder();
            holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            holder.tv_satisfy = (TextView) convertView.findViewById(R.id.tv_satisfy);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RowsBean bean = items.get(position);
        // Calling equals on the constant avoids a NullPointerException when the id is null.
        // INVISIBLE keeps the tile's space in the layout, unlike GONE. The hidden tile's text may
        // still be left over from an earlier coupon, but it cannot be seen.
        if ("00".equals(bean.getId())) {
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }
        // Visibility is reset here because a recycled tile may have been hidden as padding.
        convertView.setVisibility(View.VISIBLE);
        // The value is turned into a string by concatenation before formatting, whatever its type.
        holder.tv_value.setText(PriceUtils.format2BitRMB("" + bean.getValue()));
        // A threshold of 0 means the coupon applies to any amount.
        if (StringUtil.parseDouble("" + bean.getSatisfy_value()) > 0) {
            // The raw threshold is shown, so a satisfy_value of 100 gives "满100元可用"; a value that
            // parses to 0 or less takes the else branch.
            holder.tv_satisfy.setText("满" + bean.getSatisfy_value() + "元可用");
        } else {
            holder.tv_satisfy.setText("无门槛");
        }
        holder.tv_name.setText(bean.getName());
        // The end time is shown exactly as the server sent it.
        holder.tv_time.setText("有效期至：" + bean.getEnd_time());
        return convertView;
    }

    class ViewHolder {
        TextView tv_value;
        TextView tv_satisfy;
        TextView tv_name;
        TextView tv_time;
    }
}
