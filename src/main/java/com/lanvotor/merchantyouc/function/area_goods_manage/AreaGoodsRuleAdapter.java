/*
 * Fills a list of rule rows, each showing a shop name and a rule name, for either area rules or
 * goods-type rules, and hides the count and status line of the shared row layout. Delete taps are
 * passed by row position to an optional delListener. Edit taps open the area editor or the
 * goods-type editor, chosen by type, and pass the row's fields as extras. The editor is started
 * for a result on the hosting activity.
 */
package com.lanvotor.merchantyouc.function.area_goods_manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

public class AreaGoodsRuleAdapter extends BaseAdapter {
    private Context context;
    private List<RowsBean> items;
    private int type; // 1 区域 2 商品类型
    /**
     * Optional callback; while it is null, delete buttons do nothing.
     */
    private AdapterItemEditInterface delListener;

    public AreaGoodsRuleAdapter(List<RowsBean> items, Context context, int type) {
        this.items = items;
        this.context = context;
        this.type = type;
    }

    public AdapterItemEditInterface getDelListener() {
        return delListener;
    }

    public void setDelListener(AdapterItemEditInterface delListener) {
        this.delListener = delListener;
    }

    @Override
    public int getCount() {
        // Reads the size of the caller's list, which the constructor stores without copying, so
        // the caller must call notifyDataSetChanged after changing it.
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
        ViewHolder holder = null;
        // Inflates and looks up the row views only when there is no recycled view; a recycled row
        // gets its holder back from the tag and is bound again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_table_item, null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
            holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
            holder.v_line_status = convertView.findViewById(R.id.v_line_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind because the shared table-row layout shows them by default and this
        // list has no use for them.
        holder.v_line_status.setVisibility(View.GONE);
        holder.tv_num.setVisibility(View.GONE);
        holder.tv_shop.setText(items.get(position).getShop_name());
        holder.tv_name.setText(items.get(position).getName());
        // Listeners are set again on each bind so that a recycled row captures its current
        // position and not the one it was created for.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delListener != null) {
                    delListener.doItem(position);
                }
            }
        });
        holder.btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, because the editor is started for a result with
                // request code 555 and the reply arrives in that activity's onActivityResult.
                Intent intent;
                // Only type 1 opens the area editor; any other value opens the goods-type editor.
                if (type == 1) {
                    intent = new Intent(context, AreaRuleEditActivity.class);
                } else {
                    intent = new Intent(context, GoodsTypeRuleEditActivity.class);
                    // Only the goods-type editor gets is_all as an int, the row's goods type ids
                    // converted by StringUtil, and the rule name.
                    intent.putExtra("is_all", StringUtil.parseInt(items.get(position).getIs_all()));
                    intent.putExtra("goods", StringUtil.getStringIdArray(items.get(position).getGoods_type_ids()));
                    intent.putExtra("name", items.get(position).getName());
                }
                // Both editors receive the shop id, the shop name and the rule id; a non-null id
                // puts AreaRuleEditActivity in edit mode.
                intent.putExtra("shop_id", items.get(position).getShop_id());
                intent.putExtra("shop", items.get(position).getShop_name());
                intent.putExtra("id", items.get(position).getId());
                ((Activity) context).startActivityForResult(intent, 555);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views in the convertView tag so that findViewById runs once per inflated
     * row.
     */
    class ViewHolder {
      TextView tv_shop, tv_name, tv_num;
      Button btn_update, btn_del;
      View v_line_status;
    }
}
