/*
 * Binds stock-taking goods rows from a caller-owned list: name, image, actual stock and remark
 * always, plus system stock and profit/loss only when the stored STOCK_NUM_PERMISSION preference
 * is true. In detail mode the delete and update buttons are hidden; otherwise each forwards the
 * row position to its registered callback. The adapter keeps the list by reference, so the caller
 * edits it and then calls notifyDataSetChanged to redraw.
 */
package com.lanvotor.merchantyouc.function.stock_taking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class StockGoodsAdapter extends BaseAdapter{

    private Context context;
    /**
     * Same list object the caller passed in; getCount and getView read it live, so changes show
     * after the caller notifies the adapter.
     */
    private List<RowsBean> items;
    /**
     * Both callbacks are optional and read at click time, so they may be set after construction;
     * while one is null its button does nothing.
     */
    private AdapterItemEditInterface delListener;
    private AdapterItemEditInterface editListener;

    /**
     * Fixed at construction: true shows a read-only row without delete and update buttons.
     */
    private boolean isDetail;

    public StockGoodsAdapter(Context context, List<RowsBean> items, boolean isDetail) {
        this.context = context;
        this.items = items;
        this.isDetail = isDetail;
    }

    public AdapterItemEditInterface getDelListener() {
        return delListener;
    }

    public void setDelListener(AdapterItemEditInterface delListener) {
        this.delListener = delListener;
    }

    public void setEditListener(AdapterItemEditInterface editListener) {
        this.editListener = editListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate and cache their child views in a ViewHolder; recycled rows fetch it
        // from the tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_stock_taking_goods_item, null);
            holder=new ViewHolder();
            holder.tv_goods_name= (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_system_real_num= (TextView) convertView.findViewById(R.id.tv_system_real_num);
            holder.tv_real_num= (TextView) convertView.findViewById(R.id.tv_real_num);
            holder.tv_earn_num= (TextView) convertView.findViewById(R.id.tv_earn_num);
            holder.tv_remark= (TextView) convertView.findViewById(R.id.tv_remark);
            holder.btn_del= (Button) convertView.findViewById(R.id.btn_del);
            holder.btn_update= (Button) convertView.findViewById(R.id.btn_update);
            holder.iv_img= (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        holder.tv_goods_name.setText(items.get(position).getGoods_name());
        holder.tv_real_num.setText("实际库存："+items.get(position).getActual_stock());
        // The preference is read on every bind, and visibility is set in both branches so a
        // recycled row never keeps the previous row's state.
        if(PreferencesUtils.getBoolean(context,"STOCK_NUM_PERMISSION")) {
            holder.tv_system_real_num.setVisibility(View.VISIBLE);
            holder.tv_earn_num.setVisibility(View.VISIBLE);
            holder.tv_system_real_num.setText("系统实时库存："+items.get(position).getSystem_stock());
            holder.tv_earn_num.setText("盈亏数量："+items.get(position).getProfit_loss());
        }else{
            holder.tv_system_real_num.setVisibility(View.GONE);
            holder.tv_earn_num.setVisibility(View.GONE);
        }
        holder.tv_remark.setText(items.get(position).getRemark());
        UILUtils.displayImage(items.get(position).getGoods_img(),holder.iv_img);

        // Buttons are shown again in the other branch because a recycled view may come from a list
        // in either state.
        if(isDetail){
            holder.btn_del.setVisibility(View.GONE);
            holder.btn_update.setVisibility(View.GONE);
        }else{
            holder.btn_del.setVisibility(View.VISIBLE);
            holder.btn_update.setVisibility(View.VISIBLE);
            // Listeners are replaced on each bind so a recycled row reports its current position,
            // not the one it was first created for.
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(delListener!=null){
                        delListener.doItem(position);
                    }
                }
            });

            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editListener!=null){
                        editListener.doItem(position);
                    }
                }
            });
        }

        return convertView;
    }



    class ViewHolder{
        TextView tv_goods_name,tv_system_real_num,tv_real_num,tv_earn_num,tv_remark;
        Button btn_del,btn_update;
        ImageView iv_img;
    }
}
