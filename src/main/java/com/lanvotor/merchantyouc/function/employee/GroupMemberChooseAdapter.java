/*
 * Shows each member's user name with a delete mark. A tap on the mark calls the listener set
 * through setDelClickListener with the clicked view and the row position. The adapter only reports
 * the tap; removing the member from the list and refreshing the grid are left to the listener.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 组别已选员工
 * Grid of a group's members, each with a delete mark that hands the position to the host.
 */
public class GroupMemberChooseAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> items;
    /**
     * Null until setDelClickListener is called, and taps made before then are ignored.
     */
    private AdapterItemClickInterface delClickListener;

    public GroupMemberChooseAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Can be set or replaced at any time, since the click handler reads the field when the tap
     * happens.
     */
    public void setDelClickListener(AdapterItemClickInterface delClickListener) {
        this.delClickListener = delClickListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // An inflater is obtained from the context each time a new cell is needed, because
            // this adapter stores none.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_admin_edit_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(items.get(position).getUser_name());
        // Set on every bind so a recycled cell reports the position it shows now.
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time rather than at bind time, so a listener set after the grid
                // was drawn still receives taps.
                if (delClickListener != null) {
                    delClickListener.click(v, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_del;
    }
}
