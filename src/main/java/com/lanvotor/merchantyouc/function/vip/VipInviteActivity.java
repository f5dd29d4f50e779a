/*
 * Lists invite entries for one shop, with paging and pull-to-refresh, and opens the add screen and
 * the shop chooser. The shop starts as the stored default id (or "") and name. A pull from the
 * bottom loads the next page, and a pull from any other direction goes through initRequest to
 * reload from page 1. A result from the chooser (request code 1) switches the shop and reloads,
 * and a result from the add screen (555) reloads whenever it carries data.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipInviteActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_merchant;

	private ListView lv_list;

	private List<DataArrayBean> items = new ArrayList<>();
	private String shop_id = "";
	/**
	 * Next page to request. It is reset to 1 by initRequest and advanced only after a non-empty
	 * response.
	 */
	private int page = 1;
	private VipInvitelvAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_invite);
		initView();
		loadData(true);
	}

	private void initView() {
		TitleView tl = (TitleView) findViewById(R.id.tl);
		tl.setOnMenuClickListener(this);
		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
		shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
		tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setDividerHeight(0);
		adapter = new VipInvitelvAdapter(this, items);
		lv_list.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipeRefreshLayoutDirection direction) {
				// BOTTOM loads more rows, and every other direction refreshes from the first page.
				switch (direction) {
					case BOTTOM:
						loadData(false);
						break;
					default:
						initRequest(false);
						break;
				}
			}
		});
	}

	/**
	 * Resetting page to 1 makes onSuccess clear the list before adding the new rows.
	 */
	private void initRequest(boolean isLoading) {
		page = 1;
		loadData(isLoading);
	}

	private void loadData(boolean isLoading) {
		CommonRequest.request(this, ReqJsonCreate.getShopIdList(this, "10041", shop_id, page),
				isLoading, new ResponseHandler() {
					@Override
					public void onSuccess(String response, AllResponseBean.ResponseBean mHead) {
						DataArrayResponse result = new Gson().fromJson(response, DataArrayResponse.class);
						if (page == 1) {
							items.clear();
						}
						// An empty page shows a toast and does not advance page.
						if (result.getResponse().getData() == null || result.getResponse().getData().size() == 0) {
							showToast(R.string.no_anymore);
						} else {
							items.addAll(result.getResponse().getData());
							page++;
						}
					}

					@Override
					public void onFailure(String error) {
						// A failure on the first page empties the list; on later pages the loaded
						// rows stay.
						if (page == 1) {
							items.clear();
						}
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the list redraws and the spinner stops
						// in both cases.
						adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_right:
				// Passes the current shop id and name so the add screen opens on the same shop.
				Intent intent = new Intent(this, VipInviteAdd_EditActivity.class);
				intent.putExtra("shop_id", shop_id);
				intent.putExtra("shop", tv_merchant.getText().toString());
				startActivityForResult(intent, 555);
				break;
			case R.id.ll_choose_merchant:
				Intent intent3 = new Intent(this, MerchantChooseActivity.class);
				intent3.putExtra("type", true);
				startActivityForResult(intent3, 1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (data != null) {
					// The list is reloaded from page 1 with the loading indicator, because the
					// shop filter changed.
					shop_id = data.getStringExtra("shop_id");
					tv_merchant.setText(data.getStringExtra("shop"));
					initRequest(true);
				}
				break;
			case 555:
				// The list reloads only when the add screen returned an intent, which it sets
				// after a successful save.
				if (data != null) {
					initRequest(false);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
