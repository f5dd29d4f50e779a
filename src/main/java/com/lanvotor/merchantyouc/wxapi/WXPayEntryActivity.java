/*
 * Receives the WeChat SDK's payment result and passes it on through EventBus. onCreate, or
 * onNewIntent for a reused instance, hands the intent to the SDK, which calls onResp. For a pay
 * response, onResp posts a success or failure code for a subscribed screen, then closes the
 * activity.
 */
package com.lanvotor.merchantyouc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvotor.merchantyouc.util.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调页面，把结果转发给等待支付的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID, false);
        // If the SDK does not handle the intent, no callback will come, so the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for the reused instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(Constants.CODE_PAY_SUCCESS);
            } else {
                EventBus.getDefault().post(Constants.CODE_PAY_FAILURE);
            }
        }
        // The activity closes after any response, including ones that are not payments.
        finish();
    }
}
