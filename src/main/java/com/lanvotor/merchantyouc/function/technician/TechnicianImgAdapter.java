package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

/**
 * 艺人图片列表
 */
public class TechnicianImgAdapter extends BaseAdapter {
    /**
     * margin is the gap in pixels between cells and around the edge.
     */
    private int margin, space;
    private List<String> items;
    private Context context;

    public TechnicianImgAdapter(Context context, List<String> list, int margin, int space) {
        items = list;
        this.context = context;
        this.margin = margin;
        this.space = space;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_main_vp_gv_item, null);
            holder = new ViewHolder();
            holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cells are square and fill the screen width. With 3 columns there are 4 gaps, for example
        // (1080 - 4*30) / 3 = 320. A big landscape screen uses 9 columns and 10 gaps, for example
        // (1920 - 10*20) / 9 = 191, with the remainder dropped.
        int size = ScreenUtils.getScreenWidth(context);
        if (ScreenUtils.isBigLandSet(context)) // 大屏幕横屏
            size = (size - margin * 10) / 9;
        else
            size = (size - margin * 4) / 3;
        // Each grid column is an equal share of the width, and it holds its cell plus its share of
        // the edge and gap margins: the left margin shrinks and the right one grows by
        // margin / columns from column to column, so both edges and every gap are margin wide.
        // Odd margins halve with rounding down.
        int columns = ScreenUtils.isBigLandSet(context) ? 9 : 3;
        int column = position % columns;
        ((RelativeLayout.LayoutParams) holder.iv_item.getLayoutParams()).setMargins(margin - column * margin / columns,
                margin / 2, (column + 1) * margin / columns, margin / 2);
        // Set on every call, because recycled views keep the size from their last use.
        holder.iv_item.getLayoutParams().width = size;
        holder.iv_item.getLayoutParams().height = size;
        // 显示图片
        UILUtils.displayImage(items.get(position), holder.iv_item);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_item;
    }
}
