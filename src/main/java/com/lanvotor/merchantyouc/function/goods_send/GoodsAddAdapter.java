/*
 * Lets the user choose gift goods in an expandable list. Each group is a category in items, and
 * its children are that category's goods_info rows. The header shows the child count and the
 * category's remaining gift quota, where -1 means unlimited. Add, subtract and count taps are
 * passed to listeners set by the caller. Only subtraction changes data here: it lowers the row's
 * goods_count, returns one unit to the row's and the category's remaining quota, and rebalances
 * sibling rows through setGoodsTypeNum. Because these counters live in the shared beans, the
 * GoodsTypeSelectAdapter passed in is refreshed along with this one.
 */
package com.lanvotor.merchantyouc.function.goods_send;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

/**
 * 类描述：赠送商品分类列表适配器
 */
public class GoodsAddAdapter extends BaseExpandableListAdapter {

    private List<DataArrayBean> items;
    private GoodsSendActivity context;
    private LayoutInflater inflater;
    /**
     * Category adapter that is refreshed together with this one after a subtraction, so both show
     * the changed counters.
     */
    private GoodsTypeSelectAdapter adapter;
    private OnGoodsAddListener onGoodsAddListener;
    private OnGoodsSubListener goodsSubListener;
    private OnGoodsNumEditListener onGoodsNumEditListener;


    public GoodsAddAdapter(GoodsSendActivity context, List<DataArrayBean> items, GoodsTypeSelectAdapter adapter) {
        this.context = context;
        this.items = items;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each category's goods_info must be non-null, since size() is called on it directly.
        return items.get(i).getGoods_info().size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public RowsBean getChild(int groupPosition, int childPosition) {
        // Any exception, such as an index past the end of the list, yields null, which
        // getChildView treats as nothing to bind.
        try {
            return items.get(groupPosition).getGoods_info().get(childPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        if (view == null) {
            holder = new GroupHolder();
            view = inflater.inflate(R.layout.activity_goods_list_head, null);
            holder.tv_type = view.findViewById(R.id.tv_type);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        try {
            holder.tv_type.setText(items.get(i).getGoods_type_name() + "(" + items.get(i).getGoods_info().size() + ")");
            // A type_quantity of -1 shows the unlimited label, and any other value is shown as the
            // remaining count; if a lookup throws, the exception is dropped and the header keeps
            // the text it already had.
            if (items.get(i).getType_quantity() == -1)
                holder.tv_type.setText(items.get(i).getGoods_type_name() + "(" + items.get(i).getGoods_info().size() + ")" + "剩余赠送数量（不限制）");
            else {
                holder.tv_type.setText(items.get(i).getGoods_type_name() + "(" + items.get(i).getGoods_info().size() + ")" +
                        "剩余赠送数量（" + items.get(i).getType_quantity() + "）");
            }
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        if (view == null) {
            holder = new ChildHolder();
            view = inflater.inflate(R.layout.activity_goods_send_list_child, null);
            holder.tv_goods_name = view.findViewById(R.id.tv_goods_name);
            holder.tv_original_price = view.findViewById(R.id.tv_original_price);
            holder.tv_money = view.findViewById(R.id.tv_money);
            holder.tv_unit = view.findViewById(R.id.tv_unit);
            holder.tv_num = view.findViewById(R.id.tv_num);
            holder.tv_total_sale = view.findViewById(R.id.tv_total_sale);
            holder.tv_left = view.findViewById(R.id.tv_left);
            holder.iv_add = view.findViewById(R.id.iv_add);
            holder.iv_sub = view.findViewById(R.id.iv_sub);
            holder.iv_img = view.findViewById(R.id.iv_img);
            holder.iv_sale_off = view.findViewById(R.id.iv_sale_off);
            holder.fl_disabled = view.findViewById(R.id.fl_disabled);

            holder.tv_original_price.setVisibility(View.GONE);//不显示原价
            // The strike-through flag is OR-ed into the paint once per inflated row, and recycled
            // rows keep it.
            holder.tv_total_sale.getPaint().setFlags(holder.tv_total_sale.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置中间横线效果
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        RowsBean bean = getChild(groupPosition, childPosition);
        // If the position no longer resolves, the row is returned unbound and keeps a recycled
        // row's earlier content.
        if (bean == null) return view;

        holder.tv_goods_name.setText(bean.getGoods_name());
        holder.tv_total_sale.setText("¥" + bean.getCost_price());
        holder.tv_money.setText(bean.getDiscount_price());
        holder.tv_unit.setText("/" + bean.getGoods_unit_name());
        holder.tv_num.setText(bean.getGoods_count() + "");
        holder.tv_left.setVisibility(View.VISIBLE);//剩余赠送数量
        // A quantity_left of -1 marks an item with no gift limit.
        if (bean.getQuantity_left() == -1)
            holder.tv_left.setText("剩余赠送数：无限制");
        else holder.tv_left.setText("剩余赠送数：" + bean.getQuantity_left());

        // Listeners are rebound on every bind because recycled rows move between positions, and
        // each listener captures the positions of the current bind.
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a remaining count of exactly 0 blocks the tap, so -1 (unlimited) and
                // positive values pass; the adapter itself changes no counter on add.
                if (items.get(groupPosition).getGoods_info().get(childPosition).getQuantity_left() == 0) {
                    ToastUtils.showToast("剩余赠送数量不足~");
                    return;
                }
                if (onGoodsAddListener != null) {
                    onGoodsAddListener.setAddClick(v, groupPosition, childPosition);
                }
            }
        });

        holder.iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int left = items.get(groupPosition).getGoods_info().get(childPosition).getQuantity_left();
                int count = items.get(groupPosition).getGoods_info().get(childPosition).getGoods_count();
                // At zero count nothing changes, but both adapters are still refreshed and the
                // listener is still told.
                if (count > 0) {
                    items.get(groupPosition).getGoods_info().get(childPosition).setGoods_count(count - 1);
                    // Quota goes back only for limited rows, and to the category only when it is
                    // limited too; e.g. left 2, count 1 and category 3 become left 3, count 0 and
                    // category 4, and siblings are then rebalanced against 4.
                    if (left != -1) {
                        items.get(groupPosition).getGoods_info().get(childPosition).setQuantity_left(left + 1);
                        if (items.get(groupPosition).getType_quantity() != -1) {
                            items.get(groupPosition).setType_quantity(items.get(groupPosition).getType_quantity() + 1);
                            setGoodsTypeNum(groupPosition, childPosition, 1);
                        }
                    }
                }
                notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                if (goodsSubListener != null)
                    goodsSubListener.setGoodsCount(groupPosition, childPosition);
            }
        });

        //赠送数量可以编辑
        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGoodsNumEditListener != null) onGoodsNumEditListener.showEdit(groupPosition, childPosition);
            }
        });

        UILUtils.displayImage(bean.getGoods_img(), holder.iv_img);
        // guqing "1" covers the row with the disabled overlay and the sale-off icon; any other
        // value, null included, hides both.
        if (bean.getGuqing() != null && bean.getGuqing().equals("1")) {
            holder.fl_disabled.setVisibility(View.VISIBLE);
            holder.iv_sale_off.setVisibility(View.VISIBLE);
        } else {
            holder.fl_disabled.setVisibility(View.GONE);
            holder.iv_sale_off.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * 修改分类剩余数量
     *
     * @param count 减就是负数 加就是正数
     */
    private void setGoodsTypeNum(int typePositon, int childPosition, int count) {
        // The category quota is read once, after the caller has already updated it, and serves as
        // a ceiling for every row.
        int nLefteNum = items.get(typePositon).getType_quantity();
        for (int i = 0; i < items.get(typePositon).getGoods_info().size(); i++) {
            // Any row whose remaining count is above the category quota, the tapped row included,
            // is lowered to the quota.
            if (items.get(typePositon).getGoods_info().get(i).getQuantity_left() > nLefteNum) {
                items.get(typePositon).getGoods_info().get(i).
                        setQuantity_left(nLefteNum);
            } else {
                if (i != childPosition) {
                    // Another row gains only when count is positive, only when its remaining count
                    // differs from its default, and only when goods_count plus the new remaining
                    // count stays within default_quantity_left; e.g. left 2, count 1, goods_count
                    // 2 and default 5 give 2 + 3 = 5, which passes, so left becomes 3.
                    if (count > 0) {
                        if (items.get(typePositon).getGoods_info().get(i).getQuantity_left()
                                != items.get(typePositon).getGoods_info().get(i).getDefault_quantity_left()) {
                            int nNewQuantity = items.get(typePositon).getGoods_info().get(i).getQuantity_left() + count;
                            if (items.get(typePositon).getGoods_info().get(i).getGoods_count() +
                                    nNewQuantity <= items.get(typePositon).getGoods_info().get(i).getDefault_quantity_left()) {
                                items.get(typePositon).getGoods_info().get(i).
                                        setQuantity_left(nNewQuantity);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setOnGoodsAddListener(OnGoodsAddListener onGoodsAddListener) {
        this.onGoodsAddListener = onGoodsAddListener;
    }

    public void setOnGoodsSubListener(OnGoodsSubListener goodsSubListener) {
        this.goodsSubListener = goodsSubListener;
    }

    public void setOnGoodsNumEditListener(OnGoodsNumEditListener onGoodsNumEditListener) {
        this.onGoodsNumEditListener = onGoodsNumEditListener;
    }

    public interface OnGoodsAddListener {
        void setAddClick(View view, int groupPosition, int childPosition);
    }

    /**
     * Called after every subtract tap, whether or not the count changed.
     */
    public interface OnGoodsSubListener {
        void setGoodsCount(int groupPosition, int childPosition);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    protected class ChildHolder {
        TextView tv_goods_name, tv_original_price, tv_money, tv_unit, tv_num, tv_left, tv_total_sale;
        ImageView iv_add, iv_sub, iv_img, iv_sale_off;
        FrameLayout fl_disabled;
    }


    protected class GroupHolder {
        TextView tv_type;
    }

    /**
     * Raised when the count text is tapped; it receives positions only, not the bean.
     */
    public interface OnGoodsNumEditListener {
        void showEdit(int typePosition, int childPosition);
    }
}
