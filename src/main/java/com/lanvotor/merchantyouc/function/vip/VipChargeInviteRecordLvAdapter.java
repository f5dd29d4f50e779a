/*
 * Binds invite rows to one item layout for either record kind. Type 0 shows the recharge amount,
 * inviter name, invitee name and create time, and any other type reuses the same four text views
 * for title, nickname, invite type name and created_at. The list is the caller's own instance, so
 * changes the activity makes to it appear after notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;

import java.util.List;

public class VipChargeInviteRecordLvAdapter extends BaseAdapter{
	private Context context;
	private List<DataArrayBean> items;
	/**
	 * The activity sets it before each redraw; it starts at 0, the charge-record kind.
	 */
	private int type;
	public VipChargeInviteRecordLvAdapter(Context context, List<DataArrayBean> items) {
		this.context = context;
		this.items = items;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
	class ViewHolder{
		TextView tv_shop,tv_money,tv_invite_name,tv_be_invite_name,tv_time;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows inflate the layout and cache their views in a ViewHolder; recycled rows get the
		// holder back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_vip_invite_charge_record_item, null);
			holder = new ViewHolder();
			holder.tv_shop = (TextView)convertView.findViewById(R.id.tv_shop);
			holder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
			holder.tv_invite_name = (TextView)convertView.findViewById(R.id.tv_invite_name);
			holder.tv_be_invite_name = (TextView)convertView.findViewById(R.id.tv_be_invite_name);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder)convertView.getTag();
		
		holder.tv_shop.setText(items.get(position).getShop_name());
		if(type==0){
			// The amount is formatted by PriceUtils.format2Bit, while the other type puts its
			// title text into this view unformatted.
			holder.tv_money.setText(PriceUtils.format2Bit(items.get(position).getRecharge_amount()));
			holder.tv_invite_name.setText(items.get(position).getInvite_name());
			holder.tv_be_invite_name.setText(items.get(position).getBe_invited_name());
			holder.tv_time.setText(items.get(position).getCreate_time());	
		}else{
			holder.tv_money.setText(items.get(position).getTitle());
			holder.tv_invite_name.setText(items.get(position).getNickname());
			holder.tv_be_invite_name.setText(items.get(position).getInvite_type_name());
			holder.tv_time.setText(items.get(position).getCreated_at());	
		}

		return convertView;
	}
}
