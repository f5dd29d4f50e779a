/*
 * Shows the waiting screen for a payment code: the "PAY_PLATFORM" extra picks the layout, its hint
 * animation is started, and the order total is shown. When the code field gets a search or Enter
 * action, doPay runs 200 ms later and sends the code with the stored shop id, the order id and the
 * platform. Success posts a HallControlBean(201) event and calls successPay; failure calls
 * errorPay. The field is cleared after every attempt, so the next code starts empty.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.HallControlBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;

import de.greenrobot.event.EventBus;

public class HallPayWaitActivity extends BaseHallActivity {

    private ImageView iv_alipay_eg1;
    private ImageView iv_alipay_eg2;

    private ImageView iv_wechat_eg;
    private EditText et_code;

    private String pay_platform;
    private String order_id;
    private String total_cost;

    private TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pay_platform = getIntent().getStringExtra("PAY_PLATFORM");
        total_cost = getIntent().getStringExtra("total");
        order_id = getIntent().getStringExtra("order_id");
        initView();
    }

    /**
     * The value "2" selects the alipay layout and its two animated images; any other value, null
     * included, selects the wechat layout. Only one layout's image fields are assigned, so the
     * others stay null.
     */
    private void initView() {
        if ("2".equals(pay_platform)) {
            setContentView(R.layout.activity_hall_pay_wait_alipay);

            iv_alipay_eg1 = findViewById(R.id.iv_alipay_eg1);
            iv_alipay_eg2 = findViewById(R.id.iv_alipay_eg2);

            // Starting the AnimationDrawable from a posted Runnable delays start() until after
            // onCreate has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    iv_alipay_eg1.setImageResource(R.drawable.anim_alipay_1);
                    AnimationDrawable drawable = (AnimationDrawable) iv_alipay_eg1.getDrawable();
                    drawable.start();
                }
            });

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    iv_alipay_eg2.setImageResource(R.drawable.anim_alipay_2);
                    AnimationDrawable drawable = (AnimationDrawable) iv_alipay_eg2.getDrawable();
                    drawable.start();
                }
            });

        } else {
            setContentView(R.layout.activity_hall_pay_wait_wechat);
            iv_wechat_eg = (ImageView) findViewById(R.id.iv_wechat_eg);

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    iv_wechat_eg.setImageResource(R.drawable.anim_wechat_pay);
                    AnimationDrawable drawable = (AnimationDrawable) iv_wechat_eg.getDrawable();
                    drawable.start();
                }
            });
        }

        initRightView();

        et_code = (EditText) findViewById(R.id.et_code);
        et_code.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Three triggers count: the IME search action, the hardware search key, and Enter
                // on ACTION_DOWN only, so one press does not also fire on key up. Returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           doPay();
                        }
                    },200);
                    return true;
                }
                return false;
            }
        });

        tv_money = (TextView) findViewById(R.id.tv_money);
        // total_cost comes straight from the "total" extra and is formatted by PriceUtils for
        // display.
        tv_money.setText(PriceUtils.format2BitYuan(total_cost));
    }

    /**
     * Restarts the inactivity timeout, then sends the typed code together with the
     * "default_shop_id" preference, the order id and the platform. MyApplication.donotToast is set
     * before the request, and the outcome is handled by successPay or errorPay.
     */
    private void doPay() {
        startTimeOutQuit();
        String id_merchant = PreferencesUtils.getString(HallPayWaitActivity.this, "default_shop_id");
        MyApplication.donotToast = true;
        CommonRequest.request(HallPayWaitActivity.this, ReqJsonCreate.getAlipay_WechatPay(HallPayWaitActivity.this, et_code.getText().toString(), id_merchant, order_id, pay_platform, null, null, null, null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                EventBus.getDefault().post(new HallControlBean(201));
                successPay();
            }

            @Override
            public void onFailure(String error_msg) {
                errorPay("");
            }

            @Override
            public void onFinish() {
                // Runs after success and after failure, so a wrong or used code never stays in the
                // field.
                et_code.setText(null);
            }
        }, 60L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every image field is passed in, and the null check in clearAnim skips whichever ones
        // this layout never assigned.
        clearAnim(iv_alipay_eg1);
        clearAnim(iv_alipay_eg2);
        clearAnim(iv_wechat_eg);
    }

    private void clearAnim(ImageView imageView) {
        if (null != imageView) {
            imageView.clearAnimation();
        }
    }
}
