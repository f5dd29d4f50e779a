package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;

/**
 * 开房前检查门店钱包余额。
 * The shop's wallet balance comes back as "balance" with its service packages (a1109). At 200.00
 * or more the event runs at once; below that the remain dialog warns first, and its confirm runs
 * the event only while the balance is above zero. A failed request, a missing balance or a
 * context that cannot show a dialog lets the event run, so the check never blocks by itself.
 */
public class ShopWalletCheckUtil {
    private static final double REMAIN_WARN = 200;

    public static void checkWallet(final Context context, String shop_id, final PrinterKeyUtils.DoPrintCheckEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(shop_id) || !NetworkUtils.isNetworkAvailable(context)) {
            event.doEvent();
            return;
        }
        final boolean isActivity = context instanceof Activity;
        // 检查失败时不提示服务器的错误信息
        MyApplication.donotToast = true;
        CommonRequest.request(context, ReqJsonCreate.getShopIdReq(context, "a1109", shop_id), isActivity, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                String balance = responseBean == null ? null : responseBean.getBalance();
                if (TextUtils.isEmpty(balance)) {
                    event.doEvent();
                    return;
                }
                double remain = StringUtil.parseDouble(balance);
                if (remain >= REMAIN_WARN) {
                    event.doEvent();
                } else if (isActivity && !((Activity) context).isFinishing()) {
                    DialogUtil.getShopRemainCheckDialog(context, remain, event).show();
                } else if (remain > 0) {
                    event.doEvent();
                } else {
                    ToastUtils.showToast("门店钱包已欠费，请续费后再操作开房~");
                }
            }

            @Override
            public void onFailure(String error) {
                event.doEvent();
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
