/*
 * Turns a list of DataArrayBean options into rows of layout_group_buy_way_item that show only the
 * name. Rows are reused through a ViewHolder kept in the tag. The adapter keeps the caller's list
 * reference, not its own copy.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 下拉选择列表adapter（团购方式、作废/关房/报修原因），每行只显示名称。
 * Clicks are handled by the list's item listener, which reads the caller's list by position.
 */
public class GroupBuyWayAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    public GroupBuyWayAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row, so listeners read the chosen bean from the caller's list by
        // position.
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
            // A null parent means the ListView applies its default layout params to each row.
            convertView = inflater.inflate(R.layout.layout_group_buy_way_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name goes in unchanged; a null name makes the TextView show empty text.
        holder.tv_name.setText(items.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
