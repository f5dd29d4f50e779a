/*
 * Lets the user enter an amount and pay it into one shop's wallet through the WeChat open SDK. The
 * flow runs in order: check the input and that the client is installed, request prepay data from
 * the server, build a PayReq from it and send it to the client. The payment outcome comes back
 * later as a String event, and only "code_pay_success" leads to the success screen and to
 * RESULT_OK for the list screen.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeSuccessActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 商户钱包 充值页面
 */
public class ShopWalletRechargeActivity extends BaseActivity {
    private IWXAPI api;
    private EditText et_money;
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_wallet_recharge);
        // The shop id must come from the launching screen. ShopWalletListActivity sends it under
        // "shop_id".
        shop_id = getIntent().getStringExtra("shop_id");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Registration has to happen before isWXAppInstalled and sendReq are used on this api
        // instance.
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
    }

    private void initView() {
        et_money = (EditText) findViewById(R.id.et_money);

        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; other text is sent to the server as typed.
                if ("".equals(et_money.getText().toString())) {
                    showToast("请输入充值金额 ");
                } else {
                    if (!api.isWXAppInstalled()) {
                        showToast("您未安装微信客户端");
                    } else {
                        recharge();
                    }

                }
            }
        });
    }

    private void recharge() {
        // Sends the shop id and the amount as typed, together with the fixed arguments "2" and
        // "0", to get the prepay parameters.
        CommonRequest.request(this, ReqJsonCreate.shopRecharge(this, "2", "0", shop_id, et_money.getText()
                .toString()), true, new ResponseHandler() {

            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean response) {
                DataObjBean bean = JsonUtil.getDataObj(content);
                PayReq req = new PayReq();
                req.appId = bean.getAppid();
                req.partnerId = bean.getPartnerid();
                req.prepayId = bean.getPrepay_id();
                req.nonceStr = bean.getNoncestr();
                req.timeStamp = bean.getTimestamp();
                req.packageValue = bean.getPackage_value();
                req.sign = bean.getSign();
                // Hands the request to the WeChat client. The result is not returned here; it
                // comes through onEventMainThread.
                api.sendReq(req);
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
     * Finishes with RESULT_OK and a non-null empty Intent. Because the list screen reloads only
     * when data is non-null, this Intent is what triggers its refresh.
     */
    private void successRecharge() {
        Intent intent = new Intent(this, VipRechargeSuccessActivity.class);
        // The amount is read from the field again, so it shows the text as it is now, even if
        // edited after payment started.
        intent.putExtra("CASH", et_money.getText().toString());
        intent.putExtra("type", "101");
        startActivity(intent);
        setResult(RESULT_OK, new Intent());
        finish();
    }


    public void onEventMainThread(String str) {
        if ("code_pay_failure".equals(str)) {
            // 支付失败时不做处理
        } else if ("code_pay_success".equals(str)) {
            successRecharge();
        }
    }
}
