/*
 * Binds a list of RowsBean items to rows that show a goods name, quantity and unit, plus a delete
 * control. Each of the four controls reports its click and row position to a callback set by the
 * owning screen, and the adapter itself never changes the list.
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

public class GoodsAddAdapter extends BaseAdapter {

    private int type;//类型
    /**
     * The list is held by reference, not copied, so getCount and getView read the caller's list as
     * it stands at each call.
     */
    private List<RowsBean> goods;//物品选择
    private Context context;
    /**
     * Any callback may stay unset; the listeners in getView check for null and then ignore the
     * click.
     */
    private AdapterItemClickInterface itemEditNumClick;//编辑数目
    private AdapterItemClickInterface itemEditUnitClick;//编辑单位
    private AdapterItemClickInterface itemDelClick;//删除事件
    private AdapterItemClickInterface itemEditNameClick;//编辑名称

    public GoodsAddAdapter(List<RowsBean> toBeAdded, Context context) {
        this.goods = toBeAdded;
        this.context = context;
    }

    //编辑物品数目
    public void setItemEditNumClick(AdapterItemClickInterface itemEditNumClick) {
        this.itemEditNumClick = itemEditNumClick;
    }

    //编辑物品单位
    public void setItemEditUnitClick(AdapterItemClickInterface itemEditUnitClick) {
        this.itemEditUnitClick = itemEditUnitClick;
    }

    //编辑物品名称
    public void setItemEditNameClick(AdapterItemClickInterface itemEditNameClick) {
        this.itemEditNameClick = itemEditNameClick;
    }

    //移除物品
    public void setItemDelClick(AdapterItemClickInterface itemDelClick) {
        this.itemDelClick = itemDelClick;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    /**
     * No item object or id is exposed, so rows are identified only by the position passed to the
     * callbacks.
     */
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
        // A row is inflated and its four TextViews are cached in a ViewHolder tag only when no
        // recycled view is given; a recycled row reuses its cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_lost_add_goods_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHolder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_goods_name.setText(goods.get(position).getGoods_name());
        viewHolder.tv_num.setText(goods.get(position).getQuantity());
        viewHolder.tv_unit.setText(goods.get(position).getGoods_unit_name());
        //编辑物品名称
        viewHolder.tv_goods_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemEditNameClick) itemEditNameClick.click(v, position);
            }
        });
        //编辑物品数量
        viewHolder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemEditNumClick) itemEditNumClick.click(v, position);
            }
        });
        // 编辑物品单位
        viewHolder.tv_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemEditUnitClick ) itemEditUnitClick.click(v, position);
            }
        });
        // 移除物品
        viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemDelClick) itemDelClick.click(v, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_num;
        TextView tv_unit;
        TextView tv_del;
    }
}
