/*
 * Draws each birthday activity in the shared list as a row showing its shop, message, notification
 * platform and coupon summary, with buttons that open its edit and usage-record screens. Rows are
 * recycled through a ViewHolder stored in the view's tag. The list is read straight from the
 * caller's instance, so changes the owning activity makes show up after notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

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
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.google.gson.Gson;

import java.util.List;

public class ShopSaleActivitySaleBirthdayAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Not copied, so getCount and getView read whatever the owner has put in this list.
	 */
	private List<DataArrayBean> items ;

	public ShopSaleActivitySaleBirthdayAdapter(Context context , List<DataArrayBean> items){
		this.context = context ;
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder ;
		// A new row is inflated and its child views are looked up once, while a recycled row
		// reuses the holder stored in its tag.
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.activity_shop_sale_activity_birthday_item, null) ;
			holder = new ViewHolder() ;
			holder.tv_shop = (TextView) v.findViewById(R.id.tv_shop);
			holder.tv_msg = (TextView) v.findViewById(R.id.tv_msg);
			holder.tv_coupon = (TextView) v.findViewById(R.id.tv_coupon);
			holder.tv_platform = (TextView) v.findViewById(R.id.tv_platform);
			holder.btn_update = (Button) v.findViewById(R.id.btn_update);
			holder.btn_record = (Button) v.findViewById(R.id.btn_record);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		holder.tv_shop.setText("活动门店：" + items.get(position).getShop_name());
		holder.tv_msg.setText(items.get(position).getContent());
		holder.tv_platform.setText("通知渠道：" + items.get(position).getPlatform_info());
		// Joins each gift's name, quantity and unit suffix followed by a comma. For example, gifts
		// A with 2 and B with 1 give "A2张,B1张" once the trailing comma is dropped.
		if (items.get(position).getGift_info() != null) {
			StringBuilder sb = new StringBuilder();
			for (DataArrayBean e : items.get(position).getGift_info()) {
				sb.append(e.getGift_name());
				sb.append(e.getQuantity());
				sb.append("张,");
			}
			// Skips the delete for an empty gift list, which leaves the builder empty.
			if (sb.length() != 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			holder.tv_coupon.setText(sb.toString());
		} else {
			// recycled rows must not keep a previous item's coupons
			holder.tv_coupon.setText("");
		}
		// Listeners are set again on every bind, so a recycled row acts on its current position
		// and not the one it was first built for.
		holder.btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the id and the whole item as JSON. Request code 555 makes the list
				// activity reload on return, which needs context to be an Activity.
				Intent intent = new Intent(context, ShopSaleActivitySaleBirthdayEditActivity.class);
				intent.putExtra("id", items.get(position).getId());
				intent.putExtra("detail", new Gson().toJson(items.get(position)));
				((Activity) context).startActivityForResult(intent, 555);
			}
		});
		holder.btn_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the usage records for this activity with its id and shop, started without
				// a result because nothing here reads one.
				Intent intent = new Intent(context, ShopSaleActivitySaleBirthdayUseActivity.class);
				intent.putExtra("id", items.get(position).getId());
				intent.putExtra("shop_id", items.get(position).getShop_id());
				intent.putExtra("shop", items.get(position).getShop_name());
				context.startActivity(intent);
			}
		});
		return v;
	}

	/**
	 * Holds a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder{
		TextView tv_shop , tv_msg , tv_coupon ,tv_platform ;
		Button btn_update , btn_record ;
	}
}
