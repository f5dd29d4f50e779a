/*
 * Lists frequency strings with MHz appended, each beside a radio mark. The row whose position
 * equals select gets the selected icon and theme blue text, and every other row gets the plain
 * icon and near-black text. setSelect only stores the index, so the host must refresh the list for
 * the mark to move.
 */
package com.lanvotor.merchantyouc.function.hardware;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

import java.util.List;

/**
 * 推荐频点
 * Recommended frequencies in MHz. The row at select (the one matching the input) is marked;
 * -1 marks none.
 */
public class RecommendFreAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> items;
    /**
     * Starts at -1, which matches no position, so no row is marked until setSelect is called.
     */
    private int select = -1;

    public RecommendFreAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Any int is accepted; a value outside 0 to getCount() - 1 simply marks no row.
     */
    public void setSelect(int select) {
        this.select = select;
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
            view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_fre_recommend_item, null);
            holder = new ViewHolder();
            holder.iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            holder.tv_fre = (TextView) view.findViewById(R.id.tv_fre);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The suffix is appended with no space, so "740" shows as 740MHz.
        holder.tv_fre.setText(items.get(position) + "MHz");
        // Both branches set the icon and the colour so a recycled row does not keep the marked
        // look of another row.
        if (position == select) {
            holder.iv_choose.setImageResource(R.mipmap.ic_item_radio_select);
            holder.tv_fre.setTextColor(ContextCompat.getColor(activity, R.color.theme_blue));
        } else {
            holder.iv_choose.setImageResource(R.mipmap.ic_item_radio_no_select);
            holder.tv_fre.setTextColor(ContextCompat.getColor(activity, R.color.black_25));
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_choose;
        TextView tv_fre;
    }
}
