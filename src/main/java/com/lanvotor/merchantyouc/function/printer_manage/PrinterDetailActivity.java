/*
 * Shows a paged, date-filtered list of records for one printer, in one of two modes chosen by the
 * type extra. Type 1 lists print records with a resend button and a status column; type 2 lists
 * failed documents with reprint and delete buttons and also shows the printer name and address.
 * onCreate binds views, then initData reads the intent extras, picks the request function code and
 * layout, and loads page one. loadData appends each returned page to items and advances page,
 * while initRequest resets to page one; that reset runs on a top pull, a date change, and after
 * any successful operation. Row buttons and the delete dialog go through reDo, and its success
 * reloads the list.
 */
package com.lanvotor.merchantyouc.function.printer_manage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierHandover_DetailActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositDetailsActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PrinterDetailActivity extends BaseActivity {
	private TextView tv_shop,tv_name,tv_address,tv_status, tv_do, tv_type_name, tv_type_tip;
	private Dialog dialog_del;
	private ListView lv_list;
	private DoubleDatePickerView datePickerView;

	/**
	 * type selects the mode, page is the next page to request starting at 1, and index is the row
	 * the shared delete dialog acts on.
	 */
	private int type,page,index;
	private String printer_key, function, shop_id;

	private List<DataArrayBean> items = new ArrayList<>();
	private SwipeRefreshLayout swipeRefreshLayout;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_detail);
		// page must be 1 before the first load. initView runs before initData because initData
		// writes into the views, and loadData reads the date picker and the adapter.
		page = 1;
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the date picker's dialog and the delete confirmation so neither outlives the
		// activity.
		datePickerView.dismissDialog();
		dismissDialogs(dialog_del);
	}

	private void initData() {
		shop_id = getIntent().getStringExtra("shop_id");
		printer_key = getIntent().getStringExtra("printer_key");
		tv_shop.setText(getIntent().getStringExtra("shop"));
		tv_status.setText(getIntent().getStringExtra("status"));
		type = getIntent().getIntExtra("type", 0);
		// The weight is changed in place before the first layout pass, so it applies without a
		// setLayoutParams call. Each row gives its button area the same weight for the same type.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tv_do.getLayoutParams();
		switch (type) {
			case 1:
				tv_type_name.setText("打印记录列表");
				tv_type_tip.setText("包厢号");
				// Type 1 sends this function code with every list request, and also shows the
				// status column header that type 2 hides.
				function = "190011";
				//不显示打印机名称、地址
				findViewById(R.id.ll_name).setVisibility(View.GONE);
				findViewById(R.id.v_line_name).setVisibility(View.GONE);
				findViewById(R.id.ll_address).setVisibility(View.GONE);
				findViewById(R.id.v_line_address).setVisibility(View.GONE);

				findViewById(R.id.tv_status_tip).setVisibility(View.VISIBLE);
				findViewById(R.id.v_line_status_tip).setVisibility(View.VISIBLE);

				layoutParams.weight = 0.8f;
				break;
			case 2:
				tv_type_name.setText("打印失败单据列表");
				tv_type_tip.setText("单据名称");
				function = "190021";
				tv_name.setText(getIntent().getStringExtra("name"));
				tv_address.setText(getIntent().getStringExtra("address"));
				//显示打印机名称、地址
				findViewById(R.id.ll_name).setVisibility(View.VISIBLE);
				findViewById(R.id.v_line_name).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
				findViewById(R.id.v_line_address).setVisibility(View.VISIBLE);

				findViewById(R.id.tv_status_tip).setVisibility(View.GONE);
				findViewById(R.id.v_line_status_tip).setVisibility(View.GONE);

				layoutParams.weight = 1.2f;
				break;
		}
		// Loads page 1 using whatever range the date picker currently holds.
		loadData();
	}

	private void initView() {
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_do = (TextView) findViewById(R.id.tv_do);
		tv_type_name = (TextView) findViewById(R.id.tv_type_name);
		tv_type_tip = (TextView) findViewById(R.id.tv_type_tip);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipeRefreshLayoutDirection direction) {
				// A pull from the bottom fetches the next page and appends it; any other direction
				// clears the list and reloads from page 1.
				switch (direction) {
					case BOTTOM:
						loadData();
						break;
					default:
						initRequest();
						break;
				}
			}
		});
		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Routes by print type. Types 0, 6, 7, 8 and 13 open order details, 1 to 3 open
				// deposit details keyed by num, 5 opens the bill, and 11 opens the cashier
				// handover with type 2. Any other type only shows a toast. No header views are
				// added, so position indexes items directly.
				switch (items.get(position).getPrint_type()) {
					//订单详情
					case 0:
					case 6:
					case 7:
					case 8:
					case 13:
						Intent orderDetailIntent = new Intent(PrinterDetailActivity.this, OrderDetailsActivity.class);
						orderDetailIntent.putExtra("id", items.get(position).getOrder_id());
						orderDetailIntent.putExtra("status", items.get(position).getHave_goods());
						startActivity(orderDetailIntent);
						break;
					case 1:
					case 2:
					case 3:
						Intent intent = new Intent(PrinterDetailActivity.this, DepositDetailsActivity.class);
						intent.putExtra("num", items.get(position).getOrder_id());
						startActivity(intent);
						break;
					case 5:
						//账单
						Intent intent_bill = new Intent(PrinterDetailActivity.this, BillDetailActivity.class);
						intent_bill.putExtra("id", items.get(position).getOrder_id());
						intent_bill.putExtra("shop_id", shop_id);
						startActivity(intent_bill);
						break;
					case 11:
						//收银交班详情
						Intent intent_cc = new Intent(PrinterDetailActivity.this, CashierHandover_DetailActivity.class);
						intent_cc.putExtra("type", 2);
						intent_cc.putExtra("id", items.get(position).getOrder_id());
						intent_cc.putExtra("shop_id", shop_id);
						startActivity(intent_cc);
						break;
					default:
						showToast("暂无详情");
						break;
				}
			}
		});

		datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
		datePickerView.setDateMax();
		// A date change resets paging and reloads for the new range.
		datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
			@Override
			public void OnGetDateListener() {
				initRequest();
			}
		});

		// Built once and reused. Its confirm button deletes the row at index, which the row's
		// delete button sets just before calling show.
		dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.print_log_del, new DialogUtil.SureListener() {
			@Override
			public void sureClickEvent(View view) {
				reDo("190023", items.get(index).getId());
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
			// Returns null; the click listener and row binding read items directly instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView (final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PrinterDetailActivity.this).inflate(R.layout.activity_printer_detail_item, null);
				holder = new ViewHolder();
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_order_no = (TextView)convertView.findViewById(R.id.tv_order_no);
				holder.tv_order_name = (TextView)convertView.findViewById(R.id.tv_order_name);
				holder.tv_status = (TextView)convertView.findViewById(R.id.tv_status);
				holder.v_line_status = convertView.findViewById(R.id.v_line_status);
				holder.ll_btn = (LinearLayout)convertView.findViewById(R.id.ll_btn);
				holder.btn_redo = (Button)convertView.findViewById(R.id.btn_redo);
				holder.btn_del = (Button)convertView.findViewById(R.id.btn_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			holder.tv_order_no.setText(items.get(position).getOrder_id());
			holder.tv_time.setText(items.get(position).getTime());
			holder.tv_status.setText(items.get(position).getStatus_name());
			holder.tv_order_name.setText(items.get(position).getBill_name());

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.ll_btn.getLayoutParams();

			// Each mode sets every visibility, text and listener it relies on, so a recycled row
			// is fully redrawn. The button area weight matches the tv_do weight set in initData
			// for the same type.
			switch (type) {
				case 1:
					holder.btn_del.setVisibility(View.GONE);
					holder.btn_redo.setText("重发");
					holder.btn_redo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reDo("190012", items.get(position).getId());
						}
					});

					holder.tv_status.setVisibility(View.VISIBLE);
					holder.v_line_status.setVisibility(View.VISIBLE);
					// In record mode the name column shows the room name, replacing the bill name
					// set above.
					holder.tv_order_name.setText(items.get(position).getRoom_name());
					layoutParams.weight = 0.8f;
					break;
				case 2:

					holder.tv_status.setVisibility(View.GONE);
					holder.v_line_status.setVisibility(View.GONE);

					holder.btn_del.setVisibility(View.VISIBLE);
					holder.btn_redo.setText("重打");
					holder.btn_redo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reDo("190022", items.get(position).getId());

						}
					});
					holder.btn_del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Records which row the shared delete dialog should remove.
							index = position;
							dialog_del.show();
						}
					});
					layoutParams.weight = 1.2f;
					break;
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_time, tv_order_no, tv_order_name, tv_status;
			View v_line_status;
			LinearLayout ll_btn;
			Button btn_redo, btn_del;
		}
	}

	/**
	 * 初始化清空数据
	 */
	private void initRequest() {
		page = 1;
		// Clearing and notifying before the request removes the old rows at once, so the reply is
		// appended to an empty list.
		items.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}

	//请求
	private void loadData() {
		// The page number is sent as text, and the picker's start and end times are read fresh on
		// each call.
		CommonRequest.request(this, ReqJsonCreate.getPrinterDetail(this, function,
				printer_key, shop_id, datePickerView.getStartTime(), datePickerView.getEndTime(),
				page + ""), false, new ResponseHandler() {
			@Override
			public void onSuccess(String response, AllResponseBean.ResponseBean rb) {
				DataArrayResponse allResponseBean = new Gson().fromJson(response, DataArrayResponse.class);
				// A null or empty data array leaves page unchanged and shows a no-more toast, so
				// another bottom pull asks for the same page again. Otherwise rows are appended
				// and page advances; for example, after page 1 returns rows, the next bottom pull
				// requests page 2.
				if (allResponseBean.getResponse().getData() == null
						|| allResponseBean.getResponse().getData().size() == 0) {
					showToast(R.string.no_anymore);
				} else {
					items.addAll(allResponseBean.getResponse().getData());
					page++;
				}
			}
			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onFinish() {
				// Redraws the list and stops the refresh indicator; onSuccess and the empty
				// onFailure do neither themselves.
				adapter.notifyDataSetChanged();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	//重打、重发、删除
	private void reDo(String operate, String id) {
		// One request shape serves resend, reprint and delete; only the operation code differs.
		CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, operate, id), true, new ResponseHandler() {
			@Override
			public void onSuccess(String response, AllResponseBean.ResponseBean r) {
				showToast("操作成功~");
				// Any successful operation reloads from page 1 so the list reflects the changed or
				// removed record.
				initRequest();
			}
			@Override
			public void onFailure(String message) {
			}
			@Override
			public void onFinish() {
			}
		});
	}
}
