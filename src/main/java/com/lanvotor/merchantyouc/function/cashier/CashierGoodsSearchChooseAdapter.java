/*
 * Fills a list of searchable goods rows for the cashier from RowsBean items, showing name, unit,
 * regular price and, when it differs, a member price. getView picks fields by goods_type, because
 * type 0 rows and other rows carry their name, price and unit in different getters. It then
 * derives the member price either from the row itself or, once setVipInfoBean has been called,
 * from PriceUtils using the member's level. Rows whose getGuqing() is "1" are tagged sold out and
 * given a different background.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

public class CashierGoodsSearchChooseAdapter extends BaseAdapter {

    private List<RowsBean> items;
    /**
     * Null until setVipInfoBean is called; while set, member prices come from the member level
     * instead of the row's vip_price. Setting it triggers no redraw, so it applies from the next
     * getView.
     */
    private VipInfoBean vipInfoBean;

    public VipInfoBean getVipInfoBean() {
        return vipInfoBean;
    }

    public void setVipInfoBean(VipInfoBean vipInfoBean) {
        this.vipInfoBean = vipInfoBean;
    }

    private Context context;


    public CashierGoodsSearchChooseAdapter(List<RowsBean> items, Context context) {
        this.items = items;
        this.context = context;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder;
        if(null==v){
            v=LayoutInflater.from(context).inflate(R.layout.layout_cashier_search_goods,null);
            holder = new ViewHolder();
            holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
            holder.tv_unit  = (TextView) v.findViewById(R.id.tv_unit);
            holder.tv_original_price = (TextView) v.findViewById(R.id.tv_original_price);
            holder.tv_goods_name = (TextView) v.findViewById(R.id.tv_goods_name);
            holder.tv_price_vip = (TextView) v.findViewById(R.id.tv_price_vip);
            // The strike-through flag is added to the original-price paint only when the row is
            // inflated; recycled views already carry it.
            holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.ll_bg = (LinearLayout) v.findViewById(R.id.ll_bg);
            v.setTag(holder);
        }else {
            holder = (ViewHolder) v.getTag();
        }
        String goods_name,goods_price,discount_price,unit;
        // goods_type 0 shows actual_price and strikes through price, and falls back to the unit
        // "份" when the package unit name is empty. Any other type reads cost_price,
        // discount_price, goods_name and goods_unit_name.
        if(getItem(position).getGoods_type()==0){
            goods_price = getItem(position).getActual_price();
            discount_price = getItem(position).getPrice();
            goods_name = getItem(position).getName();
            unit = TextUtils.isEmpty(getItem(position).getPackage_unit_name())?
                    "份":getItem(position).getPackage_unit_name();
        }else {
            //非套餐传值
            goods_price = getItem(position).getCost_price();
            discount_price = getItem(position).getDiscount_price();
            goods_name = getItem(position).getGoods_name();
            unit = getItem(position).getGoods_unit_name();
        }
        holder.tv_unit.setText("/"+unit);
        holder.tv_original_price.setText(PriceUtils.format2BitRMB(discount_price));
        holder.tv_price.setText(PriceUtils.format2BitRMB(goods_price));
        // The member price starts as the row's own vip_price and is replaced whenever a member is
        // set.
        double vip_price =  StringUtil.parseDouble(getItem(position).getVip_price());
        if(vipInfoBean!=null){
            vip_price = PriceUtils.getVipPriceDouble(getItem(position),vipInfoBean.getLevel());
        }
        // This is an exact double comparison. With goods_price "12.00" and a member price of 10.0,
        // the member price shows and the struck-through price is hidden. When both are 12.0, the
        // member view becomes INVISIBLE, keeping its space, and the original price shows.
        if(vip_price!=  StringUtil.parseDouble(goods_price)){
            holder.tv_price_vip.setVisibility(View.VISIBLE);
            holder.tv_original_price.setVisibility(View.GONE);
            holder.tv_price_vip.setText(PriceUtils.format2BitRMB(vip_price));
        }else {
            holder.tv_price_vip.setVisibility(View.INVISIBLE);
            holder.tv_original_price.setVisibility(View.VISIBLE);
        }

        // getGuqing() is null-checked before equals. Each branch resets both the name and the
        // background because row views are recycled.
        if(items.get(position).getGuqing()!=null&&items.get(position).getGuqing().equals("1")){
            holder.tv_goods_name.setText(goods_name+"【已售罄】");
            holder.ll_bg.setBackgroundResource(R.color.white_pre);
        }else {
            holder.tv_goods_name.setText(goods_name);
            holder.ll_bg.setBackgroundResource(R.color.white);
        }
        return v;
    }
    class ViewHolder{
        TextView tv_price,tv_unit,tv_original_price,tv_price_vip,tv_goods_name;
        LinearLayout ll_bg;
    }
}
