/*
 * Lists the names of CityEntity.City entries, one TextView per row, from a list the caller owns.
 * Rows are recycled through a ViewHolder tag. getItem returns the entry and getItemId returns its
 * position, so an item-click handler can look up which entry was tapped.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.CityEntity;

import java.util.List;

/**
 * 省市列表适配器
 * The list is the screen's own list: provinces first, then the cities of the tapped province.
 */
public class CityAdapter extends BaseAdapter {
    /**
     * Held by reference, so when the screen replaces the list's contents, the new entries appear
     * after the next notifyDataSetChanged.
     */
    private List<CityEntity.City> items;
    private Activity activity;

    public CityAdapter(List<CityEntity.City> items, Activity activity) {
        this.items = items;
        this.activity = activity;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.activity_merchant_address_city_item, null);
            holder = new ViewHolder();
            holder.tv_city = (TextView) view.findViewById(R.id.tv_city);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the name is shown. A null name leaves the row blank.
        holder.tv_city.setText(items.get(position).getName());
        return view;
    }

    class ViewHolder {
        TextView tv_city;
    }
}
