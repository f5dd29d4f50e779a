/*
 * Adapter that binds a list of approval records to rows. Each row shows the record's admin name,
 * status name, remark and creation time as plain text. It keeps the caller's list by reference and
 * recycles rows through ViewHolder. All four fields are set on every bind, so a recycled row never
 * shows text from the previous record.
 */
package com.lanvotor.merchantyouc.function.repair_manage;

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
 * 报修审批记录
 * One row per approval step of a repair report, under the column titles of ll_approve_th:
 * approver, result, remark and time.
 */
public class RepairApproveLvAdapter extends BaseAdapter {

    private List<DataArrayBean> items;
    private Context context;

    /**
     * Takes the list before the context, the reverse order of TaskHistoryGoodsLvAdapter and
     * OrderDetailRefundAdapter.
     */
    public RepairApproveLvAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // items must be non-null, because its size is read directly.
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
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_repair_detail_approve_item, null);
            holder = new ViewHolder();
            holder.tv_admin_name = (TextView) convertView.findViewById(R.id.tv_admin_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_admin_name.setText(items.get(position).getAdmin_name());
        holder.tv_status.setText(items.get(position).getStatus_name());
        holder.tv_remark.setText(items.get(position).getRemark());
        holder.tv_time.setText(items.get(position).getCreate_time());
        return convertView;
    }

    /**
     * Caches the four TextViews so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_admin_name, tv_status, tv_remark, tv_time;
    }
}
