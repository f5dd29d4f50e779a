/*
 * Renders one list row per DataArrayBean, showing a 1-based row number, time, room, user name, VIP
 * level and two amounts, and wires two buttons per row. One button opens GoodsSendActivity for the
 * row's room, and the other opens VipDetailActivity for the row's VIP card. Both pass along the
 * shop held by setShop. Rows are recycled through a ViewHolder kept in each view's tag. On big
 * landscape screens the two button margins are set only when a row is first inflated.
 */
package com.lanvotor.merchantyouc.function.data_control;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.goods_send.GoodsSendActivity;
import com.lanvotor.merchantyouc.function.vip.VipDetailActivity;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class DataVipItemAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private Context context;
    /**
     * Both stay null until setShop is called, and are read only when a button is clicked, so
     * calling setShop after rows are bound still reaches their listeners.
     */
    private String shop_id, shop_name;


    public void setShop(String id, String name) {
        this.shop_id = id;
        this.shop_name = name;
    }

    public DataVipItemAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed in, so the caller can change that list and
        // then call notifyDataSetChanged to refresh the rows.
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

        // A new row is inflated and its views looked up only when no recycled view is offered;
        // otherwise the cached holder is reused.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.activity_data_vip_item, null);
            holder = new ViewHolder();
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            holder.tv_total_pay = (TextView) convertView.findViewById(R.id.tv_total_pay);
            holder.tv_current = (TextView) convertView.findViewById(R.id.tv_current);
            holder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
            holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            // 8 dp is converted to pixels for the current density; tv_detail keeps its existing
            // top margin while its other three sides get the 8 dp value.
            if (ScreenUtils.isBigLandSet(context)) {
                int top = ScreenUtils.dp2px(context, 8);
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) holder.tv_send.getLayoutParams();
                layoutParams.bottomMargin = top;
                layoutParams.topMargin = top;
                layoutParams.rightMargin = top;
                layoutParams.leftMargin = top;

                layoutParams =
                        (LinearLayout.LayoutParams) holder.tv_detail.getLayoutParams();
                layoutParams.bottomMargin = top;
                layoutParams.rightMargin = top;
                layoutParams.leftMargin = top;
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Adding 1 makes the number 1-based (position 0 shows "1"), and appending "" makes it a
        // String so setText(CharSequence) is called rather than the resource-id overload.
        holder.tv_num.setText(position + 1 + "");
        holder.tv_time.setText(items.get(position).getTime());
        holder.tv_room_name.setText(items.get(position).getRoom_name());
        holder.tv_name.setText(items.get(position).getUsername());
        holder.tv_level.setText(items.get(position).getVip_level());
        holder.tv_total_pay.setText(items.get(position).getConsumption());
        holder.tv_current.setText(items.get(position).getConsume());
        // Listeners are reattached on every bind because a recycled row may previously have shown
        // another position; the final position is captured and the item is read when the click
        // happens.
        holder.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, GoodsSendActivity.class);
                i.putExtra("room_name", items.get(position).getRoom_name());
                i.putExtra("room_id", items.get(position).getRoom_id());
                i.putExtra("shop_id", shop_id);
                i.putExtra("shop", shop_name);
                context.startActivity(i);
            }
        });
        holder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, VipDetailActivity.class);
                i.putExtra("VIP_CARD", items.get(position).getVip_card());
                i.putExtra("shop_id", shop_id);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's view references so findViewById runs once per inflated row rather than once
     * per bind.
     */
    class ViewHolder {
        TextView tv_num;
        TextView tv_time;
        TextView tv_room_name;
        TextView tv_name;
        TextView tv_level;
        TextView tv_total_pay;
        TextView tv_current;
        TextView tv_send;
        TextView tv_detail;


    }


}
