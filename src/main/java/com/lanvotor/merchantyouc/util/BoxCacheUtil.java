/*
 * Fetches the shop's room types and areas and caches each response in a file in the app's private
 * files directory. Both methods read the default shop id from preferences, send a request without
 * UI through CommonRequest, and on success store a one-entry JSON object mapping that shop id to
 * the raw response body. Failures and completion are ignored, so nothing is written unless a
 * non-empty body arrives.
 */
package com.lanvotor.merchantyouc.util;

import android.text.TextUtils;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.google.gson.Gson;

import java.util.HashMap;

public class BoxCacheUtil {

    /**
     * 获取包间类别并保存
     */
    public static void saveRoomType() {
        // Empty string when no default shop is stored; it is still sent and used as the map key.
        // Declared final so the callback captures the value read at call time.
        final String shop_id = PreferencesUtils.getString(MyApplication.getApp(), "default_shop_id", "");
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.getShopIdReq(MyApplication.getApp(), "1036", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String responseBody, AllResponseBean.ResponseBean bean) {
                HashMap<String, String> iDTypeMap = new HashMap<>();
                iDTypeMap.put(shop_id,responseBody);
                // An empty body writes nothing, leaving any earlier cached file as it was.
                if (!TextUtils.isEmpty(responseBody)) {
                    FileUtils.saveFileToSDCardPrivateFilesDir(MyApplication.getApp(), new Gson().toJson(iDTypeMap).getBytes(),"BOX_TYPE_FILE_NAME");
                }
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
     * 获取区域并保存
     */
    public static void saveArea() {
        final String shop_id = PreferencesUtils.getString(MyApplication.getApp(), "default_shop_id", "");
        // Same flow as saveRoomType, with request code 1032 and the area file name.
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.getShopIdReq(MyApplication.getApp(), "1032", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String responseBody, AllResponseBean.ResponseBean bean) {
                HashMap<String, String> iDTypeMap = new HashMap<>();
                iDTypeMap.put(shop_id,responseBody);
                if (!TextUtils.isEmpty(responseBody)) {
                    FileUtils.saveFileToSDCardPrivateFilesDir(MyApplication.getApp(), new Gson().toJson(iDTypeMap).getBytes(),"AREA_FILE_NAME");
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
