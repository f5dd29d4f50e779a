/*
 * Binds a new withdrawal bank card or edits the bound one, verified by an SMS code. initData picks
 * the mode from the optional "detail" extra: with it the fields are prefilled, without it the
 * agreement row is shown. The code button starts a sixty-second countdown driven by handler
 * messages and requests the SMS. editBank checks each field and the agreement, submits them, sets
 * RESULT_OK and finishes.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BankAccountBean;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

public class WithdrawBankEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts true, so editBank's agreement check passes unless the user toggles the row off.
     */
    private boolean isAgree = true;
    /**
     * These timestamps let onClick ignore code-button taps that come less than a second after the
     * last accepted one.
     */
    private long currentTime;
    private long lastTime;
    /**
     * Seconds left in the countdown; reset to 60 when it ends.
     */
    private int time = 60;
    /**
     * Set by a failed SMS request so the countdown stops at its next tick.
     */
    private boolean cancel_handler;
    private EditText et_code;
    private EditText et_bank_account;
    private EditText et_bank_name;
    private EditText et_mobile;
    private EditText et_name;
    private TextView tv_check;
    // Counts down the resend button once per second, then re-enables it
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The decrement happens before display, so the first tick shows 59. Each tick
                    // schedules the next one second later until time reaches 0 or a cancel is
                    // flagged; then the button text and enabled state are restored.
                    tv_check.setText(--time + "秒后重发");
                    if (time > 0 && !cancel_handler) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        time = 60;
                        cancel_handler = false;
                        tv_check.setText(R.string.get_check_code);
                        tv_check.setEnabled(true);
                    }
                    break;
            }
        }
    };
    private ImageView iv_agree;
    private TitleView tl;
    private BankAccountBean bank_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_bank_band);
        initView();
        initData();
    }

    private void initData() {
        Intent i = getIntent();
        String detail = i.getStringExtra("detail");
        if (detail != null) {
            // In edit mode the fields are prefilled from the card JSON sent by WithdrawActivity; a
            // non-null bank_account also makes a successful save show a toast instead of the
            // bind-success screen.
            bank_account = new Gson().fromJson(detail, BankAccountBean.class);
            et_bank_account.setText(bank_account.getBank_account());
            et_bank_name.setText(bank_account.getBank_name());
            et_mobile.setText(bank_account.getBank_account_mobile());
            et_name.setText(bank_account.getBank_account_name());
            tl.setTvTitle("修改银行卡");
        } else {
            findViewById(R.id.ll_agree).setVisibility(View.VISIBLE);
            tl.setTvTitle("绑定银行卡");
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_bank_name = (EditText) findViewById(R.id.et_bank_name);
        et_bank_account = (EditText) findViewById(R.id.et_bank_account);
        et_code = (EditText) findViewById(R.id.et_code);

        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_check.setOnClickListener(this);

        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        findViewById(R.id.ll_agree).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);

        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                editBank();
                break;
            case R.id.tv_agree:
                startActivity(new Intent(this, WithdrawAgreeActivity.class));
                break;
            case R.id.ll_agree:
                isAgree = !isAgree;
                iv_agree.setImageResource(isAgree ? R.mipmap.ic_radio_select2 : R.mipmap.ic_radio_no_select);
                break;
            case R.id.tv_check:
                // A code is requested only for a mobile that passes StringUtil.isHandset.
                if (StringUtil.isHandset(et_mobile.getText().toString())) {
                    currentTime = System.currentTimeMillis();
                    // Taps within 1000 ms of the last accepted one are ignored.
                    if (currentTime - lastTime > 1000) {
                        lastTime = System.currentTimeMillis();
                        cancel_handler = false;
                        tv_check.setEnabled(false);
                        // The countdown starts before the SMS request; a failed request ends it.
                        handler.sendEmptyMessage(0);
                        getCheckCode();
                    }
                } else {
                    showToast(R.string.phone_error);
                }
                break;
        }
    }

    private void editBank() {
        // Fields are checked in order: name, card number, bank, mobile, code, then agreement; the
        // first empty one stops with a toast. Only exactly empty text counts as missing.
        if ("".equals(et_name.getText().toString())) {
            showToast("请输入持卡人姓名");
            return;
        }
        if ("".equals(et_bank_account.getText().toString())) {
            showToast("请输入卡号");
            return;
        }
        if ("".equals(et_bank_name.getText().toString())) {
            showToast("请输入开户行");
            return;
        }
        if ("".equals(et_mobile.getText().toString())) {
            showToast("请输入预留手机号");
            return;
        }
        if ("".equals(et_code.getText().toString())) {
            showToast("请输入验证码");
            return;
        }
        if (!isAgree) {
            showToast("请同意提现协议规则后完成~");
            return;
        }

        CommonRequest.request(this, ReqJsonCreate.withdrawBankEdit(this, et_name.getText().toString(), et_mobile.getText().toString(), et_bank_account.getText().toString(), et_bank_name.getText().toString(), et_code.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response_text, AllResponseBean.ResponseBean response) {
                // An empty Intent is returned rather than none, because WithdrawActivity's
                // onActivityResult ignores null data; with it, that screen reloads its info.
                setResult(RESULT_OK, new Intent());
                if (bank_account != null) {
                    showToast("操作成功~");
                } else {
                    startActivity(new Intent(getActivity(), WithdrawBankBindSuccessActivity.class));
                }
                finish();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void getCheckCode() {
        // Requests an SMS code for the typed mobile, with purpose "bind_bank_account".
        CommonRequest.request(this, ReqJsonCreate.getSendSmsReq(this, et_mobile.getText().toString(), "bind_bank_account", null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response_text, AllResponseBean.ResponseBean response) {
                showToast(R.string.get_check_code_success);
            }

            @Override
            public void onFailure(String msg) {
                // The handler sees this at its next tick, ends the countdown and re-enables the
                // button.
                cancel_handler = true;
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the handler stops touching the views after the activity is
        // destroyed.
        if (handler != null) {
            handler.removeMessages(0);
        }
    }
}
