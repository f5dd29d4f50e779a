/*
 * Adapter for the PC box-menu list. Each row of layout_box_menu_pc shows a BoxFilterBean's image,
 * count and type, with a background picked by the bean's click flag. It keeps the caller's list by
 * reference, so every redraw reflects the list's current contents; getItem and getItemId return no
 * real item data.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.BoxFilterBean;

import java.util.List;

public class BoxMenuPcLvAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Not copied: getCount and getView read the caller's list directly.
     */
    private List<BoxFilterBean> items;

    public BoxMenuPcLvAdapter(Context context, List<BoxFilterBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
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
        // Views are inflated once and their children are cached in a ViewHolder tag; recycled rows
        // reuse the holder and are fully rebound below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_box_menu_pc, null);
            holder = new ViewHolder();
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.iv_img.setImageResource(items.get(position).getImgRes());
        holder.tv_count.setText(items.get(position).getCount());
        // Line breaks in the type text are removed, so "A\nB" shows as "AB".
        holder.tv_type.setText(items.get(position).getType().replace("\n", ""));

        // Both branches set a background, so a recycled row never keeps the previous row's
        // selected look.
        if(items.get(position).isClick()){
            holder.ll_menu.setBackgroundResource(R.mipmap.tab_box_state_selected_sec_pc);
        }else{
            holder.ll_menu.setBackgroundResource(R.mipmap.tab_box_state_no_selected_pc);
        }


        return convertView;
    }

    class ViewHolder {
        TextView tv_count;
        ImageView iv_img;
        TextView tv_type;
        LinearLayout ll_menu;
    }

}
