/*
 * Binds stock-taking orders from a caller-owned list, showing shop, order number, date, warehouse,
 * operators and a status label. Status 2 shows an in-progress label in red and every other value a
 * completed label. The delete button forwards the row position to an optional callback, while
 * tapping the details area opens StockTakingDetailActivity for that order with request code 555,
 * so the hosting activity's onActivityResult receives the result.
 */
package com.lanvotor.merchantyouc.function.stock_taking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

public class StockListAdapter extends BaseAdapter {


    /**
     * Must be an Activity, since the details click casts it to start an activity for a result; any
     * other context type fails with a ClassCastException on that tap.
     */
    private Context context;
    private List<RowsBean> items;
    /**
     * Optional and read at click time, so it can be set after construction; while null the delete
     * button does nothing.
     */
    private AdapterItemEditInterface delListener;

    public StockListAdapter(Context context, List<RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    public AdapterItemEditInterface getDelListener() {
        return delListener;
    }

    public void setDelListener(AdapterItemEditInterface delListener) {
        this.delListener = delListener;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_stock_taking_list_item, null);
            holder=new ViewHolder();
            holder.tv_shop_name= (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_order_num= (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_employee= (TextView) convertView.findViewById(R.id.tv_employee);
            holder.tv_stock= (TextView) convertView.findViewById(R.id.tv_stock);
            holder.tv_status= (TextView) convertView.findViewById(R.id.tv_status);
            holder.btn_del= (Button) convertView.findViewById(R.id.btn_del);
            holder.rl_details= (RelativeLayout) convertView.findViewById(R.id.rl_details);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        holder.tv_shop_name.setText(items.get(position).getShop_name());
        holder.tv_order_num.setText("盘点单号："+items.get(position).getNumber());
        holder.tv_time.setText("盘点日期："+items.get(position).getCreate_time());
        holder.tv_stock.setText("盘点仓库："+items.get(position).getStore_name());
        holder.tv_employee.setText("操作人："+StringUtil.getString(items.get(position).getOperater_names()));
        // Only status 2 counts as in progress; e.g. 1, 3 or any other value is labelled completed.
        // Text and colour are set in both branches so a recycled row is always repainted.
        if(items.get(position).getStatus()==2){
            holder.tv_status.setText("进行中");
            holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.red));
        }else{
            holder.tv_status.setText("已完成");
            holder.tv_status.setTextColor(ContextCompat.getColor(context,R.color.black_5f));
        }
        // Click listeners are reattached on every bind so the captured position matches the row
        // now shown.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delListener!=null){
                    delListener.doItem(position);
                }
            }
        });

        holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the order's id, shop, warehouse, status, times and admin name as extras
                // for the detail screen; the host activity must match request code 555 in
                // onActivityResult to react when it returns.
                Intent intent = new Intent(context,StockTakingDetailActivity.class);
                intent.putExtra("id",items.get(position).getId());
                intent.putExtra("shop",items.get(position).getShop_name());
                intent.putExtra("time",items.get(position).getCreate_time());
                intent.putExtra("admin_name",items.get(position).getAdmin_name());
                intent.putExtra("stock_name",items.get(position).getStore_name());
                intent.putExtra("status",items.get(position).getStatus());
                intent.putExtra("shop_id",items.get(position).getShop_id());
                intent.putExtra("stock_id",items.get(position).getStore_id());
                intent.putExtra("end_time",items.get(position).getEnd_time());
                ((Activity)context).startActivityForResult(intent,555);
            }
        });

        return convertView;
    }



    class ViewHolder{
        TextView tv_shop_name,tv_order_num,tv_time,tv_employee,tv_stock,tv_status;
        Button btn_del;
        RelativeLayout rl_details;
    }
}
