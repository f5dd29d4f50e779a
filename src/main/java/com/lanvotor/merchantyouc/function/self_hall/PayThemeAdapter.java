/*
 * Binds theme items to activity_hall_party_theme_item tiles with a picture and a name, caching
 * both views in a holder stored as the view tag. getImg picks the picture from the theme id and
 * the item's isSelect flag. The name turns orange when the theme is selected and black_40
 * otherwise. The adapter stores no selection of its own and reads the flag on each bind, so a
 * change appears after the list is redrawn. getItem returns null and getItemId returns 0.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.app.Activity;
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
 * Party themes offered with a room package, as sent by the server: the theme picture (ids "1" to
 * "7" have their own art, in a normal and a selected form) and its name. One theme is selected at
 * a time; the pay page clears the others.
 */
public class PayThemeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<DataArrayBean> items;

    public PayThemeAdapter(Activity activity, List<DataArrayBean> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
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
            convertView = inflater.inflate(R.layout.activity_hall_party_theme_item, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The flag is read once so that the picture and the text color always agree.
        boolean isSelect = items.get(position).isSelect();
        // For example, id "3" selected gives hall_party3_select, and id "3" not selected gives
        // hall_party3.
        holder.iv_img.setImageResource(getImg(items.get(position).getId(), isSelect));
        holder.tv_name.setText(items.get(position).getName());
        // Both colors are set on every bind because a recycled tile may have shown a selected
        // theme.
        holder.tv_name.setTextColor(ContextCompat.getColor(activity, isSelect ? R.color.orange : R.color.black_40));
        return convertView;
    }

    /**
     * Themes outside "1" to "7" share the first theme's art.
     */
    private int getImg(String id, boolean isSelect) {
        // A null id is mapped to an empty string because a switch on a null String throws a
        // NullPointerException; the empty string then falls through to the default case.
        switch (id == null ? "" : id) {
            case "2":
                return isSelect ? R.mipmap.hall_party2_select : R.mipmap.hall_party2;
            case "3":
                return isSelect ? R.mipmap.hall_party3_select : R.mipmap.hall_party3;
            case "4":
                return isSelect ? R.mipmap.hall_party4_select : R.mipmap.hall_party4;
            case "5":
                return isSelect ? R.mipmap.hall_party5_select : R.mipmap.hall_party5;
            case "6":
                return isSelect ? R.mipmap.hall_party6_select : R.mipmap.hall_party6;
            case "7":
                return isSelect ? R.mipmap.hall_party7_select : R.mipmap.hall_party7;
            // The default case covers "1", a null or empty id, and any other id such as "8", in
            // both the normal and the selected form.
            default:
                return isSelect ? R.mipmap.hall_party1_select : R.mipmap.hall_party1;
        }
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
    }
}
