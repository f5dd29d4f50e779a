/*
 * Shows the detail of one sale activity: header fields come from a JSON "detail" extra, and below
 * them a paged list of records is fetched with the "id" extra. initView must run before initData,
 * because initData writes into the views and the request callback uses adapter and
 * swipeRefreshLayout. The page field is shared by every request: a top pull resets it to 1 through
 * initRequest, and a bottom pull asks for the next page. Each reply is merged into items, and
 * onFinish redraws the list from items and stops the spinner.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleActivitySalePersonalDetailActivity extends BaseActivity {

	private TextView tv_shop;
	private TextView tv_time;
	private TextView tv_admin;
	private TextView tv_coupon;
	private TextView tv_send_obj;
	private TextView tv_platform;
	private ListView lv_list;
	private SwipeRefreshLayout swipeRefreshLayout;
	private MyAdapter adapter;
	/**
	 * Holds the rows that MyAdapter reads directly, so changes appear only after
	 * notifyDataSetChanged.
	 */
	private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
	private String shop_id = "";
	private String id;
	/**
	 * Holds the next page to request. Value 1 means a reload, and it grows only after a reply that
	 * carries data.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_sale_activity_sale_personal_detail);

		// The views must be looked up first, since initData fills them and then starts a request
		// whose callback uses adapter and swipeRefreshLayout.
		initView();
		initData();
	}

	private void initData() {
		String detailJson = getIntent().getStringExtra("detail");
		Gson gson = new Gson();
		DataArrayBean bean = gson.fromJson(detailJson,
				DataArrayBean.class);

		tv_shop.setText("活动门店：" + bean.getShop_name());
		tv_time.setText("活动时间：" + bean.getSend_time());
		tv_admin.setText("操作人：" + bean.getAdmin_name());
		tv_platform.setText("通知渠道：" + bean.getPlatform_info());
		// Unlike the other header fields, this text is shown with no label prefix.
		tv_send_obj.setText(bean.getUser_info());

		// The coupon summary is built only when gift_info is present; otherwise tv_coupon keeps
		// whatever the layout gives it. For two gifts, A with quantity 2 and B with quantity 1,
		// the loop yields "A2张,B1张," and the trailing comma is then removed.
		if (bean.getGift_info() != null) {
			StringBuilder sb = new StringBuilder();
			for (DataArrayBean bean1 : bean.getGift_info()) {
				sb.append(bean1.getGift_name() + bean1.getQuantity() + "张,");
			}
			// drop the trailing comma
			if (sb.length() != 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			tv_coupon.setText(sb.toString());
		}

		// The id is sent with every list request that loadData makes.
		id = getIntent().getStringExtra("id");

		// The first load shows the request dialog and uses page 1.
		loadData(true);
	}

	private void initView() {
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_admin = (TextView) findViewById(R.id.tv_admin);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		tv_platform = (TextView) findViewById(R.id.tv_platform);
		tv_send_obj = (TextView) findViewById(R.id.tv_send_obj);
		findViewById(R.id.iv_row).setVisibility(View.INVISIBLE);

		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							SwipeRefreshLayoutDirection direction) {
						// A bottom pull fetches the current page value, which is the next unseen
						// page. Any other direction reloads from page 1, and neither case shows
						// the dialog.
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

	private void initRequest(boolean isShowDialog) {
		// A top pull restarts from page 1, and the list is emptied when that page's reply arrives,
		// so reloaded records are not appended after the old ones.
		page = 1;
		loadData(isShowDialog);
	}

	private void loadData(boolean isShowDialog) {
		// The current value of page is read when the request is built, so it must already hold the
		// wanted page.
		CommonRequest.request(this,
				ReqJsonCreate.getIdList(this, "23004", id, page),
				isShowDialog, new ResponseHandler() {

					@Override
					public void onSuccess(String resultJson,
							AllResponseBean.ResponseBean response) {

						Gson gson = new Gson();
						DataArrayResponse dataArrayResponse = gson.fromJson(
								resultJson, DataArrayResponse.class);
						// The list is cleared in the callback, not before sending, so old rows
						// stay visible until page 1 arrives.
						if (page == 1) {
							items.clear();
						}
						// A null or empty data list leaves page unchanged, so the next bottom pull
						// asks for the same page again. The toast is shown only while this
						// activity is on top.
						if (dataArrayResponse.getResponse().getData() == null
								|| dataArrayResponse.getResponse().getData()
										.size() == 0) {
							if (AppManager.getAppManager().isTopActivity(
									ShopSaleActivitySalePersonalDetailActivity.class)) {
								showToast(R.string.no_anymore);
							}
						} else {
							items.addAll(dataArrayResponse.getResponse()
									.getData());
							// Example: after page 1 returns rows, page becomes 2, and a bottom
							// pull then requests page 2.
							page++;
						}
					}

					@Override
					public void onFailure(String msg) {

					}

					@Override
					public void onFinish() {
						// Redraws the rows from items and stops the refresh spinner that a pull
						// started.
						adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	class MyAdapter extends BaseAdapter {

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
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is given. Its holder is then cached in
			// the tag, so reused rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ShopSaleActivitySalePersonalDetailActivity.this)
						.inflate(
								R.layout.activity_shop_sale_activity_sale_personal_detail_item,
								null);
				holder = new ViewHolder();
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_overdue_time = (TextView) convertView
						.findViewById(R.id.tv_overdue_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is set on each call, because a recycled row still carries the previous
			// record's text.
			holder.tv_name.setText(items.get(position).getGift_name());
			holder.tv_status.setText(items.get(position).getStatus_name());

			holder.tv_time.setText("领券时间" + items.get(position).getGet_time());
			// status 2: coupon used, show use time instead of expiry
			if (items.get(position).getStatus() == 2) {
				holder.tv_overdue_time.setText("使用时间"
						+ items.get(position).getUse_time());
			} else {
				holder.tv_overdue_time.setText("过期时间"
						+ items.get(position).getExpire_time());
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_status;
			TextView tv_time;
			TextView tv_overdue_time;
		}
	}

}
