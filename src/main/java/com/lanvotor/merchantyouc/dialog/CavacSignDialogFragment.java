/*
 * Shows a signing page in a WebView inside a dialog and lets the user confirm it only after a
 * ten-second countdown and only with the agreement box ticked. The dialog is built in
 * onCreateDialog, which binds the views and configures the WebView. onCreateView then reads the
 * tag as JSON for the shop id and page address, starts the countdown and loads the page.
 * Confirming sends a sign request for that shop. Closing and a successful signing each post a
 * SignBean on EventBus so other screens can react.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.SignBean;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class CavacSignDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private Button btn_sure;
    private CheckBox cb_agree;
    private WebView webview;

    /**
     * Both are filled only from the tag's JSON in onCreateView; with an empty tag they stay null,
     * no page loads, and sign() sends a null shop id.
     */
    private String shop_id,url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This works only because DialogFragment calls onCreateDialog before onCreateView, so
        // btn_sure and webview are already bound here.
        String tag = getTag();

        btn_sure.setBackgroundResource(R.drawable.shape_btn_bg_gray);
        btn_sure.setEnabled(false);
        btn_sure.setText("确认（10s）");
        // Dropping any queued tick first keeps two tick chains from running at once, which would
        // make the count fall by two each second.
        handlerTime.removeMessages(0);
        // Trace: timeD starts at 10, and ten ticks take it down to 0 while the text shows 9s to
        // 0s; the eleventh tick enables the button, about eleven seconds after opening. timeD is
        // never reset, so on a later creation of the same instance the button is enabled after the
        // first tick.
        handlerTime.sendEmptyMessageDelayed(0, 1000);

        if (!TextUtils.isEmpty(tag)) {
            SignBean bean =new Gson().fromJson(tag, SignBean.class);
            shop_id=bean.getShop_id();
            url=bean.getUrl();

            webview.loadUrl(url);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View customView = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_cavca_sign, null);
        btn_sure= (Button) customView.findViewById(R.id.btn_sure);
        cb_agree= (CheckBox) customView.findViewById(R.id.cb_agree);
        webview= (WebView) customView.findViewById(R.id.webview);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLightTouchEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }


        btn_sure.setOnClickListener(this);
        customView.findViewById(R.id.iv_close).setOnClickListener(this);

        return new Dialog_view(getActivity(), customView, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The button stays disabled until the countdown ends, so this check only runs
                // after the wait.
                if (cb_agree.isChecked()) {//已同意
                    sign();
                }else {
                    ToastUtils.showToast("同意版权费购买协议方可确认~");
                }
                break;
            case R.id.iv_close://关闭
                // The code "finish" lets subscribers tell a close apart from a successful signing,
                // which posts a SignBean without setting its code.
                SignBean bean=new SignBean();
                bean.setCode("finish");
                EventBus.getDefault().post(bean);

                dismiss();
                break;
        }
    }



    private void sign(){
        // Only onSuccess acts: it shows a toast, closes the dialog and posts the event. On failure
        // the dialog stays open, so the user can confirm again.
        CommonRequest.request(getActivity(), ReqJsonCreate.getShopId_StatusReq(getActivity(), "a1110", shop_id, "1"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonResult, AllResponseBean.ResponseBean bean) {
                ToastUtils.showToast("签约成功~");
                dismiss();

                EventBus.getDefault().post(new SignBean());
            }

            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Seconds left on the countdown. It is set only here, and each tick lowers it by one until it
     * reaches 0.
     */
    private int timeD=10;
    // 确认按钮倒计时，结束后才可点击
    private Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (timeD <= 0) {
                    btn_sure.setEnabled(true);
                    btn_sure.setText("确认");
                    btn_sure.setBackgroundResource(R.drawable.selector_btn_long);
                } else {
                    timeD--;
                    btn_sure.setText("确认（"+timeD+"s）");

                    // onDestroy removes the pending tick, which stops the countdown; handlerTime
                    // is kept so a later show of this instance can start it again.
                    if (handlerTime != null)
                        handlerTime.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // The removal is committed before super.show adds the fragment, so an instance that
            // was already added is dropped first. Any exception is printed and swallowed, so a
            // failed show leaves no dialog and no error for the caller.
            FragmentTransaction ft=manager.beginTransaction();
            ft.remove(this).commit();

            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(handlerTime!=null){
            handlerTime.removeMessages(0);
        }

        // The WebView is destroyed here, so the instance cannot load pages after onDestroy.
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
        }

    }
}
