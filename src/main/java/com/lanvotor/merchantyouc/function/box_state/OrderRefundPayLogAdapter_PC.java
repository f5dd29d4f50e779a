/*
 * Lists one row per InvoiceInfoBean payment, pairing a platform's refundable balance with its
 * refund amount taken from actual_pay. Rows are recycled through a ViewHolder tag, and tapping a
 * row's refund amount reports that row's position to the optional AdapterItemDoInterface.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

public class OrderRefundPayLogAdapter_PC extends BaseAdapter {
	private Context context;
	private List<InvoiceInfoBean> items;
	 /**
	  * Optional tap callback; it is read when a tap happens, not when the row is bound, so it can
	  * be set after the list is shown.
	  */
	 private  AdapterItemDoInterface inputDoInterface;
	
	public AdapterItemDoInterface getInputDoInterface() {
		return inputDoInterface;
	}

	public void setInputDoInterface(AdapterItemDoInterface inputDoInterface) {
		this.inputDoInterface = inputDoInterface;
	}

	public OrderRefundPayLogAdapter_PC(Context context, List<InvoiceInfoBean> items) {
		this.context = context;
		this.items = items;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_refund_pay_item_pc, null);
			holder = new ViewHolder();

			holder.tv_can_refund_money_type = (TextView) convertView.findViewById(R.id.tv_can_refund_money_type);
			holder.tv_can_refund_money = (TextView) convertView.findViewById(R.id.tv_can_refund_money);
			holder.tv_refund_money_type = (TextView) convertView.findViewById(R.id.tv_refund_money_type);
			holder.tv_refund_money = (TextView) convertView.findViewById(R.id.tv_refund_money);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_can_refund_money_type.setText(items.get(position).getPay_platform() + "可退金额：");
		holder.tv_can_refund_money.setText(PriceUtils.format2BitRMB(items.get(position).getRefundable_balance()));

		holder.tv_refund_money_type.setText(items.get(position).getPay_platform() + "退款金额：");
		holder.tv_refund_money.setText(PriceUtils.format2BitRMB(items.get(position).getActual_pay()));
		
		// A new listener is set on every bind, so a recycled view reports the position it
		// currently shows rather than the one it was created for.
		holder.tv_refund_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, taps on the amount do nothing.
                if (inputDoInterface != null) {
                	inputDoInterface.doOperator(position);
                } 
            }
        });

		return convertView;
	}

	class ViewHolder {
		TextView tv_can_refund_money_type;
		TextView tv_can_refund_money;
		TextView tv_refund_money_type;
		TextView tv_refund_money;
	}

}
