/*
 * Binds each cart row to a layout that shows name, prices, quantity and an expandable sub-list.
 * Rows with goods_type 0 read name, price and actual_price; other rows read goods_name, cost_price
 * and discount_price and append chosen tastes to the name. The member price comes from PriceUtils
 * with the level held by the HallDataManage singleton when VIP data exists, and it is shown only
 * when it differs from the row's selling price. The sub-list gathers a type-0 row's package goods
 * and any kept presents, and its expanded state lives on the RowsBean through isShow. Taps on add,
 * subtract and quantity are passed with the row position to listeners set through the setters.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.goods.HallGoodsPackageDetailAdapter;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

public class HallGoodsCartAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list itself is kept, so changes to it must be followed by notifyDataSetChanged.
     */
    private List<RowsBean> items;
    private Context context;
    /**
     * The three click listeners are optional; while one is null its taps are ignored.
     */
    private AdapterItemClickInterface onNumClickListener;
    private AdapterItemClickInterface onAddClickListener;
    private AdapterItemClickInterface onSubClickListener;

    public HallGoodsCartAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_hall_cart_item, null);
            holder = new ViewHolder();
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_vip_price = (TextView) convertView.findViewById(R.id.tv_vip_price);
            holder.tv_send_limit = (TextView) convertView.findViewById(R.id.tv_send_limit);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
            holder.lv_list = (ListView) convertView.findViewById(R.id.lv_list);
            holder.iv_show_down = (ImageView) convertView.findViewById(R.id.iv_show_down);
            // The strike-through flag is set only at inflation; it stays on the paint when the
            // view is recycled.
            holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are rebound on every bind because a recycled view would otherwise keep a
        // listener holding the position of its earlier row.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddClickListener != null) {
                    onAddClickListener.click(v, position);
                }
            }
        });
        holder.iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubClickListener != null) {
                    onSubClickListener.click(v, position);
                }
            }
        });
        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNumClickListener != null) {
                    onNumClickListener.click(v, position);
                }
            }
        });
        // Sub-rows for the expandable list: a goods_type 0 row's package goods first, then the
        // presents kept below.
        List<RowsBean> list = new ArrayList<>();
        if (getItem(position).getGoods_type() == 0) {
            holder.tv_goods_name.setText(getItem(position).getName());
            holder.tv_goods_name.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tv_original_price.setText("¥" + getItem(position).getPrice());
            holder.tv_price.setText(getItem(position).getActual_price());
            //计算是否显示会员价
            double vip_price = StringUtil.parseDouble(getItem(position).getVip_price());
            if (HallDataManage.getInstance().getUserInfoBean() != null && HallDataManage.getInstance().getUserInfoBean().getVip_data() != null) {
                VipInfoBean bean = HallDataManage.getInstance().getUserInfoBean().getVip_data();
                vip_price = PriceUtils.getVipPriceDouble(getItem(position), bean.getLevel());
            }
            // The comparison is exact on doubles. For example, actual_price "12" and a member
            // price of 10.0 show format2BitRMB(10.0) and hide the struck-through original price,
            // while 12.0 shows the original price instead.
            if (vip_price != StringUtil.parseDouble(getItem(position).getActual_price())) {
                holder.tv_vip_price.setText(PriceUtils.format2BitRMB(vip_price));
                holder.tv_original_price.setVisibility(View.GONE);
                holder.tv_vip_price.setVisibility(View.VISIBLE);
            } else {
                holder.tv_original_price.setVisibility(View.VISIBLE);
                holder.tv_vip_price.setVisibility(View.GONE);
            }
            // Package contents apply only to goods_type 0 rows; other rows get sub-rows from
            // presents alone.
            if (getItem(position).getGoods() != null) {
                list.addAll(getItem(position).getGoods());
            }
        } else {
            // Builds flavor, quantity and unit for each taste with a positive quantity,
            // comma-joined. Tastes A×2 and B×0 with unit "cup" give "A2cup"; the trailing comma is
            // removed after the loop.
            StringBuilder tastes = new StringBuilder();
            if (getItem(position).getTaste_list() != null && getItem(position).getTaste_list().size() != 0) {
                for (TasteBean t : getItem(position).getTaste_list()) {
                    if (t.getQuantity() > 0) {
                        tastes.append(t.getFlavor());
                        tastes.append("" + t.getQuantity());
                        tastes.append(getItem(position).getGoods_unit_name());
                        tastes.append(",");
                    }
                }
                if (tastes.length() != 0) {
                    tastes.deleteCharAt(tastes.length() - 1);
                }
            }
            if (tastes.length() != 0) {
                // The name and tastes are separated by four spaces, and setColorPos grays
                // everything from the end of the name to the end of the string, which covers the
                // spacing and the tastes.
                String name_with_tastes = getItem(position).getGoods_name() + "    " + tastes.toString();
                try {
                    holder.tv_goods_name.setText(TextViewUtil.setColorPos(Color.GRAY, name_with_tastes, getItem(position).getGoods_name().length(), name_with_tastes.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // If coloring throws, the same text is shown uncolored.
                    holder.tv_goods_name.setText(name_with_tastes);
                }
            } else {
                holder.tv_goods_name.setText(getItem(position).getGoods_name());
            }
            holder.tv_goods_name.setTypeface(Typeface.DEFAULT);
            holder.tv_original_price.setText("¥" + getItem(position).getCost_price());
            holder.tv_price.setText(getItem(position).getDiscount_price());
            //计算是否显示会员价
            double vip_price = StringUtil.parseDouble(getItem(position).getVip_price());
            if (HallDataManage.getInstance().getUserInfoBean() != null && HallDataManage.getInstance().getUserInfoBean().getVip_data() != null) {
                VipInfoBean bean = HallDataManage.getInstance().getUserInfoBean().getVip_data();
                vip_price = PriceUtils.getVipPriceDouble(getItem(position), bean.getLevel());
            }
            // This branch compares the member price with discount_price rather than actual_price.
            if (vip_price != StringUtil.parseDouble(getItem(position).getDiscount_price())) {
                holder.tv_vip_price.setVisibility(View.VISIBLE);
                holder.tv_original_price.setVisibility(View.GONE);
                holder.tv_vip_price.setText(PriceUtils.format2BitRMB(vip_price));
            } else {
                // Here the member price view is INVISIBLE and keeps its space, while the
                // goods_type 0 branch uses GONE.
                holder.tv_vip_price.setVisibility(View.INVISIBLE);
                holder.tv_original_price.setVisibility(View.VISIBLE);
            }
        }
        if (getItem(position).getPresent() != null) {
            for (RowsBean bean : getItem(position).getPresent()) {
                //去除数量为0并且不是默认的赠品
                if (StringUtil.parseInt(bean.getQuantity()) <= 0 && !bean.isDefault()) {
                    continue;
                }
                list.add(bean);
            }
        }
        //列表不为空时显示展开按钮，设置数据和按钮事件
        if (list.size() > 0) {
            // A new sub-adapter is made on every bind and is given the row's goods_count.
            HallGoodsPackageDetailAdapter subAdapter = new HallGoodsPackageDetailAdapter(context, list);
            subAdapter.setCount(getItem(position).getGoods_count());
            holder.lv_list.setAdapter(subAdapter);
            holder.iv_show_down.setVisibility(View.VISIBLE);
            // The expanded flag is read from the bean, so it survives view recycling and
            // rebinding.
            if (getItem(position).isShow()) {
                holder.iv_show_down.setImageResource(R.mipmap.hall_hide_up);
                holder.iv_show_down.setBackgroundResource(R.color.hall_cart_goods_bg);
                holder.lv_list.setVisibility(View.VISIBLE);
                // A nonzero present_type shows the minimum purchase count for delivery and passes
                // purchase_limit to the sub-adapter; this happens only while the row is expanded.
                if (getItem(position).getPresent_type() != 0) {
                    holder.tv_send_limit.setVisibility(View.VISIBLE);
                    holder.tv_send_limit.setText("配送详情（起购配送数：" + getItem(position).getPurchase_limit() + "）");
                    subAdapter.setPurchase_limit(getItem(position).getPurchase_limit());
                } else {
                    holder.tv_send_limit.setVisibility(View.GONE);
                }
            } else {
                holder.iv_show_down.setImageResource(R.mipmap.hall_show_down);
                holder.iv_show_down.setBackgroundResource(R.color.white);
                holder.tv_send_limit.setVisibility(View.GONE);
                holder.lv_list.setVisibility(View.GONE);
            }
            holder.iv_show_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the bean's flag and rebinds the whole list, which redraws this row
                    // expanded or collapsed.
                    getItem(position).setShow(!getItem(position).isShow());
                    notifyDataSetChanged();
                }
            });
        } else {
            // With no sub-rows, the list, the toggle and the limit text are all hidden, so a
            // recycled view shows none of them.
            holder.lv_list.setVisibility(View.GONE);
            holder.iv_show_down.setVisibility(View.GONE);
            holder.tv_send_limit.setVisibility(View.GONE);
        }
        holder.tv_num.setText("" + getItem(position).getGoods_count());

        return convertView;
    }

    class ViewHolder {
        TextView tv_num;
        TextView tv_goods_name;
        TextView tv_original_price;
        TextView tv_price;
        TextView tv_vip_price;
        TextView tv_send_limit;
        ImageView iv_add;
        ImageView iv_sub;
        ImageView iv_show_down;
        ListView lv_list;
    }

    public void setOnAddClickListener(AdapterItemClickInterface onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Only sub-adapters made later use the new context; the inflater keeps the context given to
     * the constructor.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnSubClickListener(AdapterItemClickInterface onSubClickListener) {
        this.onSubClickListener = onSubClickListener;
    }

    public void setOnNumClickListener(AdapterItemClickInterface onNumClickListener) {
        this.onNumClickListener = onNumClickListener;
    }
}
