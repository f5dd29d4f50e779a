/*
 * Renders rows of song-limit submissions for a ListView, reading from a list owned and updated by
 * the activity. getView reuses rows through a ViewHolder and sizes the thumbnail once, when a row
 * is inflated. It then fills in the shop name, admin, time, status text and colour, an optional
 * reply, and the first image. Tapping a row's image area opens ImgShowActivity with all of that
 * row's images passed as JSON.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.google.gson.Gson;

import java.util.List;

public class SongLimitCommitAdapter extends BaseAdapter {
    /**
     * Same list instance the activity appends to. getCount reads its live size, so the activity
     * must call notifyDataSetChanged after each change.
     */
    private List<DataArrayBean> items;
    private Context context;
    private AdapterItemClickInterface imgShowClickListener;

    public void setImgShowClickListener(AdapterItemClickInterface imgShowClickListener) {
        this.imgShowClickListener = imgShowClickListener;
    }

    public SongLimitCommitAdapter(List<DataArrayBean> items, Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        // Views are looked up and the thumbnail is sized only for new rows. Recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_song_limit_commit_item, null);
            h = new ViewHolder();
            h.ll_show_img = (LinearLayout) convertView.findViewById(R.id.ll_show_img);
            h.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            h.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            h.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            h.tv_status_name = (TextView) convertView.findViewById(R.id.tv_status_name);
            h.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            h.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            // The thumbnail size comes from the screen width. For example, with width 1080 and
            // dp2px(16) = 48: 1080 / 4.5 = 240, and 240 - 48 = 192. The big-landscape branch sets
            // the width to 192 / 4 = 48 and the height to 48 / 2 = 24. The other branch only sets
            // the height, to 192 / 2 = 96.
            int with = ScreenUtils.getScreenWidth(context);
            if (ScreenUtils.isBigLandSet(context)) {
                h.iv_img.getLayoutParams().width = (int) (((with / 4.5) - ScreenUtils.dp2px(context, 16)) / 4);
                h.iv_img.getLayoutParams().height = (int) (((with / 4.5) - ScreenUtils.dp2px(context, 16)) / 4) / 2;
            } else {
                h.iv_img.getLayoutParams().height = (int) ((with / 4.5 - ScreenUtils.dp2px(context, 16))) / 2;
            }
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.tv_shop_name.setText(items.get(position).getShop_name());
        h.tv_admin.setText(items.get(position).getAdmin_name());
        h.tv_status_name.setText(items.get(position).getStatus_name());
        // Empty or null replies hide the reply line. Because rows are recycled, the visible branch
        // must also reset the visibility.
        if (TextUtils.isEmpty(items.get(position).getReply())) {
            h.tv_reply.setVisibility(View.GONE);
        } else {
            h.tv_reply.setText(items.get(position).getReply());
            h.tv_reply.setVisibility(View.VISIBLE);
        }
        h.tv_time.setText(items.get(position).getCreate_time());
        // Status -1 is drawn in the accent colour and 2 in red. Every other status falls back to
        // black_25, which also resets colours left over on recycled rows.
        switch (items.get(position).getStatus()) {
            case -1:
                h.tv_status_name.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                break;
            case 2:
                h.tv_status_name.setTextColor(ContextCompat.getColor(context, R.color.red));
                break;
            default:
                h.tv_status_name.setTextColor(ContextCompat.getColor(context, R.color.black_25));
                break;
        }
        // Only the first image is shown. A null or empty image list shows the ic_empty
        // placeholder, so a recycled row never keeps an old picture.
        if (items.get(position).getImg_info() != null && items.get(position).getImg_info().size() != 0) {
            UILUtils.displayImage(items.get(position).getImg_info().get(0), h.iv_img);
        } else {
            h.iv_img.setImageResource(R.mipmap.ic_empty);
        }
        // The listener is set again on every bind because it captures position. It serialises the
        // full img_info list, null included, under the "img" extra.
        h.ll_show_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImgShowActivity.class);
                intent.putExtra("img", new Gson().toJson(items.get(position).getImg_info()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_shop_name, tv_admin, tv_time, tv_status_name, tv_reply;
        ImageView iv_img;
        LinearLayout ll_show_img;
    }
}
