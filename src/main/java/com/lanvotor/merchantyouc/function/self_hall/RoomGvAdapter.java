/*
 * Fills a grid of rooms from DataArrayBean items, showing the room name on every cell and extra
 * controls only on selected items. A selected cell shows the check mark, a transparent background,
 * an open button and, when present, the theme name. An unselected cell shows the room background
 * image and hides the theme and open views. The open button forwards the clicked view and position
 * to the optional open listener, and views are recycled through a ViewHolder filled by initView.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

public class RoomGvAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;
    private List<DataArrayBean> items;
    private AdapterItemClickInterface openClickListener;

    /**
     * The listener field is read when the button is clicked, not when it is bound, so setting it
     * after the grid is shown still takes effect.
     */
    public void setOpenClickListener(AdapterItemClickInterface openClickListener) {
        this.openClickListener = openClickListener;
    }

    public RoomGvAdapter(Context context, List<DataArrayBean> itemsList) {
        this.context = context;
        items = itemsList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_hall_room_choose_item, null);
            holder = new ViewHolder();
            initView(holder, convertView);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.tv_room.setText(items.get(position).getRoom_name());

        // Each branch sets the mark, background, theme and open button, because a recycled cell
        // may still carry the other state from a previous row.
        if (items.get(position).isSelect()) {
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.ll_bg.setBackgroundResource(R.color.transparent);

            holder.tv_open.setVisibility(View.VISIBLE);
            // A new listener is attached on every selected bind, so a recycled button reports the
            // current position. On unselected cells the button is GONE instead.
            holder.tv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openClickListener != null)
                        openClickListener.click(v, position);
                }
            });

            // TextUtils.isEmpty treats null and "" alike, and either one hides the theme label.
            if (TextUtils.isEmpty(items.get(position).getTheme_name()))
                holder.tv_theme.setVisibility(View.GONE);
            else {
                holder.tv_theme.setVisibility(View.VISIBLE);
                holder.tv_theme.setText(items.get(position).getTheme_name());
            }
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the cell's layout is the
            // same in both states.
            holder.iv_select.setVisibility(View.INVISIBLE);
            holder.ll_bg.setBackgroundResource(R.mipmap.hall_room_bg);

            holder.tv_theme.setVisibility(View.GONE);
            holder.tv_open.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void initView(ViewHolder holder, View convertView) {
        holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
        holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
        holder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
        holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
        holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
    }

    class ViewHolder {
        TextView tv_room;
        TextView tv_theme;
        TextView tv_open;
        LinearLayout ll_bg;
        ImageView iv_select;
    }
}
