/*
 * Binds the room picker dialog's grid. Each tile shows a room name, plus a tick and a selected
 * background when the bean's select flag is set, and a plain background otherwise. The adapter
 * only reads the list it is given; the host flips the select flags and calls notifyDataSetChanged
 * to redraw. Padding tiles are both hidden in getView and disabled in isEnabled, so they neither
 * show nor react to taps.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * Room tiles of the hall's room picker dialog. The dialog pads its list with entries of id "00"
 * so the grid fills its rows; those are drawn as empty, invisible tiles.
 */
public class RoomDialogChooseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list itself is kept, not a copy, so the host's changes to it show after
     * notifyDataSetChanged.
     */
    private List<DataArrayBean> items;

    public RoomDialogChooseAdapter(Activity activity, List<DataArrayBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so a click handler reads the bean from its own list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for padding tiles stops the grid from treating taps on them as item
        // clicks.
        return !"00".equals(items.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_dialog_hall_room_choose_item, null);
            holder = new ViewHolder();
            holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if ("00".equals(items.get(position).getId())) {
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }
        // Needed because a recycled tile may have been hidden while it showed a padding entry.
        convertView.setVisibility(View.VISIBLE);
        holder.tv_room.setText(items.get(position).getRoom_name());
        if (items.get(position).isSelect()) {
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.tv_room.setBackgroundResource(R.mipmap.box_book_select);
        } else {
            // INVISIBLE keeps the tick's space so the tile does not shift.
            holder.iv_select.setVisibility(View.INVISIBLE);
            holder.tv_room.setBackgroundResource(R.mipmap.box_book_no_select);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_room;
        ImageView iv_select;
    }
}
