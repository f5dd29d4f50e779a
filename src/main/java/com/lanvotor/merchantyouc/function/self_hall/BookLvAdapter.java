/*
 * Binds the member's booking records to activity_hall_book_item tiles, caching each tile's
 * TextViews in a ViewHolder stored as the view tag. The inflater is created once in the
 * constructor from the activity. getItem returns null and getItemId returns 0 for every position,
 * so a click handler cannot read a record through the adapter. It has to look up the record in its
 * own list by position.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * Bookings of the logged-in member, one tile each: the booked room type with its size, the
 * arrival time and the name the booking was made under.
 */
public class BookLvAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DataArrayBean> items;

    public BookLvAdapter(Activity activity, List<DataArrayBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, whatever the position.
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
            convertView = inflater.inflate(R.layout.activity_hall_book_item, null);
            holder = new ViewHolder();
            holder.tv_room_type = (TextView) convertView.findViewById(R.id.tv_room_type);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_customer = (TextView) convertView.findViewById(R.id.tv_customer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataArrayBean bean = items.get(position);
        // Same label as the room picker gets, e.g. "中包(10人左右)".
        holder.tv_room_type.setText(bean.getRoom_type_name() + "(" + bean.getGalleryful() + "人左右)");
        // The arrival time is shown exactly as the server sent it, with no formatting.
        holder.tv_time.setText("到店时间：" + bean.getArrival_time());
        // The customer line is hidden when the name is null or empty. Both branches set visibility
        // because a recycled tile may still carry the other state.
        if (TextUtils.isEmpty(bean.getCustomer_name())) {
            holder.tv_customer.setVisibility(View.GONE);
        } else {
            holder.tv_customer.setVisibility(View.VISIBLE);
            holder.tv_customer.setText("预订人：" + bean.getCustomer_name());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_room_type;
        TextView tv_time;
        TextView tv_customer;
    }
}
