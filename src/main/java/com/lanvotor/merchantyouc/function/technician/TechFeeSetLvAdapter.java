/*
 * Adapter that draws one row per RowsBean, showing shop, room type, level and charge. It forwards
 * taps on each row's update and delete buttons, with the row position, to listeners supplied
 * through the setters. The list is held by reference, so the caller changes it and refreshes the
 * view. Inflated row views keep their child views in a ViewHolder tag for reuse.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.List;

/** 艺人台费设置adapter
 */

public class TechFeeSetLvAdapter extends BaseAdapter{
    private Context context;
    private List<RowsBean> items;

    private AdapterItemClickInterface updateListener;
    private AdapterItemClickInterface delListener;

    /**
     * Keeps the caller's list itself rather than a copy, so getCount and getView always read its
     * current contents.
     */
    public TechFeeSetLvAdapter(Context context,List<RowsBean> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Until a listener is set, delete taps are ignored.
     */
    public void setDelListener(AdapterItemClickInterface listener){
        delListener = listener;
    }

    public void setUpdateListener(AdapterItemClickInterface listener){
        updateListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Row data is not exposed here; listeners receive the position and read the caller's list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row view is inflated and its children looked up once; recycled views reuse the
        // holder stored in their tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tech_fee_set_item,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            viewHolder.tv_room_type = (TextView) convertView.findViewById(R.id.tv_room_type);
            viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
            viewHolder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_shop.setText(items.get(position).getShop_name());
        viewHolder.tv_room_type.setText(items.get(position).getRoom_type_name());
        viewHolder.tv_level.setText(items.get(position).getLevel_name());
        viewHolder.tv_money.setText(items.get(position).getCharge());
        // Listeners are rebound on every call, so a recycled view reports its current position.
        // The null check runs at tap time, so setters may be called after rows are drawn.
        viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delListener!=null)
                    delListener.click(v,position);
            }
        });
        viewHolder.btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(updateListener!=null){
                    updateListener.click(v,position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's four text fields and two buttons.
     */
    class ViewHolder{
        TextView tv_shop,tv_room_type,tv_level,tv_money;
        Button btn_del,btn_update;
    }

}
