package com.lanvotor.merchantyouc.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * Shows the web page of the "url" extra; the title bar takes the page's title. Extras: "id" (a
 * school article, whose reading is counted with a1902) and "check" (opened from the privacy page
 * before the user agreed, so no startup permissions are asked here).
 */
public class WebActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TitleView tl;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which runs the permission check.
        donotCheck = getIntent().getBooleanExtra("check", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        readReq();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        // Back goes through the page history first, like the back key.
        tl.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.INVISIBLE);
        mWebView = (WebView) findViewById(R.id.webView1);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLoadsImagesAutomatically(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in this page; other schemes (tel:, weixin:, alipays: ...) go to
                // the app that handles them.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    showToast("未安装可打开该链接的应用~");
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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
                // Pages without a title report their address, which is not shown.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    tl.setTvTitle(title);
                }
            }
        });

        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            showToast("链接地址有误~");
            return;
        }
        mWebView.loadUrl(url);
    }

    /**
     * Counts one reading of the school article; the list reloads its counts on return.
     */
    private void readReq() {
        String id = getIntent().getStringExtra("id");
        if (id == null) {
            return;
        }
        CommonRequest.requestNoUi(this, ReqJsonCreate.getIdOperate(this, "a1902", id), new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
