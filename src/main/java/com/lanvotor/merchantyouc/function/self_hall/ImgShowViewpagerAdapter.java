/*
 * Pages through a list of image addresses, one page per image. instantiateItem inflates a new
 * layout for each page, loads the image into it through UILUtils, and returns the view itself as
 * the page key. That is why isViewFromObject compares by identity and destroyItem removes the key
 * directly. The list is held by reference, so the owner must call notifyDataSetChanged after
 * changing it.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class ImgShowViewpagerAdapter extends PagerAdapter {
    private List<String> images;
    private Context context;

    public ImgShowViewpagerAdapter(Context context, List<String> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.layout_hall_img, null);
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
        UILUtils.displayImage(images.get(position), iv_img);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
