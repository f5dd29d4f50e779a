/*
 * Shows a paged list of orders for a date range, filterable by type and keyword, with the total
 * amount above it, and lets the user confirm payment. onCreate must run initView before initDialog
 * and loadData, because loadData reads the date picker and search box and its callbacks use the
 * adapter. Rows accumulate in items as page advances, and initRequest resets both before
 * refetching. Tapping a row's confirm button stores its position in index, then opens a cash
 * dialog that computes change or a plain yes/no alert. The confirm-all button sets index to -100
 * so the alert confirms every matching order instead of one.
 */
package com.lanvotor.merchantyouc.function.employee_account;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAccountActivity extends BaseActivity implements
		View.OnClickListener {
	private TypeChooseView type_choose_type;
	private EditText et_search;
	private SwipeRefreshLayout swipeRefreshLayout;
	private DoubleDatePickerView datePickerView;
	/**
	 * Reloaded from the search box at the start of each list or confirm-all request, so requests
	 * use whatever text is in the box at that moment.
	 */
	private String keyword = "";
	private MyAdapter adapter;
	private ListView lv_list;
	/**
	 * Next page to fetch. Starts at 1, goes up only when a page returns rows, and is reset by
	 * initRequest.
	 */
	private int page = 1;
	/**
	 * All rows fetched so far, across pages; the adapter and both dialogs read from it by
	 * position.
	 */
	private List<OrderListBean> items = new ArrayList<OrderListBean>();
	private Dialog confirm_money_dialog, alert_dialog;
	/**
	 * Position of the row whose confirm button was tapped last. It is -1 before any tap and -100
	 * after confirm-all; tv_oks uses index >= 0 to choose between confirming one order and all of
	 * them.
	 */
	private int index = -1;
	private TextView tv_change, tv_unit, tv_pay_type, tv_notify_tip;
	private EditText et_money_confirm;
	private TextView tv_money;
	/**
	 * The chosen position becomes the type filter: 0 sends "", and any other sends its number,
	 * e.g. 会员充值单 at 2 sends "2", the same code the adapter labels as 充值单.
	 */
	private final String[] order_types = { "全部类型", "订单", "会员充值单", "会员办卡单","账单" };
	private String type="";
	/**
	 * Cash typed in minus the selected order's amount, recomputed on every edit. It can be
	 * negative, which the cash confirm button rejects.
	 */
	private double change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employee_account);
		initView();
		initDialog();
		loadData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialogs still open from the two picker widgets and the two dialogs built in
		// initDialog.
		type_choose_type.dismissDialog();
		datePickerView.dismissDialog();
		dismissDialogs(confirm_money_dialog, alert_dialog);
	}

	/**
	 * Builds both dialogs once and routes all their buttons to onClick: a cash dialog with an
	 * amount field and live change, and an alert for non-cash rows and confirm-all.
	 */
	private void initDialog() {
		View view = View.inflate(this, R.layout.layout_dialog_cash_confirm,
				null);
		view.findViewById(R.id.tv_oks_confirm_cash).setOnClickListener(this); // 确定收款
		view.findViewById(R.id.tv_cancel_cash).setOnClickListener(this); // 取消

		tv_change = (TextView) view.findViewById(R.id.tv_change_cash); // 找零金额
		tv_unit = (TextView) view.findViewById(R.id.tv_unit_cash); // 角标
		et_money_confirm = (EditText) view.findViewById(R.id.et_money_cash); // 收款金额
		et_money_confirm.setFilters(new InputFilter[] { new DecimalInputFilter() });
		tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type); // 支付方式
		et_money_confirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field hides the unit and blanks the change text but leaves change
				// unchanged; the cash confirm button checks for an empty field first.
				if (et_money_confirm.getText().toString().equals("")) {
					tv_unit.setVisibility(View.GONE);
					tv_change.setText(null);
				} else {
					tv_unit.setVisibility(View.VISIBLE);
					// The watcher also fires when the row click pre-fills the amount, so index
					// must already be set. Example: order 50.00 and typed 100 give change 50.0,
					// shown as ¥50.00; typed 30 gives -20, shown as ¥0.00.
					change = PriceUtils.getDouble(et_money_confirm.getText()
							.toString())
							- PriceUtils.getDouble(items.get(index).getAmount());
					if (change < 0) {
						tv_change.setText("¥0.00");
					} else {
						tv_change.setText("¥" + PriceUtils.format2Bit(change));
					}
				}
			}
		});
		confirm_money_dialog = new Dialog_view(this, view, R.style.dialog);

		view = View.inflate(this, R.layout.layout_dialog_alert, null);
		tv_notify_tip = (TextView) view.findViewById(R.id.tv_tip);
		view.findViewById(R.id.tv_oks).setOnClickListener(this); // 确定收款
		view.findViewById(R.id.tv_cancel).setOnClickListener(this); // 取消
		alert_dialog = new Dialog_view(this, view, R.style.dialog);
	}

	private void initView() {
		findViewById(R.id.btn_confirm_all).setOnClickListener(this);
		tv_money = (TextView) findViewById(R.id.tv_money); // 总金额

		lv_list = (ListView) findViewById(R.id.lv_list); // 列表数据
		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);

		// 单据类型选择控件
		type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
		ChooseViewDataInit.setTypeData(type_choose_type, order_types);
		type_choose_type
				.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
					@Override
					public void getTypeListener(int group_index, int pos) {
						// Group 0 is 全部类型, which sends an empty type, meaning no filter.
						if (group_index == 0) {
							type = "" ;
						}else{
							type = group_index + "";
						}
						// Any type change restarts the list from page 1.
						initRequest(true);
					}
				});

		// 关键字搜索
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH); // 软键盘搜索
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles both the soft keyboard's search action and a hardware search key;
				// returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					doSearch();
					return true;
				}
				return false;
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(SwipeRefreshLayoutDirection direction) {
						switch (direction) { // 根据上拉或者下拉来执行不同的动作
						// Pulling up appends the next page without clearing items.
						case BOTTOM:
							loadData(false);
							break;
						default:
							// Any other direction reloads from page 1, passing false as the
							// loading flag.
							initRequest(false);
							break;
						}
					}
				});

		datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
		datePickerView.setDateMax(); // 设置日历最大日期
		datePickerView.setDateBetween(7);
		datePickerView
				.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
					@Override
					public void OnGetDateListener() {
						// A new date range restarts the list from page 1.
						initRequest(true);
					}

				});
	}

	/**
	 * Sends the current date range, type, keyword and page. On success it shows the total and
	 * appends rows. onFinish stops the refresh spinner whether the request succeeds or fails.
	 */
	private void loadData(final boolean loading) {
		keyword = et_search.getText().toString();
		CommonRequest.request(
				this,
				ReqJsonCreate.getEmployeeAccountReq(this,
						datePickerView.getStartTime(),
						datePickerView.getEndTime(), type, keyword,
						page+""), loading, new ResponseHandler() {
					@Override
					public void onFinish() {
						swipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onSuccess(String jsonData, AllResponseBean.ResponseBean res) {
						DataObjBean data = new Gson().fromJson(jsonData,
								DataObjectResponse.class).getResponse()
								.getData();
						// The total is replaced from every response, including appended pages.
						tv_money.setText(data.getTotal_amount());
						// An empty or missing page leaves page unchanged, so the next pull-up asks
						// for the same page again.
						if (data.getOrder_info()==null || data.getOrder_info().size() == 0) {
							showToast(R.string.no_anymore);
						} else {
							items.addAll(data.getOrder_info());
							page++;
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String msg) {

					}
				});
	}

	private void initRequest(final boolean loading) {
		page = 1;
		// Clears items and redraws before the request, so old rows are gone even if the request
		// fails.
		items.clear();
		adapter.notifyDataSetChanged();
		loadData(loading);
	}

	private void doSearch() {
		// An empty keyword shows a hint and does not reload; pull-down refresh still reloads using
		// the empty keyword.
		if (et_search.getText().toString().equals("")) {
			showToast(R.string.input_employee_account_search);
			return;
		}
		initRequest(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_oks_confirm_cash: // 现金支付确定收款
			// Cash confirm needs an amount that covers the order. It sends the typed amount and
			// the change formatted to two decimals.
			if (et_money_confirm.getText().toString().equals("")) {
				showToast("请输入收款金额");
				return;
			} else if (change < 0) {
				showToast("收款金额不能比订单价格少~");
				return;
			}
			confirm_money(items.get(index).getOrder_id(), et_money_confirm
					.getText().toString(), PriceUtils.format2Bit(change));
			break;
		case R.id.tv_cancel_cash: // 现金支付 取消
			if (confirm_money_dialog.isShowing()) {
				confirm_money_dialog.dismiss();
			}
			break;
		case R.id.tv_oks: // 非现金支付确定收款
			// A tapped non-cash row is confirmed for its full amount with "0.00" change; any
			// negative index, including -100 from confirm-all, confirms all orders instead.
			if (index>=0) {
				confirm_money(items.get(index).getOrder_id(), items.get(index)
						.getAmount(), "0.00");
			}else{
				confirm_all_money();
			}
			
			break;
		case R.id.tv_cancel:
			if (alert_dialog.isShowing()) {
				alert_dialog.dismiss();
			}
			break;
		case R.id.btn_confirm_all:
			// -100 marks the confirm-all path for tv_oks. The amount in the prompt is the total
			// shown on screen.
			index = -100;
			tv_notify_tip.setText("确认收款 ¥ "+tv_money.getText().toString()+" ？");
			// Skips showing the dialog once the activity is finishing.
			if (!isFinishing()) {
				alert_dialog.show();
			}
			break;
		}
	}

	/**
	 * Confirms every order matching the current dates, type and keyword, without a page. On
	 * success it closes the alert and reloads from page 1.
	 */
	private void confirm_all_money() {
		keyword = et_search.getText().toString();
		CommonRequest.request(
				this,
				ReqJsonCreate.getConfirmAllMoney(this,
						datePickerView.getStartTime(),
						datePickerView.getEndTime(), type, keyword), true,
				new ResponseHandler() {
					@Override
					public void onFinish() {
						swipeRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onSuccess(String jsonData, AllResponseBean.ResponseBean res) {
						showToast("收款成功~");
						alert_dialog.dismiss();
						initRequest(false);
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}

	/**
	 * onFinish closes whichever dialog is open. A success response with msg_type 3 shows error_msg
	 * in an alert instead of the success toast, and both cases reload the list from page 1.
	 */
	private void confirm_money(String order_id, String pay_fee, String return_fee) {
		CommonRequest.request(
				this,
				ReqJsonCreate.getConfirmMoney(this, order_id, pay_fee,
						return_fee), true, new ResponseHandler() {
					@Override
					public void onFinish() {
						if (confirm_money_dialog.isShowing()) {
							confirm_money_dialog.dismiss();
						}
						if (alert_dialog.isShowing()) {
							alert_dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(String jsonData, AllResponseBean.ResponseBean res) {
						if (StringUtil.parseInt(res.getMsg_type()) == 3) {
							DialogUtil.getAlertDialog(EmployeeAccountActivity.this.getActivity(),
									res.getError_msg()).show();
						} else {
							showToast("收款成功！");
						}
						initRequest(false);
					}

					@Override
					public void onFailure(String msg) {
					}
				});
	}

	/**
	 * Rows are built straight from items; getItem and getItemId return fixed values, so nothing
	 * here uses them.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder hodler = null;
			// Inflates and caches the row's views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						EmployeeAccountActivity.this).inflate(
						R.layout.activity_employee_account_item, null);
				hodler = new ViewHolder();
				hodler.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name); // 顾客姓名
				hodler.tv_merchant = (TextView) convertView
						.findViewById(R.id.tv_merchant); // 门店名称
				hodler.tv_order = (TextView) convertView
						.findViewById(R.id.tv_order); // 交易单号
				hodler.tv_pay_type = (TextView) convertView
						.findViewById(R.id.tv_pay_type); // 支付方式
				hodler.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money); // 金额
				hodler.tv_order_state = (TextView) convertView
						.findViewById(R.id.tv_order_state); // 订单状态
				hodler.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time); // 交易时间
				hodler.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title); // 交易名称
				hodler.tv_confirm_money = (TextView) convertView
						.findViewById(R.id.tv_confirm_money); // 确认付款
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHolder) convertView.getTag();
			}
			hodler.tv_name.setText(items.get(position).getUser_name());
			hodler.tv_merchant.setText(items.get(position).getShop_name());
			String prefix = "";
			// Maps order_type codes "1" to "4" to a label for the number; any other code gets no
			// prefix.
			switch (items.get(position).getOrder_type()) {
			case "1": // 订单
				prefix = "订单号：";
				break;
			case "2": // 充值单
				prefix = "充值单号：";
				break;
			case "3": // 办卡费用
				prefix = "办卡费用单号：";
				break;
			case "4":
				prefix = "账单号：";
				break;
			}
			hodler.tv_order.setText(prefix + items.get(position).getPay_order_id());
			hodler.tv_time.setText(items.get(position).getTime());
			hodler.tv_pay_type.setText(items.get(position).getPay_platform());
			hodler.tv_order_state.setText(items.get(position).getStatus());
			hodler.tv_money.setText(items.get(position).getAmount());
			hodler.tv_title.setText(items.get(position).getTitle());
			// The listener is replaced on every bind, so a recycled row always confirms the order
			// now at its position.
			hodler.tv_confirm_money.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// index is set before any dialog is filled, because the amount watcher and
					// onClick read items at index.
					index = position;
					// Rows paid 现金 open the cash dialog pre-filled with the order amount, so
					// change starts at zero; other payment platforms get the yes/no alert.
					if (items.get(position).getPay_platform().equals("现金")) {
						tv_pay_type.setText(items.get(position)
								.getPay_platform());
						et_money_confirm.setText(items.get(position)
								.getAmount());
						if (!isFinishing()) {
							confirm_money_dialog.show();
						}
					} else {
						tv_notify_tip.setText("确认收款 ¥ "+items.get(position).getAmount()+" ？");
						if (!isFinishing()) {
							alert_dialog.show();
						}
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_merchant, tv_order, tv_pay_type, tv_money,
					tv_order_state, tv_time, tv_title, tv_confirm_money;
		}
	}

}
