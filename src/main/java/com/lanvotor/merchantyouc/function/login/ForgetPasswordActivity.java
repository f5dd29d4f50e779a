/*
 * Runs the forgotten-password step: it checks the phone number, asks the server to send an SMS
 * code, then verifies the typed code and opens SetPasswordActivity with the phone number and the
 * check token the server returns. A Handler drives a 60-second resend countdown by posting message
 * 0 to itself every second. The fields time and cancel_handler are shared by the click handler,
 * the SMS failure callback and that Handler. When SetPasswordActivity returns RESULT_OK, this
 * screen hands an "update" flag back to its own caller and closes.
 */
package com.lanvotor.merchantyouc.function.login;

import android.content.Intent;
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
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * 忘记密码
 */

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_check;
    private TextView tv_check;//验证码按钮
    /**
     * Seconds left before a new code can be requested; the handler decrements before displaying,
     * so the first tick shows 59.
     */
    private int time = 60;//60秒发送时间
    /**
     * lastTime is compared with the next tap so taps less than 1000 ms apart are ignored.
     */
    private long currentTime, lastTime;//当前时间、上一次点击发送时的时间
    /**
     * Checked on each countdown tick; when true, that tick ends the countdown and restores the
     * button.
     */
    private boolean cancel_handler;//是否终止handler

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissFloatCecMsg();
        setContentView(R.layout.activity_send_sms);
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_check = (EditText) findViewById(R.id.et_check);
        tv_check = (TextView) findViewById(R.id.tv_get_check);

        // Prefills the phone field when the caller passed a "mobile" extra.
        if (getIntent().getStringExtra("mobile") != null) {
            et_phone.setText(getIntent().getStringExtra("mobile"));
        }

        TitleView tl = (TitleView) findViewById(R.id.tl);

        tv_check.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        // Tapping the root layout hides the soft keyboard.
        findViewById(R.id.ll_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_root:
                SoftInputUtil.hideSoftInputWindow(this, view);
                break;
            case R.id.tv_get_check:
                // An invalid number only shows a toast; a valid one still needs more than 1000 ms
                // since the last accepted tap.
                if (StringUtil.isHandset(et_phone.getText().toString())) {
                    currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime > 1000) {
                        lastTime = System.currentTimeMillis();
                        cancel_handler = false;
                        // The button is disabled and the first tick is sent at once, so the
                        // countdown starts before the SMS request returns.
                        tv_check.setEnabled(false);
                        handler.sendEmptyMessage(0);
                        getCheckCode();
                    }
                } else showToast(R.string.error_phone);
                break;
            case R.id.btn_sure:
                if (StringUtil.isHandset(et_phone.getText().toString())) {
                    // Only emptiness is checked here; whether the code is right is decided by the
                    // server in updatePwd.
                    if (!et_check.getText().toString().equals("")) {
                        updatePwd();
                    } else {
                        showToast(R.string.input_check);
                    }
                } else showToast(R.string.error_phone);
                break;
        }
    }

    private void updatePwd() {
        // Sends the phone and code for checking; request code 1 ties the result of
        // SetPasswordActivity back to onActivityResult.
        CommonRequest.request(this, ReqJsonCreate.getCheckSmsReq(et_phone.getText().toString(), et_check.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean data) {
                Intent intent = new Intent(ForgetPasswordActivity.this, SetPasswordActivity.class);
                intent.putExtra("mobile", et_phone.getText().toString());
                intent.putExtra("checktoken", data.getChecktoken());
                startActivityForResult(intent, 1);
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
        // Asks for an SMS to this phone with the "forget_passwd" type argument.
        CommonRequest.request(this, ReqJsonCreate.getSendSmsReq(this, et_phone.getText().toString(), "forget_passwd", null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean data) {
                showToast(R.string.get_check_code_success);
            }

            @Override
            public void onFailure(String msg) {
                // A failed send ends the countdown: time goes back to 60, the button is restored,
                // and the pending tick is removed so no further ticks run.
                time = 60;
                tv_check.setText(R.string.get_check_code);
                tv_check.setEnabled(true);
                handler.removeMessages(0);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Each message 0 lowers time and reschedules itself one second later. At time 1 the tick makes
     * it 0, then resets it to 60 and re-enables the button, so about 60 ticks run in all.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tv_check.setText(--time +
                            "秒后重发"
                    );
                    if (time <= 0 || cancel_handler) {
                        time = 60;
                        cancel_handler = false;
                        tv_check.setText(R.string.get_check_code);
                        tv_check.setEnabled(true);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is passed on; any other result leaves the user on this screen.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("update", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick and dropping the handler stops the countdown from touching
        // views after the activity is destroyed.
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }
    }
}
