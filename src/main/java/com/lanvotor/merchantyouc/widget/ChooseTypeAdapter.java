/*
 * Supplies the rows of TypeChooseView's drop-down list, one row per string. The row at index is
 * drawn selected in colorAccent, and the others in black_5f. The list is kept by reference, not
 * copied. setIndex only changes the field, so rows already shown keep their old highlight until
 * they are bound again.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

import java.util.List;

/**
 * Options of TypeChooseView's drop-down list; the option at index is shown as chosen.
 */
public class ChooseTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> items;
    /**
     * Starts at 0, so the first option shows as chosen until setIndex is called.
     */
    private int index;

    public ChooseTypeAdapter(Context context, List<String> items) {
        this.mContext = context;
        this.items = items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: the holder stores the TextView, so findViewById runs only once for
        // each row view.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_pw_type_choose_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(items.get(position));
        // Both the selected state and the colour are set on every bind. A reused row may have been
        // the selected one before, and skipping this would leave it highlighted.
        boolean selected = position == index;
        holder.tv_name.setSelected(selected);
        holder.tv_name.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.colorAccent : R.color.black_5f));
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
    }
}
