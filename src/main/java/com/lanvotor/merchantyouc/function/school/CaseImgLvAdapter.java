/*
 * Adapts a list of SchoolBean.BodyImgsBean to rows that each show an image at full screen width,
 * with a divider under every row except the last. Images load through Glide into a SimpleTarget
 * kept on the row's ViewHolder. When the bitmap arrives, the target sizes the ImageView to the
 * bitmap's aspect ratio.
 */
package com.lanvotor.merchantyouc.function.school;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.SchoolBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class CaseImgLvAdapter extends BaseAdapter {
    private List<SchoolBean.BodyImgsBean> items;
    private Context context;

    public CaseImgLvAdapter(Context context, List<SchoolBean.BodyImgsBean> imgs) {
        this.context = context;
        this.items = imgs;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem and getItemId carry no data; rows are built only from the position given to getView.
     */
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.school_case_item_img, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder finalViewHolder = viewHolder;


        // A recycled row may still have a load in flight for its old position. Clearing that
        // target and blanking the image keeps a late bitmap from landing in the wrong row.
        if (finalViewHolder.target != null) {
            Glide.clear(finalViewHolder.target);
            finalViewHolder.iv_img.setImageDrawable(null);
        }
        // The target returned by into is stored so the next reuse of this holder can clear it.
        // These loads skip Glide's memory cache.
        finalViewHolder.target = Glide.with(MyApplication.getApp())
                .load(items.get(position).getUrl())
                .asBitmap().skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int width = ScreenUtils.getScreenWidth(MyApplication.getApp());
                        // The scale is screen width over bitmap width: a 540x300 bitmap on a 1080
                        // px screen gives 2.0, so the view is set to 1080x600.
                        float h_r = width * 1.0f / resource.getWidth();
                        int height = (int) (resource.getHeight() * h_r);
                        finalViewHolder.iv_img.getLayoutParams().width = width;
                        finalViewHolder.iv_img.getLayoutParams().height = height;
                        finalViewHolder.iv_img.setImageBitmap(resource);
                    }
                });
        // Only the last position hides its divider.
        if (position != items.size() - 1) {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        View v_line;
        SimpleTarget<Bitmap> target;
    }
}
