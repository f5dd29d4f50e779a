/*
 * Fills list rows from one of two lists, chosen by the type given to the constructor: RowsBean
 * goods when it is GOODS, DataArrayBean entries for any other value. Each row shows a name and a
 * quantity, and in the second mode also an amount; blank quantities and amounts show as zero. Taps
 * on the quantity, the amount or the delete button go to the registered ItemEditClick with the row
 * position and one of DEL, EDIT_NUM or EDIT_MONEY, so the caller does the editing and refreshes
 * the adapter itself.
 */
package com.lanvotor.merchantyouc.function.send_set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.ArrayList;
import java.util.List;

public class SendSetInfoAdapter extends BaseAdapter {

    /**
     * Action codes handed to ItemEditClick.clickItemEdit to say which control of a row was tapped.
     */
    public static final int DEL = 1;
    public static final int EDIT_NUM = 2;
    public static final int EDIT_MONEY = 3;

    /**
     * Modes for the type field; any value other than GOODS makes the adapter read goods_type.
     */
    public static final int GOODS = 101;
    public static final int GOODS_TYPE = 102;

    /**
     * The constructor replaces these empty lists with the caller's own lists, so changes the
     * caller makes to them show after notifyDataSetChanged.
     */
    private List<RowsBean> goods = new ArrayList<>();
    private List<DataArrayBean> goods_type = new ArrayList<>();
    private Context context;
    private int type;
    /**
     * Optional; while it is null, taps on row controls do nothing.
     */
    private ItemEditClick itemEditClick;

    class ViewHolder {
        TextView tv_name;
        TextView tv_num;
        TextView tv_money;
        Button btn_del;
    }

    public SendSetInfoAdapter(List<RowsBean> goods, List<DataArrayBean> goods_type, Context context, int type) {
        this.goods = goods;
        this.goods_type = goods_type;
        this.context = context;
        this.type = type;
    }

    public void setItemEditClick(ItemEditClick itemEditClick) {
        this.itemEditClick = itemEditClick;
    }

    @Override
    public int getCount() {
        // Counts only the list that the current mode reads.
        return type == GOODS ? goods.size() : goods_type.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates a row only when no recycled view is given; recycled views carry their
        // ViewHolder as a tag, which saves the findViewById lookups.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_send_set_info_add_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            viewHolder.btn_del = (Button) view.findViewById(R.id.btn_del);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Quantity comes from whichever list is active; null or empty becomes "0".
        String qutity = getQutity(type == GOODS ? goods.get(position).getQuantity() : goods_type.get(position).getQuantity());
        if(type == GOODS) {
            // Goods rows have no amount, so the money field is hidden but keeps its space
            // (INVISIBLE, not GONE).
            viewHolder.tv_money.setVisibility(View.INVISIBLE);
            // Goods_type 0 rows show getName with the fixed unit 份; other rows show getGoods_name
            // with their own unit name, so quantity "3" with unit name "瓶" gives "3瓶".
            if(goods.get(position).getGoods_type() == 0) {
                viewHolder.tv_name.setText(goods.get(position).getName());
                viewHolder.tv_num.setText(qutity + "份");
            } else {
                viewHolder.tv_name.setText(goods.get(position).getGoods_name());
                viewHolder.tv_num.setText(qutity + goods.get(position).getGoods_unit_name());
            }
        } else {
            viewHolder.tv_name.setText(goods_type.get(position).getName());
            viewHolder.tv_num.setText(qutity + "份");
            viewHolder.tv_money.setVisibility(View.VISIBLE);
            // Reuses qutity for the amount: null or empty becomes "0", which is widened to "0.00",
            // so an empty amount shows ¥0.00 while "12.5" shows ¥12.5 unchanged.
            qutity = getQutity(goods_type.get(position).getAmount());
            if(qutity.equals("0")) qutity = "0.00";
            viewHolder.tv_money.setText("¥" + qutity);
        }
        // Listeners are set on every bind rather than once at inflation, so a recycled row reports
        // the position it now shows, not the one it was created for.
        viewHolder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemEditClick != null) itemEditClick.clickItemEdit(position, EDIT_NUM);
            }
        });
        viewHolder.tv_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemEditClick != null) itemEditClick.clickItemEdit(position, EDIT_MONEY);
            }
        });
        viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemEditClick != null) itemEditClick.clickItemEdit(position, DEL);
            }
        });
        return view;
    }

    /**
     * Only null and the empty string map to "0"; whitespace or other text passes through
     * unchanged.
     */
    private String getQutity(String qutity) {
        return (qutity == null || qutity.equals("")) ? "0" : qutity;
    }

    /**
     * Callback for row taps; its type argument is one of DEL, EDIT_NUM or EDIT_MONEY, not the
     * adapter's mode.
     */
    interface ItemEditClick {
        void clickItemEdit(int position, int type);
    }
}
