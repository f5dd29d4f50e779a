/*
 * Binds a list of room status beans to fixed-size square cells that show the room name, the room
 * type and a VIP badge. Cell size is computed once per inflated view from the screen width, with a
 * separate formula and separate text sizes for big landscape screens. When isHigh is set, each
 * cell also shows a send button whose label depends on isPresent. That button opens
 * GoodsSendActivity with the room plus the shop stored by setShop; the shop extras are null until
 * setShop has been called.
 */
package com.lanvotor.merchantyouc.function.data_control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.lanvotor.merchantyouc.function.goods_send.GoodsSendActivity;
import com.lanvotor.merchantyouc.model.DataBoxStatusBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.List;

public class BoxAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; getCount and getView read it on every call, so changes to the list appear
     * after notifyDataSetChanged.
     */
    private List<DataBoxStatusBean> items;
    /**
     * Fixed at construction; it decides whether the send button is made visible and wired in each
     * cell.
     */
    private boolean isHigh;
    private String shop_id;
    private String shop_name;

    /**
     * These values are read only when a send button is clicked, so a later call also affects
     * clicks on cells that already exist.
     */
    public void setShop(String shop_id, String shop_name) {
        this.shop_id = shop_id;
        this.shop_name = shop_name;
    }

    public BoxAdapter(List<DataBoxStatusBean> items, Context con, boolean isHigh) {
        this.items = items;
        this.context = con;
        this.isHigh = isHigh;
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

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_data_box_item, null);

            holder = new ViewHolder();
            holder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
            holder.tv_box_num = (TextView) convertView.findViewById(R.id.tv_box_num);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);

            int m5 = ScreenUtils.dp2px(context, 5);
            int half = (ScreenUtils.getScreenWidth(context) - m5) / 2;
            //设置单元格长宽
            int wh;
            // Big landscape: cells fill half the screen width minus a 5dp gap, seven per row with
            // eight 8dp gaps; for example, if dp2px gives 10 for 5dp and 16 for 8dp on a 2560px
            // screen, half is 1275 and wh is (1275-128)/7 = 163.
            if (ScreenUtils.isBigLandSet(context)) {
                wh = (half - ScreenUtils.dp2px(context, 8) * 8) / 7;
                setPC_BigSize(holder);
                //设置vip图标大小
                int v = ScreenUtils.dp2px(context, 23);
                holder.iv_vip.getLayoutParams().width = v;
                holder.iv_vip.getLayoutParams().height = v;
                //设置发送标语上边距
                ((LinearLayout.LayoutParams) holder.tv_send.getLayoutParams()).topMargin = m5;
            } else {
                // Other screens: five cells across after a margin of width*25/1500 on each side; a
                // 1080px screen gives a margin of 18 and wh = (1080-36)/5 = 208.
                int m25 = ScreenUtils.getScreenWidth(context) * 25 / 1500;
                wh = (ScreenUtils.getScreenWidth(context) - m25 * 2) / 5;
                holder.tv_box_num.setMaxLines(2);
                holder.tv_box_num.setEllipsize(TextUtils.TruncateAt.END);//两行后加省略号
            }
            // Width and height get the same value, so each cell is square; the cast requires
            // rl_item's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rl_item.getLayoutParams();
            params.width = wh;
            params.height = wh;

            // This is set only on inflate because isHigh never changes for the adapter, so
            // recycled views already have the right visibility.
            if (isHigh)
                holder.tv_send.setVisibility(View.VISIBLE);

            // Captured after setPC_BigSize, so it is the cell's normal name size; it is used to
            // restore the size when a recycled cell switches from a long name to a short one.
            holder.numSize = holder.tv_box_num.getTextSize();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_box_num.setText(items.get(position).getRoom_name());
        // Names longer than five characters take tv_box_type's text size; for example, a
        // 4-character name keeps numSize while a 10-character one is shown at the type label's
        // size.
        if(items.get(position).getRoom_name().length() > 5){
            TextViewUtil.setTvSizePX(holder.tv_box_num, holder.tv_box_type.getTextSize());
        } else {
            TextViewUtil.setTvSizePX(holder.tv_box_num, holder.numSize);
        }
        holder.tv_box_type.setText(items.get(position).getRoom_type_name());
        // Both branches set visibility because a recycled cell may still show the badge of an
        // earlier room.
        if (items.get(position).isVip()) {
            holder.iv_vip.setVisibility(View.VISIBLE);
        } else {
            holder.iv_vip.setVisibility(View.GONE);
        }
        //高级权限--点击
        if (isHigh) {
            if (items.get(position).isPresent()) {
                holder.tv_send.setBackgroundResource(R.drawable.shape_gray_small_btn_bg);
                holder.tv_send.setText("已赠送");
            } else {
                holder.tv_send.setBackgroundResource(R.drawable.shape_theme_small_btn_bg);
                holder.tv_send.setText("去赠送");
            }
            // A new listener is set on every bind so the captured position matches the row
            // currently shown in this recycled view.
            holder.tv_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, GoodsSendActivity.class);
                            intent.putExtra("room_name", items.get(position).getRoom_name());
                            intent.putExtra("room_id", items.get(position).getRoom_id());
                            intent.putExtra("shop_id", shop_id);
                            intent.putExtra("shop", shop_name);
                            context.startActivity(intent);
                        }
                    }

            );
        }

        return convertView;
    }

    /**
     * Text sizes are in sp, with a smaller set when isBigLandSetSizeUnit holds; the name is kept
     * to one line with a middle ellipsis, unlike the two-line end ellipsis used on other screens.
     */
    private void setPC_BigSize(ViewHolder holder) {

        //改变文字大小
        if (ScreenUtils.isBigLandSetSizeUnit(context)) {
            holder.tv_box_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.tv_box_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tv_send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        } else {
            holder.tv_box_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.tv_box_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            holder.tv_send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        holder.tv_box_num.setSingleLine(true);
        holder.tv_box_num.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    class ViewHolder {

        TextView tv_box_type, tv_box_num, tv_send;
        float numSize;
        ImageView iv_vip;
        RelativeLayout rl_item;
    }
}
