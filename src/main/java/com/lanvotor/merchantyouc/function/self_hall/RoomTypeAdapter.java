/*
 * Binds the hall's room type grid from the list of beans it is handed: each tile shows the type
 * name and, when there is one, the description line. Rows use the view holder pattern, so inflated
 * tiles are reused and every bind must reset whatever it changes.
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
 * Room type tiles of the hall: the type name and its description (e.g. "6-8人").
 */
public class RoomTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DataArrayBean> items;

    public RoomTypeAdapter(Activity activity, List<DataArrayBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data, so a click handler has to read the bean from its
        // own list by position.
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
            convertView = inflater.inflate(R.layout.activity_hall_room_type_item, null);
            holder = new ViewHolder();
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_type.setText(items.get(position).getRoom_type_name());
        // An empty or null description hides the line with GONE so the tile closes the gap; the
        // else branch makes it visible again for a recycled tile that was hidden.
        if (TextUtils.isEmpty(items.get(position).getDes())) {
            holder.tv_des.setVisibility(View.GONE);
        } else {
            holder.tv_des.setVisibility(View.VISIBLE);
            holder.tv_des.setText(items.get(position).getDes());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_type;
        TextView tv_des;
    }
}
