/*
 * Binds package rows to selectable list items that show the actual price, the list price struck
 * through, a selection icon, and an expandable nested list of the package's goods. Expansion state
 * lives on each RowsBean's show flag: the expand control flips that flag and calls
 * notifyDataSetChanged, and getView then redraws the row open or closed. The package_type given at
 * construction picks which name and description fields are shown and whether the time, room-type
 * and weekday rows appear. It is also passed to each nested GoodsDetailAdapter.
 */
package com.lanvotor.merchantyouc.function.goods;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.vip.GoodsDetailAdapter;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsPackageSelectAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's own list. Show flags are then
     * flipped on that same list, so the caller sees the changes.
     */
    private List<RowsBean> rows = new ArrayList<>();
    private Context context;
    /**
     * Must be non-null, because getView calls equals on it for every row.
     */
    private String package_type;
    public GoodsPackageSelectAdapter(List<RowsBean> rows, Context context, String package_type) {
        this.rows = rows;
        this.context = context;
        this.package_type = package_type;
    }


    @Override
    public int getCount() {
        return rows.size();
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
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_vip_set_package_select_item, null);
            holder = new ViewHolder();
            holder.tv_package_name = view.findViewById(R.id.tv_package_name);
            holder.tv_original_price = view.findViewById(R.id.tv_original_price);
            holder.tv_price = view.findViewById(R.id.tv_price);
            holder.tv_package_doc = view.findViewById(R.id.tv_package_doc);
            holder.tv_show = view.findViewById(R.id.tv_show);
            holder.tv_time = view.findViewById(R.id.tv_time);
            holder.tv_box_type = view.findViewById(R.id.tv_box_type);
            holder.tv_week = view.findViewById(R.id.tv_week);
            holder.iv_choose = view.findViewById(R.id.iv_choose);
            holder.iv_show_down = view.findViewById(R.id.iv_show_down);
            holder.ll_goods = view.findViewById(R.id.ll_goods);
            holder.ll_show = view.findViewById(R.id.ll_show);
            holder.ll_box = view.findViewById(R.id.ll_box);
            holder.ll_week = view.findViewById(R.id.ll_week);
            holder.lv_goods = view.findViewById(R.id.lv_goods);
            // Set only once at inflation because recycled views keep their paint. The flag is
            // added to the paint's others.
            holder.tv_original_price.getPaint().setFlags(holder.tv_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.dashLine = view.findViewById(R.id.dashLine);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every bound value is set on each call, because a recycled view still holds the previous
        // row's text, icons and visibility.
        holder.tv_price.setText("¥" + rows.get(position).getActual_price());
        holder.tv_original_price.setText("¥" + rows.get(position).getPrice());
        holder.iv_choose.setImageResource(rows.get(position).isSelect() ? R.mipmap.box_book_select : R.mipmap.box_book_no_select);
        // A fresh nested adapter is built on every bind, so a recycled row never shows the goods
        // of the row it last held.
        GoodsDetailAdapter goodsDetailAdapter = new GoodsDetailAdapter(context, rows.get(position).getGoods(), package_type);
        holder.lv_goods.setAdapter(goodsDetailAdapter);
        // The toggle label and arrow icon follow the same flag as the goods panel, so the three
        // always change together.
        if (rows.get(position).isShow()) {
            holder.ll_goods.setVisibility(View.VISIBLE);
            holder.tv_show.setText("收起");
            holder.iv_show_down.setImageResource(R.mipmap.daily_form_hide_up);
        } else {
            holder.ll_goods.setVisibility(View.GONE);
            holder.tv_show.setText("套餐详情");
            holder.iv_show_down.setImageResource(R.mipmap.daily_form_show_down);
        }
        // The listener is attached again on each bind so that it captures this row's position and
        // not the one the recycled view last showed.
        holder.ll_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is changed on the data rather than on the view. The redraw from
                // notifyDataSetChanged then applies it through the branch above.
                rows.get(position).setShow(!rows.get(position).isShow());
                notifyDataSetChanged();
            }
        });
        // Both branches set the visibility of all four extra views, so a view recycled from the
        // other mode does not keep stale rows.
        if (package_type.equals("4")) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.ll_box.setVisibility(View.VISIBLE);
            holder.ll_week.setVisibility(View.VISIBLE);
            holder.dashLine.setVisibility(View.VISIBLE);
            holder.tv_package_name.setText(rows.get(position).getPackage_name());
            holder.tv_package_doc.setText(rows.get(position).getGoods_name_str());
            holder.tv_time.setText("可使用时间：" + rows.get(position).getStart_time() + "-" + rows.get(position).getEnd_time());
            holder.tv_box_type.setText(rows.get(position).getRoom_type_name());
            holder.tv_week.setText(rows.get(position).getWeek_cycle());
        } else {
            holder.tv_time.setVisibility(View.GONE);
            holder.ll_week.setVisibility(View.GONE);
            holder.ll_box.setVisibility(View.GONE);
            holder.dashLine.setVisibility(View.GONE);
            // In this mode the name and description come from name and goods_names rather than
            // from package_name and goods_name_str.
            holder.tv_package_name.setText(rows.get(position).getName());
            holder.tv_package_doc.setText(rows.get(position).getGoods_names());
        }
        return view;
    }

    class ViewHolder {
        LinearLayout ll_show, ll_goods, ll_box, ll_week;
        ListView lv_goods;
        TextView tv_package_name, tv_original_price, tv_price, tv_package_doc, tv_show, tv_time, tv_box_type, tv_week;
        ImageView iv_choose, iv_show_down;
        View dashLine;
    }
}
