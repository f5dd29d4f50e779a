/*
 * Binds a list of second-kill activity rows (RowsBean) into list items showing shop, name, date
 * range, status, weekly cycle and trigger settings. Rows whose status is 1 get disable and detail
 * buttons, and every other status gets enable and delete buttons. Enable, delete and disable
 * clicks are passed by position to listeners the host sets. The detail button and a tap on the row
 * area start activities directly, carrying the row's ids or its Gson JSON.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.google.gson.Gson;

import java.util.List;

/**
 * 门店营销-营销活动-秒杀活动适配器
 */
public class ShopSaleActivitySaleSecondKillAdapter extends BaseAdapter {
    /**
     * The same list object the caller passes in; getCount and getView read it directly, so the
     * caller must call notifyDataSetChanged after changing it for the ListView to redraw.
     */
    private List<RowsBean> items;
    private Context context;

    /**
     * Optional callbacks. Each click handler checks for null, so a button whose listener was never
     * set does nothing. They receive the row position, not the item.
     */
    private AdapterItemEditInterface delListener;
    private AdapterItemEditInterface enableListener;
    private AdapterItemEditInterface disableListener;

    public ShopSaleActivitySaleSecondKillAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setDelListener(AdapterItemEditInterface delListener) {
        this.delListener = delListener;
    }

    public void setEnableListener(AdapterItemEditInterface enableListener) {
        this.enableListener = enableListener;
    }

    public void setDisableListener(AdapterItemEditInterface disableListener) {
        this.disableListener = disableListener;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list size, so an empty list gives an empty
        // ListView.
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and its children are looked up only when the ListView has none to
        // recycle. The holder kept in the tag avoids repeating findViewById on reused rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_shop_sale_activity_second_kill_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.tv_time_point = (TextView) view.findViewById(R.id.tv_time_point);
            holder.tv_time_length = (TextView) view.findViewById(R.id.tv_time_length);
            holder.tv_week = (TextView) view.findViewById(R.id.tv_week);

            holder.btn_del = (Button) view.findViewById(R.id.btn_del);
            holder.btn_disable = (Button) view.findViewById(R.id.btn_disable);
            holder.btn_enable = (Button) view.findViewById(R.id.btn_enable);
            holder.btn_detail = (Button) view.findViewById(R.id.btn_detail);
            holder.rl_details = (RelativeLayout) view.findViewById(R.id.rl_details);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // All texts are set on every call because a recycled view still shows the previous row's
        // values.
        holder.tv_shop.setText("适用门店：" + items.get(position).getShop_name());
        holder.tv_name.setText(items.get(position).getActivity_name());
        holder.tv_time.setText("活动时间：" + items.get(position).getStart_time() + " 至 " + items.get(position).getEnd_time());
        holder.tv_status.setText("状态：" + items.get(position).getStatus_name());

        holder.tv_week.setText(items.get(position).getWeek_cycle_name());
        holder.tv_time_point.setText("触发时间点：" + items.get(position).getTrigger_time());
        // The stay time gets a seconds suffix, so a value of 30 makes the text end in 30s.
        holder.tv_time_length.setText("触发停留时间：" + items.get(position).getTrigger_stay_time() + "s");

        // Both branches set the visibility of all four buttons, so a recycled row never keeps the
        // buttons of the status it showed before. For example, status 0 or 2 shows enable and
        // delete, and status 1 shows disable and detail.
        if (items.get(position).getStatus() != 1) {
            holder.btn_disable.setVisibility(View.GONE);
            holder.btn_detail.setVisibility(View.GONE);

            holder.btn_enable.setVisibility(View.VISIBLE);
            holder.btn_del.setVisibility(View.VISIBLE);
            // Listeners are attached again on each bind because they capture position; a listener
            // left from an earlier bind would act on the row the view showed before.
            holder.btn_enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enableListener != null) {
                        enableListener.doItem(position);
                    }
                }
            });
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (delListener != null) {
                        delListener.doItem(position);
                    }
                }
            });
        } else {
            holder.btn_disable.setVisibility(View.VISIBLE);
            holder.btn_enable.setVisibility(View.GONE);
            holder.btn_del.setVisibility(View.GONE);
            holder.btn_detail.setVisibility(View.VISIBLE);
            holder.btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the result screen with shop_id and id extras. The name extra is added
                    // only when the row has at least one goods entry, and then it is the first
                    // goods name.
                    Intent intent = new Intent(context, SecondKillDetailResultActivity.class);
                    intent.putExtra("shop_id", items.get(position).getShop_id());
                    intent.putExtra("id", items.get(position).getId());
                    if (items.get(position).getGoods() != null && items.get(position).getGoods().size() != 0) {
                        intent.putExtra("name", items.get(position).getGoods().get(0).getGoods_name());
                    }
                    context.startActivity(intent);
                }
            });
            holder.btn_disable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (disableListener != null) {
                        disableListener.doItem(position);
                    }
                }
            });
        }

        // The row area responds in both status branches. It opens the add activity with the whole
        // row serialized by Gson under detail, plus its id.
        holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShopSaleActivitySaleSecondKillAddActivity.class);
                intent.putExtra("detail", new Gson().toJson(items.get(position)));
                intent.putExtra("id", items.get(position).getId());
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Caches the child views of one inflated item so getView can rebind without searching the view
     * tree.
     */
    class ViewHolder {
        RelativeLayout rl_details;
        TextView tv_shop;
        TextView tv_name;
        TextView tv_time;
        TextView tv_status;

        TextView tv_week;
        TextView tv_time_point;
        TextView tv_time_length;

        Button btn_detail;
        Button btn_enable;
        Button btn_del;
        Button btn_disable;
    }

}
