/*
 * Renders benefit log rows from a list that the caller owns and changes. The adapter keeps that
 * list reference, so the caller refills it and calls notifyDataSetChanged. The isUse flag picks
 * the mode: in use mode the action label is blank, and in update mode the row type is turned into
 * an action label.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.List;

public class VipDetailWealLogAdapter extends BaseAdapter {
    private Context context;
    private List<RowsBean> items;
    private boolean isUse;

    public boolean isUse() {
        return isUse;
    }

    public void setUse(boolean use) {
        isUse = use;
    }

    public VipDetailWealLogAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        // Keeps the caller's list reference, so getCount and getView always reflect that list's
        // current contents.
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
        // Inflates and caches the row's views only for a new view; recycled views reuse the holder
        // stored in their tag.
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
        holder.tv_name.setText("操作人:" + items.get(position).getAdmin_name());
        // Use mode clears the label so a recycled row does not keep an old action. In update mode,
        // types 1, 2 and 3 map to add, modify and delete, and any other type sets no text.
        if (isUse) {
            holder.tv_do.setText(null);
        } else {
            switch (items.get(position).getType()) {
                case 1:
                    holder.tv_do.setText("新增");
                    break;
                case 2:
                    holder.tv_do.setText("修改");
                    break;
                case 3:
                    holder.tv_do.setText("删除");
                    break;
            }
        }
        // Removes a leading 4-character "会员权益" prefix, so "会员权益洗车+2" shows as "洗车+2". Null or
        // unprefixed content is set unchanged.
        if(items.get(position).getContent() != null && items.get(position).getContent().startsWith("会员权益")){
            holder.tv_vip_log.setText(items.get(position).getContent().substring(4));
        }else{
            holder.tv_vip_log.setText(items.get(position).getContent());
        }
        holder.tv_time.setText(items.get(position).getCreate_time());
        return convertView;
    }

    class ViewHolder {
        TextView tv_vip_log;
        TextView tv_name;
        TextView tv_do;
        TextView tv_time;
    }
}
