/*
 * Adapter that draws each room-operation entry from the activity's shared list as a tile with its
 * name and a selection mark. Tile size is worked out in code from the screen width when a view is
 * first inflated. Views are then reused through a view holder, so only the text and the mark are
 * refreshed for each position.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class BackAutoSetItemAdapter extends BaseAdapter {

    /**
     * The same list instance the activity edits. The adapter reads it on every call, so changes
     * appear after notifyDataSetChanged.
     */
    private List<DataArrayBean> items;

    private Context context;

    public BackAutoSetItemAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_back_auto_set_item, null);
            holder = new ViewHolder();

            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);

            // 设置item
            int width;
            // Large landscape screens fit ten tiles: subtract 11 gaps and divide the rest by 10.
            // For example, a width of 1280 gives space 10 and tile width (1280 - 110) / 10 = 117.
            // Other screens fit five tiles: 1280 gives space 21 and width (1280 - 126) / 5 = 230.
            if (ScreenUtils.isBigLandSet(context)) {

                int space = (ScreenUtils.getScreenWidth(context) * 25) / 3200;
                width = (ScreenUtils.getScreenWidth(context) - 11 * space) / 10;
            } else {
                int space = (ScreenUtils.getScreenWidth(context) * 25) / 1500;
                width = (ScreenUtils.getScreenWidth(context) - 6 * space) / 5;
            }

            // The cast requires rl_item's parent in the item layout to be a LinearLayout. The
            // params object is changed in place, and height follows width, e.g. 117 * 2 / 3 = 78.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rl_item.getLayoutParams();
            params.width = width;
            params.height = width * 2 / 3; // 高度为宽度的2/3
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reused views keep their size but get their name and mark set on every call; otherwise a
        // recycled tile would show another entry's state.
        holder.tv_name.setText(items.get(position).getRoom_name());

        if (items.get(position).isSelect()){
            holder.iv_select.setVisibility(View.VISIBLE);
        }else {
            holder.iv_select.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the three child views so findViewById runs only once per inflated view.
     */
    class ViewHolder{
        RelativeLayout rl_item;
        TextView tv_name;
        ImageView iv_select;

    }

    private void setPC_BigSize(ViewHolder holder) {
        if (!ScreenUtils.isBigLandSetSizeUnit(context)) {
            return;
        }
        holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

}
