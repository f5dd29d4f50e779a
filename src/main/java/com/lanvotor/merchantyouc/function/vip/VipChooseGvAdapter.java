/*
 * Renders each DataArrayBean as a member-card cell showing the shop name, the goods and room
 * discount rates, and the room, general and present account balances. The card background follows
 * the bean's select flag. Cell views are recycled through a ViewHolder stored as the view tag. The
 * list is kept by reference rather than copied, so whatever it holds when getView runs is what
 * gets drawn.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

public class VipChooseGvAdapter extends BaseAdapter {

    /**
     * Stored as passed in; getCount and getView read it directly, so its size at draw time sets
     * the number of cells.
     */
    private List<DataArrayBean> items;
    private LayoutInflater inflater;
    private Context context;


    public VipChooseGvAdapter(Context context,List<DataArrayBean> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here and id 0 below, so code needing a bean must read the
        // list by position itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        // A fresh cell is inflated and its child views are looked up once and cached in the tag. A
        // recycled cell reuses the cached holder, so findViewById runs only once per cell view.
        if(convertView == null){
            // With a null root, the item layout's root layout_ parameters are not applied against
            // the parent.
            convertView = inflater.inflate(R.layout.layout_dialog_vip_choose_item,null);
            mHolder = new ViewHolder();
            mHolder.tv_shop = (TextView)convertView.findViewById(R.id.tv_shop);
            mHolder.tv_room_rate = (TextView)convertView.findViewById(R.id.tv_room_rate);
            mHolder.tv_goods_rate = (TextView)convertView.findViewById(R.id.tv_goods_rate);
            mHolder.tv_room_amount = (TextView)convertView.findViewById(R.id.tv_room_amount);
            mHolder.tv_common_amount = (TextView)convertView.findViewById(R.id.tv_common_amount);
            mHolder.tv_present_amount = (TextView)convertView.findViewById(R.id.tv_present_amount);
            mHolder.ll_bg = (LinearLayout)convertView.findViewById(R.id.ll_bg);

            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.tv_shop.setText(items.get(position).getShop_name());
        mHolder.tv_goods_rate.setText("商品折率:"+ PriceUtils.rateZhe(items.get(position).getDiscount_rate()));
        mHolder.tv_room_rate.setText("房费折率:"+ PriceUtils.rateZhe(items.get(position).getRoom_discount_rate()));
        // The room and general balances are concatenated as given after a ¥ sign. The present
        // balance goes through PriceUtils.format2BitRMB with no ¥ added here.
        mHolder.tv_room_amount.setText("房费账户:¥"+items.get(position).getRoom_account());
        mHolder.tv_common_amount.setText("通用账户:¥"+items.get(position).getAccount());
        mHolder.tv_present_amount.setText("赠送账户:"+PriceUtils.format2BitRMB(items.get(position).getPresent_account()));

        // Both branches always set a background, because a recycled cell may still show the
        // previous bean's selected or normal shape.
        if(items.get(position).isSelect()){
            mHolder.ll_bg.setBackgroundResource(R.drawable.shape_vip_card_choose);
        }else{
            mHolder.ll_bg.setBackgroundResource(R.drawable.shape_vip_card_normal);
        }

        return convertView;
    }

    class ViewHolder{
        TextView tv_shop;
        TextView tv_room_rate;
        TextView tv_goods_rate;
        TextView tv_room_amount;
        TextView tv_common_amount;
        TextView tv_present_amount;
        LinearLayout ll_bg;
    }
}
