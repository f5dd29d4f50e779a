/*
 * Binds a list of DetailBean pricing periods to list rows, one row per item. Three flags, set
 * through setters, decide how each row looks: isPcView picks one of two item layouts, isChoose
 * turns the row into a radio choice with the hourly prices hidden, and type picks between the bd
 * prices and the hourly plus minimum-spend prices. The list given to the constructor is kept by
 * reference, so callers add to it and then call notifyDataSetChanged, as
 * BoxCountTimeClosePayRuleActivity does.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DetailBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

public class BoxCountTimeListAdapter extends BaseAdapter{
	private Context context;
	private boolean isChoose;
	/**
	 * Shared with the caller; getCount reads its current size each time.
	 */
	private List<DetailBean> items;
	/**
	 * Read when a row is first inflated, so it should be set before the list is shown.
	 */
	private boolean isPcView;
	/**
	 * 0 shows hourly and minimum-spend prices; any other value shows the bd prices.
	 */
	private int type;

    public boolean isPcView() {
        return isPcView;
    }

    public void setPcView(boolean pcView) {
        isPcView = pcView;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
	
	public BoxCountTimeListAdapter(Context context,List<DetailBean> items){
		this.context = context;
		this.items = items;
	}
	
	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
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
		ImageView iv_choose;
		TextView tv_use_time,tv_time_price,tv_use_status,tv_lest_price,tv_time_price_vip,tv_lest_price_vip;
		LinearLayout ll_choose;
        LinearLayout ll_price;
        View v_line1,v_line2;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view==null){
			viewHolder = new ViewHolder();
            // The PC layout has divider lines and no ll_price, the other has ll_price and no
            // lines; only the matching holder fields are set, and later code touches each one only
            // under the same isPcView test.
            if (isPcView){
                view = LayoutInflater.from(context).inflate(R.layout.activity_box_count_time_open_item_pc, null);
                viewHolder.v_line1 = view.findViewById(R.id.v_line1);
                viewHolder.v_line2 = view.findViewById(R.id.v_line2);
            }else{
                view  = LayoutInflater.from(context).inflate(R.layout.activity_box_count_time_open_item, null);
                viewHolder.ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
            }
		    viewHolder.tv_use_time = (TextView) view.findViewById(R.id.tv_use_time);
			viewHolder.tv_time_price = (TextView) view.findViewById(R.id.tv_time_price);
            viewHolder.tv_time_price_vip = (TextView) view.findViewById(R.id.tv_time_price_vip);
			viewHolder.tv_lest_price = (TextView) view.findViewById(R.id.tv_lest_price);
            viewHolder.tv_lest_price_vip = (TextView) view.findViewById(R.id.tv_lest_price_vip);
			viewHolder.tv_use_status = (TextView) view.findViewById(R.id.tv_use_status);
			viewHolder.ll_choose = (LinearLayout) view.findViewById(R.id.ll_choose);
			viewHolder.iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		// Each branch sets every visibility the other one changes, so a recycled row coming from
		// the other mode is put right.
		if (isChoose){
			viewHolder.ll_choose.setVisibility(View.VISIBLE);
            if (isPcView){
                viewHolder.tv_time_price.setVisibility(View.GONE);
                viewHolder.tv_time_price_vip.setVisibility(View.GONE);
                viewHolder.v_line1.setVisibility(View.GONE);
                viewHolder.v_line2.setVisibility(View.GONE);
            }else{
                viewHolder.ll_price.setVisibility(View.GONE);
            }
			// Is_default of "1" marks the default period with the selected radio icon; null or any
			// other value gets the empty icon.
			viewHolder.iv_choose.setImageResource((items.get(i).getIs_default()!=null&&items.get(i).getIs_default()
                    .equals("1"))?R.mipmap.ic_radio_select:
					R.mipmap.ic_radio_no_select);
			viewHolder.tv_use_time.setGravity(Gravity.CENTER);
		}else{
			viewHolder.ll_choose.setVisibility(View.GONE);
            if (isPcView) {
                viewHolder.tv_time_price.setVisibility(View.VISIBLE);
                viewHolder.tv_time_price_vip.setVisibility(View.VISIBLE);
                viewHolder.v_line1.setVisibility(View.VISIBLE);
                viewHolder.v_line2.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ll_price.setVisibility(View.VISIBLE);
            }
		}
        // PC rows show the period on one line, while other rows break after "至" so start and end
        // stack.
        if (isPcView){
            viewHolder.tv_use_time.setText((items.get(i).getTitle()!=null?items.get(i).getTitle():"")+items.get(i)
                    .getStart_time() + " - " +items.get(i)
                    .getEnd_time());
        }else{
            viewHolder.tv_use_time.setText((items.get(i).getTitle()!=null?items.get(i).getTitle():"")+items.get(i)
                    .getStart_time() + "至\n" +items.get(i)
                    .getEnd_time());
        }
		// Only the fields for the chosen price mode are written; the other mode's fields keep
		// whatever the layout or an earlier bind left there.
		if (type!=0){
			viewHolder.tv_lest_price.setText("¥"+items.get(i).getBd_price());
            viewHolder.tv_lest_price_vip.setText("¥"+items.get(i).getBd_vip_price());
		}else{
            viewHolder.tv_time_price.setText(items.get(i).getPrice()+"元/小时");
            viewHolder.tv_time_price_vip.setText(items.get(i).getVip_price()+"元/小时");
			viewHolder.tv_lest_price.setText("¥"+items.get(i).getMinimum_consumption());
            viewHolder.tv_lest_price_vip.setText("¥"+items.get(i).getVip_minimum_consumption());
		}
		// Cross_time that parses to 1 shows 是 (yes); any other value shows 否 (no).
		viewHolder.tv_use_status.setText((StringUtil.parseInt(items.get(i).getCross_time())==1?"是":"否"));
		return view;
	}
}
