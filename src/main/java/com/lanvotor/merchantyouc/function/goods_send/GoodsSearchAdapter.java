/*
 * Lists search results using the choose-list row layout. Each row shows goods_name, a
 * struck-through cost_price, discount_price, the unit, the count and the remaining gift quantity,
 * along with add, subtract and count-edit controls. Add checks the remaining quantity and hands
 * the tap to a listener. Subtract changes the shared list in place but never removes a row.
 * getItem always returns null, so every read goes straight to the list.
 */
package com.lanvotor.merchantyouc.function.goods_send;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class GoodsSearchAdapter extends BaseAdapter {

    private Context context;
    private List<RowsBean> items;

    public GoodsSearchAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_goods_send_list_child, null);

            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_total_sale = (TextView) convertView.findViewById(R.id.tv_total_sale);
            holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            // The original-price view is hidden for good, and the struck-through old price is
            // shown in tv_total_sale instead. Both are set once at inflation.
            holder.tv_original_price.setVisibility(View.GONE);
            holder.tv_total_sale.getPaint().setFlags(holder.tv_total_sale.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RowsBean bean = items.get(position);
        holder.tv_goods_name.setText(bean.getGoods_name());
        holder.tv_total_sale.setText("¥" + bean.getCost_price());
        holder.tv_money.setText(bean.getDiscount_price());
        holder.tv_unit.setText("/" + bean.getGoods_unit_name());
        holder.tv_num.setText(bean.getGoods_count() + "");
        // -1 is shown as unlimited; any other value is shown as the number left.
        holder.tv_left.setVisibility(View.VISIBLE);
        if (bean.getQuantity_left() == -1) {
            holder.tv_left.setText("剩余赠送数：无限制");
        } else {
            holder.tv_left.setText("剩余赠送数：" + bean.getQuantity_left());
        }
        // Listeners are set again on every bind and capture this call's position.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantityLeft = items.get(position).getQuantity_left();
                if (quantityLeft != -1) {    //像餐饮无限，就等于-1
                    // Only a finite remaining quantity of 0 blocks the add with a toast; -1 skips
                    // the check. The count itself is changed only by the listener.
                    if (quantityLeft == 0) {
                        ToastUtils.showToast("剩余赠送数量不足~");
                        return;
                    }
                }
                if (GoodsSearchAdapter.this.onGoodsAddListener != null) {
                    GoodsSearchAdapter.this.onGoodsAddListener.setGoodsCount(v, position);
                }

            }
        });
        holder.iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = items.get(position).getGoods_count();
                int quantityLeft = items.get(position).getQuantity_left();
                // At count 0 nothing changes, but the listener still runs and the list refreshes.
                // Otherwise the count drops by one and, unless the quantity is -1, one unit goes
                // back, e.g. count 2 and left 3 become 1 and 4.
                if (count > 0) {
                    items.get(position).setGoods_count(count - 1);
                    if (quantityLeft != -1) {    //像餐饮无限，就等于-1
                        items.get(position).setQuantity_left(++quantityLeft);
                    }
                }
                String id = items.get(position).getId();
                int type = items.get(position).getGoods_type();

                if (GoodsSearchAdapter.this.onGoodsAddSubListener != null) {
                    // The listener gets the count from before the decrement, e.g. 2 after the row
                    // drops to 1.
                    GoodsSearchAdapter.this.onGoodsAddSubListener.setGoodsCount(id, type, count, position);
                }
                notifyDataSetChanged();
            }
        });
        // Tapping the count passes the position to the edit listener.
        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoodsNumEditListener != null) {
                    onGoodsNumEditListener.showEdit(position);
                }
            }
        });
        //套餐，单品都写
        UILUtils.displayImage(bean.getGoods_img(), holder.iv_img);

        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name, tv_total_sale, tv_left;
        TextView tv_money, tv_unit;
        TextView tv_num;
        TextView tv_original_price;
        ImageView iv_add, iv_sub, iv_img;
    }


    /**
     * Called with the tapped view and position once the remaining-quantity check passes.
     */
    public interface OnGoodsAddListener {
        void setGoodsCount(View view, int position);
    }

    private OnGoodsAddListener onGoodsAddListener;

    public void setOnGoodsAddListener(OnGoodsAddListener onGoodsAddListener) {
        this.onGoodsAddListener = onGoodsAddListener;
    }

    /**
     * Called on every subtract tap with the id, the goods type, the count before the decrement and
     * the position.
     */
    public interface OnGoodsAddSubListener {
        void setGoodsCount(String id, int type, int count, int position);
    }

    private OnGoodsAddSubListener onGoodsAddSubListener;

    /**
     * Registers the subtract listener.
     */
    public void setOnGoodsSubListener(OnGoodsAddSubListener onGoodsAddSubListener) {
        this.onGoodsAddSubListener = onGoodsAddSubListener;
    }


    /**
     * Called with the position so the host can open its own count editor.
     */
    public interface OnGoodsNumEditListener {
        void showEdit(int position);
    }

    private OnGoodsNumEditListener onGoodsNumEditListener;

    public void setOnGoodsNumEditListener(OnGoodsNumEditListener onGoodsNumEditListener) {
        this.onGoodsNumEditListener = onGoodsNumEditListener;
    }
}
