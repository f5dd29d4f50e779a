/*
 * Binds deposited goods rows, each a DataArrayBean, to a list row showing name, unit and quantity.
 * Two switches decide the row layout at bind time. A registered edit listener turns the quantity
 * into a tappable field with an edit icon, and isCanSelect adds a selection checkbox and a
 * take-out quantity field. Taps are not handled here: each one reports its row position to the
 * matching callback, and a row changes only after its bean changes and the list is redrawn.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class DepositGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's own list, held by reference, so changes made to it appear after
     * notifyDataSetChanged.
     */
    private List<DataArrayBean> item;
    private LayoutInflater inflater;

    /**
     * When true, every row shows the selection and take-out columns. getView reads it at bind
     * time, so a change takes effect on the next redraw.
     */
    private boolean isCanSelect;
    private OnEditClickListener onEditClickListener;
    private OnEditClickListener onGetNumEditClickListener;
    private OnCheckListener onCheckListener;

    public boolean isCanSelect() {
        return isCanSelect;
    }

    public void setCanSelect(boolean canSelect) {
        isCanSelect = canSelect;
    }

    public DepositGoodsAdapter(Context context, List<DataArrayBean> item) {
        this.context = context;
        this.item = item;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView reads row data straight from item by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old holder, so the branches below set each view's state both
        // ways rather than relying on layout defaults.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_deposit_goods_item, null);
            holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.ll_get_num = (LinearLayout) convertView.findViewById(R.id.ll_get_num);
            holder.v_line = convertView.findViewById(R.id.v_line);
            holder.v_line2 = convertView.findViewById(R.id.v_line2);
            holder.tv_get_num = (TextView) convertView.findViewById(R.id.tv_get_num);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (onEditClickListener != null) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.deposit_edit);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_num.setCompoundDrawables(null, null, drawable, null);
            // Derives the padding from screen width. On a 1080 px screen where 2 dp is 6 px, (1080
            // - 6) / 18 = 59 px on each side.
            int padding = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 2.0F)) / 18;
            holder.tv_num.setPadding(padding, 0, padding, 0);
            // A fresh listener per bind captures the current position, so a recycled row reports
            // its new index. The null check runs at tap time.
            holder.tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEditClickListener != null) {
                        onEditClickListener.onEditListener(position);
                    }
                }
            });
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.deposit_edit);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Removes the edit icon that a recycled row may still carry from an edit-mode bind.
            holder.tv_num.setCompoundDrawables(null, null, null, null);
        }
        holder.tv_num.setText(item.get(position).getQuantity());
        holder.tv_goods_name.setText(item.get(position).getGoods_name());
        holder.tv_unit.setText(item.get(position).getGoods_unit_name());
        if (isCanSelect) {
            holder.ll_select.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
            holder.tv_get_num.setVisibility(View.VISIBLE);
            holder.ll_get_num.setVisibility(View.VISIBLE);
            holder.tv_get_num.setText(item.get(position).getGet_quantity());
            holder.v_line2.setVisibility(View.VISIBLE);
            // The checkbox image mirrors the bean's isSelect flag; the adapter never toggles that
            // flag itself.
            holder.iv_select.setImageResource(item.get(position).isSelect() ? R.mipmap.ic_order_refund_select : R.mipmap.ic_order_refund_select_no);
            holder.ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCheckListener != null) {
                        onCheckListener.onCheckListener(position);
                    }
                }
            });
            // Reuses the OnEditClickListener type but calls the separate take-out quantity
            // callback.
            holder.tv_get_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGetNumEditClickListener != null) {
                        onGetNumEditClickListener.onEditListener(position);
                    }
                }
            });
        } else {
            holder.ll_select.setVisibility(View.GONE);
            holder.ll_get_num.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
            holder.tv_get_num.setVisibility(View.GONE);
            holder.v_line2.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setOnGetNumEditClickListener(OnEditClickListener onGetNumEditClickListener) {
        this.onGetNumEditClickListener = onGetNumEditClickListener;
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    //编辑点击监听回调
    public interface OnEditClickListener {
        /**
         * Receives the adapter position of the tapped row, for both the quantity field and the
         * take-out quantity field.
         */
        void onEditListener(int pos);
    }

    //选择物品监听回调
    public interface OnCheckListener {
        /**
         * Receives the position whose selection area was tapped. It fires only in isCanSelect
         * rows, because the area is hidden otherwise.
         */
        void onCheckListener(int pos);
    }

    /**
     * Caches one row's child views in the row's tag so that rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView iv_select;
        TextView tv_goods_name;
        TextView tv_unit;
        TextView tv_num;
        TextView tv_get_num;
        LinearLayout ll_select;
        LinearLayout ll_get_num;
        View v_line;
        View v_line2;
    }
}
