/*
 * Fills each row of a ListView from a shared list of comment beans, reusing row views. getView
 * inflates the row layout only for a new view and caches its widgets in a ViewHolder kept as the
 * view's tag. It then sets every field from the row's bean on each bind. The list is the caller's
 * own object, so rows the activity appends appear after notifyDataSetChanged. Each row's button
 * opens member details for that row's card, or shows a toast when the card is blank.
 */
package com.lanvotor.merchantyouc.function.technician;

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

public class TechCommLvAdapter extends BaseAdapter {
    /**
     * The same list object the activity fills. Its size is the row count.
     */
    private List<DataArrayBean> items;
    private Context context;

    public TechCommLvAdapter(Context context, List<DataArrayBean> items) {
        super();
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
        // With no view to reuse, the layout is inflated and its widgets looked up once; a reused
        // view gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tech_serve_comm_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_star = (TextView) convertView.findViewById(R.id.tv_star);
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_tech_name = (TextView) convertView.findViewById(R.id.tv_tech_name);
            holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
            holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.rb_serve_star = (RatingBar) convertView.findViewById(R.id.rb_serve_star);
            holder.btn_show_vip = (Button) convertView.findViewById(R.id.btn_show_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, because a reused view still holds the previous row's
        // text.
        holder.tv_name.setText(items.get(position).getNickname());
        holder.tv_star.setText(items.get(position).getStar() + "分");
        holder.tv_type_name.setText(items.get(position).getType_name());
        holder.tv_tech_name.setText(items.get(position).getStage_name());
        holder.tv_comment.setText(items.get(position).getContent());
        holder.tv_time.setText(items.get(position).getCreate_time());
        // Joins shop and room with a dash. Past 16 characters, a line break is inserted at index
        // 16, so a 20-character string becomes 16 characters, a newline, then the last 4.
        StringBuilder builder = new StringBuilder(items.get(position).getShop_name() + "-" + items.get(position).getRoom_name());
        if (builder.length() > 16) {
            builder.insert(16, "\n");
        }
        holder.tv_room_name.setText(builder.toString());
        // The star string is parsed to a float for the rating bar, while tv_star shows the raw
        // string plus its suffix.
        holder.rb_serve_star.setRating(StringUtil.parseFloat(items.get(position).getStar()));
        // A null or empty label list clears the text, so a reused view shows no old labels.
        // Otherwise each label is wrapped in #, so [a, b] gives #a##b#.
        if (items.get(position).getLabel() == null || items.get(position).getLabel().size() == 0) {
            holder.tv_label.setText("");
        } else {
            StringBuilder builder1 = new StringBuilder();
            for (String temp : items.get(position).getLabel()) {
                builder1.append("#");
                builder1.append(temp);
                builder1.append("#");
            }
            holder.tv_label.setText(builder1.toString());
        }

        // The listener is replaced on every bind so it uses this bind's position. A blank vip_card
        // only shows a toast; otherwise VipDetailActivity gets VIP_CARD and the row's shop_id.
        holder.btn_show_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(items.get(position).getVip_card())) {
                    ToastUtils.showToast("非会员暂无资料");
                    return;
                }
                Intent intent = new Intent(context, VipDetailActivity.class);
                intent.putExtra("VIP_CARD", items.get(position).getVip_card());
                intent.putExtra("shop_id", items.get(position).getShop_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Widget cache stored in each row view's tag, so findViewById runs only when a view is first
     * inflated.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_star;
        TextView tv_type_name;
        TextView tv_time;
        TextView tv_tech_name;
        TextView tv_label;
        TextView tv_room_name;
        TextView tv_comment;
        RatingBar rb_serve_star;
        Button btn_show_vip;
    }
}
