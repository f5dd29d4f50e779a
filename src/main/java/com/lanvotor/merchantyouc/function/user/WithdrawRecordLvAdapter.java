/*
 * Binds withdraw records to rows that show the applied and received amounts, the time, and a
 * colored state label. Rows are reused through a ViewHolder kept on the row's tag. Each bind
 * resets the reason line, then the status switch picks the label, the color, and whether the
 * reason appears.
 */
package com.lanvotor.merchantyouc.function.user;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

/**
 * 提现记录
 * One row per withdraw request: applied and received amounts, time and state. The states are the
 * ones the screen filters by: "-1" 申请中, "1" 提现成功, "2" 提现失败 (with the reason in msg).
 */
public class WithdrawRecordLvAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Held by reference; the host refreshes it and calls notifyDataSetChanged.
     */
    private List<DataBean> items;

    public WithdrawRecordLvAdapter(Activity activity, List<DataBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.activity_withdraw_record_item, null);
            holder = new ViewHolder();
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.tv_actual = (TextView) view.findViewById(R.id.tv_actual);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DataBean bean = items.get(position);
        holder.tv_money.setText("提现金额：" + PriceUtils.format2BitRMB(bean.getAmount()));
        // Both amounts go through the same formatter, so any fee shows as the gap between the two
        // lines.
        holder.tv_actual.setText("实际到账：" + PriceUtils.format2BitRMB(bean.getActual_amount()));
        holder.tv_time.setText(bean.getCreated_at());
        // Hidden on every bind so a reused row never keeps the reason of an earlier failed record;
        // only the failure case turns it back on.
        holder.tv_msg.setVisibility(View.GONE);
        // Switching on a null String throws NullPointerException, so a missing status becomes ""
        // and falls to the default label.
        String status = bean.getStatus() == null ? "" : bean.getStatus();
        switch (status) {
            case "1":
                holder.tv_status.setText("提现成功");
                holder.tv_status.setTextColor(ContextCompat.getColor(activity, R.color.green));
                break;
            case "2":
                holder.tv_status.setText("提现失败");
                holder.tv_status.setTextColor(ContextCompat.getColor(activity, R.color.red));
                // The reason a withdraw was refused, e.g. a wrong bank account.
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    holder.tv_msg.setVisibility(View.VISIBLE);
                    holder.tv_msg.setText(bean.getMsg());
                }
                break;
            // Covers "-1" and also any unknown, empty or missing status, so all of them show as
            // 申请中 in orange.
            default:
                holder.tv_status.setText("申请中");
                holder.tv_status.setTextColor(ContextCompat.getColor(activity, R.color.orange));
                break;
        }
        return view;
    }

    class ViewHolder {
        TextView tv_money;
        TextView tv_actual;
        TextView tv_time;
        TextView tv_status;
        TextView tv_msg;
    }
}
