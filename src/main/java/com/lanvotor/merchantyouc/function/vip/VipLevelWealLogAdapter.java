/*
 * Fills each row of a change-log list from a row bean: the operator's name with a fixed prefix, a
 * label chosen from the log type, the change text and its time. A row view is inflated only when
 * there is none to recycle, and its four text views are kept in a holder in the view's tag.
 */
package com.lanvotor.merchantyouc.function.vip;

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
 * 会员等级权益修改记录
 * One row per change of a level's benefits: who, what kind of change, what and when.
 */
public class VipLevelWealLogAdapter extends BaseAdapter {

    /**
     * Used only to get an inflater when a new row view is needed.
     */
    private Context context;
    private List<DataArrayBean> items;

    public VipLevelWealLogAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_vip_level_weal_log_item, null);
            holder = new ViewHolder();
            holder.tv_do = (TextView) convertView.findViewById(R.id.tv_do);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_vip_log = (TextView) convertView.findViewById(R.id.tv_vip_log);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name follows the fixed prefix, so a name X shows as "操作人:X".
        holder.tv_name.setText("操作人:" + items.get(position).getAdmin_name());
        // Log types "1", "2" and "3" are add, modify and delete; any other type shows no label.
        String type = items.get(position).getType();
        if ("1".equals(type)) {
            holder.tv_do.setText("新增");
        } else if ("2".equals(type)) {
            holder.tv_do.setText("修改");
        } else if ("3".equals(type)) {
            holder.tv_do.setText("删除");
        } else {
            // Clearing the label matters because the view may be reused from a row that had one.
            holder.tv_do.setText(null);
        }
        holder.tv_vip_log.setText(items.get(position).getContent());
        // Shown as stored, with no parsing or formatting of the time text.
        holder.tv_time.setText(items.get(position).getCreate_time());
        return convertView;
    }

    class ViewHolder {
        TextView tv_do, tv_time, tv_name, tv_vip_log;
    }
}
