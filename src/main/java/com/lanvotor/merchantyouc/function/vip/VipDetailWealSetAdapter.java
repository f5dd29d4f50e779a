/*
 * Shows a ListView of benefit entries, each with a name, a total use count, a cycle label, an
 * optional badge and an action button. The isUse flag is fixed at construction and picks the mode:
 * use mode shows the remaining count and a use button while some uses are left, and edit mode
 * shows a delete button only on type 1 entries. The host reacts to taps through two callbacks,
 * each given only the row position: timesEditListener for the count text and doListener for the
 * button.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

public class VipDetailWealSetAdapter extends BaseAdapter {
	private Context context;
	private List<DataArrayBean> items;
	private boolean isEdit;
	/**使用次数按钮*/
	private AdapterItemDoInterface doListener; 
	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Set only in the constructor, so one adapter instance stays in a single mode for its whole
	 * life.
	 */
	private boolean isUse;
	/**
	 * Fired when the total-count text is tapped, except on type 2 entries, which getView makes
	 * read-only.
	 */
	private AdapterItemDoInterface timesEditListener;
	public VipDetailWealSetAdapter(Context context,List<DataArrayBean> items,boolean isUse){
		this.context = context;
		this.items = items;
		this.isUse = isUse;
	}
	
	public AdapterItemDoInterface getTimesEditListener() {
		return timesEditListener;
	}

	public void setTimesEditListener(AdapterItemDoInterface timesEditListener) {
		this.timesEditListener = timesEditListener;
	}

	public void setDoListener(AdapterItemDoInterface doListener) {
		this.doListener = doListener;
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_vip_detail_weal_set_item, null);
			holder = new ViewHolder();
			holder.tv_times = (TextView) convertView.findViewById(R.id.tv_times);
			holder.tv_cycle = (TextView) convertView.findViewById(R.id.tv_cycle);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_remain = (TextView) convertView.findViewById(R.id.tv_remain);
			holder.iv_vip_own = (ImageView) convertView.findViewById(R.id.iv_vip_own);
			holder.btn_del =  (Button) convertView.findViewById(R.id.btn_del);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(items.get(position).getName());
		// A times value of "3" shows as "3次" in the dark colour. A null or empty value shows a
		// gray prompt asking for the total instead.
		if(items.get(position).getTimes()!=null&&!items.get(position).getTimes().equals("")){
			holder.tv_times.setText(items.get(position).getTimes()+"次");
			holder.tv_times.setTextColor(ContextCompat.getColor(context, R.color.black_25));
		} else {
			holder.tv_times.setText("请输入总次数");
			holder.tv_times.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
		}
		
		// Type is parsed from a string, and only type 1 shows the badge icon.
		if(StringUtil.parseInt(items.get(position).getType())==1){
			holder.iv_vip_own.setVisibility(View.VISIBLE);
		}else{
			holder.iv_vip_own.setVisibility(View.GONE);
		}
		
		// Cycle codes 1, 2 and 3 give the yearly, monthly and weekly labels. Any other code blanks
		// the label so a recycled row does not show a stale cycle.
		switch (items.get(position).getCycle()) {
		case 1:
			holder.tv_cycle.setText("每年");
			break;
		case 2:
			holder.tv_cycle.setText("每月");
			break;
		case 3:
			holder.tv_cycle.setText("每周");
			break;
		default:
			holder.tv_cycle.setText("");
			break;
		}
		
		if(isUse){//使用次数页面
			// left_times is parsed as a number. "2" shows the use button, while "0" or null hides
			// it. The remaining text appends 次 or is left empty when null.
			if(items.get(position).getLeft_times()!=null&&PriceUtils.getDouble(items.get(position).getLeft_times())>0){
				holder.btn_del.setText("使用");
				holder.btn_del.setVisibility(View.VISIBLE);
			}else{
				holder.btn_del.setVisibility(View.GONE);
			}
			holder.tv_remain.setVisibility(View.VISIBLE);
			holder.tv_remain.setText(items.get(position).getLeft_times()!=null?items.get(position).getLeft_times()+"次":"");
		}else{
			// In edit mode only type 1 entries can be deleted, and the remaining-count text is
			// hidden.
			if(StringUtil.parseInt(items.get(position).getType())==1){
				holder.btn_del.setVisibility(View.VISIBLE);
				holder.btn_del.setText("删除");
			}else{
				holder.btn_del.setVisibility(View.GONE);
			}
			holder.tv_remain.setVisibility(View.GONE);	
		}
		
		// Both listeners are set again on every getView so that they capture this call's position
		// and not the one from an earlier binding of the recycled view.
		holder.tv_times.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(StringUtil.parseInt(items.get(position).getType())==2){
					return;
				}
				if(timesEditListener!=null){
					timesEditListener.doOperator(position);
				}
			}
		});
		
		holder.btn_del.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(doListener!=null){
					doListener.doOperator(position);
				}
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView tv_times,tv_name,tv_cycle,tv_remain;
		ImageView iv_vip_own;
		Button btn_del;
	}
}
