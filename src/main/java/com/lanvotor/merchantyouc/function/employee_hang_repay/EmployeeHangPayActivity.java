/*
 * Runs the payment screen that settles one outstanding hang bill. It reads the bill id, shop,
 * cost, guarantor name and bill number from the launching intent, then builds the list of payment
 * types through the inherited loader and overridden initPayTypeData. Selection state
 * (pay_platform, pay_type, VIP card fields, free-pay keyword and password) is shared with
 * BasePayActivity and changed by list clicks, the VIP dialog result and setPayPlatformSelect.
 * Pressing pay calls confirmPay, which sends the repay request; successPay then opens either a
 * waiting screen (request 500) or a success screen and finishes.
 */
package com.lanvotor.merchantyouc.function.employee_hang_repay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BasePayActivity;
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
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.OpenMoneyBoxUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

public class EmployeeHangPayActivity extends BasePayActivity implements View.OnClickListener {
    private TextView tv_bill_no;
    private TextView tv_name;
    private TextView tv_unpaid_money;
    /**
     * Bill id taken from the intent extra "id"; it identifies the bill in the repay request and is
     * also forwarded to the multi-pay screen.
     */
    private String id;
    private boolean isVipCheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_hang_pay);
        // initView must run first, because initData writes into tv_money, tv_unpaid_money, tv_name
        // and tv_bill_no, which are only assigned there.
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    private void initData() {
        // A value of 1 lets free pay ("11") be selected with no admin check, both as the default
        // and when clicked.
        pay_present = StringUtil.parseInt(PreferencesUtils.getString(this, "pay_present"));
        id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        // tv_money keeps the raw cost string, which later serves as the payable amount;
        // tv_unpaid_money shows the same cost formatted.
        tv_money.setText(getIntent().getStringExtra("cost"));
        tv_unpaid_money.setText(PriceUtils.format2BitRMB(getIntent().getStringExtra("cost")));
        tv_name.setText("挂账担保人：" + getIntent().getStringExtra("name"));
        tv_bill_no.setText("账单号：" + getIntent().getStringExtra("bill_no"));
        initPayType();
    }

    @Override
    protected void initPayTypeData(DataObjBean responseBean) {
        // Platforms "10" and "15" are left out, and a synthetic multi-pay entry "14" is appended
        // last. When the custom list is null or empty, nothing is added, but the adapter is still
        // refreshed.
        if (responseBean.getCustom_paytype() != null && responseBean.getCustom_paytype().size() != 0) {
            for (PayTypeBean payTypeBean : responseBean.getCustom_paytype()) {
                if (!payTypeBean.getPay_platform().equals("10")&&!payTypeBean.getPay_platform().equals("15")) {
                    pay_type.add(payTypeBean);
                }
            }
            PayTypeBean payTypeBean = new PayTypeBean();
            payTypeBean.setPay_platform("14");
            payTypeBean.setPay_platform_name("多支付");
            pay_type.add(payTypeBean);

            // The first entry decides the default. Card ("3") selects nothing, free ("11") is
            // selected only when pay_present is 1, and anything else is selected. Example: custom
            // types [5, 10, 3] become [5, 3, 14], and "5" is selected. If every custom type is
            // filtered out, the first entry is "14" and it becomes pay_platform.
            switch (pay_type.get(0).getPay_platform()) {
                case "3"://会员卡不默认选中
                    break;
                case "11":
                    if (pay_present == 1) {//无需校验时默认选中免单
                        chooseFreePay();
                    }
                    break;
                default:
                    pay_platform = pay_type.get(0).getPay_platform();
                    pay_type.get(0).setClick(true);
                    break;
            }
        }
        payTypeListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void chooseFreePay() {
        // Going through setPayPlatformSelect also calls initPrice, so choosing free pay zeroes the
        // shown amount.
        setPayPlatformSelect("11");
    }

    private void initDialog() {
        initPayView();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_bill_no = (TextView) findViewById(R.id.tv_bill_no);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_unpaid_money = (TextView) findViewById(R.id.tv_unpaid_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        lv_pay_type = (ListView) findViewById(R.id.lv_pay_type);
        payTypeListAdapter = new PayTypeListAdapter(this, pay_type);
        payTypeListAdapter.setOnItemChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                payTypeClick(pos);
            }
        });
        payTypeListAdapter.setOnVipBtnChooseClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                // Reset to "-1" before every VIP dialog opened from this screen, both here and on
                // card-pay click.
                isUseVipPoint = "-1";
                chooseVip();
            }
        });
        payTypeListAdapter.setOnFreeAdminCheckClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                showAdminCheck();
            }
        });
        lv_pay_type.setAdapter(payTypeListAdapter);
    }

    private void chooseVip() {
        // Free pay and a member card exclude each other, so the VIP dialog is refused while "11"
        // is selected.
        if ("11".equals(pay_platform)) {//免单状态不能选择会员
            showToast("您已免单");
            return;
        }
        showVipCheckDialog();
    }

    private void payTypeClick(int pos) {
        // Free pay needs an admin check unless pay_present is 1 or both the keyword and the
        // password are already held. Card pay needs a card. Multi-pay opens another screen and
        // leaves the current selection unchanged. Every other platform is selected directly.
        switch (pay_type.get(pos).getPay_platform()) {
            case "11"://免单支付需要密码
                if (pay_present != 1 && (paypresent_password == null || paypresent_keyword == null)) {//pay_present不为1且缺少免单密码或密钥时，需要管理员校验
                    showAdminCheck();
                    return;
                }
                setPayPlatformSelect(pay_type.get(pos).getPay_platform());
                break;
            case "3"://会员卡支付
                isUseVipPoint = "-1";
                chooseVipPay();
                break;
            case "14"://多支付
                chooseMutiPay();
                break;
            default:
                setPayPlatformSelect(pay_type.get(pos).getPay_platform());
                break;
        }
    }

    private void chooseMutiPay() {
        Intent intent = new Intent(this, CashierMutliPayActivity.class);
        // The whole filtered list, including the "14" entry, is serialized so the multi-pay screen
        // can offer the same choices. The total and cost both use the amount currently shown, and
        // order_type "8" is sent with them.
        intent.putExtra("pay_type", new Gson().toJson(pay_type));
        intent.putExtra("VIP_CARD", card_no);
        intent.putExtra("VIP_ACCOUNT", account);
        intent.putExtra("VIP_DISRATE", discount_rate);
        intent.putExtra("VIP_ROOM_ACCOUNT", room_account);
        intent.putExtra("VIP_SEND_ACCOUNT", present_account);
        intent.putExtra("level", level);
        intent.putExtra(Constants.SHOULD_PWD, isVipShouldPwd);
        intent.putExtra(Constants.VIP_EDIT, isVipCanEdit);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("order_type", "8");
        intent.putExtra("total", tv_money.getText().toString());
        intent.putExtra("cost", tv_money.getText().toString());
        intent.putExtra("id", id);
        intent.putExtra("PAY_PRESENT_KEYWORD", paypresent_keyword);
        intent.putExtra("PAY_PRESENT_PWD", paypresent_password);
        intent.putExtra("reward_amount", getIntent().getStringExtra("reward_amount"));
        intent.putExtra("bind_face", isFaceBind);
        startActivityForResult(intent, 1111);
    }

    private void chooseVipPay() {
        // With no card yet, card pay is not selected here. It is selected once the VIP dialog
        // returns a card, because setVIP_Data ends by selecting "3".
        if (card_no == null || card_no.equals("")) {
            showToast("请先使用会员卡~");
            isVipCheck = true;
            showVipCheckDialog();
            return;
        }
        setPayPlatformSelect("3");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 500 is the waiting screen started in successPay. This screen closes with
        // RESULT_OK only when that screen returned data.
        if (requestCode == 500 && data != null) {//支付成功
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right://开钱箱
                OpenMoneyBoxUtil.openMoneyBox(shop_id, getActivity());
                break;
            case R.id.tv_pay: //确认支付
                // Null when no default was chosen, for example when the first type is card or free
                // pay without pay_present 1.
                if (pay_platform == null) {
                    showToast("暂无支付方式~");
                    return;
                }
                // Platform "4" asks for the received cash in a dialog prefilled with the amount.
                // An amount of zero or less skips the dialog and confirms with "0" and "0".
                if (pay_platform.equals("4")) {//需确认收款金额
                    if (PriceUtils.getDouble(tv_money.getText().toString()) <= 0) {
                        confirmPay("0", "0");
                        return;
                    }
                    et_money_confirm.setText(tv_money.getText().toString());
                    et_money_confirm.requestFocus();
                    et_money_confirm.setSelection(et_money_confirm.getText().toString().length());
                    if (!isFinishing()) {
                        confirm_money_dialog.show();
                    }
                } else {
                    confirmPay(null, null);
                }
                break;
        }
    }

    @Override
    protected void confirmPay(String cash, String change) {
        showDialogNoDismiss();
        // Sends the bill id, chosen platform, cash, card number and free-pay keyword and password.
        // onFailure does nothing, so the progress dialog is closed only in onFinish, which runs on
        // both paths.
        CommonRequest.request(this, ReqJsonCreate.hangRepayPay(this, id, pay_platform, cash, card_no, paypresent_keyword, paypresent_password, null), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean resp) {
                successPay(resp);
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

    private void successPay(AllResponseBean.ResponseBean resp) {
        // Platforms "1" and "2" with a positive amount go to the waiting screen with the returned
        // id, for example "2" with "30.00". With "0.00", or on any other platform, the success
        // screen (type "16") opens and this screen finishes at once.
        if ((pay_platform.equals("1") || pay_platform.equals("2")) && PriceUtils.getDouble(tv_money.getText().toString()) > 0) {
            Intent intent = new Intent(this, CashierPayWaitActivity.class);
            intent.putExtra("hang_bill_id", resp.getId());
            intent.putExtra("PAY_PLATFORM", pay_platform);
            intent.putExtra("total", tv_money.getText().toString());
            startActivityForResult(intent, 500);
            return;
        }
        Intent intent = new Intent(this, VipRechargeSuccessActivity.class);
        intent.putExtra("CASH", tv_money.getText().toString());
        intent.putExtra("type", "16");
        startActivity(intent);
        setResult(RESULT_OK, new Intent());
        finish();
    }


    private void setPayPlatformSelect(String platform) {
        // Marks only the entries whose platform equals the argument. An empty string matches none,
        // so it clears every mark, and only then is forward_pay_platform reset.
        for (PayTypeBean payTypeBean : pay_type) {
            payTypeBean.setClick(payTypeBean.getPay_platform().equals(platform));
        }
        pay_platform = platform;
        if (TextUtils.isEmpty(pay_platform)) {
            forward_pay_platform = "";
        }
        payTypeListAdapter.notifyDataSetChanged();
        initPrice();
    }

    private void initPrice() {
        // Free pay shows and pays 0.00. Any other choice restores the cost from the intent, so
        // switching away from free pay brings the original amount back.
        if ("11".equals(pay_platform)) {//免单要清零
            tv_money.setText("0.00");
            tv_unpaid_money.setText(PriceUtils.format2BitRMB(0.0));
        } else {
            tv_money.setText(getIntent().getStringExtra("cost"));
            tv_unpaid_money.setText(PriceUtils.format2BitRMB(getIntent().getStringExtra("cost")));
        }

    }


    private void setCancelVIP() {
        card_no = null;
        account = null;
        discount_rate = null;
        room_account = null;
        room_discount_rate = null;
        present_account = null;
        vip_mobile = null;
        vip_points = null;
        vip_points = null;
        // -1 marks that no member level is known; the value goes to the multi-pay screen as
        // "level".
        level = -1;
        payTypeListAdapter.setVip_show(null, null);
        // Only card-based selections ("3", "15") depend on the cleared card, so only they are
        // dropped; other payment choices stay selected.
        if ("3".equals(pay_platform) || "15".equals(pay_platform)) {
            setPayPlatformSelect("");
        }
    }

    @Override
    protected void setVIP_Data(DataObjBean objBean) {
        // The dialog reports cancellation through the same callback, so VIP data is cleared
        // instead of loaded.
        if (objBean.isCancelVip()) {
            setCancelVIP();
            return;
        }
        card_no = objBean.getVip_card();
        account = objBean.getAccount();
        discount_rate = objBean.getDiscount_rate();
        room_account = objBean.getRoom_account();
        room_discount_rate = objBean.getRoom_discount_rate();
        present_account = objBean.getPresent_account();
        vip_username = objBean.getUsername();
        vip_points = objBean.getPoints();
        vip_mobile = objBean.getMobile();
        payTypeListAdapter.setVip_show(PriceUtils.getVipCodeShow(room_account, account, true), PriceUtils.getVipCodeShow2(vip_username, vip_mobile, vip_points));
        // Loading a card always switches the selection to card pay, even when the dialog was
        // opened from the VIP button rather than the card-pay entry.
        setPayPlatformSelect("3");
    }

}
