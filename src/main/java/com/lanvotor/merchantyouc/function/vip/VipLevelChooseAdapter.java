/*
 * Draws the member levels for the points-reset choice as rows with a name and a check icon.
 * getView inflates a row once, keeps its views in a ViewHolder, and on each bind sets the name and
 * the icon and text color from the bean's select flag. The adapter never changes the flag, so the
 * host toggles it and calls notifyDataSetChanged to redraw.
 */
package com.lanvotor.merchantyouc.function.vip;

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
 * 积分清零选择会员等级
 * Multi-select rows of member levels. The select flag lives on each bean and is toggled by the
 * host screen; this adapter only draws it.
 */
public class VipLevelChooseAdapter extends BaseAdapter {

    /**
     * Shared with the host, which also reads the select flags from it to know the chosen levels.
     */
    private List<DataArrayBean> items;
    private Context context;
    private LayoutInflater inflater;

    public VipLevelChooseAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.context = context;
        // Created once here, so getView does not look up an inflater per row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; the host uses its own list by position.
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
            convertView = inflater.inflate(R.layout.activity_vip_level_choose_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is reset on every bind, because a recycled row may have shown another level.
        holder.tv_name.setText(items.get(position).getName());
        // Both branches set icon and color, because a recycled row keeps its previous state.
        if (items.get(position).isSelect()) {
            holder.iv_choose.setImageResource(R.mipmap.ic_item_muti_select);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.iv_choose.setImageResource(R.mipmap.ic_item_muti_no_select);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.black_5f));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_choose;
    }
}
