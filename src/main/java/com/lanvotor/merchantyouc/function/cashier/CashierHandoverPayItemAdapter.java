/*
 * Lists payment methods of a handover record as rows of icon, name and amount. Each bind uses the
 * bean's image resource when it is nonzero and a fixed custom pay-type icon otherwise, and formats
 * the amount with PriceUtils.format2BitRMB. Rows are recycled through the ViewHolder, and all
 * three views are rewritten on every bind. The list is kept by reference, so changes to it need
 * notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.PayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

/**
 * 交接班详情的收款方式列表（营业收款、会员充值各一份）：图标、方式名称和金额。
 * Server-defined ways (custom_info) come without an icon and get the custom pay-type icon.
 */
public class CashierHandoverPayItemAdapter extends BaseAdapter {
    private List<PayBean> items;
    private LayoutInflater inflater;

    public CashierHandoverPayItemAdapter(List<PayBean> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are found once per inflated row and kept in the tag; later binds take them
            // from there.
            convertView = inflater.inflate(R.layout.activity_cashier_handover_pay_item, null);
            holder = new ViewHolder();
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayBean bean = items.get(position);
        // 0 is the unset int, which is what Gson leaves for server-defined ways.
        if (bean.getImgRes() != 0) {
            // A nonzero value is used directly as the drawable resource id.
            holder.iv_img.setImageResource(bean.getImgRes());
        } else {
            // Without this fallback a recycled row would keep the icon of the payment method it
            // showed before.
            holder.iv_img.setImageResource(R.mipmap.cashier_self_pay_type);
        }
        holder.tv_name.setText(bean.getName());
        holder.tv_money.setText(PriceUtils.format2BitRMB(bean.getAmount()));
        return convertView;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_money;
    }
}
