/*
 * Feeds a list of package rows into a list that uses two layouts. Rows whose package type is 0
 * become section headers showing the type name. Every other row becomes a package card with image,
 * names, prices, sold count and a recommend badge. getItemViewType and getViewTypeCount tell the
 * list which of the two recycled layouts to hand back to getView, and each layout keeps its
 * looked-up child views in a holder stored as the view's tag. The card's description text and
 * placeholder image depend on whether the package type equals TIME or LESS.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.OpenPackageBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class BoxPackageListAdapter extends BaseAdapter {
    /**
     * Package type codes compared against getPackage_type. Only TIME and LESS are checked here;
     * any other non-zero type, including 2 and 4, takes the default card branch that shows the
     * goods name.
     */
    private static final int TIME = 1;
    private static final int WINE = 2;
    private static final int LESS = 3;
    private static final int GROUP = 4;

    /**
     * View type indices handed to the list; they must stay within 0 to TYPE_COUNT - 1 for the
     * list's recycling to work.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM2 = 1;
    private static final int TYPE_COUNT = 2;

    /**
     * Package type value that marks a row as a section header rather than a package card.
     */
    private static final int TITLE = 0;
    private Context context;
    private List<OpenPackageBean> items;
    /**
     * Holds the view type of the row being bound; it is set and read within the same getView call.
     */
    private int currentType;

    public BoxPackageListAdapter(Context context, List<OpenPackageBean> items) {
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
    public int getItemViewType(int position) {
        // For example, package type 0 gives TYPE_TITLE, while types 1 and 3 both give TYPE_ITEM2.
        if (items.get(position).getPackage_type() == TITLE)
            return TYPE_TITLE;
        else
            return TYPE_ITEM2;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list only recycles a convertView of the same view type, so the holder cast in each
        // branch matches the layout it was created for.
        currentType = getItemViewType(position);
        if (currentType == TYPE_ITEM2) {   //套餐
            Item2ViewHolder holder = null;
            if (convertView == null) {
                holder = new Item2ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_open_buy_list_item2_hall, null);
                holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
                holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_total_sale = (TextView) convertView.findViewById(R.id.tv_total_sale);
                holder.tv_vip_price = (TextView) convertView.findViewById(R.id.tv_vip_price);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);

                // The strike-through is set once at inflation because paint flags stay on the
                // recycled view.
                holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_original_price.getPaint().setAntiAlias(true);
                holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);

                convertView.setTag(holder);
            } else {
                holder = (Item2ViewHolder) convertView.getTag();
            }
            // Every branch sets both the text and the image, so a recycled card never shows
            // another row's description or picture.
            if (items.get(position).getPackage_type() == TIME) {   //time
                holder.tv_goods_name.setText("时间套餐：时段包场套餐，不含商品");
                UILUtils.displayImage(items.get(position).getImg_url(), holder.iv_img, R.mipmap.box_buy_time_img);
            } else if (items.get(position).getPackage_type() == LESS) {   //less
                holder.tv_goods_name.setText("最低消费套餐：套餐金额可购买商品，未用完金额不支持退款");
                UILUtils.displayImage(items.get(position).getImg_url(), holder.iv_img, R.mipmap.box_buy_less_img);
            } else {
                holder.tv_goods_name.setText(items.get(position).getGoods_name());
                UILUtils.displayImage(items.get(position).getImg_url(), holder.iv_img);
            }
            holder.tv_package_name.setText(items.get(position).getPackage_name());
            holder.tv_original_price.setText("¥" + items.get(position).getPrice());
            holder.tv_price.setText("¥" + items.get(position).getActual_price());
            // The sold count is taken from package_time.
            holder.tv_total_sale.setText("已售：" + items.get(position).getPackage_time() + "份");

            // The VIP price is shown only when it differs from the actual price, and then the
            // struck-out original price is hidden with INVISIBLE so the layout keeps its space.
            // For example, actual "30" and VIP "25" show the VIP label formatted by PriceUtils;
            // equal values show the original price instead.
            double vipPrice = StringUtil.parseDouble(items.get(position).getVip_price());
            if (vipPrice != StringUtil.parseDouble(items.get(position).getActual_price())) {
                holder.tv_vip_price.setVisibility(View.VISIBLE);
                holder.tv_original_price.setVisibility(View.INVISIBLE);
                holder.tv_vip_price.setText(PriceUtils.format2BitRMB(vipPrice));
            } else {
                holder.tv_vip_price.setVisibility(View.INVISIBLE);
                holder.tv_original_price.setVisibility(View.VISIBLE);
            }

            // The badge is hidden only for the value "-1"; a null or any other value shows it.
            if (items.get(position).getRecommend() != null && items.get(position).getRecommend().equals("-1")) {
                holder.iv_recommend.setVisibility(View.GONE);
            } else {
                holder.iv_recommend.setVisibility(View.VISIBLE);
            }

            // A row with id "00" keeps its slot in the list, but its card content is invisible.
            if (items.get(position).getId().equals("00")) {
                holder.rl_root.setVisibility(View.INVISIBLE);
            } else {
                holder.rl_root.setVisibility(View.VISIBLE);
            }
        } else if (currentType == TYPE_TITLE) {
            Item1ViewHolder holder = null;
            if (convertView == null) {
                holder = new Item1ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_open_buy_list_item1_hall, null);
                holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
                convertView.setTag(holder);
            } else {
                holder = (Item1ViewHolder) convertView.getTag();
            }
            // A null or empty type name hides the header text while the row keeps its height.
            if (items.get(position).getType_name() == null || items.get(position).getType_name().equals("")) {
                holder.tv_head.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_head.setText(items.get(position).getType_name());
                holder.tv_head.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class Item1ViewHolder {
        TextView tv_head;
    }

    class Item2ViewHolder {
        ImageView iv_img, iv_recommend;
        TextView tv_goods_name, tv_price, tv_original_price, tv_package_name, tv_vip_price, tv_total_sale;
        RelativeLayout rl_root;
    }
}
