/*
 * Changes a phone number in one of two modes, chosen by whether an "id" extra is passed. With an
 * id it updates a shop's contact number without the SMS code row, then notifies subscribers
 * through EventBus. Without an id it rebinds the user's own number using an SMS code, and stores
 * the new number in preferences. In both modes the new number goes back to the caller in the
 * result intent. A Handler counts down one second at a time on the code button until it can be
 * pressed again.
 */
package com.lanvotor.merchantyouc.function.user;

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
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

import de.greenrobot.event.EventBus;

public class RebindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_check;
    private TextView tv_check;
    /**
     * Times in milliseconds used to ignore code requests made within one second of the last
     * accepted one.
     */
    private long currentTime, lastTime;
    /**
     * Set when the SMS request fails, so the next countdown tick stops and re-enables the button.
     */
    private boolean cancel_handler;
    /**
     * Seconds left on the resend countdown, reset to 60 whenever the countdown ends.
     */
    private int time = 60;
    /**
     * The shop id passed by the caller; when it is not null the screen edits that shop's contact
     * number.
     */
    private String id;
    private TitleView tl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        id = getIntent().getStringExtra("id");

        initView();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_check = (EditText) findViewById(R.id.et_check);
        tv_check = (TextView) findViewById(R.id.tv_get_check);
        et_phone.setHint(R.string.input_new_phone);
        if (getIntent().getStringExtra("mobile") != null) {
            et_phone.setText(getIntent().getStringExtra("mobile"));
        }
        // In shop mode the code row is hidden and the code view gets no click listener.
        if (id != null) {
            tl.setTvTitle(R.string.contact_tel);
            findViewById(R.id.ll_check).setVisibility(View.GONE);
        } else {
            tl.setTvTitle(R.string.re_bind);
            tv_check.setOnClickListener(this);
        }

        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.ll_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (et_phone.getText().toString().equals("")) {
                    showToast("请输入手机号");
                    return;
                }
                // A code is required only when rebinding the user's own number.
                if (id == null) {
                    if (et_check.getText().toString().equals("")) {
                        showToast("请输入验证码");
                        return;
                    }
                }
                if (id != null) {
                    reBindShopMobile();
                } else {
                    reBindPhone();
                }
                break;
            case R.id.ll_root:
                SoftInputUtil.hideSoftInputWindow(this, v);
                break;
            case R.id.tv_get_check:
                // The number must pass StringUtil.isHandset before any code request is sent.
                if (StringUtil.isHandset(et_phone.getText().toString())) {
                    currentTime = System.currentTimeMillis();
                    // lastTime starts at 0, so the first tap is always accepted. After an accepted
                    // tap at 5000 ms, a tap at 5800 ms gives a difference of 800 and is ignored.
                    if (currentTime - lastTime > 1000L) {
                        lastTime = System.currentTimeMillis();
                        cancel_handler = false;
                        tv_check.setEnabled(false);
                        // The countdown starts before the SMS request is sent. The button stays
                        // disabled until the countdown ends or the request fails.
                        handler.sendEmptyMessage(0);

                        if (id != null) {
                            getCheckCode("bind_shop_mobile");
                        } else {
                            getCheckCode("bangding");
                        }
                    }
                } else {
                    showToast(R.string.phone_error);
                }
                break;
        }
    }

    /**
     * 换商家手机
     */
    private void reBindShopMobile() {
        final String phone = et_phone.getText().toString();
        // The code field's text is still sent, though in this mode its row is hidden.
        CommonRequest.request(this, ReqJsonCreate.getMerchantUpdateMobileReq(this, id, phone, et_check.getText().toString(), "bind_shop_mobile"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String reqMsg, AllResponseBean.ResponseBean response) {
                Intent intent = new Intent();
                intent.putExtra("mobile", phone);
                setResult(RESULT_OK, intent);
                // Posts an empty ShopListBean to the default EventBus, so any subscriber
                // registered for that type is notified that the shop changed.
                EventBus.getDefault().post(new ShopListBean());
                finish();
            }

            @Override
            public void onFailure(String reqMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    // 换绑用户手机
    private void reBindPhone() {
        final String phone = et_phone.getText().toString();
        CommonRequest.request(this, ReqJsonCreate.getUserRebindMobileReq(this, phone, et_check.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String reqMsg, AllResponseBean.ResponseBean response) {
                Intent intent = new Intent();
                intent.putExtra("mobile", phone);
                // Stores the new number under "mobile" so later reads of that preference see it.
                PreferencesUtils.putString(RebindPhoneActivity.this, "mobile", phone);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String reqMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    // 获取验证码
    private void getCheckCode(String type) {
        CommonRequest.request(this, ReqJsonCreate.getSendSmsReq(this,
                et_phone.getText().toString(), type, null), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String reqMsg, AllResponseBean.ResponseBean response) {
                        showToast(R.string.get_check_code_success);

                    }

                    @Override
                    public void onFailure(String reqMsg) {
                        // The countdown goes on until its next tick, which sees this flag, resets
                        // the label and re-enables the button.
                        cancel_handler = true;
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    // ^ 定时器设置成60秒,大于0且没有被取消的时候,每隔一秒执行一次的动画
    private Handler handler = new Handler() {
        // Each what == 0 message is one tick, and only one chain of delayed messages runs at a
        // time because the button is disabled while it runs.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The value is decremented before it is shown, so the first tick shows 59, and the
                // tick that reaches 0 shows "0秒后重发" and then resets.
                tv_check.setText(--time + "秒后重发");
                if (time > 0 && !cancel_handler) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Reached when the count reaches 0 or the request failed; both the counter and
                    // the flag are reset so the next tap starts a full 60-second countdown.
                    time = 60;
                    cancel_handler = false;
                    tv_check.setText(R.string.get_check_code);
                    tv_check.setEnabled(true);
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes any pending tick so the countdown does not change views after the activity
            // is destroyed.
            handler.removeMessages(0);
        }
    }
}
