/*
 * Sends the app's POST requests through RequestManager and turns each JSON reply into calls on a
 * ResponseHandler. The request overloads pick the URL through getUrl and a default 16-second
 * timeout. The full request then shows an optional loading dialog, rebuilds the OkHttp client if
 * its timeout differs, posts, and parses the body with Gson into AllResponseBean. A result_code of
 * "true" goes to onSuccess; anything else goes to onFailure, plus a toast or alert. requestNoUi
 * parses the same way with no UI, and postFile uploads bytes to an address derived from the login
 * URL and passes the raw reply on. The calls share the static progressDialog and flags in
 * MyApplication, and donotToast is cleared when request or requestNoUi finishes.
 */
package com.lanvotor.merchantyouc.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.NetworkUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CommonRequest {
	private static final String BASE_URL = "https://api.shop.example/app/MerchantAppServer/index";

    /**
     * One dialog is shared by all calls: opening a new one dismisses whichever is showing, and
     * onFinished dismisses it and nulls the field.
     */
    private static Dialog progressDialog;

    public static Dialog getProgressDialog() {
        return progressDialog;
    }

    public static void request(Context context, String url, String params, boolean isShowDialog, ResponseHandler responseHandler) {
        // The given url is appended to the base from getUrl, and the timeout defaults to 16
        // seconds.
        request(context, params, isShowDialog, responseHandler, getUrl() + url, 16);
    }

    public static void request(Context context, String params, boolean isShowDialog, ResponseHandler responseHandler) {
        request(context, params, isShowDialog, responseHandler, getUrl(), 16);
    }

    public static void requestNoUi(Context context, String params, ResponseHandler responseHandler) {
        requestNoUi(context, params, responseHandler, getUrl());
    }

    public static void request(Context context, String params, boolean isShowDialog, ResponseHandler responseHandler, long connectTimeOut) {
        request(context, params, isShowDialog, responseHandler, getUrl(), connectTimeOut);
    }

    /**
     * 获取域名
     */
    public static String getUrl() {
        String REQ_URL;
        // With no stored token outside a login request, the stored REQ_URL is used, falling back
        // to BASE_URL. Otherwise LOGIN_REQ_URL is read, with null as its default.
        if (PreferencesUtils.getString(MyApplication.getApp(), "token") == null && !MyApplication.isLoginReq) {
            REQ_URL = PreferencesUtils.getString(MyApplication.getApp(), "REQ_URL", BASE_URL);
        } else {
            REQ_URL = PreferencesUtils.getString(MyApplication.getApp(), "LOGIN_REQ_URL", null);
        }

        // 开启 ring_net_switch 且请求类型为 101 时，改用 IP 地址的 http 请求
        if (PreferencesUtils.getBoolean(MyApplication.getApp(), "ring_net_switch", false) && PreferencesUtils.getInt(MyApplication.getApp(), "REQ_TYPE", 101) == 101) {
            // String.replace swaps every occurrence of both the scheme text and the host text, not
            // only the first.
            REQ_URL = REQ_URL.replace("https", "http").replace("api.shop.example", "203.0.113.10");
        }
        return REQ_URL;
    }

    public static void request(Context context, String params, boolean isShowDialog, final ResponseHandler responseHandler, String url, long connectTimeOut) {
        Logger.init(CommonRequest.class.getSimpleName());
        // Without a network the method returns before any handler call, so neither onFailure nor
        // onFinish runs; callers must not wait on onFinish in that case.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.network_error);
            return;
        }

        if (isShowDialog) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            View lay = View.inflate(context, R.layout.layout_progress_dialog, null);
            ImageView iv_pro = (ImageView) lay.findViewById(R.id.iv_pro);
            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            iv_pro.setAnimation(rotateAnimation);
            // The dialog is made non-cancelable, so the user cannot dismiss it while the request
            // runs.
            progressDialog = new Dialog_view(context, lay, R.style.dialog);
            progressDialog.setCancelable(false);
        }
        if (progressDialog != null && isShowDialog && !progressDialog.isShowing()) {
            try {
                // A failure to show the dialog is only logged, and the request still goes out.
                progressDialog.show();
            } catch (Exception e) {
                Logger.e("exception " + e.getMessage());
            }
        }


        // The timeout is given in seconds and compared as seconds × 1000. With the default 16, a
        // client whose read time is 16000 is reused; any other value rebuilds it.
        if (RequestManager.getInstance(context).getReadTime() != (connectTimeOut * 1000)) {
            System.out.println(System.currentTimeMillis() + "超时：" + connectTimeOut);
            // Connect and read timeouts follow connectTimeOut, while the write timeout stays at 30
            // seconds.
            RequestManager.getInstance(context).setmOkHttpClient(new OkHttpClient().newBuilder()
                    .connectTimeout(connectTimeOut, TimeUnit.SECONDS)
                    .readTimeout(connectTimeOut, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS).build());
        }

        RequestManager.getInstance(context).post(url, params, new ReqCallBack() {
            @Override
            public void onReqSuccess(String result) {
                String responseString = result;
                boolean answered = false;
                try {
                    Logger.d("post responseString " + responseString);
                    // onPre runs before parsing for every reply that arrives, including an empty
                    // one.
                    responseHandler.onPre();
                    // An empty body fails the request with a message and, unless donotToast is
                    // set, a toast.
                    if (TextUtils.isEmpty(responseString)) {
                        answered = true;
                        responseHandler.onFailure("数据为空，请检查最新版本~");
                        if (!MyApplication.donotToast) {
                            ToastUtils.showToast("数据为空，请检查最新版本~");
                        }
                    } else {
                        Gson gson = new Gson();
                        AllResponseBean responseBean = gson.fromJson(responseString, AllResponseBean.class);
                        // result_code is compared as the string "true"; a missing response or code
                        // throws and lands in the catch below.
                        if (responseBean.getResponse().getResult_code().equals("true")
                                ) {
                            answered = true;
                            responseHandler.onSuccess(responseString, responseBean.getResponse());
                        } else {
                            answered = true;
                            responseHandler.onFailure("" + responseBean.getResponse().getError_msg());

                            // Either donotToast or donotToastTemp suppresses the alert and toasts,
                            // but onFailure has already been called.
                            if (!MyApplication.donotToast && !MyApplication.donotToastTemp) {
                                // A msg_type of 2 with a current activity shows a modal alert
                                // instead of a toast.
                                if(StringUtil.parseInt(responseBean.getResponse().getMsg_type()) == 2 && AppManager.getAppManager().currentActivity() != null){
                                    DialogUtil.getAlertDialog(AppManager.getAppManager().currentActivity(),responseBean.getResponse().getError_msg()).show();
                                }else {
                                    // On big landscape screens the error toast is centred.
                                    if (ScreenUtils.isBigLandSet(context)) {
                                        ToastUtils.showToastCenter("" + responseBean.getResponse().getError_msg());
                                    } else {
                                        ToastUtils.showToast("" + responseBean.getResponse().getError_msg());
                                    }
                                }

                            }
                        }
                    }

                } catch (Exception e) {
                    // An answer that can't be read still reaches the handler, once.
                    if (!answered) {
                        responseHandler.onFailure("数据异常" + e.getMessage());
                    }
                    String log = e.getMessage();
                    if (log != null && !log.contains("Unable to add window")) {
                        // Only the first 10 characters are shown: "Expected BEGIN_OBJECT" becomes
                        // "Expected B...". Messages containing "Unable to add window" produce no
                        // toast.
                        ToastUtils.showToast("数据异常:" + (log.length() > 10 ? log.substring(0, 10) : log) + "...");
                    }


                    Logger.e("exception " + e.getMessage());
                    // The time, url, params, error and raw body are stored under the key "log",
                    // replacing any earlier entry.
                    String errorLog = DateUtils.getTimeSecond(Calendar.getInstance().getTimeInMillis())
                            + "\n请求地址：" + url + "\n请求参数：" + params + "\n\n报错：" + e.getMessage() + "\n\n" + responseString;
                    PreferencesUtils.putString(MyApplication.getApp(), "log", errorLog);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The failed request's url and params are recorded on MyApplication before the
                // handler is told.
                MyApplication.req_params = "请求地址：" + url + "\n请求参数：" + params;
                responseHandler.onFailure(errorMsg);
            }

            @Override
            public void onFinished() {
                // The isShowDialog check keeps a request that opened no dialog from closing one
                // opened by another call.
                if (progressDialog != null && isShowDialog) {
                    try {
                        progressDialog.dismiss();
                        progressDialog = null;
                    } catch (Exception e) {
                        Logger.e("exception " + e.getMessage());
                    }
                }
                responseHandler.onFinish();
                // Resetting donotToast here makes that flag last for one request only.
                MyApplication.donotToast = false;
            }
        });
    }

    public static void requestNoUi(Context context, String params, final ResponseHandler responseHandler, String url) {
        Logger.init(CommonRequest.class.getSimpleName());
        // Only this path calls onStart; request does not.
        responseHandler.onStart();
        // No network check, dialog or client timeout change happens here, and neither path shows a
        // toast.
        RequestManager.getInstance(context).post(url, params, new ReqCallBack() {
            @Override
            public void onReqSuccess(String result) {
                String responseString = result;
                try {
                    responseHandler.onPre();
                    Gson gson = new Gson();
                    AllResponseBean responseBean = gson.fromJson(responseString, AllResponseBean.class);
                    if (responseBean.getResponse().getResult_code().equals("true")) {
                        responseHandler.onSuccess(responseString, responseBean.getResponse());
                    } else {
                        responseHandler.onFailure("" + responseBean.getResponse().getError_msg());

                    }
                } catch (Exception e) {
                    // Any parse failure, including an empty or malformed body, ends as onFailure
                    // with the exception message, with no toast.
                    responseHandler.onFailure("数据异常" + e.getMessage());
                    String errorLog = DateUtils.getTimeSecond(Calendar.getInstance().getTimeInMillis())
                            + "\n请求地址：" + url + "\n请求参数：" + params + "\n\n报错：" + e.getMessage() + "\n\n" + responseString;

                    PreferencesUtils.putString(MyApplication.getApp(), "log", errorLog);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                MyApplication.req_params = "请求地址：" + url + "\n请求参数：" + params;
                responseHandler.onFailure(errorMsg);
            }

            @Override
            public void onFinished() {
                responseHandler.onFinish();
                MyApplication.donotToast = false;
            }
        });
    }

    public static void postFile(Context context, Map<String, String> params, String name, byte[] fileBuf, String fileName, boolean isShowDialog, final ResponseHandler responseHandler) {
        Logger.d(" params :" + params + "文件大小：" + name + fileBuf.length);
        Logger.init(CommonRequest.class.getSimpleName());
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.network_error);
            return;
        }

        if (isShowDialog) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            View lay = View.inflate(context, R.layout.layout_progress_dialog, null);
            ImageView iv_pro = (ImageView) lay.findViewById(R.id.iv_pro);
            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            iv_pro.setAnimation(rotateAnimation);
            progressDialog = new Dialog_view(context, lay, R.style.dialog);
        }
        // Unlike request, this show is not wrapped in a try, and the dialog stays cancelable.
        if (progressDialog != null && isShowDialog) {
            progressDialog.show();
        }

        String oldUrl = PreferencesUtils.getString(MyApplication.getApp(), "LOGIN_REQ_URL");
        String realUrl;
        // The address derives from LOGIN_REQ_URL: one ending in "/index" becomes "/uploadPic";
        // without "index", "uploadPic" is appended as is.
        if (oldUrl.contains("index")) {
            realUrl = oldUrl.replace("index", "uploadPic");
        } else {
            realUrl = oldUrl + "uploadPic";
        }
        RequestManager.getInstance(context).post(realUrl, params, name, fileBuf, fileName, new ReqCallBack() {
            @Override
            public void onReqSuccess(String result) {
                Logger.d("post responseString " + result);
                // The upload reply is not parsed; the handler gets the raw text and a null
                // response bean.
                responseHandler.onSuccess(result, null);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                responseHandler.onFailure(errorMsg);
            }

            @Override
            public void onFinished() {
                if (progressDialog != null && isShowDialog) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // donotToast is not reset on this path.
                responseHandler.onFinish();
            }
        });
    }
}
