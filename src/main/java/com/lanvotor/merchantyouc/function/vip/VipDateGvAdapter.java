/*
 * Draws a calendar grid of DateEntity cells, each showing a day number and a holiday label. Each
 * real cell is styled by three checks taken in order: overdue gives gray text on white; selected
 * gives white text on theme blue, or on the second today stroke shape for the current day;
 * otherwise dark text on white, or on the first today stroke shape for the current day. Cells are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DateEntity;

import java.util.List;

public class VipDateGvAdapter extends BaseAdapter {

    /**
     * Kept by reference; getCount and getView read it directly.
     */
    private List<DateEntity> items;
    private Context context;
    private LayoutInflater inflater;

    public VipDateGvAdapter(List<DateEntity> items,Context context){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem is always null and getItemId always 0, so callers must index the list
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_vip_set_useless_date_item,null);
            mHolder = new ViewHolder();
            mHolder.tv_day = (TextView)convertView.findViewById(R.id.tv_day);
            mHolder.tv_holiday = (TextView)convertView.findViewById(R.id.tv_holiday);
            mHolder.ll_item = (LinearLayout)convertView.findViewById(R.id.ll_item);

            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the cell's space in the layout while hiding its text.
        if(items.get(position).getYear() == 0){//占位项不显示数据
            mHolder.tv_day.setVisibility(View.INVISIBLE);
            mHolder.tv_holiday.setVisibility(View.INVISIBLE);
            mHolder.ll_item.setBackgroundResource(R.color.white);
        }else{
            // Visibility is restored explicitly, because a recycled view may come from a
            // placeholder cell that was hidden.
            mHolder.tv_day.setVisibility(View.VISIBLE);
            mHolder.tv_holiday.setVisibility(View.VISIBLE);

            // Overdue is checked first. An overdue day that is also selected or is today is
            // therefore shown gray on white, with no today stroke.
            if(items.get(position).isOverdue()){//过期状态
                mHolder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
                mHolder.tv_holiday.setTextColor(ContextCompat.getColor(context, R.color.gray_9));

                // Overdue cells keep the text set below; only the colours and background differ
                // from normal cells.
                mHolder.ll_item.setBackgroundResource(R.color.white);
            }else if(items.get(position).isSelect()){
                if(items.get(position).isCurrentDay()) {
                    mHolder.ll_item.setBackgroundResource(R.drawable.shape_today_stroke_bg2);
                }else{
                    mHolder.ll_item.setBackgroundResource(R.color.theme_blue);
                }

                mHolder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.white));
                mHolder.tv_holiday.setTextColor(ContextCompat.getColor(context, R.color.white));
            }else{

                if(items.get(position).isCurrentDay()) {
                    mHolder.ll_item.setBackgroundResource(R.drawable.shape_today_stroke_bg);
                }else{
                    mHolder.ll_item.setBackgroundResource(R.color.white);
                }

                mHolder.tv_day.setTextColor(ContextCompat.getColor(context, R.color.black_25));
                mHolder.tv_holiday.setTextColor(ContextCompat.getColor(context, R.color.black_5f));
            }

            // Concatenating with an empty string hands setText a CharSequence. A numeric day is
            // therefore shown as text instead of being taken as a resource id.
            mHolder.tv_day.setText(""+items.get(position).getDay());
            mHolder.tv_holiday.setText(""+items.get(position).getHoliday());
        }

        return convertView;
    }

    class ViewHolder{
        TextView tv_day;
        TextView tv_holiday;
        LinearLayout ll_item;
    }
}
