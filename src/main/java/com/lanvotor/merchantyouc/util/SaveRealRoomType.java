/*
 * Fetches two lists from the server without UI and stores each raw response string in preferences.
 * Room types for the default shop go under real_room_type_cache, and package types go under
 * package_type_cache. A failed request leaves the earlier cached value unchanged.
 */
package com.lanvotor.merchantyouc.util;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;

public class SaveRealRoomType {
    public static void saveRoomType(){
        //先将网络请求到的数据缓存起来
        String default_shop_id = PreferencesUtils.getString(MyApplication.getApp(), "default_shop_id", "");
        CommonRequest.requestNoUi(MyApplication.getApp(),
                //d1011:实房类型列表
                ReqJsonCreate.getShopIdReq(MyApplication.getApp(), "d1011",default_shop_id) ,new ResponseHandler() {
            @Override
            public void onSuccess(final String data, AllResponseBean.ResponseBean response) {

                //缓存起来
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        // The write runs on a new thread and any exception from it is swallowed,
                        // so nothing reports a failed write.
                        try{
                            PreferencesUtils.putString(MyApplication.getApp(), "real_room_type_cache", data);
                        }catch (Exception e){
                        }
                    }
                }).start();

            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 请求并缓存套餐类型
     */
    public static void savePackageType(){
        //先将网络请求到的数据缓存起来
        CommonRequest.requestNoUi(MyApplication.getApp(),
                ReqJsonCreate.getPublicFunctionReq(MyApplication.getApp(), "a904") ,new ResponseHandler() {
                    @Override
                    public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                            // Unlike saveRoomType, this write happens directly in the callback
                            // rather than on a separate thread.
                            PreferencesUtils.putString(MyApplication.getApp(), "package_type_cache", data);
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


}
