/*
 * Renders each technician order as a row with avatar, shop, time, stage name with waist tag, order
 * type, order id, price and payment status, and colors the unpaid status red. A refund button
 * appears only on paid orders that still have money left to refund, and it passes the row position
 * to the listener the activity sets. Tapping the row's details area opens TechOrderDetailActivity
 * with the whole order serialized to JSON. The item list is the caller's own list, so the caller
 * adds rows and calls notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.google.gson.Gson;

import java.util.List;

public class TechOrderLvAdapter extends BaseAdapter {
    private Context context;
    private List<DataArrayBean> items;
    /**
     * TechOrderActivity sets this to open its refund dialog. A tap while it is unset does nothing.
     */
    private AdapterItemClickInterface refundClickListener;

    public TechOrderLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setRefundClickListener(AdapterItemClickInterface refundClickListener) {
        this.refundClickListener = refundClickListener;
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and kept in the tag for recycled rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_tech_order_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            viewHolder.tv_stage_name = (TextView) view.findViewById(R.id.tv_stage_name);
            viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_order_name = (TextView) view.findViewById(R.id.tv_order_name);
            viewHolder.tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
            viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.rl_details = (RelativeLayout) view.findViewById(R.id.rl_details);
            viewHolder.btn_refund = (Button) view.findViewById(R.id.btn_refund);
            viewHolder.v_line = view.findViewById(R.id.v_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both branches set the image, so a row without an avatar gets the default head instead of
        // the image left from its earlier use.
        if (items.get(position).getAvatar_url() != null && !items.get(position).getAvatar_url().equals("")) {
            UILUtils.showImageViewToCircle(items.get(position).getAvatar_url(), viewHolder.iv_img);
        } else {
            viewHolder.iv_img.setImageResource(R.mipmap.ic_user_head_default);
        }
        viewHolder.tv_shop.setText(items.get(position).getShop_name());
        viewHolder.tv_time.setText(items.get(position).getCreated_at());

        // A null or empty waist tag shows the stage name alone. Otherwise the two are joined, so
        // stage name X with tag 12 shows as X--12.
        if (TextUtils.isEmpty(items.get(position).getWaist_tag()))
            viewHolder.tv_stage_name.setText(items.get(position).getStage_name());
        else
            viewHolder.tv_stage_name.setText(items.get(position).getStage_name() + "--" + items.get(position).getWaist_tag());
        viewHolder.tv_price.setText(PriceUtils.format2BitRMB(items.get(position).getActual_pay()));
        viewHolder.tv_order_name.setText(items.get(position).getType_name());
        viewHolder.tv_order_num.setText(items.get(position).getId());
        // Both color branches run on every bind, so a recycled row that showed an unpaid order
        // does not stay red.
        viewHolder.tv_status.setText(items.get(position).getStatus_name());
        //status为-1表示未付款
        if (items.get(position).getStatus() == -1) {
            viewHolder.tv_status.setTextColor(0xffff0000);//设置未付款红色
        } else {
            viewHolder.tv_status.setTextColor(Color.parseColor("#252525"));//正常#252525
        }
        //订单已经付款并且可以退款，允许退款
        if (items.get(position).getStatus() == 1 && PriceUtils.getDouble(items.get(position).getActual_pay())-PriceUtils.getDouble(items.get(position).getRefund_pay())>0) {
            // Refund is offered when status is 1 and actual pay minus refunded pay is above zero.
            // With 100.00 paid and 100.00 refunded the button is hidden. With 30.00 refunded it
            // shows, and TechOrderActivity offers 70.00.
            viewHolder.v_line.setVisibility(View.VISIBLE);
            viewHolder.btn_refund.setVisibility(View.VISIBLE);
            viewHolder.btn_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refundClickListener != null)
                        refundClickListener.click(v, position);
                }
            });
        } else {
            // Hides the divider and button again, because a recycled row may have shown them for
            // an earlier order.
            viewHolder.v_line.setVisibility(View.GONE);
            viewHolder.btn_refund.setVisibility(View.GONE);
        }
        // The whole order is passed as JSON under the detail key, which TechOrderDetailActivity
        // reads back with Gson. The final position means each listener opens the order it was
        // bound to.
        viewHolder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TechOrderDetailActivity.class);
                intent.putExtra("detail", new Gson().toJson(items.get(position)));
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_shop;
        TextView tv_stage_name;
        TextView tv_status;
        TextView tv_time;
        TextView tv_order_name;
        TextView tv_order_num;
        TextView tv_price;
        ImageView iv_img;
        RelativeLayout rl_details;
        View v_line;
        Button btn_refund;
    }
}
