/*
 * Renders each cart row from a RowsBean with a struck-through original total, a selling total, the
 * count and a flavour summary, and wires the add, subtract and count-edit taps. Add only checks
 * the remaining quantity and hands the tap to an external listener. Subtract changes the list
 * given to the constructor in place: it lowers the count, gives one back to the remaining
 * quantity, removes the row at zero and refreshes. Count edits are handed to a listener by
 * position.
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
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.util.List;

public class GoodsCartAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RowsBean> items;
    private Context context;

    public GoodsCartAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_pw_cart_item, null);
            holder = new ViewHolder();
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_goods_taste = (TextView) convertView.findViewById(R.id.tv_goods_taste);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
            holder.line = convertView.findViewById(R.id.v_line);
            // The strike-through flag is set only when a row view is inflated; recycled views keep
            // it, so it never has to be set again on rebind.
            holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /** 套餐，单品处理 */
        double money;
        double originalMoney;
        // Type 0 reads name, actual_price and price; every other type reads goods_name,
        // discount_price and cost_price. Each total is the parsed unit price times the count, e.g.
        // a unit price of 12.5 with a count of 3 shows 37.5.
        if (getItem(position).getGoods_type() == 0) {
            holder.tv_goods_name.setText(items.get(position).getName());        //商品名称
            money = PriceUtils.getDouble(items.get(position).getActual_price()) * items.get(position).getGoods_count();    //售价
            originalMoney = PriceUtils.getDouble(items.get(position).getPrice()) * items.get(position).getGoods_count();            //原价
        } else {
            holder.tv_goods_name.setText(items.get(position).getGoods_name());
            money = PriceUtils.getDouble(items.get(position).getDiscount_price()) * items.get(position).getGoods_count();
            originalMoney = PriceUtils.getDouble(items.get(position).getCost_price()) * items.get(position).getGoods_count();
        }

        holder.tv_original_price.setText(PriceUtils.format2BitRMB(originalMoney));
        holder.tv_money.setText(PriceUtils.format2BitRMB(money));
        holder.tv_num.setText(items.get(position).getGoods_count() + "");

        /** 减到0时，通知刷新list */
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentNum = items.get(position).getGoods_count();
                // A remaining quantity of 0 blocks the add with a toast, while any other value,
                // including -1, passes. The count is not changed here; the registered listener has
                // to do it.
                if (items.get(position).getQuantity_left() == 0) {    //像餐饮无限，就等于-1
                    ToastUtils.showToast("剩余赠送数量不足~");
                    return;
                }
                if (GoodsCartAdapter.this.onAddClickListener != null) {
                    GoodsCartAdapter.this.onAddClickListener.click(v, position);
                }
            }
        });
        holder.iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = items.get(position).getGoods_count();
                int quantityLeft = items.get(position).getQuantity_left();
                // At count 0 nothing is changed, but the listener is still called and the list
                // still refreshes.
                if (count > 0) {
                    items.get(position).setGoods_count(count - 1);
                    if (quantityLeft != -1) {    //像餐饮无限，就等于-1
                        // Each removal returns one unit to the remaining quantity, e.g. count 2
                        // and left 3 become count 1 and left 4.
                        items.get(position).setQuantity_left(++quantityLeft);
                    }
                }
                String id = items.get(position).getId();
                int type = items.get(position).getGoods_type();
                int num = items.get(position).getGoods_count();
                if (GoodsCartAdapter.this.onGoodsAddSubListener != null) {
                    // The listener receives the count from before the decrement, e.g. 2 when the
                    // row now holds 1, and the position while it still points at this row.
                    GoodsCartAdapter.this.onGoodsAddSubListener.setGoodsCount(id, type, count, position);
                }
                // The row is removed only after the listener has run. Removal shifts every later
                // row up by one, and notifyDataSetChanged rebinds those rows with their new
                // positions.
                if (items.get(position).getGoods_count() == 0) {
                    items.remove(position);
                }
                notifyDataSetChanged();
            }
        });
        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GoodsCartAdapter.this.onGoodsNumEditListener != null) {
                    GoodsCartAdapter.this.onGoodsNumEditListener.showEdit(position);
                }
            }
        });

        // The divider under the last row is hidden. Recycled views need the explicit VISIBLE in
        // the other branch.
        if (position == items.size() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        if (items.get(position).getTaste_list() == null || items.get(position).getTaste_list().size() == 0) {
            holder.tv_goods_taste.setVisibility(View.GONE);
        } else {
            // Only flavours with a quantity above zero are joined, as flavour, quantity and 份
            // separated by commas, and the trailing comma is trimmed. For example, A×2 and B×1
            // give "A2份,B1份". If every quantity is zero, the text is empty but still visible.
            StringBuilder builder = new StringBuilder();
            List<TasteBean> tasteBeen = items.get(position).getTaste_list();
            for (TasteBean tasteBean : tasteBeen) {
                if (tasteBean.getQuantity() > 0) {
                    builder.append(tasteBean.getFlavor());
                    builder.append(tasteBean.getQuantity() + "");
                    builder.append("份");
                    builder.append(",");
                }
            }
            if (builder.length() != 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            holder.tv_goods_taste.setText(builder.toString());
            holder.tv_goods_taste.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_num;
        TextView tv_goods_name;
        TextView tv_original_price;
        TextView tv_money;
        TextView tv_goods_taste;
        ImageView iv_add, iv_sub;
        View line;
    }

    /**
     * Receives the tapped view and position once the remaining-quantity check passes.
     */
    private AdapterItemClickInterface onAddClickListener;

    public void setOnAddClickListener(AdapterItemClickInterface onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * 实现增减调订单接口
     */
    public interface OnGoodsAddSubListener {
        void setGoodsCount(String id, int type, int count, int position);
    }

    private OnGoodsAddSubListener onGoodsAddSubListener;

    /**
     * Registers the subtract listener.
     */
    public void setOnGetDateListener(OnGoodsAddSubListener onGoodsAddSubListener) {
        this.onGoodsAddSubListener = onGoodsAddSubListener;
    }

    /**
     * Called with the position when the count text is tapped, so the host can open its own count
     * editor.
     */
    public interface OnGoodsNumEditListener {
        void showEdit(int position);
    }

    private OnGoodsNumEditListener onGoodsNumEditListener;

    public void setOnGoodsNumEditListener(OnGoodsNumEditListener onGoodsNumEditListener) {
        this.onGoodsNumEditListener = onGoodsNumEditListener;
    }

}
