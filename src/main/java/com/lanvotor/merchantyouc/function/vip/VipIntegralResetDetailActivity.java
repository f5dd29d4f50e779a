/*
 * Shows one points-reset entry in a header (shop, level and time taken from the intent extras),
 * above a paged list of that entry's change records. initView must run before initData, because
 * initData fills the header views and then starts the first load. loadData requests the inherited
 * page counter for this id. Page 1 replaces the list, each non-empty page is appended and moves
 * the counter forward, and onFinish refreshes the adapter and stops the refresh spinner.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @decs 积分清零记录
 */

public class VipIntegralResetDetailActivity extends BaseRefreshActivity {

	private ListView lv_list;

	private TextView tv_shop_name, tv_level, tv_time;

	private String id;
	private List<RowsBean> items = new ArrayList<>();
	private VipIntegralResetUpdateAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_integral_detail);
		initView();
		initData();
	}

	private void initData() {
		// The id is read before loadData, which sends it with every page request.
		id = getIntent().getStringExtra("id");
		tv_shop_name.setText(getIntent().getStringExtra("shop"));
		tv_level.setText(getIntent().getStringExtra("level"));
		tv_time.setText(getIntent().getStringExtra("time"));
		loadData(true);
	}

	@Override
	protected void loadData(boolean isFirst) {
		CommonRequest.request(this, ReqJsonCreate.getIdList(this, "b705", id, page),
				isFirst, new ResponseHandler() {
					@Override
					public void onSuccess(String response, AllResponseBean.ResponseBean mHead) {
						DataObjBean data = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
						// On the first page the list is cleared, so a refresh replaces the old
						// rows instead of duplicating them.
						if (page == 1) {
							items.clear();
						}
						// An empty page leaves page unchanged, so the next pull asks for the same
						// page again.
						if (data.getRows() != null && data.getRows().size() != 0) {
							items.addAll(data.getRows());
							page++;
						}
					}

					@Override
					public void onFailure(String error) {
						// A failure on the first page empties the list, while a failure on a later
						// page keeps the rows already loaded.
						if (page == 1) {
							items.clear();
						}
					}

					@Override
					public void onFinish() {
						adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	private void initView() {
		initSwipeRefreshLayout();
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setDividerHeight(0);
		// The header is added with addHeaderView, and ListView wraps the adapter, so the header
		// does not shift the adapter's item indices.
		View header = View.inflate(this, R.layout.activity_vip_integral_detail_head, null);
		tv_shop_name = (TextView) header.findViewById(R.id.tv_shop_name);
		tv_level = (TextView) header.findViewById(R.id.tv_level);
		tv_time = (TextView) header.findViewById(R.id.tv_time);
		lv_list.addHeaderView(header);
		adapter = new VipIntegralResetUpdateAdapter(this, items);
		lv_list.setAdapter(adapter);
	}
}
