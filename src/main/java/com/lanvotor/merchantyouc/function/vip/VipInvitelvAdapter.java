/*
 * Shows a list of invitation records as rows with the shop, name, status and a summary of gifts,
 * and gives each row three click actions. The edit button starts VipInviteAdd_EditActivity for a
 * result with request code 555. The details area starts VipInviteDetailActivity. Both pass the
 * record's id and the whole record as Gson JSON. The status button calls changeStatus, which sends
 * a request and, on success, flips the status in memory and redraws the list. The adapter writes
 * into the caller's list rather than a copy, so the owner sees every status change.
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
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.google.gson.Gson;

import java.util.List;

public class VipInvitelvAdapter extends BaseAdapter {

	/**
	 * Held by reference from the caller. changeStatus writes status changes straight into these
	 * shared objects.
	 */
	private List<DataArrayBean> items;
	/**
	 * Must be an Activity, because the edit button casts it to call startActivityForResult.
	 */
	private Context mContext;

	public VipInvitelvAdapter(Context context, List<DataArrayBean> items) {
		this.mContext = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated and its children looked up only when no recycled row is given. The
		// holder is stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_vip_invite_item, null);
			holder = new ViewHolder();
			holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_coupon = (TextView) convertView
					.findViewById(R.id.tv_coupon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.btn_update = (Button) convertView
					.findViewById(R.id.btn_update);
			holder.btn_status = (Button) convertView
					.findViewById(R.id.btn_status);
			holder.rl_details = (RelativeLayout) convertView
					.findViewById(R.id.rl_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 数据初始化
		holder.tv_shop.setText(items.get(position).getShop_name());
		holder.tv_name.setText(items.get(position).getName());
		// Status 1 shows the enabled label and a red button offering the opposite action. Any
		// other value shows the reverse labels on a green button.
		if (items.get(position).getStatus() == 1) {
			holder.tv_status.setText("启用");
			holder.btn_status.setText("禁用");
			holder.btn_status.setBackgroundResource(R.drawable.shape_red_small_btn_bg);
		} else {
			holder.tv_status.setText("禁用");
			holder.btn_status.setText("启用");
			holder.btn_status.setBackgroundResource(R.drawable.shape_green_small_btn_bg);
		}

		if (items.get(position).getGift_info() != null) {
			List<DataArrayBean> info = items.get(position).getGift_info();
			StringBuilder sb = new StringBuilder();
			// Each gift adds its name, its quantity and a unit-plus-comma suffix. For example,
			// gifts A×2 and B×1 give "A2张,B1张," before the last comma is trimmed.
			for (DataArrayBean bean : info) {
				sb.append(bean.getGift_name());
				sb.append(bean.getQuantity());
				sb.append("张,");
			}
			// Drops the trailing comma. The guard stops an empty gift list from calling
			// deleteCharAt(-1) and leaves the text empty.
			if (sb.length() != 0) {
				sb.deleteCharAt(sb.length() - 1);
			}

			holder.tv_coupon.setText(sb.toString());
		} else {
			// The text must be cleared here because a recycled row may still show the previous
			// item's gifts.
			holder.tv_coupon.setText("");
		}

		// Listeners are set again on every bind, so a recycled row acts on its current position
		// and not the one it was first created for.
		holder.btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						VipInviteAdd_EditActivity.class);
				intent.putExtra("id", items.get(position).getId());
				// The whole record is sent so the target screen can fill its fields without
				// fetching the record again.
				intent.putExtra("detail", new Gson().toJson(items.get(position)));
				((Activity) mContext).startActivityForResult(intent, 555);

			}
		});

		holder.btn_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeStatus(position);
			}
		});

		holder.rl_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						VipInviteDetailActivity.class);
				intent.putExtra("id", items.get(position).getId());
				intent.putExtra("detail", new Gson().toJson(items.get(position)));
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_shop, tv_status, tv_coupon, tv_name;
		Button btn_update, btn_status;
		RelativeLayout rl_details;
	}
	
	/**
	 * Sends the item's id with operation code 10042. The response body is not read; only a
	 * successful response triggers the local toggle.
	 */
	private void changeStatus(final int position){
		String jsonReq = ReqJsonCreate.getIdOperate(mContext, "10042",
				items.get(position).getId());
		CommonRequest.request(mContext, jsonReq, true, new ResponseHandler() {

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(String error) {

			}

			@Override
			public void onSuccess(String responseBody,
					AllResponseBean.ResponseBean bean) {
				// Flips the status locally: 1 becomes -1, and anything else becomes 1. The next
				// bind then shows the new labels and colour.
				if (items.get(position).getStatus() == 1) {
					items.get(position).setStatus(-1);
				} else {
					items.get(position).setStatus(1);
				}
				
				ToastUtils.showToast("操作成功~");
				// Runs getView again so the labels and button background match the flipped status.
				notifyDataSetChanged();

			}
		});
	}

}
