/*
 * Binds a list of RowsBean goods, owned by the caller, into rows showing name, quantity and unit,
 * plus a quantity cell and a delete cell that can be tapped. getView inflates a row only when no
 * view is passed in to recycle, and keeps its four TextViews in a ViewHolder stored as the view's
 * tag. Taps go out through two optional AdapterItemClickInterface callbacks that are set after
 * construction. The host changes the list itself, and the rows show those changes after the
 * adapter is notified.
 */
package com.lanvotor.merchantyouc.function.lost_record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.List;

/**
 * 客遗酒水商品
 * Shop goods picked for a lost-property record. Only the quantity can be edited here, since name
 * and unit come from the goods list; tapping the quantity or the delete cell reports the
 * position to the host.
 */
public class GoodsChooseAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and must not be null, because getCount and getView read it
     * directly on every call.
     */
    private List<RowsBean> goods;
    private Context context;
    private AdapterItemClickInterface itemDelClick;//删除事件
    private AdapterItemClickInterface itemEditClick;//编辑数量

    public GoodsChooseAdapter(List<RowsBean> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    //移除商品
    public void setItemDelClick(AdapterItemClickInterface itemDelClick) {
        // Either listener may be left null; the matching click handler then does nothing.
        this.itemDelClick = itemDelClick;
    }

    //编辑商品数量
    public void setItemEditClick(AdapterItemClickInterface itemEditClick) {
        this.itemEditClick = itemEditClick;
    }

    @Override
    public int getCount() {
        return goods.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once. A recycled row reuses the holder from its tag.
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the root layout params
            // from the XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_lost_add_goods_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHolder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All texts are set on every call because a recycled row still holds the values of the
        // position it showed before.
        viewHolder.tv_goods_name.setText(goods.get(position).getGoods_name());
        viewHolder.tv_num.setText(goods.get(position).getQuantity());
        viewHolder.tv_unit.setText(goods.get(position).getGoods_unit_name());
        // Rebound on every call, so a recycled row reports the position it shows now.
        viewHolder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured by this listener, so a tap on the third
                // row reports 2.
                if (null != itemEditClick) itemEditClick.click(v, position);
            }
        });
        viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemDelClick) itemDelClick.click(v, position);
            }
        });
        return convertView;
    }

    /**
     * One holder is created per inflated row and attached to it with setTag.
     */
    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_num;
        TextView tv_unit;
        TextView tv_del;
    }
}
