/*
 * Binds a list of DataArrayBean member records to list or grid rows, one row per element, showing
 * name, card number, mobile, three money balances, two discount rates and points. getView inflates
 * one of three layouts according to the ScreenUtils screen checks, caches the row's views in a
 * ViewHolder stored as the view tag, and rebinds every field on each call so a recycled row shows
 * the current record. The list is held by reference, so callers change it in place and then call
 * notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class BoxVipLvAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list, read directly by getCount and getView, so it must not be null.
	 */
	private List<DataArrayBean> items;
	private LayoutInflater inflater;

	public BoxVipLvAdapter(Context context, List<DataArrayBean> items) {
		this.context = context;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only when a new row is created; a reused convertView keeps the
			// layout it was first inflated with, so rows only differ if the screen checks change
			// their answer while the list is shown.
			if (ScreenUtils.isBigLandSet(context)) {
                if (ScreenUtils.isBigLandSetSizeUnit(context)) {
                    convertView = inflater.inflate(R.layout.layout_box_vip_item_gv_240, null);
                }else {
                    convertView = inflater.inflate(R.layout.layout_box_vip_item_gv,null);
                }
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				// three columns with 18dp gaps, item height keeps a 295:160 ratio
				int itemWidth = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 18)*4) / 3;
				// Worked example: on a 1080px-wide screen where 18dp is 27px, itemWidth = (1080 -
				// 108) / 3 = 324 and height = 324 * 160 / 295 = 175 after integer truncation.
				// ll_item is only looked up in this branch, so it stays null in the holder for the
				// plain layout.
				holder.ll_item.getLayoutParams().height = itemWidth *160/295;
			} else {
				convertView = inflater.inflate(R.layout.layout_box_vip_item, null);
			}
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			holder.tv_room_account = (TextView) convertView.findViewById(R.id.tv_room_account);
            holder.tv_send_account = (TextView) convertView.findViewById((R.id.tv_send_account));
			holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
			holder.tv_room_rate = (TextView) convertView.findViewById(R.id.tv_room_rate);
			holder.tv_goods_rate = (TextView) convertView.findViewById(R.id.tv_goods_rate);
			

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(items.get(position).getUsername());
		holder.tv_num.setText(items.get(position).getVip_card());
		// Both branches set the mobile text, so a recycled row never keeps the previous record's
		// number.
		if (TextUtils.isEmpty(items.get(position).getMobile())) {
			holder.tv_mobile.setText("                      ");
		}else {
			holder.tv_mobile.setText(items.get(position).getMobile());
		}

		
		holder.tv_account.setText(PriceUtils.format2BitRMB(items.get(position).getAccount()));
		holder.tv_room_account.setText(PriceUtils.format2BitRMB(items.get(position).getRoom_account()));
        holder.tv_send_account.setText(PriceUtils.format2BitRMB(items.get(position).getPresent_account()));
		holder.tv_room_rate.setText(PriceUtils.rateZhe(items.get(position).getRoom_discount_rate()));
		holder.tv_goods_rate.setText(PriceUtils.rateZhe(items.get(position).getDiscount_rate()));
		
		// Points are joined as text with the 分 suffix directly, without going through PriceUtils
		// like the money and rate fields.
		holder.tv_integral.setText(items.get(position).getPoints() + "分");
		return convertView;
	}
	class ViewHolder{
		TextView tv_name;
		TextView tv_mobile;
		TextView tv_num;
		TextView tv_account;
		TextView tv_room_account;
		TextView tv_send_account;
		TextView tv_integral;
		TextView tv_room_rate;
		TextView tv_goods_rate;
		LinearLayout ll_item;
	}

}
