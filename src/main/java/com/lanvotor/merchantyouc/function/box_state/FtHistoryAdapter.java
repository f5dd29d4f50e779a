/*
 * Turns a list of DataArrayBean history records into rows of
 * activity_box_state_detail_ft_history_item. Each row shows the creation time, the operation text,
 * the operator after "操作人：" and an optional remark. Rows are reused through a ViewHolder kept in
 * the view's tag. The adapter keeps the caller's list reference, so new records appear once the
 * caller notifies the adapter.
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
 * 房态历史记录（a1404）：每行一次房态操作，显示时间、操作内容、操作人和备注。
 */
public class FtHistoryAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    public FtHistoryAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count follows the caller's list, so that list must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and getItemId always 0, so a click handler has to index the caller's list
        // itself.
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
            // With a null parent the root's XML layout params are ignored and the ListView applies
            // its own defaults.
            convertView = inflater.inflate(R.layout.activity_box_state_detail_ft_history_item, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            // Keeping the holder in the tag lets later binds of a recycled view skip the lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataArrayBean bean = items.get(position);
        holder.tv_time.setText(StringUtil.getString(bean.getCreate_time()));
        holder.tv_operation.setText(StringUtil.getString(bean.getOperation()));
        // The operator label is prefixed on every row, even when the admin name is empty.
        holder.tv_admin.setText("操作人：" + StringUtil.getString(bean.getAdmin_name()));
        // Rows without a remark hide the line, so a recycled row never shows an old remark.
        if (TextUtils.isEmpty(bean.getRemark())) {
            holder.tv_remark.setVisibility(View.GONE);
        } else {
            holder.tv_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText("备注：" + bean.getRemark());
        }
        return convertView;
    }

    /**
     * Caches the four text views of one history row.
     */
    class ViewHolder {
        TextView tv_time;
        TextView tv_operation;
        TextView tv_admin;
        TextView tv_remark;
    }
}
