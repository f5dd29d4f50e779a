/*
 * Draws each DataArrayBean of a list shared with its activity as one grid cell, showing only its
 * name. The cell's background and text colour switch on isSelect. Cell width is computed from the
 * screen width with the same padding and column counts the host activity sets on its GridView, and
 * the height keeps a fixed ratio to the width. getItem returns null and getItemId returns 0, so
 * click handlers read their own list by position, as TechLabelChooseActivity does.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class TechLableChooseAdapter extends BaseAdapter {

    private Context context;
    private List<DataArrayBean> show_label;

    public TechLableChooseAdapter(Context context, List<DataArrayBean> show_label) {
        this.context = context;
        this.show_label = show_label;
    }

    @Override
    public int getCount() {
        // Reads the shared list live, so clears and refills by the activity show up after
        // notifyDataSetChanged.
        return show_label.size();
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
        ViewHolder holder;
        if (convertView == null) {
            // The item layout also holds a number and a group view; they are hidden once here, and
            // recycled views keep that state.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tech_group_choose_item, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.findViewById(R.id.tv_num).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_group).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int width, height;
        // Three columns leave four gaps (two edges plus two between cells) and nine columns leave
        // ten, hence pad * 4 and pad * 10.
        if (ScreenUtils.isBigLandSet(context)) {
            int pad = ScreenUtils.dp2px(context, 10);
            width = (ScreenUtils.getScreenWidth(context) - pad * 10) / 9;
        } else {
            int pad = ScreenUtils.getScreenWidth(context) * 20 / 750;
            width = (ScreenUtils.getScreenWidth(context) - pad * 4) / 3;
        }
        // Height keeps a 108:230 ratio to width. For a 1080 px screen in the three-column case:
        // pad 28, width (1080 - 112) / 3 = 322, height 322 × 108 / 230 = 151.
        height = width * 108 / 230;
        // The cast requires ll_item's parent in the item layout to be a LinearLayout; the width
        // and height are then written into that params object.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.ll_item.getLayoutParams();
        param.width = width;
        param.height = height;

        holder.tv_name.setText(show_label.get(position).getName());
        // Both branches set background and text colour because a recycled view still carries the
        // previous item's look.
        if (show_label.get(position).isSelect()) {
            holder.ll_item.setBackgroundResource(R.mipmap.tech_group_choose);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.ll_item.setBackgroundResource(R.mipmap.tech_group_no_choose);
            holder.tv_name.setTextColor(ContextCompat.getColor(context, R.color.black_25));
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_item;
        TextView tv_name;
    }
}
