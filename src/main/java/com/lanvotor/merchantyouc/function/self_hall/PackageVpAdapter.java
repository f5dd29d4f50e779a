/*
 * Supplies the pages of a ViewPager that shows package offers from a list of RowsBean, each page
 * 80% of the pager width so the next page stays partly in view. instantiateItem inflates a card
 * for a position and fills it: image, tag badge, cart count, prices with the unit suffix, and a
 * comma-joined list of contents. It then tags the view with its position and adds it to the
 * container; destroyItem removes it again. getItemPosition reads the current pager index from the
 * hosting HallCashierShopActivity, so notifyDataSetChanged rebuilds only that page. Clicks on the
 * card's rl_item layout go, with the position, to the optional click callback.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class PackageVpAdapter extends PagerAdapter {
    // VIEW PAGER
    private List<RowsBean> items;
    private LayoutInflater layoutInflater;
    private Context context;
    private AdapterItemClickInterface itemClickInterface;

    public PackageVpAdapter(Context context, List<RowsBean> items) {
        this.items = items;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /***   刷新viewPager中的View */
    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        // Returning POSITION_NONE for the page whose tag equals the activity's current index makes
        // notifyDataSetChanged destroy and re-instantiate just that page, so a new cart count or
        // price appears there while every other page keeps its view. The cast requires the adapter
        // to be built with a HallCashierShopActivity context, and the tag read here is the Integer
        // set at the end of instantiateItem.
        HallCashierShopActivity hallStoreActivity = (HallCashierShopActivity) context;
        if (hallStoreActivity.getCurrentPagerIdx() == ((Integer) view.getTag()).intValue()) {
            return POSITION_NONE;
        } else
            return POSITION_UNCHANGED;
    }

    public AdapterItemClickInterface getItemClickInterface() {
        return itemClickInterface;
    }

    public void setItemClickInterface(AdapterItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each page spans 0.8 of the pager width, so part of the following page is visible beside
        // it.
        return 0.8f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with a null root, so the container is not attached here; the view is added to
        // the container by hand just before it is returned.
        View view = layoutInflater.inflate(R.layout.activity_hall_goods_package_item, null);
        RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
        TextView tvPackageName = (TextView) view.findViewById(R.id.tv_package_name);
        TextView tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
        TextView tvTotalSale = (TextView) view.findViewById(R.id.tv_total_sale);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvOriginalPrice = (TextView) view.findViewById(R.id.tv_original_price);
        TextView tvVipPrice = (TextView) view.findViewById(R.id.tv_vip_price);
        TextView tvAddCart = (TextView) view.findViewById(R.id.tv_add_cart);
        ImageView ivTag = (ImageView) view.findViewById(R.id.iv_tag);
        ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
        UILUtils.displayImage(items.get(position).getHall_img_url(), ivImg, R.mipmap.hall_goods_default);
        // A sold-out flag (getGuqing() equal to "1") takes priority over the recommend flag. When
        // neither is "1", the badge is INVISIBLE, which keeps its space in the card.
        if ("1".equals(items.get(position).getGuqing())) {
            ivTag.setVisibility(View.VISIBLE);
            ivTag.setImageResource(R.mipmap.hall_sale_off);
        } else if ("1".equals(items.get(position).getRecommend())) {
            ivTag.setVisibility(View.VISIBLE);
            ivTag.setImageResource(R.mipmap.hall_recommend);
        } else {
            ivTag.setVisibility(View.INVISIBLE);
        }
        // A count of 0 shows the plain label, while a count of 3 shows the label followed by
        // "(3)".
        int goodsAmount = items.get(position).getGoods_count();
        if (goodsAmount != 0)
            tvAddCart.setText("加入购物车(" + goodsAmount + ")");
        else
            tvAddCart.setText("加入购物车");
        tvPackageName.setText(items.get(position).getName());
        // The unit suffix goes on all three price texts, so an actual price of 88 with unit name
        // "box" reads "¥88/box".
        String unitText = "/" + items.get(position).getPackage_unit_name();
        tvPrice.setText("¥" + items.get(position).getActual_price() + unitText);
        tvOriginalPrice.setText("¥" + items.get(position).getPrice() + unitText);
        // The VIP price starts from the item's own vip_price. When HallDataManage holds a user
        // with VIP data, it is replaced by PriceUtils.getVipPriceDouble for that user's level.
        double vipPrice = StringUtil.parseDouble(items.get(position).getVip_price());
        if (HallDataManage.getInstance().getUserInfoBean() != null && HallDataManage.getInstance().getUserInfoBean().getVip_data() != null) {
            VipInfoBean vipInfoBean = HallDataManage.getInstance().getUserInfoBean().getVip_data();
            vipPrice = PriceUtils.getVipPriceDouble(items.get(position), vipInfoBean.getLevel());
        }
        // The VIP line replaces the original price only when the VIP price differs from the parsed
        // actual price. For example, a VIP price of 80.0 against an actual price of "88" shows the
        // VIP line and hides the original price. A VIP price equal to the actual price shows the
        // original price and hides the VIP line.
        if (vipPrice != StringUtil.parseDouble(items.get(position).getActual_price())) {
            tvVipPrice.setText(PriceUtils.format2BitRMB(vipPrice) + unitText);
            tvOriginalPrice.setVisibility(View.GONE);
            tvVipPrice.setVisibility(View.VISIBLE);
        } else {
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvVipPrice.setVisibility(View.GONE);
        }
        tvTotalSale.setText("已售：" + items.get(position).getSale_num());
        // Builds "name*quantity," entries, goods first and then presents. Goods A×2 and present
        // B×1 give "A*2,B*1," before the trailing comma is trimmed.
        StringBuilder stringBuilder = new StringBuilder();
        if (items.get(position).getGoods() != null) {
            for (RowsBean rowsBean : items.get(position).getGoods()) {
                stringBuilder.append(rowsBean.getName());
                stringBuilder.append("*");
                stringBuilder.append(rowsBean.getQuantity());
                stringBuilder.append(",");
            }
        }
        if (items.get(position).getPresent() != null) {
            for (RowsBean rowsBean : items.get(position).getPresent()) {
                stringBuilder.append(rowsBean.getName());
                stringBuilder.append("*");
                stringBuilder.append(rowsBean.getQuantity());
                stringBuilder.append(",");
            }
        }
        // The builder stays empty when both lists are null or empty, and this check keeps
        // deleteCharAt from being called with index -1.
        if (stringBuilder.length() != 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        tvGoodsName.setText(stringBuilder.toString());

        // position is captured as final, so the click reports the page this view was built for,
        // together with the clicked view.
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickInterface != null)
                    itemClickInterface.click(v, position);
            }
        });

        view.setTag(position);
        container.addView(view);
        return view;
    }
}
