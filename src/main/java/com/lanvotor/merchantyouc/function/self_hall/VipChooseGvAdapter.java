/*
 * Shows VIP membership entries per shop in a grid, recycling views through a ViewHolder filled by
 * initView. Every cell shows the shop name. Entries whose id is not "00" also show goods and room
 * discount rates formatted by PriceUtils.rateZhe, room and common balances, an alternating
 * background and a selection mark. Entries with id "00" make the rl_root layout invisible while
 * the cell keeps its place.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Context;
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
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

public class VipChooseGvAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;
    private List<DataArrayBean> items;

    public VipChooseGvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_dialog_hall_vip_item, null);
            holder = new ViewHolder();
            initView(holder, convertView);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.tv_shop.setText(items.get(position).getShop_name());

        // A "00" entry hides rl_root without rebinding its fields. If that view is later recycled
        // for a normal entry, the else branch makes it visible again and overwrites every field.
        if ("00".equals(items.get(position).getId()))
            holder.rl_root.setVisibility(View.INVISIBLE);
        else {
            holder.rl_root.setVisibility(View.VISIBLE);
            holder.tv_goods_rate.setText(PriceUtils.rateZhe(items.get(position).getDiscount_rate()));
            holder.tv_room_rate.setText(PriceUtils.rateZhe(items.get(position).getRoom_discount_rate()));
            holder.tv_room_amount.setText(items.get(position).getRoom_account());
            holder.tv_common_amount.setText(items.get(position).getAccount());

            // The background alternates by list position: positions 0, 2 and 4 get hall_vip_bg1,
            // while 1, 3 and 5 get hall_vip_bg2. A "00" entry still takes up a slot in this
            // alternation.
            if (position % 2 == 0)
                holder.ll_bg.setBackgroundResource(R.mipmap.hall_vip_bg1);
            else
                holder.ll_bg.setBackgroundResource(R.mipmap.hall_vip_bg2);

            // INVISIBLE keeps the mark's space, so selected and unselected cards line up the same
            // way.
            if (items.get(position).isSelect())
                holder.iv_select.setVisibility(View.VISIBLE);
            else
                holder.iv_select.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_shop;
        TextView tv_room_rate;
        TextView tv_goods_rate;
        TextView tv_room_amount;
        TextView tv_common_amount;
        RelativeLayout rl_root;
        LinearLayout ll_bg;
        ImageView iv_select;
    }

    private void initView(ViewHolder holder, View view) {
        holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
        holder.tv_room_rate = (TextView) view.findViewById(R.id.tv_room_rate);
        holder.tv_goods_rate = (TextView) view.findViewById(R.id.tv_goods_rate);
        // The tv_room_amount holder field is bound to the view whose id is tv_room_account.
        holder.tv_room_amount = (TextView) view.findViewById(R.id.tv_room_account);
        holder.tv_common_amount = (TextView) view.findViewById(R.id.tv_common_amount);
        holder.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        holder.rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
        holder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
    }
}
