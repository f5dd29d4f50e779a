/*
 * Binds a list of tag strings to rows, one string per row, and places each one inside its row's
 * LinearLayout on the left or on the right. isLeft is shared by all rows and read on every bind,
 * so call setLeft before the list draws, or call notifyDataSetChanged after it.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

import java.util.List;

/**
 * 技师标签
 * One tag per row. Tags sit on the right edge unless setLeft(true), as on the detail page where
 * they run down the left side.
 */
public class TechLabelLvAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * False by default, so rows align right unless setLeft(true) has been called.
     */
    private boolean isLeft;

    public TechLabelLvAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setLeft(boolean left) {
        isLeft = left;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tech_label_item, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Gravity is set on every bind, not only at inflation, so recycled rows follow the current
        // side.
        holder.ll_item.setGravity(isLeft ? Gravity.LEFT : Gravity.RIGHT);
        holder.tv_label.setText(items.get(position));
        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_item;
        TextView tv_label;
    }
}
