/*
 * Renders member record rows in a mode chosen by the adapter-wide type string. "expend" selects
 * the sale-record layout (view type 1); every other value uses the member-detail layout (view type
 * 0). Within that layout, "recharge" fills the first section and adds a print button, while any
 * other type fills the second, change-log section. Print clicks read printSync and printNum at
 * click time, so setPrintSyncAndNum also affects rows already on screen. Every branch sets each
 * view it toggles, because a holder can come back from a row of another mode.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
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
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.util.UILUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 *@Function: 记录
 */
public class VipLogAdapter extends BaseAdapter {
	private Context context;
	/**
	 * One value decides the layout and fields for every row; it must not be null, since equals is
	 * called on it.
	 */
	private String type;
	private List<DataArrayBean> items;
    private int printNum;		// 打印的联数
    private int printSync;		// 打印同步
	
	public VipLogAdapter(Context context,String type,List<DataArrayBean> items) {
		this.items = items;
		this.context = context;
		this.type = type;
	}
	public void setType(String type){
		this.type = type;
	}

    /**
     * The values are stored only and read when a print button is clicked; they do not trigger a
     * redraw.
     */
    public void setPrintSyncAndNum(int printSync, int printNum){
        this.printSync = printSync;
        this.printNum = printNum;
    }

	@Override
	public int getViewTypeCount() {
		// Two view types give ListView separate recycling pools, so a convertView handed to
		// getView always matches the layout of the type returned for that position.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends only on the adapter-wide mode, never on the position, so all rows share
		// one layout.
		if(type.equals("expend")){
			return 1;
		}else{
			 return 0;
		}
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
		switch (getItemViewType(position)) {
					case 0:
						ViewHolder holder = null;
						// Inflates and caches the member-detail children on first use; later calls
						// reuse the holder stored in the tag.
						if (convertView == null) {
							convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vip_member_detail_item, null);
							holder = new ViewHolder();
							holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
							holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
							holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
							holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
							holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
							holder.tv_vip_code  = (TextView) convertView.findViewById(R.id.tv_vip_code );
							holder.tv_change_msg = (TextView)convertView.findViewById(R.id.tv_change_msg);
							holder.tv_change_vip_msg = (TextView)convertView.findViewById(R.id.tv_change_vip_msg);
							holder.tv_change_time = (TextView)convertView.findViewById(R.id.tv_change_time);
							holder.tv_change_operator = (TextView)convertView.findViewById(R.id.tv_change_operator);
							holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
							holder.iv_invalid = (ImageView)convertView.findViewById(R.id.iv_invalid);
							holder.rl_item1 = (RelativeLayout)convertView.findViewById(R.id.rl_item1);
							holder.rl_item2 = (RelativeLayout)convertView.findViewById(R.id.rl_item2);
                            holder.btn_print = (Button)convertView.findViewById(R.id.btn_print);
							holder.iv_row = (ImageView)convertView.findViewById(R.id.iv_row);
							convertView.setTag(holder);
						}else{
							holder = (ViewHolder) convertView.getTag();
						}
						
						
						if(type.equals("expend")){
							//消费记录
							setExpandRechargeView(holder, position);
							holder.iv_invalid.setVisibility(View.GONE);
							holder.tv_money.setText("¥" + items.get(position).getAmount());
							holder.tv_name.setText(items.get(position).getTitle());
							holder.tv_status.setText(items.get(position).getStatus_show());
                            holder.btn_print.setVisibility(View.GONE);
						}else if(type.equals("recharge")){
							//充值记录
                           // 打印
                            holder.btn_print.setVisibility(View.VISIBLE);
                            // A new listener is set on each bind so the click uses this row's
                            // position in items.
                            holder.btn_print.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When printSync is -1, the click only posts events. Otherwise
                                    // it first calls PrinterKeyUtils.print with the row's shop id,
                                    // record id and "10", then posts the same events. In both
                                    // cases events go out only when OsUtil.isSUNMI() is true, one
                                    // PrintBen of type 5 per copy; for example, printNum 2 posts
                                    // two events keyed by the record id, and printNum 0 posts
                                    // none.
                                    if(printSync == -1) {
                                        EventBus eventBus = EventBus.getDefault();
                                        if (OsUtil.isSUNMI()) {
                                            for (int i = 0; i < printNum; i++) {
                                                PrintBen ben = new PrintBen();
                                                ben.setUnique_key(items.get(position).getId());
                                                ben.setType(5);
                                                eventBus.post(ben);
                                            }
                                    }
                                    }else{
                                PrinterKeyUtils.print(context,items.get(position).getShop_id(),items.get(position).getId(),"10");
                                EventBus eventBus = EventBus.getDefault();
                                if (OsUtil.isSUNMI()) {
                                    for (int i = 0; i < printNum; i++) {
                                        PrintBen ben = new PrintBen();
                                        ben.setUnique_key(items.get(position).getId());
                                        ben.setType(5);
                                        eventBus.post(ben);
                                    }
                                }
                            }
                                }
                            });
							setExpandRechargeView(holder, position);
							// Recharge rows show the formatted recharge amount, the user name and
							// the type label instead of the fields the expend branch uses.
							holder.tv_money.setText(PriceUtils.format2BitRMB(items.get(position).getRecharge_amount()));
							holder.tv_name.setText(items.get(position).getAhead_user_name());
							holder.tv_status.setText(items.get(position).getType_name());
							// Status 4 shows the invalid marker. The else branch must hide it,
							// because the holder may be recycled from a status-4 row.
							if(items.get(position).getStatus() == 4){
								holder.iv_invalid.setVisibility(View.VISIBLE);						
							}else{
								holder.iv_invalid.setVisibility(View.GONE);
							}
						}else{
							//如果不是消费记录,充值记录就隐藏布局1
                            holder.btn_print.setVisibility(View.GONE);
							holder.rl_item1.setVisibility(View.GONE);
							holder.rl_item2.setVisibility(View.VISIBLE);
							holder.iv_invalid.setVisibility(View.GONE);
							// For "levellog", the message goes in tv_change_msg and the operation
							// is shown bare. Other types show the message in tv_change_vip_msg
							// with the arrow image and prefix the operation with 操作人:, leaving
							// tv_change_msg INVISIBLE so it still holds its space.
							if(type.equals("levellog")){
								//会员变更记录
								holder.tv_change_msg.setVisibility(View.VISIBLE);
								holder.iv_row.setVisibility(View.GONE);
								holder.tv_change_vip_msg.setVisibility(View.GONE);
								holder.tv_change_operator.setText(items.get(position).getOperation());
								holder.tv_change_msg.setText(items.get(position).getMsg());
							}else{
								holder.tv_change_msg.setVisibility(View.INVISIBLE);
								holder.iv_row.setVisibility(View.VISIBLE);
								holder.tv_change_vip_msg.setVisibility(View.VISIBLE);
								holder.tv_change_operator.setText("操作人:"+items.get(position).getOperation());
								holder.tv_change_vip_msg.setText(items.get(position).getMsg());
								holder.tv_change_msg.setText("");
							}
							holder.tv_change_time.setText(items.get(position).getTimestamp());

						}
						break;
					   case 1:
						PayViewHolder payViewHolder = null;
						if(convertView == null){
							convertView = LayoutInflater.from(context).inflate(R.layout.fragment_vip_sale_record_item, null);
							payViewHolder = new PayViewHolder();
							payViewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
							payViewHolder.tv_shop = (TextView)convertView.findViewById(R.id.tv_shop);
							payViewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
							payViewHolder.tv_pay_status = (TextView)convertView.findViewById(R.id.tv_pay_status);
							payViewHolder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
							payViewHolder.tv_mobile = (TextView)convertView.findViewById(R.id.tv_mobile);
							payViewHolder.tv_account_name=(TextView)convertView.findViewById(R.id.tv_account_name);
							payViewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
							payViewHolder.iv_img = (ImageView)convertView.findViewById(R.id.iv_img);
							convertView.setTag(payViewHolder);
						}else{
							payViewHolder = (PayViewHolder) convertView.getTag();
						}
							// These two views are always made visible, because the sale-record
							// layout has no branch that hides them.
							payViewHolder.tv_mobile.setVisibility(View.VISIBLE);
							payViewHolder.tv_pay_status.setVisibility(View.VISIBLE);
							payViewHolder.tv_pay_status.setText("支付状态：" +items.get(position).getStatus_show());
							payViewHolder.tv_money.setText("¥" + items.get(position).getAmount());
							payViewHolder.tv_shop.setText(items.get(position).getShop_name());
							// The pay account line appears only when the account is non-empty, and
							// its text size then depends on its length.
							if(!TextUtils.isEmpty(items.get(position).getPay_account())){
								payViewHolder.tv_account_name.setVisibility(View.VISIBLE);
								payViewHolder.tv_account_name.setText(items.get(position).getPay_account());
								setAccountSize(payViewHolder.tv_account_name,items.get(position).getPay_account());
							}else {
								payViewHolder.tv_account_name.setVisibility(View.GONE);
							}
							// This local type shadows the field. The record's own type is parsed
							// with StringUtil.parseInt: 1 labels the id as an order number, 2 as a
							// bill number and 8 as an on-account bill number; any other value
							// clears the line.
							int type = StringUtil.parseInt(items.get(position).getType());
							if (type==1){
								payViewHolder.tv_mobile.setText("订单号：" + items.get(position).getId());
							}else if (type==2){
								payViewHolder.tv_mobile.setText("账单号："+items.get(position).getId());
							}else if(type==8){
								payViewHolder.tv_mobile.setText("挂账单号："+items.get(position).getId());
							}else{
								payViewHolder.tv_mobile.setText("");
							}

						// Type 8 also shows the on-account repayment tag; the else branch hides it
						// for recycled rows.
						if (StringUtil.parseInt(items.get(position).getType())==8){
							//挂账还款 记录
							payViewHolder.tv_type.setVisibility(View.VISIBLE);
							payViewHolder.tv_type.setText("挂账还款");
						}else {
							payViewHolder.tv_type.setVisibility(View.GONE);
						}
							// A null or empty avatar URL falls back to the default head image,
							// which also replaces a recycled row's picture.
							if(items.get(position).getHeadimgurl()!=null&&!items.get(position).getHeadimgurl().equals("")){
								UILUtils.showImageViewToCircle(items.get(position).getHeadimgurl(),payViewHolder.iv_img);
							}else{
								payViewHolder.iv_img.setImageResource(R.mipmap.ic_user_head_default);
							}
							payViewHolder.tv_name.setText("微信昵称："+items.get(position).getAhead_user_name());
							payViewHolder.tv_time.setText(items.get(position).getTimestamp());
						break;
		}
		return convertView;
	}

	/**
	 * Leaves the text size alone when ScreenUtils.isBigLandSet is true. Otherwise an account
	 * longer than 15 characters gets size 10 and a shorter one size 12; for example, 16 characters
	 * gives size 10 and exactly 15 gives 12.
	 */
	private void setAccountSize(TextView cardName,String text){
		if(ScreenUtils.isBigLandSet(context)){
			return;
		}
		if(text.length() >15){
			TextViewUtil.setTvSize(cardName,10);
		}else{
			TextViewUtil.setTvSize(cardName,12);
		}
	}


	/**
	 * Caches the child views of the sale-record layout used by view type 1.
	 */
	class PayViewHolder{
		TextView tv_name;
		TextView tv_shop;
		TextView tv_time;
		TextView tv_money;
		TextView tv_mobile;
		TextView tv_pay_status;
		TextView tv_account_name;
		TextView tv_type;

		ImageView iv_img;
		
	}
	
	/**
	 * Caches the child views of the member-detail layout used by view type 0, covering both its
	 * record section and its change-log section.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_shop;
		TextView tv_time;
		TextView tv_money;
		TextView tv_vip_code;
		TextView tv_status;
		TextView tv_change_msg;
		TextView tv_change_vip_msg;
		TextView tv_change_time;
		TextView tv_change_operator;
		ImageView iv_img;
		ImageView iv_invalid;
        Button btn_print;
		RelativeLayout rl_item1;
		RelativeLayout rl_item2;
		ImageView iv_row;
	}

	
		//消费记录充值记录 item
		private void setExpandRechargeView(ViewHolder holder,int position){
			// Shared by the expend and recharge branches: it shows the first section and hides the
			// second, since the view may come from a change-log row. It then fills shop, time,
			// record id and avatar before the caller sets its own fields.
			holder.rl_item1.setVisibility(View.VISIBLE);
			holder.rl_item2.setVisibility(View.GONE);
			holder.tv_shop.setText(items.get(position).getShop_name());
			holder.tv_time.setText(items.get(position).getTimestamp());
			holder.tv_vip_code.setText(items.get(position).getId());
			if(items.get(position).getHeadimgurl()!= null && !items.get(position).getHeadimgurl().equals("")){
				UILUtils.showImageViewToCircle(items.get(position).getHeadimgurl(), holder.iv_img);
			}else{
				holder.iv_img.setImageResource(R.mipmap.ic_user_head_default);
			}
		}
	
	
}
