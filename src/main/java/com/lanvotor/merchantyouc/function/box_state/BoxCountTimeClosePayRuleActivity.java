/*
 * Shows a read-only summary of a room's timed closing and billing rule, passed in as JSON under
 * the "detail" intent extra: the round-up-to-an-hour flag as the header, the time window and
 * charge mode in a list footer, and the rule's detail rows through BoxCountTimeListAdapter in its
 * default mode.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DetailBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
*包厢计时关台设置页面
*/
public class BoxCountTimeClosePayRuleActivity extends BaseActivity{

	private ListView lv_list;
	private TextView tv_head,tv_time,tv_cost_type;
	private BoxCountTimeListAdapter adapter;
	private List<DetailBean> items = new ArrayList<DetailBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_count_time_close_pay_rule);
		initView();
		initData();
	}

	private void initData() {
		String s = getIntent().getStringExtra("detail");
		// Without the extra the page stays empty.
		if (s==null) return;
		DataObjBean dataObjBean = new Gson().fromJson(s, DataObjBean.class);
		// Timing "1" shows yes for counting part of an hour as a whole hour; any other value shows
		// no.
		if (dataObjBean.getTiming().equals("1")){
			tv_head.setText("不满一小时按一小时算（是）");
		}else{
			tv_head.setText("不满一小时按一小时算（否）");
		}
		tv_time.setText(dataObjBean.getStart_time()+" - "+dataObjBean.getEnd_time());
		// Minimum_type 1 charges the actual time fee; any other value charges the minimum spend
		// amount.
		tv_cost_type.setText(dataObjBean.getMinimum_type()==1?"收实际时间费":"收到低消金额");
		if (dataObjBean.getDetail()!=null&&dataObjBean.getDetail().size()!=0) {
			items.addAll(dataObjBean.getDetail());
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_head = (TextView) findViewById(R.id.tv_head);
		adapter = new BoxCountTimeListAdapter(this,items);
		View view = View.inflate(this, R.layout.activity_box_count_time_pay_rule_foot, null);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_cost_type = (TextView) view.findViewById(R.id.tv_cost_type);
		// The footer is added before setAdapter, the order older ListView versions require.
		lv_list.addFooterView(view);
		lv_list.setAdapter(adapter);
	}
}
