/*
 * Binds a list of activity entries to rows that show the store, name, time range, scene, a gift
 * summary and a coloured status. The status code decides which of the edit and enable/disable
 * buttons are visible. Editing opens an edit screen for a result, tapping the details area opens a
 * detail screen, and delete and status-change taps are passed to listeners that the host sets,
 * along with the row position. The items list is the one passed to the constructor, so the host's
 * changes show after notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.google.gson.Gson;

import java.util.List;

public class ShopSaleActivityConsumSendAdapter extends BaseAdapter
{
    private List<DataArrayBean> items;
    /**
     * The edit button casts this to Activity, so the adapter must be built with an Activity
     * context.
     */
    private Context context;
    /**
     * Both listeners are optional; while one is null, its button tap does nothing.
     */
    private AdapterItemEditInterface changeStausListener;
    private AdapterItemEditInterface delListener;

    public ShopSaleActivityConsumSendAdapter(Context context, List<DataArrayBean> items)
    {
        this.context = context;
        this.items = items;
    }

    public void setChangeStausListener(AdapterItemEditInterface changeStausListener)
    {
        this.changeStausListener = changeStausListener;
    }

    public void setDelListener(AdapterItemEditInterface delListener)
    {
        this.delListener = delListener;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_shop_sale_activity_consum_send_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
            holder.tv_scene = (TextView) convertView.findViewById(R.id.tv_sense);
            holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            holder.btn_change_status = (Button) convertView.findViewById(R.id.btn_change_status);
            holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
            holder.rl_details = (RelativeLayout) convertView.findViewById(R.id.rl_details);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_shop.setText("适用门店："+items.get(position).getShop_name());
        holder.tv_name.setText(items.get(position).getName());
        holder.tv_time.setText("活动时间：" + items.get(position).getStart_time() + " 至 " + items.get(position).getEnd_time());
        holder.tv_scene.setText(items.get(position).getScene_info());
        if (items.get(position).getGift_info() != null)
        {
            // Builds entries as name, quantity and "张", separated by commas; for example, gifts
            // A×2 and B×1 become "A2张,B1张," before the last comma is trimmed.
            StringBuilder result = new StringBuilder();
            for (DataArrayBean dataArrayBean : items.get(position).getGift_info())
            {
                result.append(dataArrayBean.getGift_name());
                result.append(dataArrayBean.getQuantity());
                result.append("张,");
            }
            if (result.length() != 0)
            {
                // Removes the trailing comma left by the final entry; the length check skips an
                // empty gift list.
                result.deleteCharAt(result.length() - 1);
            }
            holder.tv_coupon.setText(result.toString());
        }
        else
        {
            holder.tv_coupon.setText("");
        }
        // The grey default also covers status 3 and any code not handled below.
        int statusColor=Color.parseColor("#5f5f5f");
        // Status 1 shows both buttons, -1 shows only the status button, 2 shows only the edit
        // button, 3 hides both, and other codes hide only the status button.
        switch (items.get(position).getStatus())
        {
            case 1:
                holder.btn_update.setVisibility(View.VISIBLE);
                holder.btn_change_status.setVisibility(View.VISIBLE);
                holder.btn_change_status.setText("禁用");
                holder.btn_change_status.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                    }
                });
                statusColor=Color.parseColor("#3a97ef");
                break;
            case -1:
                statusColor=Color.parseColor("#f7292d");
                holder.btn_update.setVisibility(View.GONE);
                holder.btn_change_status.setVisibility(View.VISIBLE);
                holder.btn_change_status.setText("启用");
                break;
            case 2:
                statusColor=Color.parseColor("#3a97ef");
                holder.btn_update.setVisibility(View.VISIBLE);
                holder.btn_change_status.setVisibility(View.GONE);
                break;
            case 3:
                statusColor=Color.parseColor("#5f5f5f");
                holder.btn_update.setVisibility(View.GONE);
                holder.btn_change_status.setVisibility(View.GONE);
                break;
            default:
                holder.btn_change_status.setVisibility(View.GONE);
                break;
        }

        String statusStr="状态："+items.get(position).getStatus_name();
        SpannableStringBuilder spannable = new SpannableStringBuilder(statusStr);
        // The colour starts at index 3, just after the three-character "状态：" prefix, so only the
        // status name is coloured.
        spannable.setSpan(new ForegroundColorSpan(statusColor),3, statusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_status.setText(spannable);

        // Listeners are set again on every bind so that a recycled view uses its current position.
        holder.btn_update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The entry is sent as JSON along with its id, and request code 555 lets the host
                // recognise this return in onActivityResult.
                Intent intent = new Intent(context, ShopSaleActivityConsumeSendEditActivity.class);
                intent.putExtra("detail", new Gson().toJson(items.get(position)));
                intent.putExtra("id", items.get(position).getId());
                ((Activity) context).startActivityForResult(intent, 555);
            }
        });

        holder.btn_del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (delListener != null)
                {
                    delListener.doItem(position);
                }
            }
        });

        // This assignment replaces any click listener set in the status switch above.
        holder.btn_change_status.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (changeStausListener != null)
                {
                    changeStausListener.doItem(position);
                }
            }
        });

        holder.rl_details.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the detail screen with the entry as JSON, its id and type 1, without
                // expecting a result.
                Intent intent = new Intent(context, ShopSaleActivitySaleSendDetailActivity.class);
                intent.putExtra("detail", new Gson().toJson(items.get(position)));
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views in the view tag so that recycled rows skip findViewById.
     */
    class ViewHolder
    {
        TextView tv_shop,tv_name, tv_time, tv_status, tv_coupon, tv_scene;
        Button btn_del, btn_change_status, btn_update;
        RelativeLayout rl_details;
    }
}
