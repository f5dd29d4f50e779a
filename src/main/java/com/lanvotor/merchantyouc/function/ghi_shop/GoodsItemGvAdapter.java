/*
 * Fills each grid cell with a goods image, a recommended tag, the name, a price range and a unit,
 * from a list it shares with the caller. Cell widths depend on cNum and are computed only when a
 * new view is inflated, while recycled views keep the width they got. This is why cNum must be set
 * before the grid asks for its first cells, as GhiShopActivity does before setAdapter.
 */
package com.lanvotor.merchantyouc.function.ghi_shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class GoodsItemGvAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<DataArrayBean> items;
    /**
     * Used only to compute cell width; the default of 2 matches the grid's two-column case.
     */
    private int cNum = 2;

    public GoodsItemGvAdapter(Context context, List<DataArrayBean> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public int getcNum() {
        return cNum;
    }

    public void setcNum(int cNum) {
        this.cNum = cNum;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DataArrayBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0; GhiShopActivity opens the detail screen by position, not by id.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_ghi_shop_item, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);

            holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);


            int ivMarginLeft = ScreenUtils.dp2px(context, 10);

            // 按列数平分屏幕宽度
            int rwidth = ScreenUtils.dp2px(context, 12) + ScreenUtils.dp2px(context, 16) * cNum;
            // The layout subtracts 12 dp plus 16 dp per column, then splits the rest evenly.
            // Example: a 1080 px screen at 3x density with 2 columns gives rwidth = 36 + 96 = 132
            // and bgWidth = (1080 - 132) / 2 = 474 px. The image is then 474 - 30 = 444 px wide.
            int bgWidth = (ScreenUtils.getScreenWidth(context) - rwidth) / cNum;
            holder.iv_bg.getLayoutParams().width = bgWidth;
            holder.iv_img.getLayoutParams().width = bgWidth - ivMarginLeft;
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tv_goods_unit = (TextView) convertView.findViewById(R.id.tv_goods_unit);
            convertView.setTag(holder);
        } else {
            // A recycled cell keeps the widths set when it was inflated, so a later change to cNum
            // does not resize it.
            holder = (ViewHolder) convertView.getTag();

        }
        UILUtils.displayImage(items.get(position).getHead_img(), holder.iv_img, R.mipmap.ghi_school_default);

        // Only the string "1" shows the tag. Both branches set visibility because recycled cells
        // carry the previous item's state. INVISIBLE keeps the tag's space so cells line up.
        if ("1".equals(items.get(position).getRecommend())) {
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_tag.setVisibility(View.INVISIBLE);
        }

        holder.tv_goods_name.setText(items.get(position).getName());
        // Shown as "¥low~high"; for example, a low of 10 and a high of 20 give "¥10~20".
        holder.tv_goods_price.setText("¥" + items.get(position).getLow_price() + "~" + items.get(position).getHight_price());
        holder.tv_goods_unit.setText("/" + items.get(position).getGoods_unit_name());
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_root;
        ImageView iv_img, iv_tag, iv_bg;
        TextView tv_goods_name, tv_goods_price, tv_goods_unit;
    }

}
