/*
 * Hosts the report pages in a ViewPager under a title bar with three tab layouts. Tapping a tab or
 * swiping both end in select, which highlights one tab and sets the title. Before the pages are
 * built, initAuthority turns the "menus" JSON extra into the template-id query string that
 * ReportDataMagicFragment appends to its URL. The back key and the title's back icon both go
 * through setBackEvent: it steps the embedded web page back while it can, and finishes the
 * activity only when it cannot.
 */
package com.lanvotor.merchantyouc.function.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ReportFormActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_my_bill, ll_record, ll_data_magic;
    private TitleView tl;
    private ViewPager vp_item;

    private boolean isBillAuthority, isCountAuthority, isDataMagicAuthority;

    /**
     * Holds the latest web page title from EventBus, so returning to page 2 restores it.
     */
    private String magicTitle;
    /**
     * Stays null until setBackEvent first looks it up through the data page's view. select and
     * onDestroy check for null first.
     */
    private WebView webView;

    private List<Fragment> fragments = new ArrayList<>();
    private ReportDataMagicFragment reportDataMagicFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        magicTitle = "数据魔方";

        initView();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
        }
    }

    private void initView() {
        ll_my_bill = (LinearLayout) findViewById(R.id.ll_my_bill);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_data_magic = (LinearLayout) findViewById(R.id.ll_data_magic);
        ll_my_bill.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        ll_data_magic.setOnClickListener(this);

        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnBackClickListener(this);

        vp_item = (ViewPager) findViewById(R.id.vp_item);
        // Must run before the data page is created, because that page reads "template_id" from
        // preferences when its view is built.
        initAuthority();

        ReportBillFragment.newInstance(isBillAuthority);
        ReportRecordFragment.newInstance(isCountAuthority);
        // This reference is kept so that setBackEvent can find the WebView inside this fragment's
        // view.
        reportDataMagicFragment = ReportDataMagicFragment.newInstance();
        fragments.add(reportDataMagicFragment);

        ReportVpAdapter vpAdapter = new ReportVpAdapter();
        vp_item.setAdapter(vpAdapter);
        // Keeps up to two pages on each side of the current one alive, so the web page is not
        // destroyed when swiping away.
        vp_item.setOffscreenPageLimit(2);

        vp_item.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                select(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class ReportVpAdapter extends FragmentPagerAdapter {

        public ReportVpAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void initAuthority() {
        String data = getIntent().getStringExtra("menus");
        List<MenusBean> list = new Gson().fromJson(data, new TypeToken<List<MenusBean>>(){}.getType());
        if (list == null) {
            return;
        }
        // Builds "&templateId=" and then each menu id followed by a comma, and drops the trailing
        // comma. An empty list keeps "&templateId=" whole, because the size check stops the '='
        // from being deleted. A null parse returns early, so whatever value was stored before
        // stays in preferences.
        StringBuilder builder = new StringBuilder();
        builder.append("&templateId=");
        for (MenusBean menu : list) {
            builder.append(menu.getId()).append(",");
        }
        if (list.size() != 0) {
            // 删除最后一个逗号
            builder.deleteCharAt(builder.length() - 1);
        }
        PreferencesUtils.putString(this, "template_id", builder.toString());
    }

    /**
     * The selected tab gets the gray_fa background and the other two get white.
     */
    private void select(int item) {
        switch (item) {
            case 0:
                ll_my_bill.setBackgroundResource(R.color.gray_fa);
                ll_record.setBackgroundResource(R.color.white);
                ll_data_magic.setBackgroundResource(R.color.white);
                tl.setTvTitle("账单");
                break;

            case 1:
                ll_my_bill.setBackgroundResource(R.color.white);
                ll_record.setBackgroundResource(R.color.gray_fa);
                ll_data_magic.setBackgroundResource(R.color.white);
                tl.setTvTitle("结算记录");
                break;

            case 2:
                ll_my_bill.setBackgroundResource(R.color.white);
                ll_record.setBackgroundResource(R.color.white);
                ll_data_magic.setBackgroundResource(R.color.gray_fa);
                // The default title comes back only when the WebView is known and on its first
                // page. Otherwise the last title received from EventBus is shown.
                if (webView != null && !webView.canGoBack()) {
                    magicTitle = "数据魔方";
                }
                tl.setTvTitle(magicTitle);
                break;

            default:
                break;
        }
    }

    /**
     * EventBus calls methods with this name on the main thread. Each String posted, such as the
     * data page's title, becomes the title bar text and is remembered for select.
     */
    public void onEventMainThread(String title) {
        tl.setTvTitle(title);
        magicTitle = title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                setBackEvent();
                break;

            case R.id.ll_my_bill:
                vp_item.setCurrentItem(0);
                break;

            case R.id.ll_record:
                vp_item.setCurrentItem(1);
                break;

            case R.id.ll_data_magic:
                vp_item.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setBackEvent();
            // For the back key, super.onKeyDown is skipped, so the default back handling does not
            // run and the activity closes only through finish() in setBackEvent.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setBackEvent() {
        try {
            // If the data page's view has not been created, getView() returns null. The exception
            // that follows is caught below and only logged, so back does nothing in that case.
            webView = (WebView) reportDataMagicFragment.getView().findViewById(R.id.webView1);
            if (webView.canGoBack()) {
                webView.goBack();
                // Reaching the first page after stepping back restores the default title, matching
                // what the fragment posts for a page with no history.
                if (!webView.canGoBack()) {
                    magicTitle = "数据魔方";
                    tl.setTvTitle(magicTitle);
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            Log.d("bug", "webview");
        }
    }
}
