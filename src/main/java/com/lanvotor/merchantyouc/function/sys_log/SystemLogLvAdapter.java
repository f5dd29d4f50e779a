/*
 * Binds a list of log beans to ListView rows and recycles row views through a ViewHolder kept in
 * each view's tag. The adapter holds the caller's own list and reads it on every getCount and
 * getView call, so the caller edits that list and then notifies the adapter. Each row shows the
 * type, time and content, an operator line, and a shop line that is hidden when the entry has no
 * shop.
 */
package com.lanvotor.merchantyouc.function.sys_log;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 系统日志列表
 * One row per log entry: its type and time on top, the logged content, then who did it and in
 * which shop.
 */
public class SystemLogLvAdapter extends BaseAdapter {
    private Activity activity;
    private List<DataArrayBean> items;

    public SystemLogLvAdapter(Activity activity, List<DataArrayBean> items) {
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
        // The row's position is its id, so an entry's id shifts when entries are inserted or
        // removed above it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its five views; a recycled row reuses
        // the holder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.activity_sys_log_item, null);
            holder = new ViewHolder();
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_operator = (TextView) view.findViewById(R.id.tv_operator);
            holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DataArrayBean bean = items.get(position);
        holder.tv_type.setText(bean.getType_name());
        holder.tv_time.setText(bean.getCreated_at());
        holder.tv_content.setText(bean.getContent());
        // Entries written by the system itself carry no operator.
        holder.tv_operator.setText("操作人：" + (TextUtils.isEmpty(bean.getAdmin_name()) ? "系统" : bean.getAdmin_name()));
        // Visibility is set in both branches because a recycled row may still be GONE from an
        // earlier entry without a shop.
        if (TextUtils.isEmpty(bean.getShop_name())) {
            holder.tv_shop.setVisibility(View.GONE);
        } else {
            holder.tv_shop.setVisibility(View.VISIBLE);
            holder.tv_shop.setText(bean.getShop_name());
        }
        return view;
    }

    class ViewHolder {
        TextView tv_type;
        TextView tv_time;
        TextView tv_content;
        TextView tv_operator;
        TextView tv_shop;
    }
}
