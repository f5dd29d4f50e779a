/*
 * Backs a list of packages for sale, where each row's layout follows the package_type of its
 * OpenPackageBean. getItemViewType maps package_type to one of three row kinds: a section title, a
 * card with goods name and image, or a card with a package description. getView inflates the
 * matching layout once per recycled view and caches its child views in a holder kept as the view's
 * tag. It then binds the current bean's text, prices, sale count and badge into that holder. The
 * list passed to the constructor is kept by reference and read on every call, so any change to it
 * must be followed by a refresh of the list.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.OpenPackageBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class BoxBuyListAdapter extends BaseAdapter {

    private Context context;
    private List<OpenPackageBean> items;
    /**
     * Set at the start of each getView call and read only within that same call, so it carries
     * nothing from one row to the next.
     */
    private int currentType;

    /**
     * Row-kind ids returned to the list. They must stay within 0..TYPE_COUNT-1 (0, 1, 2), because
     * BaseAdapter keeps its recycled views in slots indexed by them.
     */
    private static final int TYPE_ITEM2 = 1;
    private static final int TYPE_ITEM3 = 2;
    private static final int TYPE_TITLE = 0;
    /**
     * These mirror package_type values from the bean, not row kinds; TITLE and TYPE_TITLE share
     * the value 0 but belong to different scales.
     */
    private static final int TITLE = 0;
    private static final int TIME = 1;
    private static final int WINE = 2;
    private static final int LESS = 3;
    private static final int GROUP = 4;

    /**
     * Must equal the number of distinct values getItemViewType can return, or recycled views of
     * one kind could reach another.
     */
    private static final int TYPE_COUNT = 3;

    public BoxBuyListAdapter(Context context, List<OpenPackageBean> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so the row count changes with that list.
        return  items.size();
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
        // Example: package_type 1 (TIME) or 3 (LESS) gives TYPE_ITEM3 (2), 2 (WINE) or 4 (GROUP)
        // gives TYPE_ITEM2 (1), and 0 gives TYPE_TITLE (0).
        int type = items.get(position).getPackage_type();
        switch (type){
            case TIME:
                return TYPE_ITEM3;
            case LESS:
                return TYPE_ITEM3;
            case GROUP:
                return TYPE_ITEM2;
            case WINE:
                return TYPE_ITEM2;
            case TITLE:
                return TYPE_TITLE;
        }
        // Any other package_type, such as 7, falls back to a title row.
        return TYPE_TITLE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because the list passes back only a convertView of the same kind, the cast of its tag in
        // each branch below matches the holder type.
        currentType = getItemViewType(position);
        Item2ViewHolder holder2;
        Item3ViewHolder holder3;
        Item1ViewHolder holder1;
        if(currentType == TYPE_ITEM2){
            if (convertView == null) {
                holder2 = new Item2ViewHolder();
             convertView = LayoutInflater.from(context).inflate(R.layout.activity_open_buy_list_item2, null);
                holder2.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder2.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
                holder2.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
                holder2.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder2.tv_total_sale = (TextView) convertView.findViewById(R.id.tv_total_sale);
                holder2.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder2.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
                // Strike-through is added to the existing paint flags. It is done once
                // here because the flag stays on the recycled view.
                holder2.tv_original_price.getPaint().setFlags(holder2.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder2.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
             // The holder is stored as the tag so that a recycled view skips the findViewById
             // lookups.
             convertView.setTag(holder2);
            }else{
                holder2 =(Item2ViewHolder) convertView.getTag();
            }
            holder2.tv_goods_name.setText(items.get(position).getGoods_name());
            holder2.tv_package_name.setText(items.get(position).getPackage_name());
            // Both prices get the currency sign prefix and are otherwise shown as the bean returns
            // them.
            holder2.tv_original_price.setText("\u00a5"+items.get(position).getPrice());
            holder2.tv_price.setText("\u00a5"+items.get(position).getActual_price());
            holder2.tv_total_sale.setText("已售："+items.get(position).getSale_num()+"份");
            // The badge is hidden only for the exact string "-1"; a null or any other value shows
            // it. Both branches set visibility because a recycled view keeps the last state.
            if(items.get(position).getRecommend()!= null && items.get(position).getRecommend().equals("-1")){
                holder2.iv_recommend.setVisibility(View.GONE);
            }else{
                holder2.iv_recommend.setVisibility(View.VISIBLE);
            }
            UILUtils.displayImage(items.get(position).getImg_url(), holder2.iv_img);
            // On a big landscape screen the image height is set to 180dp converted to pixels, by
            // changing the existing layout params in place.
            if(ScreenUtils.isBigLandSet(context)){
                RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) holder2.iv_img.getLayoutParams();
                params.height= ScreenUtils.dp2px(context,180);
            }

            // Rows whose id is "00" keep their place and size (INVISIBLE, not GONE) but show no
            // content; a null id would throw here.
            if(items.get(position).getId().equals("00")){
                holder2.ll_root.setVisibility(View.INVISIBLE);
            }else{
                holder2.ll_root.setVisibility(View.VISIBLE);
            }


        }else if(currentType == TYPE_ITEM3){
            if (convertView == null) {
                holder3 = new Item3ViewHolder();
                // The layout is picked when the view is inflated, so a recycled view keeps the
                // layout it was first created with.
                if(ScreenUtils.isBigLandSet(context)){
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_open_buy_list_item3_land, null);
                }else{
                    convertView = LayoutInflater.from(context).inflate(R.layout.activity_open_buy_list_item3, null);
                }
                holder3.tv_package_name = (TextView) convertView.findViewById(R.id.tv_package_name);
                holder3.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder3.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
                holder3.tv_total_sale = (TextView) convertView.findViewById(R.id.tv_total_sale);
                holder3.tv_package_doc = (TextView) convertView.findViewById(R.id.tv_package_doc);
                holder3.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder3.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
                holder3.tv_original_price.getPaint().setFlags(holder3.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder3.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
                holder3.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
                convertView.setTag(holder3);
            }else{
                holder3 =(Item3ViewHolder) convertView.getTag();
            }
            if(items.get(position).getId().equals("00")){
                holder3.ll_root.setVisibility(View.INVISIBLE);
            }else{
                holder3.ll_root.setVisibility(View.VISIBLE);
            }

            holder3.tv_package_name.setText(items.get(position).getPackage_name());
            holder3.tv_original_price.setText("\u00a5"+items.get(position).getPrice());
            holder3.tv_price.setText(items.get(position).getActual_price());
            holder3.tv_total_sale.setText("已售："+items.get(position).getSale_num()+"份");
            if(items.get(position).getRecommend()!= null && items.get(position).getRecommend().equals("-1")){
                holder3.iv_recommend.setVisibility(View.GONE);
            }else{
                holder3.iv_recommend.setVisibility(View.VISIBLE);
            }
            // TIME rows explain a time-slot package without goods, and LESS rows a minimum-spend
            // package whose unused balance is not refunded; any other type clears the text.
            if(items.get(position).getPackage_type() == TIME ){
                holder3.tv_package_doc.setText("时间套餐：时段包场套餐，不含商品");
            }else if(items.get(position).getPackage_type() == LESS){
                holder3.tv_package_doc.setText("最低消费套餐：套餐金额可购买商品，"+"未用完金额不支持退款");
            }else {
                holder3.tv_package_doc.setText("");
            }




        }else if(currentType == TYPE_TITLE){
            if (convertView == null) {
                holder1 = new Item1ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_open_buy_list_item1, null);
                holder1.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
                holder1.v_line = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder1);
            }else{
                holder1 =(Item1ViewHolder) convertView.getTag();
            }
            // A null or empty type_name hides both the header and its divider line, while the row
            // keeps its height.
            if(items.get(position).getType_name() == null || items.get(position).getType_name().equals("")){
                holder1.tv_head.setVisibility(View.INVISIBLE);
                holder1.v_line.setVisibility(View.INVISIBLE);
            }else{
                holder1.tv_head.setText(items.get(position).getType_name());
                holder1.tv_head.setVisibility(View.VISIBLE);
                holder1.v_line.setVisibility(View.VISIBLE);
            }

        }


        return convertView;
    }

    /**
     * Holders cache a row's child views; each one is created with its view and lives as that
     * view's tag.
     */
    class Item2ViewHolder{
        TextView tv_goods_name;
        TextView tv_package_name;
        TextView tv_price;
        TextView tv_original_price;
        TextView tv_total_sale;
        ImageView iv_img;
        ImageView iv_recommend;
        LinearLayout ll_root;
    }
    class Item3ViewHolder{
        TextView tv_package_name;
        TextView tv_price;
        TextView tv_original_price;
        TextView tv_total_sale;
        TextView tv_package_doc;
        ImageView iv_img;
        ImageView iv_recommend;
        RelativeLayout rl_bg;
        LinearLayout ll_root;
    }
    class Item1ViewHolder{
        TextView tv_head;
        View v_line;
    }

}
