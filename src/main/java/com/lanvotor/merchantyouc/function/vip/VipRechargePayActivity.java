/*
 * Takes payment for a membership card recharge, upgrade or registration. The "type" intent extra
 * picks the flow. The amount, card and shop data arrive as intent extras. The pay types offered
 * for the receipt shop are loaded from the server into a list, and the user selects one. Paying
 * dispatches to one of three requests. A successful request then leads to one of two places: a
 * waiting screen for platforms "1" and "2" when the amount is above zero, or a success or result
 * screen. In the second case the activity finishes with RESULT_OK. The selected platform, the pay
 * type list and the computed cash change are shared between the click handlers and the request
 * callbacks.
 */
package com.lanvotor.merchantyouc.function.vip;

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
import com.lanvotor.merchantyouc.function.cashier.CashierResultActivity;
import com.lanvotor.merchantyouc.function.cashier.PayTypeListAdapter;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.OpenMoneyBoxUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡充值(支付充值和注册)
 */
public class VipRechargePayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tv_money holds the amount to charge. Besides being displayed, its text is parsed as a number
     * by the cash dialog watcher, by the pay button and by successPay.
     */
    private TextView tv_shop_name, tv_money, tv_recharge_money, tv_change, tv_unit,tv_register_money;
    private String card_shop_id, receipt_shop_id;
    private String vip_card; //会员卡id
    private EditText et_money_confirm;

    private ListView lv_pay_type;
    private List<PayTypeBean> pay_types = new ArrayList<>();
    /**
     * Last change computed by the cash dialog watcher: received minus cost. It can be negative,
     * and the confirm button checks that.
     */
    private double change;
    private Dialog confirm_money_dialog;
    private PayTypeListAdapter payTypeListAdapter;
    /**
     * pay_platform is the code of the selected pay type. It stays null until the loaded list has
     * at least one entry.
     */
    private String pay_platform, commission_admin_id, commission_admin_name, rule_id, pay_type, id_card,
            level, mobile;
    /**
     * Passed on to the recharge request and the multi-pay screen. It defaults to 1 when the extra
     * is missing.
     */
    private int recharge_account;
    private int printNum;
    private int autoPrintVipRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_recharge_pay);
        // The order matters: initView creates the adapter and the views, initDialog builds the
        // cash dialog, and initData fills them and starts the pay type request whose callback uses
        // the adapter.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        // Auto printing of recharges happens only when this setting equals 1. printNum is the
        // number of copies and defaults to 1.
        autoPrintVipRecharge = PreferencesUtils.getInt(getActivity(), "print_setting_member_recharge", 0);
        printNum = PreferencesUtils.getInt(getActivity(), "print_setting_num", 1);
        // The same cost string fills three views. Later code reads only tv_money and
        // tv_recharge_money.
        tv_money.setText(getIntent().getStringExtra("cost"));
        tv_recharge_money.setText(getIntent().getStringExtra("cost"));
        tv_register_money.setText(getIntent().getStringExtra("cost"));
        commission_admin_id = getIntent().getStringExtra("admin_id");
        commission_admin_name = getIntent().getStringExtra("admin_name");
        id_card = getIntent().getStringExtra("id_card");
        card_shop_id = getIntent().getStringExtra("card_shop_id");
        receipt_shop_id = getIntent().getStringExtra("receipt_shop_id");
        tv_shop_name.setText(getIntent().getStringExtra("shop"));
        mobile = getIntent().getStringExtra("mobile");
        pay_type = getIntent().getStringExtra("type");
        vip_card = getIntent().getStringExtra("VIP_CARD");
        rule_id = getIntent().getStringExtra("rule_id");
        // Defaults to 1 when the launching intent does not set it.
        recharge_account = getIntent().getIntExtra("account_recharge", 1);
        // Only "recharge" shows the recharge header. Any other value, including null and
        // "upgrade", shows the register header and reads the level that the upgrade request sends.
        if (pay_type != null && pay_type.equals("recharge")) {
            findViewById(R.id.ll_recharge_head).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_register_head).setVisibility(View.VISIBLE);
            level = getIntent().getStringExtra("level");
        }
        initPayType();
    }

    private void initPayType() {
        // The pay type list is requested for the receipt shop known at start, with the scene name
        // "vip_recharge".
        CommonRequest.request(this, ReqJsonCreate.getPayType(this, receipt_shop_id, null,
                "vip_recharge"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean rb) {
                DataObjectResponse response = new Gson().fromJson(json, DataObjectResponse.class);
                DataObjBean bean = response.getResponse().getData();
                // Entries are added only when the server returns a non-empty list. Otherwise
                // pay_platform stays null, and the pay button only shows a toast.
                if (bean.getCustom_paytype() != null && bean.getCustom_paytype().size() != 0) {
                    pay_types.addAll(bean.getCustom_paytype());
                    if (pay_types.size() != 0) {
                        // The multi-pay entry, code "14", is appended last and only in the
                        // recharge flow. payTypeClick treats that code as opening the multi-pay
                        // screen instead of selecting a platform.
                        if (pay_type != null && pay_type.equals("recharge")) {
                            PayTypeBean multiPayBean = new PayTypeBean();
                            multiPayBean.setPay_platform("14");
                            multiPayBean.setPay_platform_name("多支付");
                            pay_types.add(multiPayBean);
                        }
                        // The first entry is preselected so that paying works without a click.
                        pay_platform = pay_types.get(0).getPay_platform();
                        pay_types.get(0).setClick(true);

                    }
                }
                payTypeListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initDialog() {
        // Builds the cash-received dialog once. Its confirm and cancel buttons route to this
        // activity's onClick.
        View view = View.inflate(this, R.layout.layout_dialog_cash_confirm, null);
        view.findViewById(R.id.tv_oks_confirm_cash).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel_cash).setOnClickListener(this);
        tv_change = view.findViewById(R.id.tv_change_cash);
        tv_unit = view.findViewById(R.id.tv_unit_cash);
        et_money_confirm = view.findViewById(R.id.et_money_cash);
        et_money_confirm.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_money_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field hides the unit and clears the change text. No number is parsed in
                // that case.
                if (et_money_confirm.getText().toString().equals("")) {
                    tv_unit.setVisibility(View.GONE);
                    tv_change.setText(null);
                } else {
                    tv_unit.setVisibility(View.VISIBLE);
                    // Change is received minus cost. For example, 100 received on a cost of 88.5
                    // gives 11.5. With 80 received, change is -8.5: the dialog shows "¥0.00" and
                    // confirming is refused.
                    change = Double.parseDouble(et_money_confirm.getText().toString()) -
                            Double.parseDouble(tv_money.getText().toString());
                    if (change < 0)
                        tv_change.setText("¥0.00");
                    else
                        tv_change.setText("¥" + PriceUtils.format2Bit(change));
                }
            }
        });
        confirm_money_dialog = new Dialog_view(this, view, R.style.dialog);
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        tv_register_money = (TextView) findViewById(R.id.tv_register_money);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        findViewById(R.id.ll_choose_shop).setOnClickListener(this);
        tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        lv_pay_type = (ListView) findViewById(R.id.lv_pay_type);
        payTypeListAdapter = new PayTypeListAdapter(this, pay_types);
        // Both the row click and the row's button click go through payTypeClick, so they behave
        // the same way.
        payTypeListAdapter.setOnItemChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                payTypeClick(position);
            }
        });
        payTypeListAdapter.setOnVipBtnChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                payTypeClick(position);
            }
        });
        lv_pay_type.setAdapter(payTypeListAdapter);
    }

    private void chooseMutiPay() {
        // Hands the whole pay type list to the multi-pay screen as JSON, including the multi-pay
        // entry itself. It also passes the recharge amount as both total and cost, with order_type
        // "7". The result comes back under request code 1111.
        Intent intent = new Intent(this, CashierMutliPayActivity.class);
        intent.putExtra("pay_type", new Gson().toJson(pay_types));
        intent.putExtra("total", tv_recharge_money.getText().toString());
        intent.putExtra("cost", tv_recharge_money.getText().toString());
        intent.putExtra("VIP_CARD", vip_card);
        intent.putExtra("id_card", id_card);
        intent.putExtra("mobile", mobile);
        intent.putExtra("admin_id", commission_admin_id);
        intent.putExtra("admin_name", commission_admin_name);
        // rule_id is read again from the launching intent before it is passed on.
        rule_id = getIntent().getStringExtra("rule_id");
        intent.putExtra("rule_id", rule_id);
        intent.putExtra("account_recharge", recharge_account);
        intent.putExtra("card_shop_id", card_shop_id);
        intent.putExtra("receipt_shop_id", receipt_shop_id);
        intent.putExtra("order_type", "7");
        startActivityForResult(intent, 1111);
    }

    private void payTypeClick(int position) {
        // The position indexes pay_types, the same list the adapter shows.
        if ("14".equals(pay_types.get(position).getPay_platform())) {
            chooseMutiPay();
        } else
            setPayPlatformSelect(pay_types.get(position).getPay_platform());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result from the shop chooser: the receipt shop id and name are replaced, provided
            // the chooser returned data.
            case 1:
                if (data != null) {
                    receipt_shop_id = data.getStringExtra("shop_id");
                    tv_shop_name.setText(data.getStringExtra("shop"));
                }
                break;
            // Both the multi-pay screen and the pay wait screen end here. Only a non-null result
            // closes this screen with RESULT_OK; a null result leaves it open.
            case 1111:
            case 500: {
                if (data != null) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_shop: {
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                // The chooser opens with the card's shop id in recharge mode and with selection of
                // all shops disallowed.
                intent.putExtra("type", true);
                intent.putExtra("id", card_shop_id);
                intent.putExtra("recharge", true);
                intent.putExtra("no_all", true); //标志不允许全选
                startActivityForResult(intent, 1);
                break;
            }
            case R.id.tv_pay: {
                if (TextUtils.isEmpty(pay_platform)) {
                    showToast("请选择支付方式~");
                    return;
                }
                // Platform "4" goes through the cash dialog. An amount of zero or less skips the
                // dialog and sends "0" as both the received amount and the change.
                if (pay_platform.equals("4")) {
                    String money = tv_money.getText().toString();
                    if (Double.parseDouble(money) <= 0) {
                        confirmPay("0", "0");
                    } else {
                        // The field is prefilled with the cost, so the change starts at zero. The
                        // cursor is placed at the end of the text.
                        et_money_confirm.setText(tv_money.getText().toString());
                        et_money_confirm.requestFocus();
                        et_money_confirm.setSelection(et_money_confirm.getText().toString().length());
                        confirm_money_dialog.show();
                    }
                } else
                    confirmPay(null, null);
                break;
            }
            case R.id.tv_right:
                OpenMoneyBoxUtil.openMoneyBox(receipt_shop_id, getActivity());
                break;
            case R.id.tv_oks_confirm_cash: {
                // An empty field is rejected before change is checked, because change keeps its
                // value from the last non-empty input.
                if (et_money_confirm.getText().toString().equals("")) {
                    showToast("请输入收到的现金~");
                    return;
                }
                if (change < 0) {
                    showToast("收到的金额不能比订单价格少~");
                    return;
                }
                // The typed amount is sent as entered, with the change passed through
                // PriceUtils.format2Bit. The dialog is dismissed after the request has started.
                confirmPay(et_money_confirm.getText().toString(), PriceUtils.format2Bit(change));
                confirm_money_dialog.dismiss();
                break;
            }
            //取消
            case R.id.tv_cancel_cash: {
                // Dismisses the dialog only if it is showing, so a repeated cancel does nothing.
                if (confirm_money_dialog.isShowing())
                    confirm_money_dialog.dismiss();
                break;
            }
        }
    }

    private void confirmPay(String receivePrice, String change) {
        // While isReqIng is set, further pay attempts return at once. The flag is set before the
        // progress dialog and the request.
        if (isReqIng) {
            return;
        } else {
            isReqIng = true;
            resetIsReqIng();
        }
        showDialogNoDismiss();
        // Dispatch by the "type" extra: "recharge" and "upgrade" have their own requests, and
        // every other value, including null, registers the card.
        if (pay_type != null && pay_type.equals("recharge")) {
            confirmRechargePay(receivePrice, change);
        } else if (pay_type != null && pay_type.equals("upgrade")) {
            confirmUpgardePay(receivePrice, change);
        } else {

            confirmRegisterPay(receivePrice, change);
        }
    }

    private void confirmUpgardePay(String receivePrice, String change) {
        // The upgrade request sends the card, receipt shop, platform and the level read in
        // initData. onFinish hides the progress dialog whatever the outcome.
        CommonRequest.request(this, ReqJsonCreate.upgradeVipPay(this, vip_card, receipt_shop_id,
                pay_platform, level, receivePrice, change), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean rb) {
                successPay(rb, "function_upgrade");
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }
        });
    }

    private void confirmRegisterPay(String receivePrice, String change) {
        // The registration request takes no amount from this screen, only the card, shops,
        // platform and the cash values.
        CommonRequest.request(this, ReqJsonCreate.registerVipPay(this, vip_card, receipt_shop_id,
                pay_platform, receivePrice, change), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean rb) {
                successPay(rb, "function_register");
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }
        });
    }

    private void confirmRechargePay(String receivePrice, String change) {
        // The recharge request sends the displayed amount and the identifiers from the intent.
        // recharge_account is sent as a string, and the last argument is null.
        CommonRequest.request(this, ReqJsonCreate.rechargeVip(this, card_shop_id, mobile,
                tv_money.getText().toString(), receipt_shop_id, pay_platform,
                receivePrice, change, vip_card, id_card, commission_admin_id, commission_admin_name,
                rule_id, recharge_account + "", null),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean rb) {
                        successPay(rb, "function_recharge");


                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                        dissmissProDialog();
                    }
                });
    }

    private void successPay(AllResponseBean.ResponseBean rb, String function) {
        // Platforms "1" and "2" with a positive amount wait on CashierPayWaitActivity using the
        // returned order id. For example, platform "1" with total "0" goes straight to the else
        // branch.
        if ((pay_platform.equals("1") || pay_platform.equals("2")) && (Double.parseDouble(tv_money.getText().toString()) > 0)) {
            Intent intent = new Intent(VipRechargePayActivity.this, CashierPayWaitActivity.class);
            intent.putExtra("id", rb.getId());
            intent.putExtra("shop_id", receipt_shop_id);
            intent.putExtra("PAY_PLATFORM", pay_platform);
            intent.putExtra("total", tv_money.getText().toString());
            intent.putExtra("function", function);
            startActivityForResult(intent, 500);
        } else {
            // Only recharges print and show VipRechargeSuccessActivity. Upgrades and registrations
            // show CashierResultActivity with type 1.
            if (function.equals("function_recharge")){
                //打印
                if (OsUtil.isSUNMI()) {
                    if (autoPrintVipRecharge == 1) {
                        // Posts one PrintBen of type 5 per copy, keyed by the order id. This
                        // happens only on a SUNMI device with auto printing set to 1.
                        for (int i = 0; i < printNum; i++) {
                            PrintBen printBen = new PrintBen();
                            printBen.setUnique_key(rb.getId());
                            printBen.setType(5);
                            EventBus.getDefault().post(printBen);
                        }
                    }
                }


                Intent intent = new Intent(VipRechargePayActivity.this, VipRechargeSuccessActivity.class);
                intent.putExtra("CASH", tv_money.getText().toString());
                startActivity(intent);

            }else {
                Intent intent = new Intent(this, CashierResultActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("PAY_PLATFORM", pay_platform);
                intent.putExtra("total", tv_money.getText().toString());
                startActivity(intent);
            }
            // Both non-waiting branches end by returning RESULT_OK to the caller and closing this
            // screen.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    private void setPayPlatformSelect(String pay_platform) {
        // Marks every entry whose code matches as selected and clears the rest. It then stores the
        // code and refreshes the list.
        for (PayTypeBean bean : pay_types) {
            if (bean.getPay_platform().equals(pay_platform))
                bean.setClick(true);
            else
                bean.setClick(false);
        }
        this.pay_platform = pay_platform;
        payTypeListAdapter.notifyDataSetChanged();
    }
}
