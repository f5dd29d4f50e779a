/*
 * Lists group beans, drawing each row from the bean's name and its select flag. The flag lives on
 * the shared bean, so the host toggles it on the caller's list and notifies the adapter to redraw
 * the tick and the color; the adapter changes no state itself. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
 * 可选组别
 * All groups (or those matching the search), each with a tick when chosen.
 */
public class TechGroupSelectLvAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> items;

    public TechGroupSelectLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item is returned, so clicks must read the bean from the caller's list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and the name and tick views are looked up once per row view;
        // later binds only read the holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tech_select_change_group_lv_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(items.get(position).getName());
        // Both branches set icon and color, because a recycled row keeps the previous ones.
        if (items.get(position).isSelect()) {
            holder.iv_choose.setImageResource(R.mipmap.ic_item_muti_select);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.iv_choose.setImageResource(R.mipmap.ic_item_muti_no_select);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.black_25));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_choose;
    }
}
