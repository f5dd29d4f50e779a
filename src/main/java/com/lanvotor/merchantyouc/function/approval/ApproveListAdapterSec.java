/*
 * Binds DataArrayBeanSec records, each carrying a nested detail object, to approval rows with
 * fixed labels plus at most one detail panel. Every bind first hides the refund, gift and repair
 * panels. The type field then forces one of them (2 refund, 3 gift, 4 repair), and any other value
 * lets each item's own type string choose with the same numbering. A status of -1 shows approve
 * and invalid buttons that pass the row position to the two callbacks. Status 1 colours the status
 * text green and other values grey, and status 2 also shows the approval remark.
 */
package com.lanvotor.merchantyouc.function.approval;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBeanSec;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.List;

public class ApproveListAdapterSec extends BaseAdapter {

	private Context context;
	
	/**
	 * Read by position in getView. The detail object is dereferenced in every panel case, so a row
	 * that reaches one of those cases needs a non-null getDetail().
	 */
	private List<DataArrayBeanSec> items;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Set by the caller. 2, 3 and 4 force the same panel on every row, and any other value lets
	 * each item's type string choose.
	 */
	private int type;

	public ApproveListAdapterSec(Context context, List<DataArrayBeanSec> items) {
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
		// Always null, and getItemId always returns 0, so rows must be reached through the list by
		// position.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {


		final ViewHolder holder;
		// Inflated only when no recycled view is offered. Child views are cached in the ViewHolder
		// tag, so every bind must reset each view's text and visibility.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_approval_list_item_sec, null);
			holder = new ViewHolder();
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tv_status_name = (TextView) convertView.findViewById(R.id.tv_status_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_approve_type = (TextView) convertView.findViewById(R.id.tv_approve_type);
			holder.tv_stage_name = (TextView) convertView.findViewById(R.id.tv_stage_name);
			holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
			holder.btn_approve = (Button) convertView.findViewById(R.id.btn_approve);
			holder.btn_invalid = (Button) convertView.findViewById(R.id.btn_invalid);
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
			holder.tv_repair_staff = (TextView) convertView.findViewById(R.id.tv_repair_staff);
			holder.tv_repair_describe = (TextView) convertView.findViewById(R.id.tv_repair_describe);
			holder.tv_apply_remark= (TextView) convertView.findViewById(R.id.tv_apply_remark);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Hides all three panels before the switch so a recycled row never keeps the panel of its
		// previous item. A type or item type that matches no case then shows none.
		holder.rl_refund.setVisibility(View.GONE);
		holder.rl_send.setVisibility(View.GONE);
		holder.rl_repair.setVisibility(View.GONE);

		switch (type){
			case 2:
				holder.rl_refund.setVisibility(View.VISIBLE);
				holder.rl_send.setVisibility(View.GONE);
				holder.rl_repair.setVisibility(View.GONE);
				holder.tv_refund_money.setText("退款金额：" + PriceUtils.format2BitYuan(items.get(position).getDetail().getRefund_amount()));
				holder.tv_refund_reason.setText("原因：" + items.get(position).getDetail().getRefund_reason());
				holder.tv_refund_goods.setText(items.get(position).getDetail().getRefund_goods());
				break;
			case 3:
				holder.rl_refund.setVisibility(View.GONE);
				holder.rl_repair.setVisibility(View.GONE);
				holder.rl_send.setVisibility(View.VISIBLE);
				holder.tv_send_money.setText("赠送金额：" + PriceUtils.format2BitYuan(items.get(position).getDetail().getAmount()));
				holder.tv_send_goods.setText(items.get(position).getDetail().getGoods());
				holder.tv_send_remark.setText("赠送备注：" + items.get(position).getDetail().getRemark());
				break;
			case 4:
				holder.rl_refund.setVisibility(View.GONE);
				holder.rl_send.setVisibility(View.GONE);
				holder.rl_repair.setVisibility(View.VISIBLE);
				holder.tv_repair_staff.setText("报修物品：" + items.get(position).getDetail().getStaff());
				holder.tv_repair_describe.setText("故障描述：" + items.get(position).getDetail().getDescribe());
				break;
			// With no fixed type, the item's type string picks the panel. An unmatched string
			// leaves all panels hidden from the reset above, and a null type throws
			// NullPointerException on equals.
			default:
				String itemType = items.get(position).getType();
				if(itemType.equals("3")){
					holder.rl_refund.setVisibility(View.GONE);
					holder.rl_repair.setVisibility(View.GONE);
					holder.rl_send.setVisibility(View.VISIBLE);
					holder.tv_send_money.setText("赠送金额：" + PriceUtils.format2BitYuan(items.get(position).getDetail().getAmount()));
					holder.tv_send_goods.setText(items.get(position).getDetail().getGoods());
					holder.tv_send_remark.setText("赠送备注：" + items.get(position).getDetail().getRemark());
				}else if(itemType.equals("4")){
					holder.rl_refund.setVisibility(View.GONE);
					holder.rl_send.setVisibility(View.GONE);
					holder.rl_repair.setVisibility(View.VISIBLE);
					holder.tv_repair_staff.setText("报修物品：" + items.get(position).getDetail().getStaff());
					holder.tv_repair_describe.setText("故障描述：" + items.get(position).getDetail().getDescribe());
				}else if(itemType.equals("2")){
					holder.rl_refund.setVisibility(View.VISIBLE);
					holder.rl_send.setVisibility(View.GONE);
					holder.rl_repair.setVisibility(View.GONE);
					holder.tv_refund_money.setText("退款金额：" + PriceUtils.format2BitYuan(items.get(position).getDetail().getRefund_amount()));
					holder.tv_refund_reason.setText("原因：" + items.get(position).getDetail().getRefund_reason());
					holder.tv_refund_goods.setText(items.get(position).getDetail().getRefund_goods());
				}
				break;
		}

		holder.tv_shop_name.setText(items.get(position).getShop_name());
		// These labels sit outside the switch, so they are set on every row regardless of type.
		holder.tv_approve_type.setText("审批类型：" + items.get(position).getType_name());
		// Joins user name, work number and group name with hyphens. A null part is printed as the
		// text "null" by string concatenation.
		holder.tv_stage_name.setText("申请人：" + items.get(position).getUser_name() + "-" + items.get(position).getWork_number() + "-" + items.get(position).getGroup_name());
		holder.tv_room_name.setText("申请包厢号：" + items.get(position).getRoom_name() + "包厢");
		// time_str must stay directly before the closing parenthesis, because the colour range
		// below is counted back from the end of this string.
		String time = "申请时间：" + items.get(position).getCreate_time()
				+ "(距离申请已" + items.get(position).getTime_str() + ")";
		try{
			// The start index is where time_str begins and the end index is the closing ")". For
			// the 20-character example the range is 16 to 19. A null time_str throws on length();
			// the catch prints it and sets the plain text without colour on this bind.
			holder.tv_time.setText(TextViewUtil.setColorPos(
					Color.RED, time,time.length() - items.get(position).getTime_str().length() - 1, time.length() - 1
			));
		}catch (Exception e){
			e.printStackTrace();
			holder.tv_time.setText(time);
		}

		// Status 2 is the only one that shows the approval remark. Every other status hides it, so
		// a recycled row cannot keep an old remark.
		if(items.get(position).getStatus() == 2){
			holder.tv_apply_remark.setVisibility(View.VISIBLE);
			holder.tv_apply_remark.setText("审批备注：" + items.get(position).getApply_remark());
		}else{
			holder.tv_apply_remark.setVisibility(View.GONE);
		}

		holder.tv_status_name.setText(items.get(position).getStatus_name());
		int color;
		// -1 shows the divider and both buttons and colours the status red. 1 is green and any
		// other value is grey.
		if(items.get(position).getStatus() == -1){
			holder.v_line.setVisibility(View.VISIBLE);
			holder.btn_invalid.setVisibility(View.VISIBLE);
			holder.btn_approve.setVisibility(View.VISIBLE);
			color = ContextCompat.getColor(context, R.color.red);
			// Listeners are set again on each pending bind to capture this row's position. They
			// read the listener fields at click time, so a null callback makes the tap do nothing.
			holder.btn_invalid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(invalidClickListener != null){
						invalidClickListener.click(view, position);
					}
				}
			});
			holder.btn_approve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(approveClickListener != null){
						approveClickListener.click(view, position);
					}
				}
			});
		}else{
			// Non-pending rows hide the divider and both buttons. Listeners from an earlier bind
			// stay attached, but a view set to GONE receives no taps.
			holder.v_line.setVisibility(View.GONE);
			holder.btn_invalid.setVisibility(View.GONE);
			holder.btn_approve.setVisibility(View.GONE);
			if(items.get(position).getStatus() == 1){
				color = Color.parseColor("#57ae62");
			}else{
				color = Color.parseColor("#878a8a");
			}
		}
		holder.tv_status_name.setTextColor(color);
		
		return convertView;
	}
	
	/**
	 * Caches the child views of one inflated row. Its fields are filled only once, when the row is
	 * first created.
	 */
	class ViewHolder {
		TextView tv_shop_name;
		TextView tv_status_name;
		TextView tv_time;
		TextView tv_approve_type;
		TextView tv_stage_name;
		TextView tv_room_name;
		Button btn_approve;
		Button btn_invalid;
		View v_line;
		RelativeLayout rl_refund;
		TextView tv_refund_goods;
		TextView tv_refund_money;
		TextView tv_refund_reason;

		RelativeLayout rl_send;
		TextView tv_send_goods;
		TextView tv_send_money;
		TextView tv_send_remark;

		RelativeLayout rl_repair;
		TextView tv_repair_staff;
		TextView tv_repair_describe;
		TextView tv_apply_remark;
	}
	
	/**
	 * Callbacks for the approve and invalid buttons. Either may be left null, and each is looked
	 * up again on every tap.
	 */
	private AdapterItemClickInterface approveClickListener;
	private AdapterItemClickInterface invalidClickListener;
}
