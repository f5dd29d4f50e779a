/*
 * Shows one store's employee groups as a paged list with pull-to-refresh and lets the user rename
 * or delete a group through two dialogs, open its members, or start the add and admin-edit
 * screens. The list is loaded page by page into items, and page always holds the next page number
 * to ask for. The list rows and both dialogs share the field index, which a row button sets to its
 * position just before a dialog opens; updateGroup and delGroup then read it. The add and
 * admin-edit screens are started with request code 555, and when one returns data the list reloads
 * from page 1.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工组别列表
 *
 */
public class EmployeeGroupActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_list;
	private MyAdapter adapter;
	/**
	 * Backing list for the adapter; it is cleared only when a page-1 response or failure arrives,
	 * and further pages are appended.
	 */
	private List<DataArrayBean> items = new ArrayList<>();
	/**
	 * Next page to request: it starts at 1 and goes up by one after each non-empty page, so after
	 * pages 1 and 2 have loaded it is 3.
	 */
	private int page = 1;
	private Dialog dialog_del, dialog_group_set;
	/**
	 * index is the row the open dialog acts on; del_type is 1 when the group has no members and
	 * can be deleted, 2 when it still has members and OK only closes the dialog.
	 */
	private int index, del_type = 1;
	private TextView tv_notify_tip, tv_merchant;
	/**
	 * Store filter sent with every list request; it is replaced when a store is picked in
	 * MerchantChooseActivity.
	 */
	private String shop_id;
	private EditText et_group_name;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_group);

		initView();

		// The first load keeps page at 1, so the response starts the list from empty.
		loadData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The dialogs are dismissed when the activity is destroyed so none is left showing on a
		// window that is gone.
		dismissDialogs(dialog_group_set, dialog_del);
	}

	private void initView() {
		TitleView tl = (TitleView) findViewById(R.id.tl);
		tl.setOnMenuClickListener(this);

		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

		// Starts from the saved default store, or from an empty id when none has been saved, with
		// a matching label.
		shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
		tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));

		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipeRefreshLayoutDirection direction) {
				// A pull from the bottom fetches the next page; any other direction restarts from
				// page 1.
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

		/*******************
		 * 删除组别dialog
		 *******************/
		View view_del = View.inflate(this, R.layout.layout_dialog_alert, null);
		// The delete dialog's message is rewritten for each row, so its TextView is kept in a
		// field.
		tv_notify_tip = (TextView) view_del.findViewById(R.id.tv_tip);
		view_del.findViewById(R.id.tv_oks).setOnClickListener(this);
		view_del.findViewById(R.id.tv_cancel).setOnClickListener(this);
		dialog_del = new Dialog_view(this, view_del, R.style.dialog);
		/*******************
		 * 组别设置Dialog
		 ******************/
		View view_set = View.inflate(this, R.layout.layout_dialog_name_set, null);
		// Both dialogs use the ids tv_oks and tv_cancel, which is why onClick checks which dialog
		// is showing.
		view_set.findViewById(R.id.tv_oks).setOnClickListener(this);
		view_set.findViewById(R.id.tv_cancel).setOnClickListener(this);
		((TextView) view_set.findViewById(R.id.tv_alert)).setText("组别名称");
		et_group_name = (EditText) view_set.findViewById(R.id.et_name);
		dialog_group_set = new Dialog_view(this, view_set, R.style.dialog);
	}

	private void initRequest(boolean flag) {
		// Resetting to page 1 makes the next response replace the list rather than extend it.
		page = 1;
		loadData(flag);
	}

	private void loadData(boolean flag) {
		// flag is passed unchanged to CommonRequest.request: the first load and a store change
		// pass true, swipe refreshes pass false.
		CommonRequest.request(this, ReqJsonCreate.getShopIdList(this, "20121", shop_id, page), flag, new ResponseHandler() {

			@Override
			public void onSuccess(String json, AllResponseBean.ResponseBean expand) {
				DataArrayResponse data = new Gson().fromJson(json, DataArrayResponse.class);
				// Checked before page is incremented, so only a response to a page-1 request
				// clears the old rows.
				if (page == 1)
					items.clear();
				// An empty or missing data array leaves page unchanged, so pulling from the bottom
				// again asks for the same page.
				if (data.getResponse().getData() == null || data.getResponse().getData().size() == 0) {
					showToast(R.string.no_anymore);
				} else {
					items.addAll(data.getResponse().getData());
					page++;
				}

				// The column header is hidden while there are no rows.
				if (items.size() == 0)
					findViewById(R.id.ll_head).setVisibility(View.GONE);
				else
					findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(String msg) {
				// A failed page-1 request empties the list; a failed later page keeps the rows
				// already shown.
				if (page == 1)
					items.clear();
			}

			@Override
			public void onFinish() {
				// Redraws the list from items and stops the refresh spinner.
				adapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_right:
				startActivityForResult(new Intent(this, EmployeeGroupAdd_EditActivity.class), 555);
				break;
			// Cancel closes whichever of the two dialogs is open.
			case R.id.tv_cancel:
				if (dialog_del.isShowing())
					dialog_del.dismiss();
				if (dialog_group_set.isShowing())
					dialog_group_set.dismiss();
				break;
			case R.id.tv_oks:
				if (dialog_del.isShowing()) {
					// 删除
					if (del_type == 1) {
						delGroup();
					} else
						dialog_del.dismiss();
				} else if (dialog_group_set.isShowing()) {
					// 设置组名
					updateGroup();
				}
				break;
			case R.id.ll_choose_merchant:
				Intent intent1 = new Intent(this, MerchantChooseActivity.class);
				intent1.putExtra("type", true);
				intent1.putExtra("operation", "user_manage");// 员工门店
				startActivityForResult(intent1, 1);
				break;
		}
	}

	/**
	 * 更新员工组别
	 */
	private void updateGroup() {
		// An empty name is refused with a toast and the dialog stays open.
		if (et_group_name.getText().toString().equals("")) {
			showToast("请输入组别名称");
			return;
		}
		// Uses the group and store ids of the row saved in index when the rename dialog was
		// opened.
		CommonRequest.request(this, ReqJsonCreate.setGroup(this, items.get(index).getGroup_id(), items.get(index).getShop_id(), et_group_name.getText().toString()), true, new ResponseHandler() {

			@Override
			public void onSuccess(String json, AllResponseBean.ResponseBean expand) {
				showToast("操作成功~");
				// The row is updated locally with the typed name instead of reloading the list.
				items.get(index).setGroup_name(et_group_name.getText().toString());
				adapter.notifyDataSetChanged();
				dialog_group_set.dismiss();
			}

			@Override
			public void onFailure(String msg) {

			}

			@Override
			public void onFinish() {

			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A screen closed without returning an Intent, such as by pressing back, causes no reload.
		if (data == null)
			return;
		switch (requestCode) {
			case 1:
				// The picked store becomes the filter and its name the label, and the list
				// restarts from page 1.
				shop_id = data.getStringExtra("shop_id");
				tv_merchant.setText(data.getStringExtra("shop"));
				initRequest(true);
				break;
			// Both the add screen and the admin-edit screen are started with this request code.
			case 555:
				// 组别有变动，重新加载
				initRequest(false);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 删除组别
	 */
	private void delGroup() {
		CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "20122", items.get(index).getGroup_id()), true, new ResponseHandler() {

			@Override
			public void onSuccess(String json, AllResponseBean.ResponseBean expand) {
				showToast("操作成功~");
				// The row is removed at once so it disappears, then page 1 is reloaded to resync
				// with the server.
				items.remove(index);
				adapter.notifyDataSetChanged();
				initRequest(false);
				dialog_del.dismiss();
			}

			@Override
			public void onFailure(String msg) {

			}

			@Override
			public void onFinish() {

			}
		});

	}

	/**
	 * 列表适配器
	 */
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
		public View getView(final int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (contentView == null) {
				contentView = LayoutInflater.from(EmployeeGroupActivity.this).inflate(
						R.layout.layout_group_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_shop = (TextView) contentView.findViewById(R.id.tv_shop);
				viewHolder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
				viewHolder.tv_num = (TextView) contentView.findViewById(R.id.tv_num);
				viewHolder.btn_update = (Button) contentView.findViewById(R.id.btn_update);
				viewHolder.btn_del = (Button) contentView.findViewById(R.id.btn_del);
				viewHolder.btn_admin_edit = (Button) contentView.findViewById(R.id.btn_admin_edit);
				viewHolder.v_line_status = contentView.findViewById(R.id.v_line_status);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			/**给控件赋值**/
			viewHolder.tv_shop.setText(items.get(position).getShop_name());
			viewHolder.tv_name.setText(items.get(position).getGroup_name());
			viewHolder.tv_num.setText(items.get(position).getNum() + "人");
			// Listeners are set again on every bind because a recycled row may now show a
			// different position.
			viewHolder.tv_num.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EmployeeGroupActivity.this, EmployeeGroupMembersActivity.class);
					intent.putExtra("name", items.get(position).getGroup_name());
					intent.putExtra("id", items.get(position).getGroup_id());
					startActivity(intent);
				}
			});
			viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = position;
					// Deletion is only offered for empty groups; a group with members gets a
					// message asking to move them first, plus del_type 2.
					if (items.get(position).getNum() > 0) {
						tv_notify_tip.setText("当前组别下还有“" + items.get(position).getNum() + "”员工，"
								+ "请将员工转移到其他组别再删除。");
						del_type = 2;
					} else {
						tv_notify_tip.setText("删除后无法恢复，确认删除组别?");
						del_type = 1;
					}
					dialog_del.show();
				}
			});
			viewHolder.btn_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = position;
					et_group_name.setText(items.get(position).getGroup_name());
					// Puts the cursor after the current name so the user can edit it from the end.
					et_group_name.setSelection(et_group_name.getText().toString().length());
					et_group_name.requestFocus();
					dialog_group_set.show();
				}
			});
			viewHolder.btn_admin_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), GroupAdminEditActivity.class);
					intent.putExtra("shop_id", items.get(position).getShop_id());
					intent.putExtra("id", items.get(position).getGroup_id());
					intent.putExtra("name", items.get(position).getGroup_name());
					intent.putExtra("type", "1");
					// Request code 555 makes this screen's returned data trigger a reload of the
					// group list.
					startActivityForResult(intent, 555);
				}
			});
			return contentView;
		}

		@SuppressWarnings("all")
		class ViewHolder {
			TextView tv_shop, tv_name, tv_num;
			Button btn_del, btn_update, btn_admin_edit;
			View v_line_status;
		}
	}
}
