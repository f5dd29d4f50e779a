/*
 * Shows the chosen group beans as grid cells, each with the group's name and a delete icon. The
 * adapter reads the caller's list on every call, so the host edits that list and then notifies the
 * adapter. setType decides the delete icon for every cell. Until it is called, type stays 0 and
 * the icon shows; a later change appears once the grid redraws.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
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
 * 已选组别
 * Grid of the chosen groups. Type 0 (the group chooser) marks each cell removable, since a tap
 * there removes it; type 1 (the show console) only shows them.
 */
public class TechGroupSelectGvAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> items;
    private int type;

    public TechGroupSelectGvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is handed out, so a click handler has to index the caller's list by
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tech_select_change_group_gv_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(items.get(position).getName());
        // Any type other than 1 shows the icon. It is set on every bind, so recycled cells follow
        // a changed type.
        holder.iv_del.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_del;
    }
}
