package com.lanvotor.merchantyouc.function.cashier;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 包厢选择列表adapter（手机端），与 BoxChooseAdapter 的网格共用同一个列表。
 * Each row shows the room name and type; with timeSet on it also shows the room's booked time
 * slots (time_detail) in the extra column under the "时段" header.
 */
public class BoxChooseLvAdapter extends BaseAdapter {

    private List<DataArrayBean> items;
    private Context context;
    /**
     * Defaults to false. True for the timed-room list, whose rows also list time_detail.
     */
    private boolean isTimeSet;

    public BoxChooseLvAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setTimeSet(boolean timeSet) {
        isTimeSet = timeSet;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_box_choose_lv_item, null);
            holder = new ViewHolder();
            holder.tv_box_num = (TextView) convertView.findViewById(R.id.tv_box_num);
            holder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
            holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_box_num.setText(items.get(position).getName());
        holder.tv_box_type.setText(items.get(position).getRoom_type_name());
        if (isTimeSet) {
            holder.tv_tip.setVisibility(View.VISIBLE);
            // ["18:00-20:00","21:00-23:00"] becomes "18:00-20:00,21:00-23:00"; no slots leave it
            // empty.
            StringBuilder builder = new StringBuilder();
            if (items.get(position).getTime_detail() != null) {
                for (String detail : items.get(position).getTime_detail()) {
                    if (builder.length() != 0) builder.append(",");
                    builder.append(detail);
                }
            }
            holder.tv_tip.setText(builder.toString());
        } else {
            holder.tv_tip.setVisibility(View.GONE);
        }
        // The chosen room gets the check mark and the theme colour, every other row the default.
        if (items.get(position).isSelect()) {
            holder.iv_choose.setVisibility(View.VISIBLE);
            holder.tv_box_num.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.iv_choose.setVisibility(View.INVISIBLE);
            holder.tv_box_num.setTextColor(ContextCompat.getColor(context, R.color.black_25));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_box_num;
        TextView tv_box_type;
        TextView tv_tip;
        ImageView iv_choose;
    }
}
