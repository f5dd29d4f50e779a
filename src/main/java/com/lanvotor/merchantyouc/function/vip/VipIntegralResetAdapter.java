/*
 * Binds each integral reset rule to a row showing shop name, clear time and level text, plus
 * either an enable or a disable button depending on status. Taps on enable and disable go to the
 * host's callbacks with the row position. The details area opens the detail screen directly. The
 * update button opens the add/edit screen through the host activity with request code 555, so the
 * adapter has to be built with an Activity as its context.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.List;

/**
 * 积分清零适配器
 * 
 */
public class VipIntegralResetAdapter extends BaseAdapter {
	private Context context;
	private List<RowsBean> items;
	/**
	 * Supplied by the host. Each gets only the row position, and the host looks up the item in its
	 * own list, which is shared with this adapter.
	 */
	private AdapterItemEditInterface enableListener, disableListener;

	public VipIntegralResetAdapter(Context context, List<RowsBean> items) {
		this.context = context;
		this.items = items;
	}

	public void setEnableListener(AdapterItemEditInterface enableListener) {
		this.enableListener = enableListener;
	}

	public void setDisableListener(AdapterItemEditInterface disableListener) {
		this.disableListener = disableListener;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_vip_integral_reset_item, null);
			holder = new ViewHolder();
			holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_reset_level = (TextView) convertView
					.findViewById(R.id.tv_reset_level);
			holder.btn_update = (Button) convertView
					.findViewById(R.id.btn_update);
			holder.btn_enable = (Button) convertView
					.findViewById(R.id.btn_enable);
			holder.btn_disable = (Button) convertView
					.findViewById(R.id.btn_disable);
			holder.rl_details = (RelativeLayout) convertView
					.findViewById(R.id.rl_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_shop.setText(items.get(position).getShop_name());
		holder.tv_time.setText(items.get(position).getClean_datetime());
		holder.tv_reset_level.setText(items.get(position)
				.getClean_level_id_str());
		// Status 1 shows only the disable button. Any other value, for example 0 or -1, shows only
		// the enable button.
		if (items.get(position).getStatus() != 1) {
			holder.btn_disable.setVisibility(View.GONE);
			holder.btn_enable.setVisibility(View.VISIBLE);
			holder.btn_enable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (enableListener != null) {
						enableListener.doItem(position);
					}
				}
			});
		} else {
			holder.btn_disable.setVisibility(View.VISIBLE);
			holder.btn_enable.setVisibility(View.GONE);
			holder.btn_disable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (disableListener != null) {
						disableListener.doItem(position);
					}
				}
			});
		}
		// The detail screen gets the display level string, not the level ids.
		holder.rl_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						VipIntegralResetDetailActivity.class);
				intent.putExtra("id", items.get(position).getId());
				intent.putExtra("shop", items.get(position).getShop_name());
				intent.putExtra("time", items.get(position).getClean_datetime());
				intent.putExtra("level", items.get(position)
						.getClean_level_id_str());
				context.startActivity(intent);
			}
		});
		// The edit screen gets the raw level ids and the shop id so that it can prefill its form.
		// Casting the context to Activity means the result comes back to the host's
		// onActivityResult under code 555.
		holder.btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						VipIntegralResetAddEditActivity.class);
				intent.putExtra("id", items.get(position).getId());
				intent.putExtra("shop_id", items.get(position).getShop_id());
				intent.putExtra("shop", items.get(position).getShop_name());
				intent.putExtra("level", items.get(position)
						.getClean_level_ids());
				intent.putExtra("time", items.get(position).getClean_datetime());
				((Activity) context).startActivityForResult(intent, 555);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_shop, tv_time, tv_reset_level;
		Button btn_enable, btn_disable, btn_update;
		RelativeLayout rl_details;
	}
}
