/*
 * Asks the server to open the cash drawer identified by boxId. It sends the JSON built by
 * ReqJsonCreate.openMoneyBox through CommonRequest and shows a toast only on success. A null boxId
 * sends nothing, and failures are silently ignored.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;

import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;

public class OpenMoneyBoxUtil {
    public static void openMoneyBox(String boxId, Context context) {
        if (boxId == null) {
            return;
        }
        CommonRequest.request(context, ReqJsonCreate.openMoneyBox(context, boxId), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                ToastUtils.showToast("操作成功~");
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
