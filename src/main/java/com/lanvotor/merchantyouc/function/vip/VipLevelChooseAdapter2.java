/*
 * Binds a list of level rows to a multi-choice list view. Each row shows the row's name and a
 * ticked or unticked icon, chosen from the row's isSelect flag. The adapter keeps the caller's
 * list itself rather than a copy, so flipping a row's flag in that list changes its icon the next
 * time the row is drawn. Row views are recycled through a holder kept in each view's tag.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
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
 * 会员等级多选
 * Row 0 is the "全部" entry the host inserts (level 0, type "00"); it is drawn like any other row,
 * the host keeps its flag in step with the real levels.
 */
public class VipLevelChooseAdapter2 extends BaseAdapter {

    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    public VipLevelChooseAdapter2(List<DataArrayBean> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // items must not be null, since its size is the row count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives null for every position; the row itself is items.get(position).
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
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
        // Both the text and the icon are set on every call, so a recycled view never keeps the
        // previous row's name or tick.
        holder.tv_name.setText(items.get(position).getName());
        holder.iv_choose.setImageResource(items.get(position).isSelect() ? R.mipmap.ic_item_muti_select
                : R.mipmap.ic_item_muti_no_select);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_choose;
    }
}
