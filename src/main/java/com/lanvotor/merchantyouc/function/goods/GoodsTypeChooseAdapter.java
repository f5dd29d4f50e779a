/*
 * Renders category entries as fixed-size tiles whose width comes from the screen width, so a row
 * holds nine tiles on big landscape screens and three otherwise. Each tile's look comes from its
 * bean's isSelect flag, so the caller changes the flag and refreshes the adapter, while
 * setNoChooseIcon hides the check mark on every tile.
 */
package com.lanvotor.merchantyouc.function.goods;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

/**
 * 类描述：商品分类适配器
 */
public class GoodsTypeChooseAdapter extends BaseAdapter {

    private List<DataArrayBean> goods_type;
    private Context context;
    /**
     * When true, getView hides the check icon even on selected tiles; it defaults to false.
     */
    private boolean noChooseIcon;//没有选择图标

    public GoodsTypeChooseAdapter(List<DataArrayBean> goods_type, Context context) {
        this.goods_type = goods_type;
        this.context = context;
    }

    public void setNoChooseIcon(boolean noChooseIcon) {
        this.noChooseIcon = noChooseIcon;
    }

    @Override
    public int getCount() {
        return goods_type.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_goods_type_choose_item, null);
            holder = new ViewHolder();

            holder.rl_item = view.findViewById(R.id.rl_item);
            holder.iv_choose = view.findViewById(R.id.iv_choose);
            holder.tv_name = view.findViewById(R.id.tv_name);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        
        int itemWidth;
        int itemHeight;

        // Nine tiles share the width with ten 10dp gaps, one at each edge and eight between them,
        // and integer division drops leftover pixels; e.g. 1920px wide with 10dp = 20px gives
        // (1920 - 200) / 9 = 191.
        if (ScreenUtils.isBigLandSet(context)) {//每行9个
            itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 10) * 10) / 9;
        } else {//每行3个
            // Three tiles with four gaps, each 15/750 of the screen width; on a 750px screen the
            // gap is 15px and a tile is (750 - 60) / 3 = 230px.
            itemWidth = (ScreenUtils.getScreenWidth(context) - (ScreenUtils.getScreenWidth(context) * 15 / 750) * (3 + 1)) / 3;
        }
        // Keeps a 230:108 ratio, so a 230px tile is 108px high and a 191px tile is 89px.
        itemHeight = 108 * itemWidth / 230;

        // The cast requires rl_item's parent in the item layout to be a LinearLayout; the params
        // object is changed in place.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rl_item.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        holder.tv_name.setText(goods_type.get(position).getName());
        if (goods_type.get(position).isSelect()) {
            holder.rl_item.setBackgroundResource(R.mipmap.tech_group_choose);
            holder.tv_name.setTextColor(ContextCompat.getColor(context,R.color.white));
            holder.iv_choose.setVisibility(View.VISIBLE);
        } else {
            holder.rl_item.setBackgroundResource(R.mipmap.tech_group_no_choose);
            holder.tv_name.setTextColor(ContextCompat.getColor(context,R.color.black_25));
            holder.iv_choose.setVisibility(View.GONE);
        }

        // Runs after the selection branch so it overrides the VISIBLE set for selected tiles.
        if (noChooseIcon) {
            holder.iv_choose.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        RelativeLayout rl_item;
        ImageView iv_choose;
        TextView tv_name;
    }

}
