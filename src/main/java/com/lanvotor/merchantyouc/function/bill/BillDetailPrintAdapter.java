/*
 * Read-only adapter that shows one row per InvoiceInfoBean, with time, operator and invoice
 * amount. It recycles rows through a ViewHolder stored as the view's tag and has no click
 * handling.
 */
package com.lanvotor.merchantyouc.function.bill;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

/**
 * 账单的打印（开票）记录（invoice_info）：时间、操作人和开票金额。
 */
public class BillDetailPrintAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so edits to the caller's list appear after notifyDataSetChanged; a null
     * list makes getCount throw.
     */
    private List<InvoiceInfoBean> items;

    public BillDetailPrintAdapter(Context context, List<InvoiceInfoBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives a null item and id 0; callers index their own list by position.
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
            // A null parent means the item root's XML layout params are dropped.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_bill_print_record_item, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            // Stored so a recycled row reuses its looked-up views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InvoiceInfoBean bean = items.get(position);
        // The reverse of the pay-record adapter: create_time is preferred and time is the fallback
        // when create_time is empty.
        holder.tv_time.setText(TextUtils.isEmpty(bean.getCreate_time()) ? StringUtil.getString(bean.getTime()) : bean.getCreate_time());
        holder.tv_admin.setText(StringUtil.getString(bean.getAdmin_name()));
        // Shows invoice_amount; the pay and refund amount fields are not read here.
        holder.tv_price.setText(PriceUtils.format2BitRMB(bean.getInvoice_amount()));
        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_admin;
        TextView tv_price;
    }
}
