/*
 * Shows a paged list of birthday marketing activities for the selected shop, fetched from the
 * server and drawn by ShopSaleActivitySaleBirthdayAdapter. The activity and the adapter share one
 * items list, so each response changes that list in place and onFinish tells the adapter to
 * redraw. The page field holds the next page to request: page 1 replaces the list and later pages
 * append to it. Choosing another shop or coming back from the edit screen resets to page 1 and
 * reloads.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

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

/**
 * <p>Title: ShopSaleActivitySaleBirthdayActivity<／p>
 * <p>Description:生日营销活动列表 <／p>
 */
public class ShopSaleActivitySaleBirthdayActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_merchant;
	/**
	 * This same list instance is handed to the adapter, so it is cleared and appended to, never
	 * replaced, and the adapter keeps seeing the current data.
	 */
	private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
	private ListView lv_list;
	private ShopSaleActivitySaleBirthdayAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Starts empty until initView reads the saved default shop, and is sent with every list
	 * request.
	 */
	private String shop_id = "";
	/**
	 * Next page to fetch. It starts at 1, grows by one after each non-empty response and goes back
	 * to 1 on refresh.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_sale_activity_sale_birthday);
		initView();
		// The first load shows the progress indicator, and initView has already set shop_id.
		loadData(true);
	}

	private void initView() {
		TitleView tl = (TitleView) findViewById(R.id.tl);
		tl.setOnMenuClickListener(this);
		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
		shop_id = PreferencesUtils.getString(this, "default_shop_id","") ;
		tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name","全部门店")) ;

		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setDividerHeight(0);
		adapter = new ShopSaleActivitySaleBirthdayAdapter(this, items);
		lv_list.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipeRefreshLayoutDirection direction) {
				// Pulling up from the bottom fetches the current page value as the next page,
				// while any other direction reloads from page 1.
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

	private void initRequest(boolean isProgress) {
		page = 1;
		loadData(isProgress);
	}

	private void loadData(boolean isProgress) {
		CommonRequest.request(this,ReqJsonCreate.getShopIdList(this, "24002", shop_id, page), isProgress, new ResponseHandler() {
			@Override
			public void onSuccess(String content, AllResponseBean.ResponseBean bean) {
				DataArrayResponse response = new Gson().fromJson(content,DataArrayResponse.class);
				// A first-page response replaces the list, for example after a shop change, and
				// later pages append to it.
				if (page == 1) {
					items.clear();
				}
				// An empty page leaves page unchanged, so the next bottom pull asks for the same
				// page again.
				if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
					showToast(R.string.no_anymore) ;
				} else {
					items.addAll(response.getResponse().getData());
					page++;
				}
			}

			@Override
			public void onFailure(String content) {
				// A failed first page still empties the list so a previous shop's items do not
				// stay on screen, while a failed later page keeps what is already loaded.
				if (page == 1) {
					items.clear();
				}
			}
			@Override
			public void onFinish() {
				// Redraws the list from the shared items and stops the refresh spinner once the
				// request ends.
				adapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_choose_merchant:
			Intent intent = new Intent(this,MerchantChooseActivity.class) ;
			intent.putExtra("type", true) ;
			// Request code 1 is matched in onActivityResult to pick up the chosen shop.
			startActivityForResult(intent, 1);
			break;
		// Title menu button. It opens the edit screen for a new activity with the current shop
		// under request code 555, so the list reloads on return.
		case R.id.tv_right:
			intent = new Intent(this,ShopSaleActivitySaleBirthdayEditActivity.class);
			intent.putExtra("shop_id", shop_id) ;
			intent.putExtra("shop", tv_merchant.getText().toString()) ;
			startActivityForResult(intent,555) ;
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The new shop is applied only when an intent comes back, and the reload shows
			// progress because the whole list changes.
			if (data != null) {
				shop_id = data.getStringExtra("shop_id");
				tv_merchant.setText(data.getStringExtra("shop"));
				initRequest(true);
			}
			break;
		case 555:
			// Code 555 is used both here and by the adapter's update button, and a returned intent
			// triggers a quiet reload from page 1.
			if(data != null){
				initRequest(false);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
