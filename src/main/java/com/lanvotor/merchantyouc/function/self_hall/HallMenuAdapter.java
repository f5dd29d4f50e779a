/*
 * Draws the category menu of the hall pages as activity_hall_menu_item rows, each holding a single
 * TextView cached in the view tag. The adapter keeps no selection of its own. It reads each item's
 * isSelect flag on every bind, so a change to a flag appears only after the list is redrawn.
 * getItem returns null and getItemId returns 0, so a click is resolved by position in the page's
 * own list.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * Left-hand menu of the hall pages (goods types, room themes, package kinds). The page keeps one
 * item selected through isSelect(); that item is drawn highlighted.
 */
public class HallMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The activity is kept to resolve colors through ContextCompat on each bind.
     */
    private Activity activity;
    private List<DataArrayBean> items;

    public HallMenuAdapter(Activity activity, List<DataArrayBean> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so the selected item must be read from the caller's own list.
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
            convertView = inflater.inflate(R.layout.activity_hall_menu_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(items.get(position).getName());
        // Both states are set on every bind because converted views are reused.
        if (items.get(position).isSelect()) {
            // A selected item gets the tab_selected3 image as background with white text; the
            // others get a transparent background with black_40 text.
            holder.tv_name.setBackgroundResource(R.mipmap.tab_selected3);
            holder.tv_name.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else {
            holder.tv_name.setBackgroundResource(R.color.transparent);
            holder.tv_name.setTextColor(ContextCompat.getColor(activity, R.color.black_40));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
