/*
 * Builds the rows of a repair report list from a caller-owned list of RowsBean, each row showing
 * shop and room, creation time, a coloured status, a multi-line summary and a thumbnail. getView
 * reuses row views through ViewHolder tags and delegates the summary text to getInfo. The adapter
 * reads the list it was given without copying it, so the caller must call notifyDataSetChanged
 * after changing that list.
 */
package com.lanvotor.merchantyouc.function.repair_manage;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class RepairManageLvAdapter extends BaseAdapter {
    private List<RowsBean> items;
    private Context context;

    public RepairManageLvAdapter(List<RowsBean> items, Context context) {
        this.items = items;
        this.context = context;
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
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder stored
        // in its tag is reused and every field below is overwritten, so no stale values carry
        // over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.activity_repair_manage_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
            viewHolder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The room is appended with a dash only when present. Shop "A" with room "101" shows
        // "A-101", and an empty room shows just "A".
        String room_name = TextUtils.isEmpty(items.get(position).getRoom_name()) ?
                "" : "-" + items.get(position).getRoom_name();
        viewHolder.tv_shop_name.setText(items.get(position).getShop_name() + room_name);
        viewHolder.tv_time.setText(items.get(position).getCreated_at());
        viewHolder.tv_status.setText(items.get(position).getStatus_name());
        viewHolder.tv_info.setText(getInfo(position));
        // Status 1 gets the accent colour and status 3 red. Every other value, status 2 included,
        // falls to black_6, and the colour is always set because recycled rows keep the previous
        // colour.
        switch (items.get(position).getStatus()) {
            case 1:
                viewHolder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                break;
            case 3:
                viewHolder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
            default:
                viewHolder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.black_6));
                break;
        }
        // Only the first entry of the img string becomes the thumbnail, and an empty result shows
        // the bundled default image.
        String[] img_url = StringUtil.getStringIdArray(items.get(position).getImg());
        if (img_url.length == 0) {
            viewHolder.iv_img.setImageResource(R.mipmap.repair_default_img);
        } else {
            UILUtils.displayImage(img_url[0], viewHolder.iv_img);
        }
        return convertView;
    }

    /**
     * Always produces four labelled lines: the staff value under the item label, then the order
     * number, contact and mobile. A fifth line with the deal text as the approval remark is added
     * only for status 2 or 3.
     */
    private String getInfo(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("报修物品：");
        builder.append(items.get(position).getStaff());
        builder.append("\n");

        builder.append("报修单号：");
        builder.append(items.get(position).getItem_no());
        builder.append("\n");

        builder.append("联系人：");
        builder.append(items.get(position).getContect());
        builder.append("\n");

        builder.append("手机号：");
        builder.append(items.get(position).getMobile());

        if (items.get(position).getStatus() == 2 || items.get(position).getStatus() == 3) {
            builder.append("\n");
            builder.append("审批备注：");
            builder.append(items.get(position).getDeal());
        }
        return builder.toString();
    }

    /**
     * Caches the five child views of a row so that findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        ImageView iv_img;
        TextView tv_shop_name, tv_info, tv_status, tv_time;
    }
}
