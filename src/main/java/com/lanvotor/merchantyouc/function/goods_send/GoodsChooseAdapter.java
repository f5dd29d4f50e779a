/*
 * Shows products to pick from, with no count controls: the add, subtract and count views are
 * hidden on every bind. Each row takes its fields by goods_type. It compares a member price with
 * the selling price; when they differ, it shows the member price in place of the struck-through
 * original. The member set through setVipInfoBean only affects rows bound after it is set, e.g.
 * after notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.goods_send;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class GoodsChooseAdapter extends BaseAdapter {

    private Context context;
    private List<RowsBean> items;

    /**
     * When null, the member price comes only from each row's vip_price.
     */
    private VipInfoBean vipInfoBean;

    public VipInfoBean getVipInfoBean() {
        return vipInfoBean;
    }

    public void setVipInfoBean(VipInfoBean vipInfoBean) {
        this.vipInfoBean = vipInfoBean;
    }

    public GoodsChooseAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RowsBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_goods_send_list_child, null);
            holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.tv_original_price = (TextView) view.findViewById(R.id.tv_original_price);
            holder.tv_price_vip = (TextView) view.findViewById(R.id.tv_price_vip);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.tv_unit = (TextView) view.findViewById(R.id.tv_unit);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.iv_add = (ImageView) view.findViewById(R.id.iv_add);
            holder.iv_sub = (ImageView) view.findViewById(R.id.iv_sub);
            holder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            // Strike-through is applied once at inflation and kept when the view is recycled.
            holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // These are hidden on every bind because this list has no quantity editing.
        holder.iv_add.setVisibility(View.GONE);
        holder.iv_sub.setVisibility(View.GONE);
        holder.tv_num.setVisibility(View.GONE);

        // Both branches set the image visibility and the typeface, because a recycled view may
        // carry the other branch's settings.
        if (getItem(position).getGoods_type() == 0) {    //套餐
            holder.iv_img.setVisibility(View.GONE);
            holder.tv_goods_name.setText(getItem(position).getName());
            holder.tv_goods_name.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tv_original_price.setText("¥" + getItem(position).getPrice());
            holder.tv_money.setText(getItem(position).getActual_price());

            /** 会员价处理 */
            double vipPrice = StringUtil.parseDouble(getItem(position).getVip_price());  //获取全局会员价
            if (vipInfoBean != null) {  //判断是否是会员，获取会员价格
                // With a member set, the price is worked out by PriceUtils from the row and the
                // member's level, replacing vip_price.
                vipPrice = PriceUtils.getVipPriceDouble(getItem(position), vipInfoBean.getLevel());
            }
            // This is an exact double comparison. For example, a member price of 9.0 against an
            // actual price of 10 shows the member line and hides the original; equal values show
            // the original instead.
            if (vipPrice != StringUtil.parseDouble(getItem(position).getActual_price())) {
                /** 会员价 */
                holder.tv_price_vip.setText(PriceUtils.format2BitRMB(vipPrice));
                holder.tv_original_price.setVisibility(View.GONE);
                holder.tv_price_vip.setVisibility(View.VISIBLE);
            } else {
                /** 门店价 */
                holder.tv_original_price.setVisibility(View.VISIBLE);
                holder.tv_price_vip.setVisibility(View.GONE);
            }

            holder.tv_unit.setText("/份");
        } else {    //单品
            holder.iv_img.setVisibility(View.VISIBLE);
            // Rows of types other than 0 load their image through UILUtils, and their unit comes
            // from goods_unit_name.
            UILUtils.displayImage(getItem(position).getGoods_img(), holder.iv_img);
            holder.tv_goods_name.setText(getItem(position).getGoods_name());
            holder.tv_goods_name.setTypeface(Typeface.DEFAULT);
            holder.tv_original_price.setText("¥" + getItem(position).getCost_price());
            holder.tv_money.setText(getItem(position).getDiscount_price());
            holder.tv_unit.setText("/" + getItem(position).getGoods_unit_name());

            /** 会员价处理 */
            double vipPrice = StringUtil.parseDouble(getItem(position).getVip_price());  //获取全局会员价
            if (vipInfoBean != null) {  //判断是否是会员，获取会员价格
                vipPrice = PriceUtils.getVipPriceDouble(getItem(position), vipInfoBean.getLevel());
            }
            // The member price is compared with discount_price, the price shown for these rows.
            if (vipPrice != StringUtil.parseDouble(getItem(position).getDiscount_price())) {
                holder.tv_price_vip.setVisibility(View.VISIBLE);
                holder.tv_original_price.setVisibility(View.GONE);
                holder.tv_price_vip.setText(PriceUtils.format2BitRMB(vipPrice));
            } else {
                // This branch keeps the member line's space with INVISIBLE, while the type-0
                // branch removes it with GONE.
                holder.tv_price_vip.setVisibility(View.INVISIBLE);
                holder.tv_original_price.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_original_price;
        TextView tv_price_vip;
        TextView tv_money;
        TextView tv_unit;
        TextView tv_num;
        ImageView iv_add, iv_sub, iv_img;
    }
}
