/*
 * Binds each room in the list it is given to a square grid cell showing the room type, the room
 * name, an optional time tip, and a selected or unselected style. The cell side comes from the
 * screen width using the same padding formulas and column counts (13 or 5) as the activity's grid,
 * so a row of cells fills the width. Views found at inflation are cached in a ViewHolder kept in
 * the view's tag.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

/**
 * 包厢选择adapter
 */
public class BoxChooseAdapter extends BaseAdapter{

    /**
     * This is the caller's list; changes to it show after notifyDataSetChanged.
     */
    private List<DataArrayBean> items;
    private Context context;
    /**
     * Defaults to false; when true each cell shows its time_detail entries joined by commas.
     */
    private boolean isHaveTimeTip;

    public boolean isHaveTimeTip() {
        return isHaveTimeTip;
    }

    public void setHaveTimeTip(boolean haveTimeTip) {
        isHaveTimeTip = haveTimeTip;
    }

    public BoxChooseAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The activity reads tapped rooms from its own list by position, not through getItem or
     * getItemId.
     */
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
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_box_choose_item, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
            holder.tv_box_num = (TextView) convertView.findViewById(R.id.tv_box_num);
            holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);

            int size;
            // Big landscape: 1920 px wide gives padding 15 and a side of (1920-30)/13 = 145 px.
            // Otherwise, 1080 px gives padding 18 and (1080-36)/5 = 208 px. The size is set only
            // when a cell is inflated, and recycled cells keep it.
            if (ScreenUtils.isBigLandSet(context)) {
                int padding = ScreenUtils.getScreenWidth(context) * 25 / 3200;
                size = (ScreenUtils.getScreenWidth(context) - padding * 2)/13;
                setPC_BigSize(holder);
            } else {
                int padding = ScreenUtils.getScreenWidth(context) * 25 / 1500;
                size = (ScreenUtils.getScreenWidth(context) - padding * 2)/5;
                holder.tv_box_num.setMaxLines(2);
                holder.tv_box_num.setEllipsize(TextUtils.TruncateAt.END);
            }
            // The cast requires ll_item to sit inside a LinearLayout; its existing params are
            // changed in place.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_item.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The type label is hidden when the type name is null or empty.
        if (items.get(position).getRoom_type_name()!=null&& !items.get(position).getRoom_type_name().equals("")){
            holder.tv_box_type.setText(items.get(position).getRoom_type_name());
            holder.tv_box_type.setVisibility(View.VISIBLE);
        }else {
            holder.tv_box_type.setVisibility(View.GONE);
        }
        holder.tv_box_num.setText(items.get(position).getName());
        if (isHaveTimeTip){
            holder.tv_tip.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // When time_detail is null, the tip text is empty. ["A","B"] becomes "A,B".
            if (items.get(position).getTime_detail()!=null){
                for (String detail : items.get(position).getTime_detail()) {
                    builder.append(detail);
                    builder.append(",");
                }
                if (builder.length() != 0) builder.deleteCharAt(builder.length() - 1);
            }
            holder.tv_tip.setText(builder.toString());
        }else {
            holder.tv_tip.setVisibility(View.GONE);
        }

        // Both branches set the background and every text color, because a recycled cell still
        // carries the previous room's style.
        if (items.get(position).isSelect()) {//选择状态
            holder.ll_item.setBackgroundResource(R.mipmap.ic_box_choose);
            holder.tv_box_type.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_box_num.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.tv_tip.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.ll_item.setBackgroundResource(R.mipmap.ic_box_choose_no);
            holder.tv_box_type.setTextColor(ContextCompat.getColor(context, R.color.black_25));
            holder.tv_box_num.setTextColor(ContextCompat.getColor(context, R.color.black_25));
            holder.tv_tip.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        return convertView;
    }

    /**
     * Called only for big landscape screens. isBigLandSetSizeUnit picks 12 and 16 sp; otherwise
     * the type and name get 18 and 22 sp, and the tip gets 14 sp plus 5 dp side padding. Either
     * way, the name stays on one line with a middle ellipsis.
     */
    private void setPC_BigSize(ViewHolder holder) {
        if (ScreenUtils.isBigLandSetSizeUnit(context)) {
            holder.tv_box_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.tv_box_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            holder.tv_box_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.tv_box_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            holder.tv_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = ScreenUtils.dp2px(context,5);
            holder.tv_tip.setPadding(padding,0,padding,0);
        }
        holder.tv_box_num.setSingleLine(true);
        holder.tv_box_num.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Holds the four views looked up once per inflated cell, so rebinding does not repeat
     * findViewById.
     */
    class ViewHolder{

        LinearLayout ll_item;
        TextView tv_box_type;
        TextView tv_box_num;
        TextView tv_tip;
    }

}
