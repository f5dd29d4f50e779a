/*
 * Displays each string in the list as a row beside its number, reusing rows through a ViewHolder.
 * Unlike the deposit adapters, getItem returns the string and getItemId returns the position, so a
 * listener can read the row through the adapter.
 */
package com.lanvotor.merchantyouc.function.hardware;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

import java.util.List;

/**
 * 频点检测结果
 * Shows the scan lines of a frequency check as the host reports them, one per row, numbered.
 */
public class FreCheckAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Read live by getCount and getView; lines the host adds show after it notifies the adapter.
     */
    private List<String> items;

    public FreCheckAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_fre_check_item, null);
            holder = new ViewHolder();
            holder.tv_no = (TextView) view.findViewById(R.id.tv_no);
            holder.tv_fre = (TextView) view.findViewById(R.id.tv_fre);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Numbers run from 1, so position 0 shows 1 and position 9 shows 10.
        holder.tv_no.setText(String.valueOf(position + 1));
        holder.tv_fre.setText(items.get(position));
        return view;
    }

    class ViewHolder {
        TextView tv_no;
        TextView tv_fre;
    }
}
