/*
 * Adapts a list of room entries into rows that show each room's name and type, its daily income,
 * open count, current spend and a message. getView reuses row views through a ViewHolder kept in
 * each row's tag. On every bind it reads two stored boolean flags, which decide whether the money
 * and count rows are shown. The showHint flag decides whether those rows get a text label before
 * the value. A static helper decodes a raw image resource with a reduced pixel format.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TestBsRvAdapter extends  BaseAdapter{

    private Context context;
    private List<BoxStateBean.RoomDataBean> items;
    private AdapterItemClickInterface alertClick;
    private AdapterItemClickInterface callClick;
    /**
     * Written only by updateItem; getView binds through its own local holder, not this field.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;

    private OnItemClickListener mListener;
    /**
     * When true, the income, open-count and spend texts start with a label; when false they hold
     * only the value and its unit, e.g. an income of 120 shows as "120元".
     */
    private boolean showHint = true;

    public boolean isShowHint() {
        return showHint;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    /**
     * The list is kept as passed, not copied; getCount and getView read it on each call, so
     * changes the caller makes show up on the next redraw.
     */
    public TestBsRvAdapter(List<BoxStateBean.RoomDataBean> items, Context context) {
        this.context = context;
        this.items = items;
        inflater=LayoutInflater.from(context);
    }

    public void setAlertClick(AdapterItemClickInterface alertClick) {
        this.alertClick = alertClick;
    }

    public void setCallClick(AdapterItemClickInterface callClick) {
        this.callClick = callClick;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 更新指定位置的holder
     *
     * @param position
     * @param view
     */
    public void updateItem(int position, View view) {
        // Rejects only positions greater than the list size, then takes the ViewHolder that
        // getView stored in the view's tag.
        if (position > items.size()) return;
        holder = (ViewHolder) view.getTag();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object or stable id is exposed; getView reads the entry straight from items by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once and cached in the tag; a
        // recycled row reuses the cached holder, so findViewById is not repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_test_box, null);
            holder = new ViewHolder();
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            holder.tv_box_name = (TextView) convertView.findViewById(R.id.tv_box_name);
            holder.tv_day_earn = (TextView) convertView.findViewById(R.id.tv_day_earn);
            holder.tv_day_open_times = (TextView) convertView.findViewById(R.id.tv_day_open_times);
            holder.tv_tip_1 = (TextView) convertView.findViewById(R.id.tv_tip_1);
            holder.tv_tip_2 = (TextView) convertView.findViewById(R.id.tv_tip_2);
            convertView.setTag(holder);
        } else {
            // 重获取ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        // The room name and room type name are joined by a single space.
        holder.tv_box_name. setText(items.get(position).getRoom_name() +" "+ items.get(position).getRoom_type_name());
        // The flags are read from preferences on every bind, so a changed flag shows up on the
        // next redraw. Income and current spend both depend on this same key; the open count has
        // its own key.
        if(PreferencesUtils.getBoolean(context,"BOX_DAILY_EARN_PERMISSION")) {
            holder.tv_day_earn.setVisibility(View.VISIBLE);
            holder.tv_day_earn.setText((isShowHint()?"日总收益:":"") +items.get(position).getIncome() + "元");
        } else
            holder.tv_day_earn.setVisibility(View.GONE);
        if(PreferencesUtils.getBoolean(context,"BOX_DAILY_OPEN_PERMISSION")) {
            holder.tv_day_open_times.setVisibility(View.VISIBLE);
            holder.tv_day_open_times.setText((isShowHint()?"日开房数:":"") + items.get(position).getOpen_room_total() + "次");
        }else
            holder.tv_day_open_times.setVisibility(View.GONE);
        if(PreferencesUtils.getBoolean(context,"BOX_DAILY_EARN_PERMISSION")) {
            holder.tv_tip_1.setVisibility(View.VISIBLE);
            holder.tv_tip_1.setText((isShowHint()?"当前消费:":"")+items.get(position).getCurrent_spend() + "元");
        } else
            holder.tv_tip_1.setVisibility(View.GONE);
        // The message row is always shown and holds the entry's message text as is.
        holder.tv_tip_2.setVisibility(View.VISIBLE);
        holder.tv_tip_2.setText(items.get(position).getMsg());

        return convertView;
    }



    class ViewHolder {
        TextView tv_box_name;
        TextView tv_day_earn;
        TextView tv_tip_1;
        TextView tv_tip_2;
        TextView tv_box_type;
        TextView tv_day_open_times;
        TextView tv_birthday_sign;
        RelativeLayout rl_bg;
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     *
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, so a 100×100 image takes
        // 20,000 bytes rather than 40,000.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // The finally block closes the stream whether decoding returns or throws. An IOException
        // from close is swallowed, so the decoded bitmap, or null if the data can't be decoded, is
        // still returned.
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

}
