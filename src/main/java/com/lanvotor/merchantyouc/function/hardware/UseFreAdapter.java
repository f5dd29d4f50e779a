/*
 * Shows one row per bean with its room name followed by a fixed phrase. The ViewHolder keeps the
 * single TextView so recycled rows skip the lookup. getItem returns the bean itself and getItemId
 * returns the position.
 */
package com.lanvotor.merchantyouc.function.hardware;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 已使用该频点的包厢
 * The rooms of the shop whose microphones already use the typed frequency. The dialog gives each
 * row 18dp, so a row is one short line.
 */
public class UseFreAdapter extends BaseAdapter {
    private Activity activity;
    private List<DataArrayBean> items;

    public UseFreAdapter(Activity activity, List<DataArrayBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean, so anything reading rows through the adapter receives the room data.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_fre_use_item, null);
            holder = new ViewHolder();
            holder.tv_room = (TextView) view.findViewById(R.id.tv_room);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The room name comes first, then a space and the fixed phrase, so a room named A01 reads
        // A01 已使用该频点.
        holder.tv_room.setText(items.get(position).getRoom_name() + " 已使用该频点");
        return view;
    }

    class ViewHolder {
        TextView tv_room;
    }
}
