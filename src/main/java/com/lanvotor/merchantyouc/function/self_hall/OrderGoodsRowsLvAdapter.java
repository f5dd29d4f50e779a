/*
 * Renders order lines in a list, each with a name, count, price and flavor summary, using member
 * pricing from the user held by HallDataManage. isUseVip switches member pricing on. When it is
 * set and the user has vip data, discountable non-gift lines show the vip price times the member
 * discount rate, and other non-gift lines show the vip price alone. Gift lines, with is_present 1,
 * show quantity and unit but no price. Rows are reused through ViewHolder, so each branch of
 * getView sets every field it shows.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

public class OrderGoodsRowsLvAdapter extends BaseAdapter{
    private Context context;
    private List<RowsBean> items;

    private LayoutInflater inflater;

    /**
     * Off by default; the caller sets it to switch rows to member pricing, which rows show the
     * next time getView draws them.
     */
    private boolean isUseVip;

    public OrderGoodsRowsLvAdapter(Context context, List<RowsBean> items)
    {
        this.context = context;
        this.items=items;
        inflater = LayoutInflater.from(context);
    }

    public boolean isUseVip() {
        return isUseVip;
    }

    public void setUseVip(boolean useVip) {
        isUseVip = useVip;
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.layout_hall_order_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_goods_taste = (TextView) convertView.findViewById(R.id.tv_goods_taste);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The discount label is added only for non-gift lines with discount_status "1" while vip
        // is in use. Without vip data the label is empty, so only the name shows.
        if(items.get(position).getIs_present()!=1&&items.get(position).getDiscount_status()!=null
                &&items.get(position).getDiscount_status().equals("1")&&isUseVip()){
            String viprate="";
            if(HallDataManage.getInstance().getUserInfoBean() != null &&
                    HallDataManage.getInstance().getUserInfoBean().getVip_data() != null){//会员信息
                VipInfoBean vipInfoBean = HallDataManage.getInstance().getUserInfoBean().getVip_data();
                String discount_rate = vipInfoBean.getDiscount_rate();
                viprate = "(" + PriceUtils.rateZhe(discount_rate) + ")";
            }
            // Lines with goods_type 0 use name and other lines use goods_name. The same rule picks
            // price or cost_price further down.
            String name = items.get(position).getGoods_type() == 0 ? items.get(position).getName
                    () : items.get(position).getGoods_name();
            holder.tv_name.setText(name + viprate);
        }else{
            String name = items.get(position).getGoods_type() == 0 ? items.get(position).getName
                    () : items.get(position).getGoods_name();
            holder.tv_name.setText(name);
        }

        // Gift lines show quantity with unit and set an empty price, clearing any price left in a
        // recycled view.
        if (items.get(position).getIs_present() == 1) {
            holder.tv_price.setText("");
            holder.tv_num.setText(items.get(position).getQuantity() + items.get
                    (position).getGoods_unit_name());
        } else {
            // Non-gift counts use goods_count, followed by 份 for goods_type 0 and by the unit name
            // otherwise.
            holder.tv_num.setText(items.get(position).getGoods_count() +
                    (items.get(position).getGoods_type() == 0 ? "份" : ("" + items.get(position)
                            .getGoods_unit_name())));
            VipInfoBean vipInfoBean = null;
            if(HallDataManage.getInstance().getUserInfoBean() != null &&
                    HallDataManage.getInstance().getUserInfoBean().getVip_data() != null){//会员信息
                vipInfoBean = HallDataManage.getInstance().getUserInfoBean().getVip_data();
            }
            if (vipInfoBean != null&&isUseVip()) {
                if (items.get(position).getDiscount_status() != null &&
                        items.get(position).getDiscount_status().equals("1")) {//可使用会员折扣
                    // Discountable lines apply the member rate on top of the level's vip price.
                    // For example, a vip price of 20 with a rate of 0.8 from getRate shows 16,
                    // formatted by format2BitRMB.
                    double vipPrice = PriceUtils.getVipPriceDouble(items.get(position), vipInfoBean.getLevel());
                    double rate = PriceUtils.getRate(vipInfoBean.getDiscount_rate());//折扣率
                    double vipPriceRate = vipPrice * rate;
                    holder.tv_price.setText(PriceUtils.format2BitRMB(vipPriceRate));
                } else {//不可使用会员折扣
                    double vipPrice = PriceUtils.getVipPriceDouble(items.get(position), vipInfoBean.getLevel());
                    holder.tv_price.setText(PriceUtils.format2BitRMB(vipPrice));
                }
            } else {
                // Without member pricing, the raw price string is shown after ¥ without
                // formatting.
                String price = items.get(position).getGoods_type() == 0 ? items.get(position).getPrice() : items.get
                        (position).getCost_price();
                holder.tv_price.setText("¥" + price);
            }
        }

        if (items.get(position).getTaste_list() != null && items.get(position).getTaste_list().size() != 0) {
            // Flavors with a positive quantity are joined as flavor, count and 份, separated by
            // commas, and the trailing comma is dropped. For example, A with quantity 1 and B with
            // quantity 2 give "A1份,B2份". If every quantity is 0, the row stays visible with empty
            // text.
            StringBuilder builder = new StringBuilder();
            for (TasteBean taste : items.get(position).getTaste_list()) {
                if (taste.getQuantity() > 0) {
                    builder.append(taste.getFlavor());
                    builder.append(taste.getQuantity() + "份");
                    builder.append(",");
                }
            }
            if (builder.length() != 0)
                builder.deleteCharAt(builder.length() - 1);
            holder.tv_goods_taste.setText(builder.toString());
            holder.tv_goods_taste.setVisibility(View.VISIBLE);
        } else {
            holder.tv_goods_taste.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the four text views of a row so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        TextView tv_name,tv_num, tv_price, tv_goods_taste;
    }
}
