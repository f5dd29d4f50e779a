/*
 * Lets staff pay the outstanding amount of an existing order. On create it reads the order id and
 * fetches the order: its amount, shop, room and member card details. When that request finishes,
 * it fetches the shop's repay pay types, so initPayType relies on fields that getInfo has set. The
 * selected platform is kept in pay_platform and mirrored in each PayTypeBean's click flag. Cash
 * (platform 4) goes through a confirm dialog that works out change, and platform 14 opens the
 * multi-pay screen. After a successful repay, platforms 1 and 2 open a pay-wait screen; otherwise
 * a success screen opens, an OrderListBean event is posted and this screen closes.
 */
package com.lanvotor.merchantyouc.function.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.cashier.CashierMutliPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.function.cashier.PayTypeListAdapter;
import com.lanvotor.merchantyouc.function.vip.VipRechargeSuccessActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.OpenMoneyBoxUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderRepayActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_unpaid_money; // 待支付
	private TextView tv_money; // 支付金额
	private ListView lv_pay_type; // 支付方式
	private PayTypeListAdapter payTypeListAdapter;
	private List<PayTypeBean> pay_types = new ArrayList<>();
	private String order_id;
	private String shop_id;
	private String room_id;
	/**
	 * Code of the currently selected pay type. It stays null until one is chosen, and while it is
	 * null paying is refused.
	 */
	private String pay_platform;
	private Dialog confirm_money_dialog; // 现金确认收款
	private EditText et_money_confirm;
	private TextView tv_change;
	private TextView tv_unit;
	/**
	 * Cash received minus the amount due, recomputed on every edit of the cash field. onClick
	 * refuses to confirm while this value is negative.
	 */
	private double change;
	private int order_type;
	/**
	 * actual_pay is the normal amount due and vip_price is the amount due by member card (platform
	 * 3). payTypeClick puts one or the other into tv_money.
	 */
	private String actual_pay;
	private String vip_price;
	private String vip_price_limit;
	private String card_no;
	private String account;
	private String room_account;
	private String discount_rate;
	private String room_discount_rate;
	/**
	 * A value of "-1" means no per-use limit on the room balance; see getRoomRemainPrice.
	 */
	private String minimum_amount;
	/**
	 * Room balance from the pay-type response. While it is null, the balance line is empty and the
	 * room-balance shortage check is skipped.
	 */
	private String box_remain_balance;
	
	private String vip_username;
	private String vip_mobile;
	private String vip_points;
	
	private String present_account;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_repay);
		initView();
		initDialog();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		order_id = intent.getStringExtra("id");

		// This progress dialog is dismissed in initPayType's onFinish, so it stays up across both
		// chained requests.
		showProDialog();
		getInfo();
	}
	
	private void initPayType(){
		CommonRequest.request(this, ReqJsonCreate.getPayType(this, shop_id,
				room_id, "repay"), false, new ResponseHandler() {
			@Override
			public void onSuccess(String response,
					AllResponseBean.ResponseBean responseBean) {
				DataObjBean dataObjBean = new Gson().fromJson(response,
						DataObjectResponse.class).getResponse().getData();
				// Pay types are built only when the response lists some. Otherwise the list stays
				// empty and pay_platform stays null.
				if (dataObjBean.getCustom_paytype() != null
						&& dataObjBean.getCustom_paytype().size() != 0) {
					if(dataObjBean.getExtra_data() != null){
						vip_price_limit = dataObjBean.getExtra_data().getVip_price_limit();
					}

					for (PayTypeBean payTypeBean : dataObjBean
							.getCustom_paytype()) {
						// Member card (platform 3) is dropped when the order has no card number.
						// getInfo finishes first, so card_no is already set or still null at this
						// point.
						if (payTypeBean.getPay_platform().equals("3")
								&& card_no == null) {
							continue;
						}
						pay_types.add(payTypeBean);
					}
					// A synthetic entry with code 14 is always appended, so multi-pay can be
					// chosen.
					PayTypeBean payTypeBean = new PayTypeBean();
					payTypeBean.setPay_platform("14");
					payTypeBean.setPay_platform_name("多支付");
					pay_types.add(payTypeBean);

					// 首项为 3、10、11 时不默认选中
					switch (pay_types.get(0).getPay_platform()) {
					case "3":
					case "10":
					case "11":
						break;
					default:
						// For example, if the list starts with cash (4), pay_platform becomes 4
						// and tapping pay opens the cash dialog straight away.
						pay_platform = pay_types.get(0).getPay_platform();
						pay_types.get(0).setClick(true);
						break;
					}
				}
				// These lines run even when no pay types came back, so the room balance and member
				// info still update.
				box_remain_balance = dataObjBean.getBalance();
				payTypeListAdapter.setBox_remain_show(getRoomRemainPrice());
				setVipInfoShow();
				payTypeListAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String err_msg) {
			}

			@Override
			public void onFinish() {
				dissmissProDialog();
			}
		});
	}
	
	/**
	 * For example, a balance of 100 with minimum_amount 50 gives two lines: the room balance and
	 * the amount usable this time. If minimum_amount is null or "-1", only the balance line is
	 * shown.
	 */
	private String getRoomRemainPrice() {
		if(box_remain_balance == null){
			return "";
		}
		String str_minimum_limit = "";
        if (minimum_amount != null && !minimum_amount.equals("-1")) {
        	str_minimum_limit = "\n" + "本次可用：" + PriceUtils.format2BitRMB(minimum_amount);
        }
		return "包房余额：" + PriceUtils.format2BitRMB(box_remain_balance) + str_minimum_limit;
	}
	
	private void setVipInfoShow(){
		if(TextUtils.isEmpty(card_no)){
			return;
		}
		// isPayOne is true when the card account covers the amount currently shown. For example,
		// account 80 against 60 gives true, and account 80 against 100 gives false.
		boolean isPayOne = PriceUtils.getDouble(account) - PriceUtils.getDouble(tv_money.getText().toString()) >= 0;
		payTypeListAdapter.setVip_show(PriceUtils.getVipCodeShow(room_account, account, isPayOne),PriceUtils.getVipCodeShow2(vip_username, vip_mobile, vip_points));
	}

	/**
	 * Loads the order with action code a505. Its onFinish starts initPayType after either success
	 * or failure.
	 */
	private void getInfo() {
		CommonRequest.request(this, ReqJsonCreate.getDoOrder(this, "a505",
				order_id), false, new ResponseHandler() {
			@Override
			public void onSuccess(String response,
					AllResponseBean.ResponseBean responseBean) {
				DataObjBean dataObjBean = new Gson().fromJson(response,
						DataObjectResponse.class).getResponse().getData();
				shop_id = dataObjBean.getShop_id();
				room_id = dataObjBean.getRoom_id();
				minimum_amount = dataObjBean.getMinimum_amount();
				
				order_type = dataObjBean.getType();
				actual_pay = dataObjBean.getActual_pay();
				vip_price = dataObjBean.getVip_price();

				// tv_money holds the raw amount that later arithmetic and intents read, while
				// tv_unpaid_money shows it formatted.
				tv_money.setText(dataObjBean.getActual_pay());
				tv_unpaid_money.setText(PriceUtils.format2BitRMB( dataObjBean.getActual_pay()));

				if(dataObjBean.getVip_info() != null){
					card_no = dataObjBean.getVip_info().getVip_card();
					account = dataObjBean.getVip_info().getAccount();
					room_account = dataObjBean.getVip_info().getRoom_account();
					discount_rate = dataObjBean.getVip_info().getDiscount_rate();
					room_discount_rate = dataObjBean.getVip_info().getRoom_discount_rate();
					vip_mobile = dataObjBean.getVip_info().getMobile();
					vip_points = dataObjBean.getVip_info().getPoints();
					vip_username = dataObjBean.getVip_user_name();
				}
			}

			@Override
			public void onFailure(String err_msg) {
			}

			@Override
			public void onFinish() {
				initPayType();
			}
		});
	}

	/**
	 * The cash dialog is built once and reused; its confirm and cancel buttons are routed to
	 * onClick.
	 */
	private void initDialog() {
		View v = View.inflate(this, R.layout.layout_dialog_cash_confirm, null);
		v.findViewById(R.id.tv_oks_confirm_cash).setOnClickListener(this);
		v.findViewById(R.id.tv_cancel_cash).setOnClickListener(this);
		tv_change = (TextView) v.findViewById(R.id.tv_change_cash);
		tv_unit = (TextView) v.findViewById(R.id.tv_unit_cash);
		et_money_confirm = (EditText) v.findViewById(R.id.et_money_cash);
		et_money_confirm.setFilters(new InputFilter[] { new DecimalInputFilter() });
		et_money_confirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty input clears the shown change but leaves the change field at its previous
				// value. onClick checks for empty input first, so that old value is never used.
				if (et_money_confirm.getText().toString().equals("")) {
					tv_unit.setVisibility(View.GONE);
					tv_change.setText(null);
				}else{
					tv_unit.setVisibility(View.VISIBLE);
					// For example, receiving 100 against 86.5 due gives change 13.5. Receiving 80
					// gives -6.5, which is shown as 0.00 but kept negative in change.
					change = PriceUtils.getDouble(et_money_confirm.getText().toString()) - PriceUtils.getDouble(tv_money.getText().toString());
					if(change < 0){
						tv_change.setText("¥0.00");
					}else{
						tv_change.setText("¥" + PriceUtils.format2Bit(change));
					}
				}
			}
		});
		confirm_money_dialog = new Dialog_view(this, v,
				R.style.dialog);
	}

	private void initView() {
		TitleView tl = (TitleView) findViewById(R.id.tl);
		// The title's menu click lands in onClick, whose tv_right case calls
		// OpenMoneyBoxUtil.openMoneyBox for the shop.
		tl.setOnMenuClickListener(this);

		tv_unpaid_money = (TextView) findViewById(R.id.tv_unpaid_money);
		tv_money = (TextView) findViewById(R.id.tv_money);
		findViewById(R.id.tv_pay).setOnClickListener(this);
		lv_pay_type = (ListView) findViewById(R.id.lv_pay_type);
		payTypeListAdapter = new PayTypeListAdapter(this, pay_types);
		// A tap on the row and a tap on its member button both go to payTypeClick with the row
		// position.
		payTypeListAdapter.setOnItemChooseClick(new AdapterItemClickInterface() {
			
			@Override
			public void click(final View view, final int pos) {
				payTypeClick(pos);
			}
		});
		payTypeListAdapter.setOnVipBtnChooseClick(new AdapterItemClickInterface() {
			
			@Override
			public void click(View view, int pos) {
				payTypeClick(pos);
			}
		});
		lv_pay_type.setAdapter(payTypeListAdapter);
	}
	
	private void payTypeClick(int pos){
			// The shown amount is reset first: vip_price for platform 3 and actual_pay for any
			// other. Every later step, including the multi-pay intent, then uses the price for the
			// tapped type.
			if ("3".equals(pay_types.get(pos).getPay_platform())) {
                tv_money.setText(vip_price);
                tv_unpaid_money.setText(PriceUtils.format2BitRMB(vip_price));
            } else {
                tv_money.setText(actual_pay);
                tv_unpaid_money.setText(PriceUtils.format2BitRMB(actual_pay));
            }

			switch (pay_types.get(pos).getPay_platform()) {
			case "14": // 多支付
				Intent intent3 = new Intent(OrderRepayActivity.this,
						CashierMutliPayActivity.class);
				// The whole pay-type list, including the synthetic 14 entry, is passed as JSON
				// together with order type "5".
				intent3.putExtra("pay_type", new Gson().toJson(pay_types));
				intent3.putExtra("shop_id", shop_id);
				intent3.putExtra("order_id", order_id);
				intent3.putExtra("order_type", "5");
				intent3.putExtra("cost", tv_money.getText().toString());
				intent3.putExtra("mini_amount", minimum_amount);
				intent3.putExtra("box_remain_money", box_remain_balance);

				intent3.putExtra("VIP_CARD", card_no);
				intent3.putExtra("VIP_ACCOUNT", account);
				intent3.putExtra("VIP_DISRATE", discount_rate);
				intent3.putExtra("VIP_ROOM_ACCOUNT",
						room_account);
				startActivity(intent3);
				// Choosing 14 does not change pay_platform. If card payment was the current
				// selection, the card price is put back, because the reset above had switched to
				// actual_pay.
				if ("3".equals(pay_platform)) {
					tv_money.setText(vip_price);
					tv_unpaid_money.setText(PriceUtils.format2BitRMB(vip_price));
				}
				break;
			case "6":
				setPayPlatformSelect("6");
				// Room balance (6) stays selected even when it is short; the shortage only shows a
				// toast. For example, a balance of 50 against 80 due triggers it.
				if (box_remain_balance != null && PriceUtils.getDouble(box_remain_balance) - PriceUtils.getDouble(tv_money.getText().toString()) < 0){
					showToast("包房余额不足~");
				}
				break;
			default:
				setPayPlatformSelect(pay_types.get(pos).getPay_platform());
				break;
			}
	}

	/**
	 * A true Boolean event asks the order list to refresh and closes this screen; false is
	 * ignored.
	 */
	public void onEventMainThread(Boolean f) {
		if (f) {
			EventBus.getDefault().post(new OrderListBean());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay:
			if (pay_platform == null) {
				showToast( "暂无支付方式~");
				break;
			}
			if (pay_platform.equals("4")) {
				// An amount of zero or less skips the cash dialog and submits "0" received with
				// "0" change.
				if (PriceUtils.getDouble(tv_money.getText().toString()) <= 0) {
					confirmPay("0", "0");
				} else {
					// The dialog is prefilled with the exact amount, so change starts at 0, and
					// the cursor is placed at the end.
					et_money_confirm.setText(tv_money.getText().toString());
					et_money_confirm.requestFocus();
					et_money_confirm.setSelection(et_money_confirm.getText()
							.toString().length());
					// The dialog is not shown once the activity is finishing.
					if (!isFinishing()) {
						confirm_money_dialog.show();
					}
				}
			} else {
				confirmPay(null, null);
			}
			break;
		case R.id.tv_oks_confirm_cash:
			if (et_money_confirm.getText().toString().equals("")) {
				showToast("请输入收到的现金~");
				break;
			}
			if(change < 0){
				showToast("收到的金额不能比支付价格少~");
				break;
			}
			confirmPay(et_money_confirm.getText().toString(),PriceUtils.format2Bit(change));
			confirm_money_dialog.dismiss();
			break;
		case R.id.tv_cancel_cash:
			if (confirm_money_dialog.isShowing()) {
				confirm_money_dialog.dismiss();
			}
			break;
		case R.id.tv_right:
			OpenMoneyBoxUtil.openMoneyBox(shop_id, this.getActivity());
			break;
		}
	}

	/**
	 * The inherited isReqIng flag makes a repeated tap return at once while a submit is marked in
	 * progress. Non-cash platforms pass a null cash amount.
	 */
	private void confirmPay(String cash, String change) {
		if (isReqIng) {
			return;
		} else {
			isReqIng = true;
			resetIsReqIng();
		}

		CommonRequest.request(this, ReqJsonCreate.getOrderRepay(this, order_id, shop_id,
				pay_platform, cash, null), true, new ResponseHandler() {

			@Override
			public void onSuccess(String response,
					AllResponseBean.ResponseBean responseBean) {
				successPay(responseBean);
			}

			@Override
			public void onFailure(String err_msg) {
			}

			@Override
			public void onFinish() {

			}
		});
	}

	private void successPay(AllResponseBean.ResponseBean bean) {
		// Platforms 1 and 2 with a positive amount wait for payment, using the order id from the
		// response. Every other case is treated as paid at once.
		if ((pay_platform.equals("1") || pay_platform.equals("2"))
				&& PriceUtils.getDouble(tv_money.getText().toString()) > 0) {
			Intent intent = new Intent(this, CashierPayWaitActivity.class);
			intent.putExtra("order_id", bean.getOrder_id());
			intent.putExtra("PAY_PLATFORM", pay_platform);
			intent.putExtra("total", tv_money.getText().toString());
			intent.putExtra("api_type", "repay");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, VipRechargeSuccessActivity.class);
			intent.putExtra("CASH", tv_money.getText().toString());
			intent.putExtra("type", "80");
			startActivity(intent);
			EventBus.getDefault().post(new OrderListBean());
			finish();
		}
	}

	/**
	 * Marks every entry whose code equals the given one and clears the rest. The parameter shadows
	 * the field, which is why the assignment uses this.
	 */
	private void setPayPlatformSelect(String pay_platform) {
		for (int i = 0; i < pay_types.size(); i++) {
			pay_types.get(i).setClick(
					pay_types.get(i).getPay_platform().equals(pay_platform));
		}
		this.pay_platform = pay_platform;
		payTypeListAdapter.notifyDataSetChanged();
	}
}
