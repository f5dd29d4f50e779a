/*
 * Lists the integral reset rules for the chosen shop, with paged loading driven by a swipe-refresh
 * layout. The adapter's enable and disable buttons record the row in index and open a confirm
 * dialog, whose confirm sends the status change and then reloads from page 1. Choosing another
 * shop returns with request code 1. The add screen and the adapter's edit screen both return with
 * request code 555, and both results reset shop_id and reload the list.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分清零
 * 
 */
public class VipIntegralResetActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_merchant;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView lv_list;
	/**
	 * Built once in initView and dismissed in onDestroy, so each confirm reuses the same dialog.
	 */
	private Dialog dialog_enable, dialog_disable;
	/**
	 * The adapter holds this same list. loadData changes it in place and redraws in onFinish.
	 */
	private List<RowsBean> items = new ArrayList<RowsBean>();
	private VipIntegralResetAdapter adapter;
	/**
	 * Starts from the saved default shop and is replaced by the shop returned from the chooser or
	 * from the add/edit screen.
	 */
	private String shop_id = "";
	/**
	 * The next page to request. initRequest resets it to 1, and it goes up only after a page
	 * arrives with rows.
	 */
	private int page = 1;
	/**
	 * The row position set by the adapter callbacks just before a dialog shows. doEnable reads it
	 * to pick the item id.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_integral_reset);
		initView();
		// The first load shows the progress indicator. Later swipe-triggered loads do not.
		loadData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialogs(dialog_enable, dialog_disable);
	}

	private void initView() {
		TitleView title = (TitleView) findViewById(R.id.tl);
		title.setOnMenuClickListener(this);
		// Confirming the enable dialog sends status "1", and the disable dialog below sends "-1".
		dialog_enable = DialogUtil.getAlertDialog(this,
				R.string.dialog_notify, R.string.confirm_enable,
				new DialogUtil.SureListener() {
					@Override
					public void sureClickEvent(View v) {
						doEnable("1");
					}
				});
		dialog_disable = DialogUtil.getAlertDialog(this,
				R.string.dialog_notify, R.string.confirm_disable,
				new DialogUtil.SureListener() {
					@Override
					public void sureClickEvent(View v) {
						doEnable("-1");
					}
				});

		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
		shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
		tv_merchant.setText(PreferencesUtils.getString(this,
				"default_shop_name", "全部门店"));
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setDividerHeight(0);
		adapter = new VipIntegralResetAdapter(this, items);
		adapter.setDisableListener(new AdapterItemEditInterface() {

			@Override
			public void doItem(int position) {
				index = position;
				dialog_disable.show();
			}
		});
		adapter.setEnableListener(new AdapterItemEditInterface() {

			@Override
			public void doItem(int position) {
				index = position;
				dialog_enable.show();
			}
		});
		lv_list.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(SwipeRefreshLayoutDirection direction) {
						// A pull from the bottom appends the next page. Any other direction
						// restarts from page 1.
						switch (direction) {
						case BOTTOM:
							loadData(false);
							break;
						default:
							initRequest(false);
						}
					}
				});
	}

	/**
	 * 启用禁用
	 */
	private void doEnable(String status) {
		// Sends the id of items.get(index) with the new status. On success it reloads from page 1
		// and closes whichever confirm dialog is still open. Failure does nothing here.
		CommonRequest.request(this, ReqJsonCreate.getId_Status(this, "b704",
				items.get(index).getId(), status), true, new ResponseHandler() {
			@Override
			public void onSuccess(String json, AllResponseBean.ResponseBean response) {
				initRequest(false);
				if (dialog_enable.isShowing()) {
					dialog_enable.dismiss();
				}
				if (dialog_disable.isShowing()) {
					dialog_disable.dismiss();
				}
			}

			@Override
			public void onFailure(String errorNo) {

			}

			@Override
			public void onFinish() {

			}

		});
	}

	/**
	 * Resets paging so that the next successful load replaces the list instead of appending to it.
	 */
	private void initRequest(boolean isShow) {
		page = 1;
		loadData(isShow);
	}

	private void loadData(boolean isShow) {
		CommonRequest.request(this, ReqJsonCreate.getShopId_StatusReq(this,
				"b702", shop_id, null, page + ""), isShow,
				new ResponseHandler() {
					@Override
					public void onSuccess(String json, AllResponseBean.ResponseBean response) {
						DataObjBean data = new Gson().fromJson(json,
								DataObjectResponse.class).getResponse()
								.getData();
						// Page 1 clears the list first, and later pages append. For example, if
						// page 2 returns 10 rows, they are added and page becomes 3. An empty page
						// shows a toast and leaves page unchanged, so the next pull asks for the
						// same page again.
						if (page == 1) {
							items.clear();
						}
						if (data.getRows() != null
								&& data.getRows().size() != 0) {
							items.addAll(data.getRows());
							page++;
						} else {
							showToast(R.string.no_anymore);
						}
					}

					@Override
					public void onFailure(String errorNo) {
						// If the first page fails, the list is emptied so it does not keep rows
						// from the previous shop.
						if (page == 1) {
							items.clear();
						}
					}

					@Override
					public void onFinish() {
						// Redraws the list and stops the refresh spinner after either a success or
						// a failure.
						adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_choose_merchant:
			intent = new Intent(this, MerchantChooseActivity.class);
			intent.putExtra("type", true);
			startActivityForResult(intent, 1);
			break;
		// The title's right menu opens the add screen, passing the current shop id and its
		// displayed name.
		case R.id.tv_right:
			intent = new Intent(this, VipIntegralResetAddEditActivity.class);
			intent.putExtra("shop_id", shop_id);
			intent.putExtra("shop", tv_merchant.getText().toString());
			// Request code 555 is also used by the adapter's edit button, so results from both
			// adding and editing arrive in the same case below.
			startActivityForResult(intent, 555);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, and any non-null data counts as a result. The reload after
		// choosing a shop shows progress, while the reload after add/edit does not.
		switch (requestCode) {
		case 1:
			if (data != null) {
				shop_id = data.getStringExtra("shop_id");
				tv_merchant.setText(data.getStringExtra("shop"));
				initRequest(true);
			}
			break;
		case 555:
			if (data != null) {
				shop_id = data.getStringExtra("shop_id");
				tv_merchant.setText(data.getStringExtra("shop"));
				initRequest(false);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
