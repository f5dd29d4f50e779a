/*
 * Binds goods rows to grid cells showing image, status tag, name, per-unit prices, and an in-cart
 * count with a minus control. Tapping minus changes goods_count directly on the shared RowsBean
 * list, redraws, and then notifies OnGoodsSubListener. Tapping the count only forwards the
 * position to OnGoodsAddListener. The VIP price comes from the row's vip_price unless
 * HallDataManage holds user info with VIP data, in which case PriceUtils computes it from that
 * member level.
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
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class GoodsGvAdapter extends BaseAdapter {
    private Context context;
    private List<RowsBean> items;
    private LayoutInflater inflater;
    /**
     * Optional callbacks; while one is null, the matching tap changes nothing outside this
     * adapter.
     */
    private OnGoodsAddListener onGoodsAddListener;
    private OnGoodsSubListener onGoodsSubListener;

    public GoodsGvAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RowsBean getItem(int i) {
        // Returns the row object held in the shared list, the same object the minus handler
        // mutates.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.activity_goods_cashier_list_gv_child_hall, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            viewHolder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            viewHolder.tv_original_price = (TextView) view.findViewById(R.id.tv_original_price);
            viewHolder.tv_vip_price = (TextView) view.findViewById(R.id.tv_vip_price);
            viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.tv_sub = (TextView) view.findViewById(R.id.tv_sub);
            viewHolder.rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            // Anti-aliasing and strike-through are set once at inflation, since paint settings
            // persist on the recycled cell.
            viewHolder.tv_original_price.getPaint().setAntiAlias(true);
            viewHolder.tv_original_price.getPaint().setFlags(viewHolder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        UILUtils.displayImage(items.get(position).getGoods_img(), viewHolder.iv_img, R.mipmap.hall_goods_default);
        // Sold-out ("1" in guqing) takes priority over recommend, so a row with both shows the
        // sold-out image. Putting the constant first tolerates null fields.
        if ("1".equals(items.get(position).getGuqing())) {
            viewHolder.iv_tag.setVisibility(View.VISIBLE);
            viewHolder.iv_tag.setImageResource(R.mipmap.hall_sale_off);
        } else if ("1".equals(items.get(position).getRecommend())) {
            viewHolder.iv_tag.setVisibility(View.VISIBLE);
            viewHolder.iv_tag.setImageResource(R.mipmap.hall_recommend);
        } else {
            viewHolder.iv_tag.setVisibility(View.INVISIBLE);
        }

        // A row with id "00" keeps its grid cell, but the cell's content is invisible.
        if ("00".equals(items.get(position).getId())) {
            viewHolder.rl_root.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rl_root.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_goods_name.setText(items.get(position).getGoods_name());
        // The unit suffix is appended to all three price labels; for example, unit name "瓶" with
        // discount price "12" gives "¥12/瓶".
        String unit = "/" + items.get(position).getGoods_unit_name();
        viewHolder.tv_price.setText("¥" + items.get(position).getDiscount_price() + unit);
        viewHolder.tv_original_price.setText("¥" + items.get(position).getCost_price() + unit);

        // A count of zero or less hides both the count and the minus control, so minus can only be
        // tapped while the count is at least 1.
        if (getItem(position).getGoods_count() <= 0) {
            viewHolder.tv_num.setVisibility(View.GONE);
            viewHolder.tv_sub.setVisibility(View.GONE);
        } else {
            viewHolder.tv_num.setVisibility(View.VISIBLE);
            viewHolder.tv_sub.setVisibility(View.VISIBLE);
            viewHolder.tv_num.setText(getItem(position).getGoods_count() + "");
        }
        // Listeners are recreated on each bind so they capture the position this recycled cell
        // currently shows.
        viewHolder.tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = items.get(position).getGoods_count();
                // The guard keeps the count from dropping below zero. The redraw is requested
                // before the listener runs, so the listener sees the already-decremented count.
                if (count > 0) {
                    items.get(position).setGoods_count(--count);
                }
                notifyDataSetChanged();
                if (onGoodsSubListener != null)
                    onGoodsSubListener.setGoodsCount(position);

            }
        });
        // Nothing changes the count here; the increment is left to OnGoodsAddListener, and the tap
        // does nothing if none is set.
        viewHolder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGoodsAddListener != null)
                    onGoodsAddListener.setGoodsCount(position);
            }
        });

        // The row's own vip_price is the fallback and is replaced by the level-based price when
        // the user holds VIP data.
        double vipPrice = StringUtil.parseDouble(getItem(position).getVip_price());
        if (HallDataManage.getInstance().getUserInfoBean() != null && HallDataManage.getInstance().getUserInfoBean().getVip_data() != null) {
            VipInfoBean vipInfo = HallDataManage.getInstance().getUserInfoBean().getVip_data();
            vipPrice = PriceUtils.getVipPriceDouble(getItem(position), vipInfo.getLevel());
        }
        // The prices are compared as exact doubles. For example, discount 20 and VIP 18 show "18"
        // plus the unit and remove the original price with GONE. Equal values hide the VIP label
        // and show the struck original price.
        if (vipPrice != StringUtil.parseDouble(getItem(position).getDiscount_price())) {
            viewHolder.tv_vip_price.setVisibility(View.VISIBLE);
            viewHolder.tv_original_price.setVisibility(View.GONE);
            viewHolder.tv_vip_price.setText(PriceUtils.format2BitRMB(vipPrice) + unit);
        } else {
            viewHolder.tv_vip_price.setVisibility(View.INVISIBLE);
            viewHolder.tv_original_price.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_img, iv_tag;
        TextView tv_sub, tv_num, tv_goods_name, tv_price, tv_original_price, tv_vip_price;
        RelativeLayout rl_root;
    }

    public void setOnGoodsSubListener(OnGoodsSubListener onGoodsSubListener) {
        this.onGoodsSubListener = onGoodsSubListener;
    }

    public void setOnGoodsAddListener(OnGoodsAddListener onGoodsAddListener) {
        this.onGoodsAddListener = onGoodsAddListener;
    }

    /**
     * Both callback interfaces receive only the tapped row's position, so the receiver reads the
     * row from the shared list.
     */
    public interface OnGoodsAddListener {
        void setGoodsCount(int position);
    }

    public interface OnGoodsSubListener {
        void setGoodsCount(int position);
    }
}
