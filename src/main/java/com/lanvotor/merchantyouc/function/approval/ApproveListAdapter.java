/*
 * Binds a list of DataArrayBean records to approval rows in a BaseAdapter. The type field is set
 * by the caller and read by getView for every row. It picks the label prefixes, which timestamp is
 * shown, and which extras appear: the refund panel, the gift panel, the avatar, or the repair
 * panel with its remark. Rows whose status is -1 show approve and invalid buttons, which pass the
 * row position to the two click callbacks. Other statuses hide the buttons and colour the status
 * text green or grey. The list reference is stored as given, so getCount follows any changes the
 * caller makes to it.
 */
package com.lanvotor.merchantyouc.function.approval;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class ApproveListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Rows are read straight from this list by position in getView, so the list must not be null
	 * and must hold at least getCount() entries.
	 */
	private List<DataArrayBean> items;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Selects the row layout in getView. Only 0, 1, 2 and 3 have cases. Any other value leaves the
	 * name and time labels empty, and leaves tv_num, tv_stage_name, the head image and the refund
	 * and gift panels as the recycled row last had them.
	 */
	private int type;

	public ApproveListAdapter(Context context, List<DataArrayBean> items) {
		this.context = context;

		this.items = items;
	}

	public AdapterItemClickInterface getApproveClickListener() {
		return approveClickListener;
	}

	public void setApproveClickListener(
			AdapterItemClickInterface approveClickListener) {
		this.approveClickListener = approveClickListener;
	}

	public AdapterItemClickInterface getInvalidClickListener() {
		return invalidClickListener;
	}

	public void setInvalidClickListener(
			AdapterItemClickInterface invalidClickListener) {
		this.invalidClickListener = invalidClickListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// Always null, and getItemId always returns 0, so callers must reach a row's data through
		// the list by position.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		final ViewHolder holder;
		// A row is inflated only when no recycled view is offered. Its child views are looked up
		// once and cached in a ViewHolder stored as the tag, so each later bind must set every
		// view's text and visibility again or the row keeps values from its previous item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_approval_list_item, null);
			holder = new ViewHolder();
			holder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			holder.tv_status_name = (TextView) convertView
					.findViewById(R.id.tv_status_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_stage_name = (TextView) convertView
					.findViewById(R.id.tv_stage_name);
			holder.tv_room_name = (TextView) convertView
					.findViewById(R.id.tv_room_name);
			holder.tv_status_name2 = (TextView) convertView
					.findViewById(R.id.tv_status_name2);
			holder.btn_approve = (Button) convertView
					.findViewById(R.id.btn_approve);
			holder.btn_invalid = (Button) convertView
					.findViewById(R.id.btn_invalid);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.v_line = (View) convertView.findViewById(R.id.v_line);
			holder.rl_refund = (RelativeLayout) convertView.findViewById(R.id.rl_refund);
			holder.tv_refund_goods = (TextView) convertView.findViewById(R.id.tv_refund_goods);
			holder.tv_refund_money = (TextView) convertView.findViewById(R.id.tv_refund_money);
			holder.tv_refund_reason = (TextView) convertView.findViewById(R.id.tv_refund_reason);
			holder.rl_send = (RelativeLayout) convertView.findViewById(R.id.rl_send);
			holder.tv_send_goods = (TextView) convertView.findViewById(R.id.tv_send_goods);
			holder.tv_send_money = (TextView) convertView.findViewById(R.id.tv_send_money);
			holder.tv_send_remark = (TextView) convertView.findViewById(R.id.tv_send_remark);
			holder.rl_repair= (RelativeLayout) convertView.findViewById(R.id.rl_repair);
			holder.tv_apply_remark = (TextView) convertView.findViewById(R.id.tv_apply_remark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_shop_name.setText(items.get(position).getShop_name());

		// name and timeText are label prefixes and time is the raw timestamp. All three start
		// empty so that a type without a case still builds its strings.
		String name = "",  timeText = "", time = "";
		switch (type){
			case 0:
				name = "申请包厢号：";
				timeText = "申请时间";
				holder.tv_num.setText("类型：" + items.get(position).getType_name());
				holder.tv_stage_name.setText("申请人：" + items.get(position).getAdmin_name()
						+ "/" + items.get(position).getWork_number());
				time = items.get(position).getCreate_time();
				// Each case sets the head image and the refund and gift panels explicitly, because
				// a recycled row may still show another type's layout.
				holder.iv_head.setVisibility(View.GONE);
				holder.rl_refund.setVisibility(View.VISIBLE);
				holder.rl_send.setVisibility(View.GONE);
				holder.rl_repair.setVisibility(View.GONE);
				holder.tv_refund_money.setText("退款金额：" + PriceUtils.format2BitYuan(items.get(position).getRefund_amount()));
				holder.tv_refund_reason.setText("原因：" + items.get(position).getRefund_reason());
				holder.tv_refund_goods.setText(items.get(position).getRefund_goods());
				break;
			case 1:
				name = "申请串台包厢：";
				timeText = "申请串台时间";
				holder.tv_num.setText("腰牌号：" + items.get(position).getWaist_tag());
				holder.tv_stage_name.setText("艺名：" + items.get(position).getStage_name());
				time = items.get(position).getCreated_at();
				holder.iv_head.setVisibility(View.VISIBLE);
				// TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
				// the bundled default head image. Any other URL is loaded cropped to a circle.
				if(TextUtils.isEmpty(items.get(position).getAvatar_url())){
					holder.iv_head.setImageResource(R.mipmap.ic_user_head_default);
				}else {
					UILUtils.showImageViewToCircle(items.get(position).getAvatar_url(), holder.iv_head);
				}
				holder.rl_refund.setVisibility(View.GONE);
				holder.rl_send.setVisibility(View.GONE);
				holder.rl_repair.setVisibility(View.GONE);
				break;
			case 2:
				name = "申请包厢号：";
				timeText = "申请时间";
				holder.tv_num.setText("类型：商品赠送");
				holder.tv_stage_name.setText("申请人：" + items.get(position).getAdmin_name()
						+ "/" + items.get(position).getWork_number());
				time = items.get(position).getCreate_time();
				holder.iv_head.setVisibility(View.GONE);
				holder.rl_refund.setVisibility(View.GONE);
				holder.rl_repair.setVisibility(View.GONE);
				holder.rl_send.setVisibility(View.VISIBLE);
				holder.tv_send_money.setText("赠送金额：" + PriceUtils.format2BitYuan(items.get(position).getAmount()));
				holder.tv_send_goods.setText(items.get(position).getGoods());
				holder.tv_send_remark.setText("备注：" + items.get(position).getRemark());
				break;
			// Repair rows do not touch rl_repair here. The status branch below decides it, showing
			// the panel only once the request is no longer pending.
			case 3:
				name = "申请包厢号：";
				timeText = "申请时间";
				holder.tv_num.setText("报修商品：" + items.get(position).getStaff());
				holder.tv_stage_name.setText("申请人：" + items.get(position).getCreate_name());
				time = items.get(position).getCreate_time();
				holder.iv_head.setVisibility(View.GONE);
				holder.rl_refund.setVisibility(View.GONE);
				holder.rl_send.setVisibility(View.GONE);
				break;
		}
		holder.tv_room_name.setText(name + items
				.get(position).getRoom_name());
		// time_str must stay the last text before the closing parenthesis, because the colour
		// range below is counted back from the end of this string.
		timeText += time + "(距离申请已" + items.get(position).getTime_str() + ")";
		try{
			// The start index is where time_str begins and the end index is the closing ")". For
			// the 19-character example the range is 15 to 18. A null time_str throws on length();
			// the catch prints it and shows the text without colour.
			holder.tv_time.setText(TextViewUtil.setColorPos(
					Color.RED, timeText,timeText.length() - items.get(position).getTime_str().length() - 1, timeText.length() - 1
			));
		}catch (Exception e){
			e.printStackTrace();
			holder.tv_time.setText(timeText);
		}
		holder.tv_status_name.setText(items.get(position).getStatus_name());
		int color;

		// Repair rows (type 3) carry their status as the apply_status string, which is parsed to
		// an int. Every other type uses the numeric status field, and the result drives the
		// buttons and colour below.
		int applyStatus = type == 3 ? StringUtil.parseInt(items.get(position).getApply_status())
				: items.get(position).getStatus();
		// -1 is the only status that shows the divider and both buttons and colours the status
		// red.
		if (applyStatus == -1) {
			holder.v_line.setVisibility(View.VISIBLE);
			holder.btn_invalid.setVisibility(View.VISIBLE);
			holder.btn_approve.setVisibility(View.VISIBLE);
			color = ContextCompat.getColor(context, R.color.red);
			// Listeners are set again on every pending bind so they capture this row's position.
			// The listener field is read at click time, so a callback set after binding still
			// fires, and a null callback makes the tap do nothing.
			holder.btn_invalid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (invalidClickListener != null) {
						invalidClickListener.click(view, position);
					}
				}
			});
			holder.btn_approve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (approveClickListener != null) {
						approveClickListener.click(view, position);
					}
				}
			});
			// A pending row never shows the repair panel, even for type 3.
			holder.rl_repair.setVisibility(View.GONE);
		} else {
			holder.v_line.setVisibility(View.GONE);
			holder.btn_invalid.setVisibility(View.GONE);
			holder.btn_approve.setVisibility(View.GONE);

			// Status 1 is green, and any other value besides -1 and 1 is grey.
			if (applyStatus == 1) {
				color = Color.parseColor("#57ae62");
			} else {
				color = Color.parseColor("#878a8a");
			}

			// Only type 3 rows past the pending state show the repair panel and the approval
			// remark. For other types the panel is hidden so a recycled repair row does not leak
			// into them.
			if(type == 3){
				holder.rl_repair.setVisibility(View.VISIBLE);
				holder.tv_apply_remark.setVisibility(View.VISIBLE);
				holder.tv_apply_remark.setText("审批备注：" + items.get(position).getApply_remark());
			}else{
				holder.rl_repair.setVisibility(View.GONE);
			}

		}
		holder.tv_status_name.setTextColor(color);
		// The second status label repeats status_name with a prefix and is set on every row
		// whatever the type.
		holder.tv_status_name2.setText("申请状态：" + items.get(position).getStatus_name());
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding does not repeat findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView tv_shop_name;
		TextView tv_status_name;
		TextView tv_status_name2;
		TextView tv_time;
		TextView tv_num;
		TextView tv_stage_name;
		TextView tv_room_name;
		Button btn_approve;
		Button btn_invalid;

		RelativeLayout rl_refund;
		TextView tv_refund_goods;
		TextView tv_refund_money;
		TextView tv_refund_reason;

		RelativeLayout rl_send;
		TextView tv_send_goods;
		TextView tv_send_money;
		TextView tv_send_remark;

		RelativeLayout rl_repair;
		TextView tv_apply_remark;

		View v_line;
		ImageView iv_head;
	}

	/**
	 * Callbacks for the approve and invalid buttons. Either may be left null, in which case its
	 * button does nothing when tapped.
	 */
	private AdapterItemClickInterface approveClickListener;
	private AdapterItemClickInterface invalidClickListener;
}
