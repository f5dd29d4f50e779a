/*
 * Hosts the AI operations web page in a WebView and loads a URL built from the stored login server
 * address and the session token. The page can call into the app through two JavaScript bridges:
 * one shows a toast, and the other opens a service-call detail screen for a given id. A chrome
 * client drives the progress bar and the title bar while pages load. The WebView is torn down in
 * onDestroy.
 */
package com.lanvotor.merchantyouc.function.ai_operator;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.call_serve.CallServeDetailActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.TitleView;

public class AI_OperatorActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private JavaScriptInterface myJavaScriptInterface;
    private String url;
    private TitleView tl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    /**
     * 初始化webview
     */
    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // Stays hidden until a progress callback below 100 makes it visible.
        mProgressBar.setVisibility(View.INVISIBLE);
        mWebView = (WebView) findViewById(R.id.webView1);
        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript must be on for the page and both bridges to work.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setLightTouchEnabled(true);
        // Exposed to the page as AndroidFunction below, so its showToast method is callable from
        // JavaScript.
        myJavaScriptInterface = new JavaScriptInterface();
        // 这个给H5调用的
        mWebView.addJavascriptInterface(this, "wx");

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is visible while loading and removed (GONE) once progress reaches 100.
                if (newProgress < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);

                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // On the first page, with no back history, the title bar keeps the fixed label;
                // pages reached by navigation show their own title.
                if (mWebView.canGoBack()) {
                    tl.setTvTitle(title);
                } else {
                    tl.setTvTitle("AI运营");
                }
                Log.e("fafafafafa", "title=" + title);
            }
        });
        // Strips the MerchantAppServer/ segment from the stored login URL and appends the AI page
        // path and a token query, so a URL ending in "/MerchantAppServer/" becomes one ending in
        // "/MerchantAIOperating/index?token=" followed by the stored token.
        url = PreferencesUtils.getString(getActivity(), "LOGIN_REQ_URL").replace("MerchantAppServer/", "")
                + "MerchantAIOperating/index"
                + "?token=" + PreferencesUtils.getString(getActivity(), "token");
        mWebView.loadUrl(url);

    }

    public class JavaScriptInterface {
        /* JS调用Android实现弹出Toast */
        @JavascriptInterface
        public void showToast(String msg) {
            ToastUtils.showToast(msg);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    /**
     * webview被调用的
     *
     * @param id
     */
    @JavascriptInterface
    public void actionFromJsWithParam(final String id) {
        // Bridge calls arrive on a WebView background thread, not the main thread, so starting the
        // activity is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), CallServeDetailActivity.class);
                // The id from the page is passed on unchanged as the "id" extra.
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where initView never assigned the WebView; child views
        // are removed before destroy() releases it.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
