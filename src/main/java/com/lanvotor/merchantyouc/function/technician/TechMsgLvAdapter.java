/*
 * Binds notice beans to two-line rows of content text and creation time. The adapter reads the
 * caller's list on every call and never reorders it, so rows appear in the list's own order.
 */
package com.lanvotor.merchantyouc.function.technician;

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
 * 滚动公告
 * Notices of the show console, newest first as the host inserts them: text and time.
 */
public class TechMsgLvAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> items;

    public TechMsgLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed; the host keeps its own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up once per row and cached in the holder tag; recycled
        // rows only receive new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tech_show_control_msg_item, null);
            holder = new ViewHolder();
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every bind, so a recycled row never keeps the previous notice's
        // text.
        holder.tv_msg.setText(items.get(position).getContent());
        holder.tv_time.setText(items.get(position).getCreated_at());
        return convertView;
    }

    class ViewHolder {
        TextView tv_msg, tv_time;
    }
}
