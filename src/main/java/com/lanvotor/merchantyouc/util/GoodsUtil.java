/*
 * Fetches the flavor data for the shop whose id is stored under "default_shop_id", using request
 * code "a902" and no UI. On success it writes the flavor_data part as JSON to the GOODS_FLAVOR
 * file in the private files directory.
 */
package com.lanvotor.merchantyouc.util;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.google.gson.Gson;

public class GoodsUtil {

    /**
     * 获取当前门店的商品口味（商品 id 对应口味列表）并缓存到文件 GOODS_FLAVOR，点单页面优先读取缓存。
     * A failed request or an empty answer keeps the earlier file.
     */
    public static void getFlavorData() {
        // When no shop id has been stored, an empty id is sent.
        String shop_id = PreferencesUtils.getString(MyApplication.getApp(), "default_shop_id", "");
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.getShopIdReq(MyApplication.getApp(), "a902", shop_id), new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                if (bean != null && bean.getFlavor_data() != null) {
                    // getBytes() uses the platform default charset, which on Android is UTF-8, so
                    // it matches the UTF-8 that readFileToSDCardPrivateFilesDir uses when reading
                    // the file back.
                    FileUtils.saveFileToSDCardPrivateFilesDir(MyApplication.getApp(),
                            new Gson().toJson(bean.getFlavor_data()).getBytes(), "GOODS_FLAVOR");
                }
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
