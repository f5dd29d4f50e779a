/*
 * Lists goods in a confirm dialog, each with its quantity and unit, split into groups whose header
 * appears only on the row that carries a type name. A row's colour comes from getGroupType, which
 * walks back from the row to the nearest one with a type, so rows under a "2" head are drawn grey
 * and all others near-black. Because both the header and the group lookup depend on which rows
 * carry type fields, each group's leading row must come before its other rows in the list.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 取酒确认框里的商品列表。DepositPhoneGetActivity 只给每组第一件商品设 type 和 type_name
 * （"1" 本单可取商品，"2" 不支持跨店取酒商品），所以组标题只在组首显示，组别要向前找。
 * Goods of group "2" are greyed, since they are not taken.
 */
public class DepositGetManagerAdapter extends BaseAdapter {
    private Context context;
    private List<DataArrayBean> items;
    private LayoutInflater inflater;

    public DepositGetManagerAdapter(Context context, List<DataArrayBean> items) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_dialog_deposit_get_goods_item, null);
            holder = new ViewHolder();
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataArrayBean bean = items.get(position);
        // A row without a type name is not a group head, so its header view is hidden; VISIBLE is
        // restored for heads because the view may be recycled from a non-head row.
        if (TextUtils.isEmpty(bean.getType_name())) {
            holder.tv_type_name.setVisibility(View.GONE);
        } else {
            holder.tv_type_name.setVisibility(View.VISIBLE);
            holder.tv_type_name.setText(bean.getType_name());
        }
        holder.tv_goods_name.setText(StringUtil.getString(bean.getGoods_name()));
        // Quantity and unit are joined with no space, so quantity 2 and unit 箱 show as 2箱.
        holder.tv_num.setText(StringUtil.getString(bean.getQuantity()) + StringUtil.getString(bean.getGoods_unit_name()));
        // For rows typed "1", "", "2", "", positions 0 and 1 resolve to "1" and draw black_25,
        // while positions 2 and 3 resolve to "2" and draw gray_9. Both text views are coloured on
        // every bind so recycled rows take the right shade.
        int color = "2".equals(getGroupType(position)) ? R.color.gray_9 : R.color.black_25;
        holder.tv_goods_name.setTextColor(ContextCompat.getColor(context, color));
        holder.tv_num.setTextColor(ContextCompat.getColor(context, color));
        return convertView;
    }

    /**
     * The type of the group this row belongs to: its own type, or that of the nearest row above
     * that has one.
     */
    private String getGroupType(int position) {
        // Scans from the row itself upward, so a row that has its own type returns at once and
        // other rows cost one step per row back to their group head.
        for (int i = position; i >= 0; i--) {
            if (!TextUtils.isEmpty(items.get(i).getType())) {
                return items.get(i).getType();
            }
        }
        // Reached only when no row at or above the position has a type; the caller's "2".equals
        // check treats this as not greyed.
        return null;
    }

    class ViewHolder {
        TextView tv_type_name;
        TextView tv_goods_name;
        TextView tv_num;
    }
}
