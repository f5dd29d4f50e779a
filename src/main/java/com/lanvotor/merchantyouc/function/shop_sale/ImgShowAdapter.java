/*
 * Shows images from a list of strings passed to UILUtils.displayImage, sized so a fixed number fit
 * across the screen width, with a delete icon that removes the entry. The list is held by
 * reference, so a deletion also changes the caller's list. noDel hides the delete icon, but it is
 * read only when a row is first inflated, so it must be set before the adapter builds its views.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class ImgShowAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private boolean noDel;

    public boolean isNoDel() {
        return noDel;
    }

    public void setNoDel(boolean noDel) {
        this.noDel = noDel;
    }


    public ImgShowAdapter(Context context, List<String> items) {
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

    class ViewHolder {
        ImageView iv_item;
        ImageView iv_del;
        RelativeLayout rl;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_main_vp_gv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
            viewHolder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            // Crops the image to fill the cell instead of letterboxing it.
            viewHolder.iv_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);

            if (!noDel)
                viewHolder.iv_del.setVisibility(View.VISIBLE);
            else
                viewHolder.iv_del.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int gap;
        int pad;
        int size;
        // When isBigLandSet is true, 9 images share the width with 10 gaps, otherwise 3 images
        // with 4 gaps; width 750 gives gap 20, pad 10 and size (750-80)/3 = 223, and width 1500 in
        // the first case gives gap 20, pad 10 and size (1500-200)/9 = 144.
        if (ScreenUtils.isBigLandSet(context)) {
            gap = ScreenUtils.getScreenWidth(context) * 20 / 1500;
            pad = ScreenUtils.getScreenWidth(context) * 20 / 3000;
            size = (ScreenUtils.getScreenWidth(context) - 10 * gap) / 9;
        } else {
            gap = ScreenUtils.getScreenWidth(context) * 20 / 750;
            pad = ScreenUtils.getScreenWidth(context) * 20 / 1500;
            size = (ScreenUtils.getScreenWidth(context) - gap * 4) / 3;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.iv_item.getLayoutParams();
        layoutParams.width = size;
        // Height is 21/22 of the width with integer division, so 223 gives 212 and 144 gives 137.
        layoutParams.height = size * 21 / 22;
        viewHolder.rl.setPadding(pad, pad, pad, pad);
        UILUtils.displayImage(items.get(position), viewHolder.iv_item);
        viewHolder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes from the shared list and redraws; position is the one bound in this
                // getView call, which stays current because the listener is replaced on each bind.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

}
