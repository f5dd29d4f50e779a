/*
 * Binds each comment record from the shared list into a recycled row showing nickname, score as
 * text and as stars, service type, content, time, shop and room, name and labels, plus a button
 * that opens member details. Rows are reused through a ViewHolder kept in the view tag. Because of
 * that reuse, getView rebinds every field on each call, including clearing the labels, so a
 * recycled row never shows content from an earlier record.
 */
package com.lanvotor.merchantyouc.function.opinion;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.vip.VipDetailActivity;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.util.List;

public class AdminCommLvAdapter extends BaseAdapter {
    /**
     * The same list instance the activity appends to, so getCount follows it once
     * notifyDataSetChanged is called.
     */
    private List<DataArrayBean> items;
    private Context context;

    public AdminCommLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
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
        // Inflates and caches the child views only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_tech_serve_comm_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_star = (TextView) convertView.findViewById(R.id.tv_star);
            holder.tv_type_name = (TextView) convertView
                    .findViewById(R.id.tv_type_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_admin_name = (TextView) convertView.findViewById(R.id.tv_tech_name);
            holder.rb_serve_star = (RatingBar) convertView
                    .findViewById(R.id.rb_serve_star);
            holder.btn_show_vip = (Button) convertView.findViewById(R.id.btn_show_vip);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.tv_name.setText(items.get(position).getNickname());
        // The star value is shown as text with a suffix here and is parsed again as a float for
        // the rating bar below.
        holder.tv_star.setText(items.get(position).getStar() + "分");
        holder.tv_type_name.setText(items.get(position).getType_name());
        holder.tv_comment.setText(items.get(position).getContent());
        holder.tv_time.setText(items.get(position).getCreate_time());
        // When shop and room together run past 16 characters, a line break goes in after the 16th;
        // e.g. a 10-character shop, the dash and an 8-character room make 19 characters, so the
        // break splits the room name.
        StringBuilder location = new StringBuilder(items.get(position).getShop_name() +
                '-' + items.get(position).getRoom_name());
        if (location.length() > 16)
            location.insert(16, "\n");
        holder.tv_room_name.setText(location.toString());
        holder.tv_admin_name.setText(items.get(position).getName());
        holder.rb_serve_star.setRating(StringUtil.parseFloat(items.get(position).getStar()));
        // Each label is wrapped in hashes, so ["a","b"] becomes "#a##b#"; a null or empty list
        // clears the text so a recycled row drops the labels it showed before.
        if (items.get(position).getLabel() != null && items.get(position).getLabel().size() != 0) {
            StringBuilder label = new StringBuilder();
            for (String str :
                    items.get(position).getLabel()) {
                label.append("#");
                label.append(str);
                label.append("#");
            }
            holder.tv_label.setText(label.toString());
        } else
            holder.tv_label.setText("");

        // The listener is replaced on every bind, so the captured position always matches the
        // record now shown in this row.
        holder.btn_show_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records without a member card show a toast instead of opening details; otherwise
                // the card and the record's shop id are passed along.
                if (!TextUtils.isEmpty(items.get(position).getVip_card())) {
                    Intent intent = new Intent(context, VipDetailActivity.class);
                    intent.putExtra("VIP_CARD", items.get(position).getVip_card());
                    intent.putExtra("shop_id", items.get(position).getShop_id());
                    context.startActivity(intent);
                } else
                    ToastUtils.showToast("非会员暂无资料");
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_star;
        TextView tv_type_name;
        TextView tv_time;
        TextView tv_label;
        TextView tv_room_name;
        TextView tv_comment;
        TextView tv_admin_name;
        RatingBar rb_serve_star;
        Button btn_show_vip;
    }

}
