/*
 * Binds SchoolBean entries to rows of fragment_school_item using the ViewHolder pattern. The first
 * time a row is built, getView inflates it, caches its four TextViews in a holder and stores the
 * holder as the view's tag. Later calls reuse that tag when the list hands back a recycled row.
 * The list is read on every call, so changes to it appear only after notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.school;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.SchoolBean;

import java.util.List;

/**
 * 智慧学院列表
 * One row per article, case or video: title, "type/author", update time and read count, the same
 * facts the detail screens show on top.
 */
public class SchoolListAdapter extends BaseAdapter {
    private Activity activity;
    private List<SchoolBean> items;

    public SchoolListAdapter(Activity activity, List<SchoolBean> items) {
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
        // The position doubles as the id, so an entry's id changes whenever the list order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // With a null parent, the layout_* attributes on the row's root are not applied, and
            // the list view supplies default layout params instead.
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_school_item, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_read_num = (TextView) view.findViewById(R.id.tv_read_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SchoolBean bean = items.get(position);
        holder.tv_title.setText(bean.getTitle());
        // Type name A and author B show as "A/B"; a null value is concatenated as the text null.
        holder.tv_type.setText(bean.getType_name() + "/" + bean.getAuthor());
        holder.tv_time.setText(bean.getUpdate_time());
        // The view count is appended after the label, so 120 shows as "阅读数：120".
        holder.tv_read_num.setText("阅读数：" + bean.getPage_views());
        return view;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_type;
        TextView tv_time;
        TextView tv_read_num;
    }
}
