/*
 * Screen that shows the amount due and waits for a customer payment code, entered in et_code or
 * returned from the scan page, then submits it through one of four request flows. Which flow runs
 * depends on which launch extras are non-null. Each flow opens its own result or exception screen.
 * It may post EventBus events (a BoxStateBean carrying room_id, Boolean true, or "open_fresh"),
 * may set RESULT_OK, and usually finishes. On the large-screen layout it also checks a device
 * binding once at start and, if bound, sends a notify request chosen by pay_platform. All extras
 * are copied into fields in onCreate before any submit can happen, and every flow reads them from
 * there.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.book.BookManageActivity;
import com.lanvotor.merchantyouc.function.box_state.BillPayResultActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuySuccessActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeSuccessActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.util.Constants;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import sunmi.sunmiui.utils.LogUtil;

/**
 * Registered as the title bar's menu click listener, so the title's right button reaches onClick
 * and opens the scan page.
 */
public class CashierPayWaitActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ic_loading;
    private EditText et_code;
    /**
     * Each value is copied from the launch intent in onCreate and is null when that extra is
     * absent. The null-ness of vip_id, pay_log_id and hang_bill_id alone selects the request flow
     * in doScanOverThings.
     */
    private String total_cost, pay_type, shop_id,
            order_id, pay_platform, room_name,
            room_id, qrcode_url, shop, is_renew, book_no,
            book_id, order_type, old_order_id, have_goods, function, api_type, remainPay, bill_no, pay_log_id, after_pay_log_id, pay_admin_uid, hang_bill_id,
            unique_key, vip_id;
    private TextView tv_pay;
    /**
     * isCountTime and isCashier together pick the success screen in doPay and the events in
     * broadcast. isFaceBind starts false and becomes true only when the binding query returns a
     * non-empty serial number.
     */
    private boolean isCountTime, isCashier, isChange, isMinus, isFaceBind;
    /**
     * Read once in onCreate from preferences, with 0 when the key is unset.
     */
    private int autoPrintVipRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must define tl, iv_loading, et_code and tv_pay, because the lookups below
        // do not check for null.
        if (isBigLandSet()) {
            setContentView(R.layout.activity_cashier_pay_wait_pc);
        } else {
            setContentView(R.layout.activity_cashier_pay_wait);
        }

        final TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        ic_loading = (ImageView) findViewById(R.id.iv_loading);

        // Turns the icon 180 degrees about its own centre. The first turn starts after 1000 ms and
        // each turn lasts 800 ms, accelerating, with infinite repeats.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800); //持续多久
        rotateAnimation.setStartOffset(1000);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        ic_loading.startAnimation(rotateAnimation);

        // The boolean extras default to false, so a caller that sets neither Count nor cashier
        // gets the package-opening branch in doPay.
        isCountTime = getIntent().getBooleanExtra("Count", false);
        isCashier = getIntent().getBooleanExtra("cashier", false);
        isChange = getIntent().getBooleanExtra("is_change", false);
        order_type = getIntent().getStringExtra("BUY_TYPE");

        tv_pay = (TextView) findViewById(R.id.tv_pay);

        unique_key = getIntent().getStringExtra("UNIQUE_KEY");

        et_code = (EditText) findViewById(R.id.et_code);
        et_code.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Three triggers submit the code: the IME search action, a hardware search key, or an
        // Enter key-down. Each one posts doScanOverThings 200 ms later on the main thread and
        // returns true to consume the event. Enter key-up is not matched, so one Enter press
        // submits once.
        et_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doScanOverThings();
                        }
                    }, 200);

                    return true;
                }
                if (null != keyEvent && KeyEvent.KEYCODE_SEARCH == keyEvent.getKeyCode()) {// 搜索键
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doScanOverThings();
                        }
                    }, 200);

                    return true;
                }
                if (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() && KeyEvent.ACTION_DOWN == keyEvent.getAction()) {// 回车键
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doScanOverThings();
                        }
                    }, 200);

                    return true;
                }
                // Any other action or key is left to the default EditText handling.
                return false;
            }
        });

        pay_platform = getIntent().getStringExtra("PAY_PLATFORM");
        total_cost = getIntent().getStringExtra("total");
        shop_id = getIntent().getStringExtra("shop_id");

        order_id = getIntent().getStringExtra("order_id");
        old_order_id = getIntent().getStringExtra("old_order_id");

        isMinus = getIntent().getBooleanExtra("IS_MINUS", false);
        have_goods = getIntent().getStringExtra("status");
        tv_pay.setText("¥" + total_cost);

        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");
        qrcode_url = getIntent().getStringExtra("check_code");
        shop = getIntent().getStringExtra("shop");
        is_renew = getIntent().getStringExtra("is_renew");
        book_no = getIntent().getStringExtra("book_no");
        book_id = getIntent().getStringExtra("book_id");

        // The id extra becomes vip_id, which routes a submit to the recharge flow.
        vip_id = getIntent().getStringExtra("id");
        hang_bill_id=getIntent().getStringExtra("hang_bill_id");
        function = getIntent().getStringExtra("function");
        remainPay = getIntent().getStringExtra("remain_pay");
        bill_no = getIntent().getStringExtra("bill_no");
        pay_log_id = getIntent().getStringExtra("pay_log_id");
        after_pay_log_id = getIntent().getStringExtra("after_pay_log_id");
        pay_type = getIntent().getStringExtra("pay_type");
        api_type = getIntent().getStringExtra("api_type");
        pay_admin_uid = getIntent().getStringExtra("pay_admin_uid");

        autoPrintVipRecharge = PreferencesUtils.getInt(getActivity(), "print_setting_member_recharge", 0);

        // Runs after pay_platform has been read, because payNotify, reached from this request's
        // success, chooses its request from pay_platform.
        getFaceBindInfo();
    }

    /**
     * Guards against repeat submits with the inherited isReqIng flag, which is handed to
     * resetIsReqIng with 3500. It then shows a progress dialog and dispatches in fixed priority:
     * recharge, then bill pay, then hang repay, then normal pay. For example, if both vip_id and
     * pay_log_id are set, only doRecharge runs.
     */
    private void doScanOverThings() {
        if (!isReqIng) {
            isReqIng = true;
            resetIsReqIng(3500);
        } else {
            // A second submit while the flag is still set shows this toast and sends nothing.
            showToast("操作频繁,请在3秒后重试~");
            return;
        }
        showDialogNoDismiss();
        if (vip_id != null) {
            doRecharge();//支付宝,微信充值
        } else if (pay_log_id != null) {
            doPayBill();//支付追扣
        } else if (hang_bill_id != null) {
            doHangPay();//挂账续欠
        } else {
            doPay();//正常支付
        }
    }

    /**
     * 挂账续欠
     */
    private void doHangPay() {
        // Sends hang_bill_id, the platform and the entered code. On success it opens the recharge
        // success screen with the amount and type "16", returns RESULT_OK to the caller and
        // finishes.
        CommonRequest.request(this, ReqJsonCreate.hangRepayAlipay_WechatPay(this, hang_bill_id, pay_platform, et_code.getText().toString()), true, new ResponseHandler() {

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean json) {
                Intent intentPay = new Intent(CashierPayWaitActivity.this, VipRechargeSuccessActivity.class);
                intentPay.putExtra("CASH", total_cost);
                intentPay.putExtra("type", "16");
                startActivity(intentPay);
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String errMassg) {
                // Failure keeps the screen open and clears the code so a new one can be scanned.
                et_code.setText(null);
            }

            @Override
            public void onFinish() {
            }
        }, 60l);
    }

    /**
     * 支付追扣
     */
    private void doPayBill() {
        // Submits the code with pay_log_id, after_pay_log_id, pay_admin_uid and pay_type for a
        // deduction against an existing pay log.
        CommonRequest.request(this, ReqJsonCreate.afterPayWechat_Alipay(this, et_code.getText().toString(),
                pay_platform, pay_log_id, after_pay_log_id, pay_admin_uid, pay_type), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean json) {
                // The full result is parsed again as DataObjectResponse because the success screen
                // needs data fields: show_dialog, left_time and open_log_id.
                DataObjectResponse response = new Gson().fromJson(result, DataObjectResponse.class);
                DataObjBean object = response.getResponse().getData();
                // A response status of "2" opens the exception screen with type 2 and the pay log
                // id. broadcast then posts the refresh events and finishes, so the success branch
                // below is skipped.
                if ("2".equals(json.getStatus())) {//失败
                    Intent intent = new Intent(getActivity(), PayExceptionActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("total", total_cost);
                    intent.putExtra("PAY_PLATFORM", pay_platform);
                    intent.putExtra("pay_log_id", pay_log_id);
                    intent.putExtra("UNIQUE_KEY", unique_key);
                    startActivity(intent);
                    broadcast();
                    return;
                }

                //重置欠款
                Intent intent = new Intent(CashierPayWaitActivity.this, BillPayResultActivity.class);
                // Hands remain_pay and bill_no, which came in as extras, straight through to the
                // result screen together with the server's gift data.
                intent.putExtra("type", 1);
                intent.putExtra("PAY_PLATFORM", pay_platform);
                intent.putExtra("total", total_cost);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("remain_pay", remainPay);
                intent.putExtra("bill_no", bill_no);
                intent.putExtra("show_dialog", object.isShow_dialog());//是否显示赠送弹框
                intent.putExtra("time", object.getLeft_time());//还款赠送分钟数
                intent.putExtra("open_log_id", object.getOpen_log_id());
                intent.putExtra("UNIQUE_KEY", unique_key);
                startActivity(intent);
                finish();
                StringUtil.parseDouble(remainPay);
            }

            @Override
            public void onFailure(String errMassg) {
                // Unlike the other flows, a failure here closes the screen instead of clearing the
                // code for a retry.
                finish();
            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }
        }, 60l);
    }


    /**
     * 微信 or 支付宝充值
     */
    private void doRecharge() {
        String api;

        // The request code is picked by function: both recharge variants share one code,
        // registration has its own, and every other value falls to the last one. function is
        // dereferenced here, so it must be set whenever the id extra is.
        if (function.equals("function_recharge") || function.equals("function_recharge_free")) {//充值
            api = "100031";
        } else if (function.equals("function_register")) {
            api = "10028";
        } else {
            api = "10054";
        }

        CommonRequest.request(this, ReqJsonCreate.vipRechargeAlipay_WechatPay(this, api, et_code.getText().toString(), vip_id, shop_id), false, new ResponseHandler() {

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean json) {
                // The success screen is chosen by function again. Plain recharge shows the amount.
                // Free time passes the room and the response id as free_order_id. Registration or
                // any other value goes to the cashier result with type 1.
                if (function.equals("function_recharge")) {//充值
                    Intent intentPay = new Intent(CashierPayWaitActivity.this, VipRechargeSuccessActivity.class);
                    intentPay.putExtra("CASH", total_cost);
                    startActivity(intentPay);
                } else if (function.equals("function_recharge_free")) {//免费加时
                    Intent intentPay = new Intent(CashierPayWaitActivity.this, ChargeFreePaySuccessActivity.class);
                    intentPay.putExtra("room_id", room_id);
                    intentPay.putExtra("room_name", room_name);
                    intentPay.putExtra("shop_id", shop_id);
                    intentPay.putExtra("free_order_id", json.getId());
                    startActivity(intentPay);
                } else {
                    Intent intent = new Intent(CashierPayWaitActivity.this, CashierResultActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("PAY_PLATFORM", pay_platform);
                    intent.putExtra("total", total_cost);
                    startActivity(intent);
                }
                // RESULT_OK is set for all three branches before finishing.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String errMassg) {
                et_code.setText(null);
            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }
        }, 60l);
    }

    /**
     * 正常支付
     */
    private void doPay() {

        // Normal payment for an order. Besides the code it sends order and booking identifiers
        // plus order_type and api_type, all taken from the launch extras.
        CommonRequest.request(this, ReqJsonCreate.getAlipay_WechatPay(this,
                et_code.getText().toString(), shop_id, order_id,
                pay_platform, book_no, book_id, order_type, api_type), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean json) {
                // Status "2" opens the exception screen with type 1 and the order id. broadcast
                // then finishes, so no success screen opens.
                if ("2".equals(json.getStatus())) {
                    Intent intent = new Intent(getActivity(), PayExceptionActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("total", total_cost);
                    intent.putExtra("PAY_PLATFORM", pay_platform);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("status", have_goods);
                    startActivity(intent);
                    broadcast();
                    return;
                }
                //如果是续欠，直接开启扣费成功页面
                if (api_type != null && api_type.equals("repay")) {//续欠
                    Intent intentPay = new Intent(CashierPayWaitActivity.this, VipRechargeSuccessActivity.class);
                    intentPay.putExtra("CASH", total_cost);
                    intentPay.putExtra("type", "80");
                    startActivity(intentPay);

                    // A bare Boolean true is posted, the same event the other branches send for
                    // refreshing the task list.
                    EventBus.getDefault().post(true);

                } else if (!isCashier && !isCountTime) {//套餐开房
                    LogUtil.i("ssss 套餐开房 === ", "0000");
                    Intent intent = new Intent(CashierPayWaitActivity.this, BoxBuySuccessActivity.class);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("check_code", qrcode_url);
                    intent.putExtra("shop", shop);
                    intent.putExtra("room_name", room_name);
                    intent.putExtra("is_renew", is_renew);
                    intent.putExtra("is_change", isChange);
                    intent.putExtra("BUY_TYPE", order_type);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("old_order_id", old_order_id);
                    intent.putExtra("IS_MINUS", isMinus);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("api_type", api_type);
                    startActivity(intent);
                    BoxStateBean boxStateBean = new BoxStateBean();
                    boxStateBean.setSelectRoomId(room_id);
                    EventBus.getDefault().post(boxStateBean);
                    setResult(RESULT_OK, new Intent());
                    EventBus.getDefault().post(true);//刷新任务列表
                } else {//收银，计时扣费跳转收银页面
                    // Cashier and count-time payments share this result screen with type 1. Count
                    // and cashier are passed on so the next screen knows the mode.
                    Intent intent = new Intent(CashierPayWaitActivity.this, CashierResultActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("status", have_goods);
                    intent.putExtra("PAY_PLATFORM", pay_platform);
                    intent.putExtra("total", total_cost);

                    intent.putExtra("room_name", room_name);
                    intent.putExtra("Count", isCountTime);
                    intent.putExtra("cashier", isCashier);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("BUY_TYPE", order_type);
                    intent.putExtra("shop_id", shop_id);

                    intent.putExtra("remain_pay", remainPay);
                    intent.putExtra("bill_no", bill_no);
                    startActivity(intent);
                    EventBus.getDefault().post(true);//刷新任务列表
                    // Only count-time payment posts the room state and sets RESULT_OK. A
                    // cashier-only payment returns no result to the caller.
                    if (isCountTime) {
                        BoxStateBean boxStateBean = new BoxStateBean();
                        boxStateBean.setSelectRoomId(room_id);
                        EventBus.getDefault().post(boxStateBean);
                        setResult(RESULT_OK, new Intent());
                    }
                }
                // The refresh string is posted only when the booking list activity is still alive.
                if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)) {//预定列表页面
                    EventBus.getDefault().post("open_fresh");
                }
                // Every success branch finishes here. Only the status "2" path finishes earlier,
                // inside broadcast.
                finish();
            }

            @Override
            public void onFailure(String errMassg) {
                // Only cashier mode shows a failure result screen, with type -1. Other modes stay
                // here, and onFinish still clears the code.
                if (isCashier) {//收银
                    Intent errIntent = new Intent(CashierPayWaitActivity.this, CashierResultActivity.class);
                    errIntent.putExtra("type", -1);
                    errIntent.putExtra("PAY_PLATFORM", pay_platform);
                    errIntent.putExtra("total", total_cost);
                    startActivity(errIntent);
                }
            }

            @Override
            public void onFinish() {
                // onFinish clears the code and closes the progress dialog after both success and
                // failure.
                et_code.setText(null);
                dissmissProDialog();
            }
        }, 60l);

    }

    /**
     * Posts the same events as doPay's success path for a payment that came back with status "2".
     * Repay posts no room state. Package opening and count-time both post the room id and set
     * RESULT_OK. Cashier-only does neither. Every case then posts true, posts the booking refresh
     * if that list is alive, and finishes.
     */
    private void broadcast() {
        if (api_type != null && api_type.equals("repay")) {//续欠不发广播
        } else {
            if (!isCashier && !isCountTime) {//打开临欠
                BoxStateBean boxStateBean = new BoxStateBean();
                boxStateBean.setSelectRoomId(room_id);
                EventBus.getDefault().post(boxStateBean);
                setResult(RESULT_OK, new Intent());
            } else if (isCountTime) {//充值改变状态
                BoxStateBean boxStateBean = new BoxStateBean();
                boxStateBean.setSelectRoomId(room_id);
                EventBus.getDefault().post(boxStateBean);
                setResult(RESULT_OK, new Intent());
            }
        }
        EventBus.getDefault().post(true);//刷新任务列表
        if (AppManager.getAppManager().isActivityAlive(BookManageActivity.class)) {//预定列表页面
            EventBus.getDefault().post("open_fresh");
        }
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Constants.SCAN must match the scanCode set in onClick. The scanned text comes back in the "mac"
        // extra and is submitted at once. resultCode is not checked, so only the presence of data
        // decides.
        if (requestCode == Constants.SCAN) {
            if (data != null) {
                et_code.setText(data.getStringExtra("mac"));
                doScanOverThings();
            }
        }
        // Called for every request code, so results not matched above still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only the title's right button is handled. Other clicks do nothing.
        switch (view.getId()) {
            case R.id.tv_right:
                // scanCode Constants.SCAN is the request code checked in onActivityResult.
                scan_type = 2;
                scan_detail = "请扫描客户支付条形码";
                scanCode = Constants.SCAN;
                startScanPage();
                break;
        }
    }

    /**
     * Returns at once on the small layout, so isFaceBind stays false there and payNotify never
     * runs. The data's serial_num decides binding: empty or missing leaves the flag false.
     */
    private void getFaceBindInfo() {
        if (!isBigLandSet()) {
            return;
        }
        CommonRequest.requestNoUi(this, ReqJsonCreate.getPublicFunctionReq(this, "a4008"), new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean json) {
                if (!TextUtils.isEmpty(JsonUtil.getDataObj(result).getSerial_num())) {
                    isFaceBind = true;
                }

                // payNotify is posted 200 ms later whatever the serial number was, and it returns
                // by itself when the device is not bound.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payNotify();
                    }
                }, 200);
            }

            // On failure the flag stays false and no notify is sent.
            @Override
            public void onFailure(String errMassg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    // app支付完成调用刷脸机接口
    private void payNotify() {
        // Sends a notify request only when bound and the platform is "2" or "1", each with its own
        // request code. Any other platform value, including null, sends nothing, and the response
        // is not read.
        if (!isFaceBind) {
            return;
        }
        String api = null;
        if ("2".equals(pay_platform)) {// 微信
            api = "a4011";
        } else if ("1".equals(pay_platform)) {// 支付宝
            api = "a4010";
        }
        if (api == null) {
            return;
        }
        CommonRequest.requestNoUi(this, ReqJsonCreate.getPublicFunctionReq(this, api), new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean json) {

            }

            @Override
            public void onFailure(String errMassg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
