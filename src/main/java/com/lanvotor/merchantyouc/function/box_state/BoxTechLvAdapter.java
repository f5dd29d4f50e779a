/*
 * Turns a list of DataArrayBean technician records into rows of layout_box_tech_item, one row per
 * list element. Each row is reused through a ViewHolder kept in the view's tag. The adapter keeps
 * the caller's list reference rather than its own list, so changes the caller makes show once the
 * caller notifies the adapter. Each bind fills the name (with the work number when present), the
 * start time, an end time that is shown only when set, and the status name.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 包厢详情的技师列表（a1302）：艺名、工号、上钟时间、下钟时间和状态。
 */
public class BoxTechLvAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    public BoxTechLvAdapter(Context context, List<DataArrayBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count is the list size, so the constructor needs a non-null list or this call
        // throws.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row returns null here and 0 from getItemId, so click handlers must read the
        // caller's list by position.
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
            // Inflated with a null parent, so the root's XML layout params are dropped and the
            // ListView supplies its defaults.
            convertView = inflater.inflate(R.layout.layout_box_tech_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            // The holder is stored in the tag, so a recycled convertView skips the four
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataArrayBean bean = items.get(position);
        // The work number follows the stage name when there is one, e.g. "小美(008)".
        if (TextUtils.isEmpty(bean.getWork_number())) {
            holder.tv_name.setText(StringUtil.getString(bean.getStage_name()));
        } else {
            holder.tv_name.setText(StringUtil.getString(bean.getStage_name()) + "(" + bean.getWork_number() + ")");
        }
        holder.tv_start_time.setText("上钟：" + StringUtil.getString(bean.getStart_time()));
        // A technician still on duty has no end time yet, so the row is hidden rather than blank.
        if (TextUtils.isEmpty(bean.getEnd_time())) {
            holder.tv_end_time.setVisibility(View.GONE);
        } else {
            // Visibility is set on both branches, because a recycled row may have hidden this line
            // for an earlier technician.
            holder.tv_end_time.setVisibility(View.VISIBLE);
            holder.tv_end_time.setText("下钟：" + bean.getEnd_time());
        }
        // Status is rewritten on every bind, so a reused row never keeps the previous technician's
        // status.
        holder.tv_status.setText(StringUtil.getString(bean.getStatus_name()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_start_time;
        TextView tv_end_time;
        TextView tv_status;
    }
}
