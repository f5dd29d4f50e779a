/*
 * Shows a list of areas, each with a select toggle and a nested grid of its rooms (a
 * BoxChooseAdapter). Area and room selection are two-way linked: tapping an area's toggle sets
 * every room in it to the area's new state, and tapping a room recomputes the area as selected
 * only when all its rooms are. Selection lives in the shared DataArrayBean objects, so the caller
 * sees every change. After either kind of tap the adapter reports the area's position through
 * doInterface.
 */
package com.lanvotor.merchantyouc.function.merchant;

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

public class AreaBoxChooseAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list reference, so edits to the
     * beans are visible to the caller.
     */
    private List<DataArrayBean> items = new ArrayList<>();

    private Context context;

    /**
     * Called with the area position after every area or room tap; when null, taps still change
     * selection but nobody is told.
     */
    private AdapterItemDoInterface doInterface;

    public void setDoInterface(AdapterItemDoInterface doInterface) {
        this.doInterface = doInterface;
    }

    public AreaBoxChooseAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_area_box_item, null);
            holder = new ViewHolder();

            holder.tv_area = convertView.findViewById(R.id.tv_area);
            holder.iv_choose = convertView.findViewById(R.id.iv_choose);
            holder.gv_box = convertView.findViewById(R.id.gv_box);
            holder.ll_choose = convertView.findViewById(R.id.ll_choose);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebinding redraws the toggle from the bean, so a notifyDataSetChanged from the callback
        // refreshes the icon.
        holder.tv_area.setText(items.get(position).getRoom_area_name());
        holder.iv_choose.setImageResource(items.get(position).isSelect() ? R.mipmap.ic_radio_select2 : R.mipmap.ic_radio_no_select);

        // A new listener is set on each bind so it captures this row's position even when the view
        // is recycled for another area.
        holder.ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle first, then copy the new state to every room. Example: area off with 2 of
                // 3 rooms on becomes on, and all 3 rooms become on.
                items.get(position).setSelect(!items.get(position).isSelect());

                if (items.get(position).getRooms() != null) {
                    for (DataArrayBean dataArrayBean:items.get(position).getRooms()) {
                        dataArrayBean.setSelect(items.get(position).isSelect());
                    }
                }

                if (doInterface!= null){
                    doInterface.doOperator(position);
                }
            }
        });


        // An area with no rooms clears the grid and skips padding, grid adapter and grid listener setup.
        if (items.get(position).getRooms() == null || items.get(position).getRooms().size() == 0) {
            holder.gv_box.setAdapter(null);
            holder.gv_box.setOnItemClickListener(null);
            return convertView;
        }


        int paddingNum;

        // Integer math, e.g. width 1920 gives 1920*25/3200 = 15 px here, or 1920*25/1500 = 32 px
        // otherwise; only big landscape sets the column count (13).
        if (ScreenUtils.isBigLandSet(context)) {
            holder.gv_box.setNumColumns(13);
            paddingNum = ScreenUtils.getScreenWidth(context) * 25 / 3200;
        } else {
            paddingNum = ScreenUtils.getScreenWidth(context) * 25 / 1500;
        }

        holder.gv_box.setPadding(paddingNum, paddingNum, paddingNum, paddingNum);

        // A fresh grid adapter per bind wraps the same rooms list, so room taps change the beans
        // this adapter reads.
        BoxChooseAdapter boxAdapter = new BoxChooseAdapter(items.get(position).getRooms(), context);
        holder.gv_box.setAdapter(boxAdapter);


        holder.gv_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // Flip the tapped room, then count selected rooms to decide the area state.
                items.get(position).getRooms().get(which).setSelect(!items.get(position).getRooms().get(which).isSelect());

                boolean isSelectAll = false;

                int count = 0;

                for (int i = 0; i < items.get(position).getRooms().size(); i++) {
                    if (items.get(position).getRooms().get(i).isSelect()) {
                        count = count + 1;
                    }
                }

                // Example: 3 rooms with 2 selected gives count 2, not 3, so the area is
                // unselected; all 3 selected selects it.
                if (count == items.get(position).getRooms().size()) {
                    isSelectAll = true;
                } else {
                    isSelectAll = false;
                }

                items.get(position).setSelect(isSelectAll);

                if (doInterface!= null){
                    doInterface.doOperator(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views in the view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_area;
        ImageView iv_choose;

        GridView gv_box;

        LinearLayout ll_choose;
    }
}
