/*
 * Binds a list of InvoiceInfoBean records to rows of the activity_order_refund_pay_item layout.
 * Each row shows the record's pay platform, its refundable balance, its refund way and its actual
 * pay. The list is held by reference, so the caller changes it and calls notifyDataSetChanged to
 * redraw. A tap on a row's refund-money field passes that row's position to the registered
 * AdapterItemDoInterface, if one is set.
 */
package com.lanvotor.merchantyouc.function.order;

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

public class OrderRefundPayLogAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so getCount and getView always read the caller's current
	 * list. It must not be null, because its size is read directly.
	 */
	private List<InvoiceInfoBean> items;
	private boolean isPcView;
	private AdapterItemDoInterface inputDoInterface;
	
	public void setPcView(boolean isPcView) {
		this.isPcView = isPcView;
	}

	public OrderRefundPayLogAdapter(Context context, List<InvoiceInfoBean> items) {
		this.context = context;
		this.items = items;
	}

	public AdapterItemDoInterface getInputDoInterface() {
		return inputDoInterface;
	}

	public void setInputDoInterface(AdapterItemDoInterface inputDoInterface) {
		this.inputDoInterface = inputDoInterface;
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
		ViewHolder viewHolder = null;
		// Rows are recycled. Only a brand-new view inflates the layout and looks up its four
		// TextViews, then stores them as the view's tag so that reuse skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_order_refund_pay_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
			viewHolder.tv_can_refund_money = (TextView) convertView.findViewById(R.id.tv_can_refund_money);
			viewHolder.tv_refund_road = (TextView) convertView.findViewById(R.id.tv_refund_road);
			viewHolder.tv_refund_money = (TextView) convertView.findViewById(R.id.tv_refund_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_pay_type.setText(items.get(position).getPay_platform());
		// Both money fields are formatted through PriceUtils.format2BitRMB, while the platform and
		// refund way are shown as stored.
		viewHolder.tv_can_refund_money.setText(PriceUtils.format2BitRMB(items.get(position).getRefundable_balance()));
		viewHolder.tv_refund_road.setText(items.get(position).getRefund_way());
		viewHolder.tv_refund_money.setText(PriceUtils.format2BitRMB(items.get(position).getActual_pay()));
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		viewHolder.tv_refund_money.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When no callback is registered, the tap does nothing.
				if(inputDoInterface != null)
				inputDoInterface.doOperator(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_pay_type;
		TextView tv_can_refund_money;
		TextView tv_refund_road;
		TextView tv_refund_money;
	}
}
