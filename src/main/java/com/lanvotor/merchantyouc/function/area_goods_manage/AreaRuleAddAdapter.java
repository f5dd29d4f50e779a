/*
 * Shows each area with a select toggle and a grid of its rooms, and keeps area and room selection
 * in step in both directions. Tapping the area header flips it and copies the new state to all of
 * its rooms. Tapping a room flips it and marks the area selected only when every room is selected.
 * After each change the whole list is redrawn and the optional doInterface gets the area position,
 * so the host can recompute its overall state. The list passed in is stored as is, so selections
 * change the caller's beans directly.
 */
package com.lanvotor.merchantyouc.function.area_goods_manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseAdapter;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaRuleAddAdapter extends BaseAdapter {
    private Context context;
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Optional host callback, called after any area or room toggle.
     */
    private AdapterItemDoInterface doInterface;

    public void setDoInterface(AdapterItemDoInterface doInterface) {
        this.doInterface = doInterface;
    }

    public AreaRuleAddAdapter(List<DataArrayBean> items, Context context) {
        this.items=items;
        this.context=context;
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
        // Inflates and looks up views only for a new row; recycled rows reuse the holder stored in
        // the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_area_rule_add_item, null);
            holder = new ViewHolder();
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            holder.gv_box = (GridView) convertView.findViewById(R.id.gv_box);
            holder.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_area.setText(items.get(position).getRoom_area_name());
        // The radio icon reflects the area's own select flag, which room taps keep equal to "all
        // rooms selected".
        holder.iv_choose.setImageResource(items.get(position).isSelect()?R.mipmap.ic_radio_select2:R.mipmap.ic_radio_no_select);
        holder.ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the area, then copies the new state to each room, so selecting an area
                // selects all of its rooms and clearing it clears them.
                items.get(position).setSelect(!items.get(position).isSelect());
                for (int i = 0; i < items.get(position).getRooms().size(); i++) {
                    items.get(position).getRooms().get(i).setSelect(items.get(position).isSelect());
                }
                // Redraws every row, which rebuilds each grid adapter, so the room grid shows the
                // changed flags.
                notifyDataSetChanged();
                if (doInterface != null) {
                    doInterface.doOperator(position);
                }
            }
        });
        // Areas without rooms clear the grid and keep only the header row.
        if (items.get(position).getRooms() == null || items.get(position).getRooms().size() == 0) {
            // The adapter and listener are cleared because a recycled row may still hold the grid
            // of a previously bound area.
            holder.gv_box.setAdapter(null);
            holder.gv_box.setOnItemClickListener(null);
            return convertView;
        }
        final int padding;
        // When ScreenUtils.isBigLandSet is true the grid gets 13 columns and padding of
        // width×25/3200, e.g. 1920 gives 15; otherwise the layout's column count stays and padding
        // is width×25/1500, e.g. 1080 gives 18, with integer division.
        if (ScreenUtils.isBigLandSet(context)) {
            holder.gv_box.setNumColumns(13);
            padding = ((ScreenUtils.getScreenWidth(context) * 25) / 3200);
        } else {
            padding = ((ScreenUtils.getScreenWidth(context) * 25) / 1500);
        }
        holder.gv_box.setPadding(padding, padding, padding, padding);
        // A new BoxChooseAdapter is built on each bind over the same room beans, so flags changed
        // here are the ones it draws.
        BoxChooseAdapter adapter = new BoxChooseAdapter(items.get(position).getRooms(),context);
        holder.gv_box.setAdapter(adapter);
        holder.gv_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int roomPosition, long id) {
                // roomPosition indexes the same rooms list that the grid adapter shows.
                items.get(position).getRooms().get(roomPosition).setSelect(!items.get(position).getRooms().get(roomPosition).isSelect());
                int count = 0;
                for (int i = 0; i < items.get(position).getRooms().size(); i++) {
                    if (items.get(position).getRooms().get(i).isSelect()) {
                        count++;
                    }
                }
                // The area counts as selected only when all rooms are, e.g. 3 of 4 selected clears
                // it and 4 of 4 sets it.
                items.get(position).setSelect(count == items.get(position).getRooms().size());
                notifyDataSetChanged();
                if (doInterface != null) {
                    doInterface.doOperator(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the area row's views so a recycled row is bound without further lookups.
     */
    class ViewHolder {
        TextView tv_area;
        ImageView iv_choose;
        GridView gv_box;
        LinearLayout ll_choose;
    }
}
