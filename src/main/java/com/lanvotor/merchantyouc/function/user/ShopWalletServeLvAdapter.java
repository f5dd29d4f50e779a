package com.lanvotor.merchantyouc.function.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBeanSec;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.List;

/**
 * Binds service package rows, each with a name, an actual price, one or two content lines, an
 * optional discount label, a selection radio and an optional recommend icon. cavcaType is set from
 * outside and decides how the content lines are shown: type 1 fills only the single-line case, and
 * any other type also shows a second line under the operating price. Selection state comes from
 * each item's isSelect, so toggling it is left to the caller.
 */
public class ShopWalletServeLvAdapter extends BaseAdapter {
    private Context context;

    private List<DataArrayBeanSec> items;
    /**
     * Read on every bind, so changing it takes effect at the next redraw.
     */
    private int  cavcaType;
    public int getCavcaType() {
        return cavcaType;
    }

    public void setCavcaType(int cavcaType) {
        this.cavcaType = cavcaType;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public ShopWalletServeLvAdapter(List<DataArrayBeanSec> items, Context context) {
        this.items = items;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_shop_wallet_serve_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_operate_price = (TextView) convertView.findViewById(R.id.tv_operate_price);
            holder.tv_serve_price = (TextView) convertView.findViewById(R.id.tv_serve_price);
            holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(items.get(position).getName());
        // Prices longer than eight characters get a line break inserted at index 6. For example,
        // "12345.6789" (10 characters) becomes "12345." and "6789" on two lines.
        StringBuilder stringBuilder = new StringBuilder(items.get(position).getActual_price());
        if (stringBuilder.length() > 8) {
            stringBuilder.insert(6, "\n");
        }

        holder.tv_price.setText(stringBuilder.toString());
        // Under type 1, the serve price is filled and the operating price hidden only when there
        // is exactly one content line. Otherwise the row keeps whatever the view held before.
        if (cavcaType==1){
            if (items.get(position).getContent() != null && items.get(position).getContent().size() == 1) {
                holder.tv_serve_price.setText(items.get(position).getContent().get(0));
                holder.tv_operate_price.setVisibility(View.GONE);
            }
        }else {
            if (items.get(position).getContent()!=null){
                if (items.get(position).getContent().size() == 1) {
                    holder.tv_serve_price.setText(items.get(position).getContent().get(0));
                    holder.tv_operate_price.setVisibility(View.GONE);
                } else {
                    holder.tv_serve_price.setText(items.get(position).getContent().get(0));
                    holder.tv_operate_price.setVisibility(View.VISIBLE);
                    holder.tv_operate_price.setText(items.get(position).getContent().get(1));
                }

            }
        }

        // An empty or null discount name hides the label, so a recycled row does not show an old
        // rate.
        if (TextUtils.isEmpty(items.get(position).getDiscount_rate_name())) {
            holder.tv_rate.setVisibility(View.GONE);
        } else {
            holder.tv_rate.setVisibility(View.VISIBLE);
            holder.tv_rate.setText(items.get(position).getDiscount_rate_name());
        }

        // The radio icon follows each item's isSelect flag on every bind.
        holder.iv_select.setImageResource(items.get(position).isSelect() ? R.mipmap.ic_radio_select2 : R.mipmap.ic_radio_no_select2);

        // Only the string "1" adds the recommend icon. The else branch clears the compound
        // drawables so a recycled view does not keep an old icon.
        if ("1".equals(items.get(position).getRecommend())) {
            TextViewUtil.setDrawableRight(holder.tv_name, R.mipmap.shop_operate_recommend);
        } else {
            holder.tv_name.setCompoundDrawables(null, null, null, null);
        }
        return convertView;
    }

    class ViewHolder {

        TextView tv_name;
        TextView tv_price;
        TextView tv_operate_price;
        TextView tv_serve_price;
        TextView tv_rate;
        ImageView iv_select;

    }

}
