/*
 * Binds each benefit in the list shared by its caller to a row showing name, total count and
 * renewal cycle. Taps on the count and on the delete button are forwarded with the row position to
 * the two AdapterItemDoInterface listeners set by the caller. The list is not copied, so the
 * caller changes it and then calls notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

/**
 * 会员等级设置权益
 */
public class VipLevelWealSetAdapter extends BaseAdapter  {

    private AdapterItemDoInterface timesEditListener;
    private AdapterItemDoInterface delListener;
    private Context context;
    /**
     * Reference to the caller's list; getCount and getView read it live on every call.
     */
    private List<DataArrayBean> items;

    public VipLevelWealSetAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public AdapterItemDoInterface getTimesEditListener() {
        return timesEditListener;
    }

    public void setTimesEditListener(AdapterItemDoInterface timesEditListener) {
        this.timesEditListener = timesEditListener;
    }

    public void setDelListener(AdapterItemDoInterface delListener) {
        this.delListener = delListener;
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
        ViewHolder holder = null;
        // Row views are inflated once and their children cached in a ViewHolder tag, so recycled
        // rows skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_vip_level_weal_set_item, null);
            holder = new ViewHolder();
            holder.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
            holder.tv_cycle = (TextView) convertView.findViewById(R.id.tv_cycle);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(items.get(position).getName());
        // A null or empty count shows the gray prompt text; otherwise the count gets the 次 suffix,
        // for example "3" becomes "3次" in the darker color. Both branches set the color, because a
        // recycled view may still carry the other one.
        if(items.get(position).getTimes()==null|| items.get(position).getTimes().equals("")){
            holder.tv_times.setText("请输入总次数");
            holder.tv_times.setTextColor(ContextCompat.getColor(context,R.color.gray_9));
        }else{
            holder.tv_times.setText(items.get(position).getTimes()+"次");
            holder.tv_times.setTextColor(ContextCompat.getColor(context,R.color.black_25));
        }
        // Cycle codes 1, 2 and 3 map to yearly, monthly and weekly labels; any other value clears
        // the label so a recycled row shows none.
        switch (items.get(position).getCycle()){
            case 1:
                holder.tv_cycle.setText("每年");
                break;
            case 2:
                holder.tv_cycle.setText("每月");
                break;
            case 3:
                holder.tv_cycle.setText("每周");
                break;
            default:
                holder.tv_cycle.setText("");
                break;
        }


        // Listeners are attached again on every bind so a recycled view reports its current
        // position; a tap does nothing while the matching listener is null.
        holder.tv_times.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timesEditListener!=null){
                    timesEditListener.doOperator(position);
                }
            }
        });

        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delListener!=null){
                    delListener.doOperator(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_times;
        TextView tv_cycle;
        TextView tv_name;
        Button btn_del;
    }
}
