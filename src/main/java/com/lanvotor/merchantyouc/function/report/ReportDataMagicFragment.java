/*
 * Shows a web page in an embedded WebView and loads it once, when the pager page is first visible.
 * Its URL joins three stored preference strings, the last of which ReportFormActivity writes as
 * "&templateId=…". The view stays hidden until loading reaches 100 percent. The page title goes
 * out on EventBus, and page scripts can raise toasts through an "AndroidFunction" bridge.
 */
package com.lanvotor.merchantyouc.function.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.LazyFragment;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;

public class ReportDataMagicFragment extends LazyFragment {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private JavaScriptInterface myJavaScriptInterface;
    private boolean isPrepared, isLoad;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_magic, container, false);
        initWebView(view);
        // isLoad is reset for each new view, so a re-created view loads the URL again once it
        // becomes visible.
        isLoad = false;
        isPrepared = true;
        lazyLoad();
        return view;
    }

    public static ReportDataMagicFragment newInstance() {
        ReportDataMagicFragment fragment = new ReportDataMagicFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    private void initWebView(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        mProgressBar.setVisibility(View.INVISIBLE);
        mWebView = (WebView) view.findViewById(R.id.webView1);
        mWebView.setVisibility(View.GONE);
        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript must be enabled for the page to call the AndroidFunction bridge added below.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setLightTouchEnabled(true);
        myJavaScriptInterface = new JavaScriptInterface();
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The WebView stays GONE until progress reaches 100. Only then is it shown and the
                // bar hidden, so a half-loaded page is never displayed.
                if (newProgress < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // On the first page, the fixed default title is posted. Once the view can go back,
                // the page's own title is posted instead.
                // ReportFormActivity.onEventMainThread(String) is the matching handler shown here.
                String msg = "数据魔方";
                if (mWebView.canGoBack()) {
                    msg = title;
                }
                EventBus.getDefault().post(msg);
            }
        });
        // For example, with template ids 3 and 7 stored, the URL ends in "&templateId=3,7". The
        // middle part is URL-decoded with the platform default charset before it is joined.
        url =PreferencesUtils.getString(getActivity(), "cube_url") +
                URLDecoder.decode(PreferencesUtils.getString(getActivity(), "dataCube")) +
                PreferencesUtils.getString(getActivity(), "template_id");
    }

    private void load() {
        mWebView.loadUrl(url);
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void showToast(String toast) {
            ToastUtils.showToast(toast);
        }
    }

    /**
     * 浏览器监听处理器
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onDestroy() {
        // Removes child views and destroys the WebView before super.onDestroy(), releasing its
        // resources with the fragment.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
