/*
 * Shows one ListView row per DataArrayBean, with shop, manager, group, member totals, the unsigned
 * count, five sign-type counts, and the late, early and sign-out figures. The row count comes
 * straight from the list that was passed in. getView inflates a row layout only when the ListView
 * has no recycled row to offer. It keeps that row's TextViews in a ViewHolder stored as the view's
 * tag, then copies the bean's values into them.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import java.util.List;

public class TechPrepareTotalLvAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so rows the caller adds or removes appear after
     * notifyDataSetChanged.
     */
    private List<DataArrayBean> items;


    public TechPrepareTotalLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        // The row count follows the list size exactly; a null list would throw here.
        return items.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflating and running findViewById happen only for brand-new rows; the holder kept in
        // the tag lets recycled rows skip both lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_tech_prepare_total_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            holder.tv_director_name = (TextView) view.findViewById(R.id.tv_director_name);
            holder.tv_group = (TextView) view.findViewById(R.id.tv_group);
            holder.tv_type1 = (TextView) view.findViewById(R.id.tv_type1);
            holder.tv_type2 = (TextView) view.findViewById(R.id.tv_type2);
            holder.tv_type3 = (TextView) view.findViewById(R.id.tv_type3);
            holder.tv_type4 = (TextView) view.findViewById(R.id.tv_type4);
            holder.tv_type5 = (TextView) view.findViewById(R.id.tv_type5);
            holder.tv_early = (TextView) view.findViewById(R.id.tv_early);
            holder.tv_late = (TextView) view.findViewById(R.id.tv_late);
            holder.tv_sign_out = (TextView) view.findViewById(R.id.tv_sign_out);
            holder.tv_type_no_sign = (TextView) view.findViewById(R.id.tv_type_no_sign);
            holder.tv_type_total = (TextView) view.findViewById(R.id.tv_type_total);
            view.setTag(holder);
        } else {
            // A recycled row always carries the holder set as its tag when it was first inflated.
            holder = (ViewHolder) view.getTag();
        }
        // Every field is written on each call because a recycled row still shows the text of
        // whichever row used it before.
        holder.tv_shop.setText(items.get(i).getShop_name());
        holder.tv_director_name.setText(items.get(i).getDirector_name());
        holder.tv_group.setText(items.get(i).getGroup_name());
        // The group member total goes into tv_type_total, and the no-sign count goes into
        // tv_type_no_sign.
        holder.tv_type_total.setText(items.get(i).getGroup_members());
        holder.tv_type_no_sign.setText(items.get(i).getNo_sign_members());

        holder.tv_type1.setText(items.get(i).getSign_type1());
        holder.tv_type2.setText(items.get(i).getSign_type2());
        holder.tv_type3.setText(items.get(i).getSign_type3());
        holder.tv_type4.setText(items.get(i).getSign_type4());
        holder.tv_type5.setText(items.get(i).getSign_type5());

        holder.tv_late.setText(items.get(i).getLate());
        holder.tv_early.setText(items.get(i).getEarly());
        holder.tv_sign_out.setText(items.get(i).getSign_out());
        return view;

    }

    class ViewHolder {
        TextView tv_shop;//门店
        TextView tv_director_name;//经理
        TextView tv_group;//组别

        TextView tv_type_total;//总人数
        TextView tv_type_no_sign;//未考勤
        /**
         * tv_type1 through tv_type5 receive getSign_type1 through getSign_type5 in the same order.
         */
        TextView tv_type1;
        TextView tv_type2;
        TextView tv_type3;
        TextView tv_type4;
        TextView tv_type5;
        TextView tv_late;//迟到
        TextView tv_early;//早退
        TextView tv_sign_out;


    }
}
