/*
 * Renders fee records from a list shared with TechFeePayActivity. Each row shows the shop, the
 * name and tag, the formatted fee, the group, the time and a refund button whose look follows the
 * record's refund_operate flag. Button taps go to a listener together with the row position, and
 * the adapter itself checks nothing before forwarding them.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

public class TechFeePayLvAdapter extends BaseAdapter {
    /**
     * The same list object the activity fills. The adapter only reads it, so changes appear after
     * the activity calls notifyDataSetChanged.
     */
    private List<DataArrayBean> items;
    private Context context;
    /**
     * Optional. While it is unset, refund taps do nothing.
     */
    private AdapterItemClickInterface refundClickListener;
    public TechFeePayLvAdapter(Context context,List<DataArrayBean> items) {
        this.context=context;
        this.items=items;
    }
    public void setRefundClickListener(AdapterItemClickInterface refundClickListener) {
        this.refundClickListener = refundClickListener;
    }
    @Override
    public int getCount() {
        // The row count is read live from the shared list, so it tracks whatever the activity has
        // loaded.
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
    public View getView(final int position, View baseView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the holder, so a row the ListView
        // recycles skips the findViewById calls.
        if(baseView==null){
            baseView= LayoutInflater.from(context).inflate(R.layout.activity_tech_fee_pay_item,null);
            holder = new ViewHolder();
            holder.tv_shop = (TextView) baseView.findViewById(R.id.tv_shop);
            holder.tv_name = (TextView) baseView.findViewById(R.id.tv_name);
            holder.tv_fee = (TextView) baseView.findViewById(R.id.tv_fee);
            holder.tv_group = (TextView) baseView.findViewById(R.id.tv_group);
            holder.tv_time = (TextView) baseView.findViewById(R.id.tv_time);
            holder.btn_refund = (Button) baseView.findViewById(R.id.btn_refund);
            baseView.setTag(holder);
        }else{
            holder = (ViewHolder) baseView.getTag();
        }
        holder.tv_shop.setText(items.get(position).getShop_name());
        // The name column is the stage name and the waist tag joined by a dash, each passed
        // through StringUtil.getString first.
        holder.tv_name.setText(StringUtil.getString(items.get(position).getStage_name())+"-"+
                StringUtil.getString(items.get(position).getWaist_tag()));
        holder.tv_time.setText(items.get(position).getCreate_time());
        holder.tv_group.setText(items.get(position).getGroup_name());
        holder.tv_fee.setText(PriceUtils.format2BitRMB(items.get(position).getFee()));

        // Both branches set the background and the text. A recycled row needs both, or it would
        // keep the button state of the record it showed before.
        if(items.get(position).isRefund_operate()){
            holder.btn_refund.setBackgroundResource(R.drawable.shape_blue_small_btn_bg);
            holder.btn_refund.setText("退款");
        }else{
            holder.btn_refund.setBackgroundResource(R.drawable.shape_gray_small_btn_bg);
            holder.btn_refund.setText("已退款");
        }
        // A new listener is attached on every bind so a recycled button reports its current
        // position rather than the one it was built for. The tap is forwarded even for rows
        // already refunded.
        holder.btn_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(refundClickListener!=null){
                    refundClickListener.click(v,position);
                }
            }
        });
        return baseView;
    }

    class ViewHolder{
        TextView tv_shop;
        TextView tv_name;
        TextView tv_fee;
        TextView tv_group;
        TextView tv_time;
        Button btn_refund;
    }
}
