/*
 * Lets the user reset the withdrawal password after SMS verification. Tapping the code button
 * checks the mobile number, starts a 60-second countdown on the button and asks the server to send
 * an SMS code. The confirm button checks that all four fields are filled and that both passwords
 * match, then sends the reset request. The countdown state lives in the handler and is shared with
 * the SMS callback through cancel_handler, which a failed send sets to end the countdown early. A
 * successful reset closes the screen.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.StringUtil;

public class WithdrawPwdResetActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_mobile, et_code, et_pwd, et_pwd_repeat;
    private TextView tv_check;
    //验证码倒计时
    private boolean cancel_handler;
    /**
     * Seconds left in the countdown, reset to 60 whenever a countdown ends.
     */
    private int time = 60;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each what==0 message is one tick. It decrements first, so the first tick shows 59,
            // then reschedules itself one second later. When the decrement reaches 0 or a cancel
            // is pending, the else branch at once replaces the text with the default label,
            // re-enables the button and readies time for the next run.
            if (msg.what == 0) {
                tv_check.setText(--time + "秒后重发");
                if (time > 0 && !cancel_handler)
                    handler.sendEmptyMessageDelayed(0, 1000);
                else {
                    time = 60;
                    cancel_handler = false;
                    tv_check.setText(R.string.get_check_code);
                    tv_check.setEnabled(true);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_pwd_reset);
        initView();
        initData();
    }

    private void initData() {
        // The number is prefilled from the "mobile" intent extra. It stays editable, and whatever
        // is typed is what both requests send.
        et_mobile.setText(getIntent().getStringExtra("mobile"));
    }

    private void initView() {
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_repeat = (EditText) findViewById(R.id.et_pwd_repeat);
        tv_check = (TextView) findViewById(R.id.tv_get_check);
        tv_check.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    private long lastTime;
    private long currentTime;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // The checks run in field order and stop at the first failure, so each tap shows
                // at most one toast.
                if (et_mobile.getText().toString().equals("")) {
                    showToast("请输入手机号");
                    return;
                }
                if (et_code.getText().toString().equals("")) {
                    showToast("请输入验证码");
                    return;
                }
                if (et_pwd.getText().toString().equals("")) {
                    showToast("请输入新密码");
                    return;
                }
                if (et_pwd_repeat.getText().toString().equals("")) {
                    showToast("请再次输入新密码");
                    return;
                }
                // Only reached when both password fields are non-empty.
                if (!StringUtil.equalString(et_pwd.getText().toString(), et_pwd_repeat.getText().toString())) {
                    showToast("两次输入密码不一致");
                    return;
                }
                resetPWD();
                break;
            case R.id.tv_get_check:
                // The number must pass StringUtil.isHandset before any countdown or request
                // starts.
                if (!StringUtil.isHandset(et_mobile.getText().toString())) {
                    this.showToast(R.string.phone_error);
                    return;
                }
                currentTime = System.currentTimeMillis();
                // A tap less than one second after the last accepted one is ignored, and the
                // button is also disabled until the countdown ends. lastTime starts at 0, so the
                // first tap always passes.
                if (currentTime - lastTime > 1000) {
                    lastTime = System.currentTimeMillis();
                    cancel_handler = false;
                    tv_check.setEnabled(false);
                    // The first tick is sent at once rather than delayed, so the label changes as
                    // soon as the button is tapped.
                    handler.sendEmptyMessage(0);
                    getCheckCode();
                }
                break;
        }

    }

    /**
     * 设置新密码
     */
    private void resetPWD() {
        // Sends the new password with the "reset" operation, together with the mobile number and
        // SMS code as typed.
        CommonRequest.request(WithdrawPwdResetActivity.this, ReqJsonCreate.setWithdrawPwd(WithdrawPwdResetActivity.this, et_pwd.getText().toString(), "reset", et_mobile.getText().toString(), et_code.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                showToast("重置成功~");
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // Requests the SMS with the "forget_withdraw_pwd" scene for the typed number.
        CommonRequest.request(WithdrawPwdResetActivity.this, ReqJsonCreate.getSendSmsReq(WithdrawPwdResetActivity.this, et_mobile.getText().toString(), "forget_withdraw_pwd", null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                showToast(R.string.get_check_code_success);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Does not touch the button directly. The handler restores it on its next tick, up
                // to one second later.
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
        // Drops pending ticks so the handler does not keep updating views after the activity is
        // destroyed.
        if (handler != null)
            this.handler.removeMessages(0);
    }
}
