/*
 * Binds report-in beans to rows of name, group, kind and time, and recycles row views through a
 * ViewHolder in the view tag. The adapter keeps the caller's list and reads it on every call, so
 * updates are made there and followed by notifyDataSetChanged. The kind text comes from the bean's
 * type name, while its color is chosen from the numeric type.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
 * 艺人报备记录
 * Report-ins under the sign-in QR code: who (stage name and waist tag), group, kind and time.
 */
public class TechSignRecordLvAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> items;

    public TechSignRecordLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item is exposed, so clicks have to read the caller's list by position.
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
            // Inflation and the four view lookups run only for a new row view.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tech_sign_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataArrayBean bean = items.get(position);
        // Stage name and waist tag each pass through StringUtil.getString and are joined with a
        // hyphen: stage name "Amy" and waist tag "08" give "Amy-08".
        holder.tv_name.setText(StringUtil.getString(bean.getStage_name()) + "-" + StringUtil.getString(bean.getWaist_tag()));
        holder.tv_group.setText(bean.getGroup_name());
        // The status text is type_name exactly as sent; only its color depends on the numeric
        // type.
        holder.tv_status.setText(bean.getType_name());
        holder.tv_time.setText(bean.getCreated_at());
        // Type -1 (未报备) is red as in the report-in details; the color is set both ways for
        // recycled rows.
        if (StringUtil.parseInt(bean.getType()) == -1) {
            holder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.black_25));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name, tv_group, tv_status, tv_time;
    }
}
