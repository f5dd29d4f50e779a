/*
 * Feeds a list of party-theme images, where each row shows one picture chosen from the item's id
 * and its isSelect flag. getView inflates a view only when none is recycled and keeps the single
 * ImageView in a ViewHolder stored as the view's tag. setImg then picks the selected or plain
 * drawable for that id. getItem returns null and getItemId returns 0 for every position.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

public class PayTheme2Adapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;
    private List<DataArrayBean> items;

    public PayTheme2Adapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_hall_party_theme_item2, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // setImg runs on every bind, recycled views included, so the image follows the current
        // item's selection state.
        setImg(holder.iv_img, position);

        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
    }

    private void setImg(ImageView imageView, int position) {
        boolean isSelect = items.get(position).isSelect();
        // getId() must not be null, because a switch on a null String throws NullPointerException.
        // Only ids "1" to "7" match a case; any other id sets no image on this view.
        switch (items.get(position).getId()) {
            case "1":
                // background is declared in the first case and stays in scope for the later ones.
                // For example, id "3" with isSelect true shows hall_party3_select, and with
                // isSelect false shows hall_party3.
                int background = isSelect ? R.mipmap.hall_party1_select : R.mipmap.hall_party1;
                imageView.setImageResource(background);
                break;
            case "2":
                background = isSelect ? R.mipmap.hall_party2_select : R.mipmap.hall_party2;
                imageView.setImageResource(background);
                break;
            case "3":
                background = isSelect ? R.mipmap.hall_party3_select : R.mipmap.hall_party3;
                imageView.setImageResource(background);
                break;
            case "4":
                background = isSelect ? R.mipmap.hall_party4_select : R.mipmap.hall_party4;
                imageView.setImageResource(background);
                break;
            case "5":
                background = isSelect ? R.mipmap.hall_party5_select : R.mipmap.hall_party5;
                imageView.setImageResource(background);
                break;
            case "6":
                background = isSelect ? R.mipmap.hall_party6_select : R.mipmap.hall_party6;
                imageView.setImageResource(background);
                break;
            case "7":
                background = isSelect ? R.mipmap.hall_party7_select : R.mipmap.hall_party7;
                imageView.setImageResource(background);
                break;
        }
    }
}
