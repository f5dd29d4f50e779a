/*
 * Shows one order's details and checks first that MainActivity is alive, otherwise it sends the
 * user to LoginActivity. The order id and status come from intent extras, or from
 * MyApplication.MSG_BEAN when either extra is missing. When isBigLandSet() is true, a single
 * OrderDetailFragment is placed in a container. Otherwise a ViewPager holds the detail page, plus
 * an OrderStateFragment for offline orders whose status is missing or "1". A QrModel delivered
 * through EventBus adds a menu item that opens OrderQR_CodeActivity, and any returned activity
 * result posts an OrderListBean.
 */
package com.lanvotor.merchantyouc.function.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.model.QrModel;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.SlidingTabLayout;
import com.lanvotor.merchantyouc.widget.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {

    private static final int QR_FRESH = 1000;
    private SlidingTabLayout tab;
    private ViewPager vp_order;
    /**
     * Pages for OrderVpAdapter, filled once by initData; each index lines up with the same index
     * in titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * String resource ids, one per page; OrderVpAdapter and the page listener index into it by
     * page position.
     */
    private int[] titles;
    private TitleView tl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppManager manager = AppManager.getAppManager();
        // If AppManager does not report MainActivity as alive, this screen hands off to
        // LoginActivity; the return skips all layout and data setup.
        if (!manager.isActivityAlive(MainActivity.class)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        if (isBigLandSet()) {
            setContentView(R.layout.activity_order_details_pc);
        } else {
            setContentView(R.layout.activity_order_details);
            // vp_order and tab exist only in this layout, so they stay null on the isBigLandSet()
            // path, which returns in initData before touching them.
            vp_order = (ViewPager) findViewById(R.id.vp_order);
            tab = (SlidingTabLayout) findViewById(R.id.tab);
        }
        tl = (TitleView) findViewById(R.id.tl);
        initData();
    }

    private void initData() {
        String id = getIntent().getStringExtra("id");
        String status = getIntent().getStringExtra("status");
        boolean state = getIntent().getBooleanExtra("type", false);
        boolean isOnlineOrder = getIntent().getBooleanExtra("online", false);
        // Either extra missing, with a pushed message bean present, switches all values to the
        // bean: relation id, extended field as status, and state set true only for push types 3
        // and 8.
        if ((id == null || status == null) && MyApplication.MSG_BEAN != null) {//推过来的
            id = MyApplication.MSG_BEAN.getRelation_id();
            status = MyApplication.MSG_BEAN.getExtended_field();
            int pushType = StringUtil.parseInt(MyApplication.MSG_BEAN.getType());
            state = pushType == 3 || pushType == 8;
            StringUtil.clearBroadcastId();
        }
        if (isBigLandSet()) {
            // After recreation the FragmentManager has already restored the fragment into the
            // container, so adding another would stack a duplicate.
            if (getSupportFragmentManager().findFragmentById(R.id.container) != null) return;
            OrderDetailFragment orderDetailFragment = OrderDetailFragment.newInstance(id, isOnlineOrder);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, orderDetailFragment);
            transaction.commit();
            return;
        }
        fragments.add(OrderDetailFragment.newInstance(id, isOnlineOrder));
        // Online orders always get one page, whatever the status; the fl view is hidden when only
        // the detail page exists.
        if (isOnlineOrder) {
            titles = new int[]{R.string.order_detail};
            findViewById(R.id.fl).setVisibility(View.GONE);
        } else if (status == null || status.equals("1")) {
            fragments.add(OrderStateFragment.newInstance(id));
            titles = new int[]{R.string.order_detail, R.string.order_state};
        } else {
            titles = new int[]{R.string.order_detail};
            findViewById(R.id.fl).setVisibility(View.GONE);
        }
        OrderVpAdapter adapter = new OrderVpAdapter();
        vp_order.setAdapter(adapter);
        // state opens the second page (the order state page) only when that page exists; with one
        // page the request is ignored.
        if (state && titles.length == 2) vp_order.setCurrentItem(1);
        tab.setVisibility(View.VISIBLE);
        tab.setSelectedIndicatorColors(getResources().getColor(R.color.colorAccent));
        tab.setCustomTabView(R.layout.tab_view, R.id.tv_tabText);
        tab.setViewPager(vp_order);
        vp_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the TitleView text in step with the visible page, using the same index as
                // fragments.
                tl.setTvTitle(titles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Posted for every returned result, whatever the request code, including QR_FRESH from the
        // QR screen; the event is sent before the base class handles the result.
        EventBus.getDefault().post(new OrderListBean());
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus calls this on the main thread for each posted QrModel while the activity is
     * registered; a later event replaces the earlier menu state.
     */
    public void onEventMainThread(final QrModel qrModel) {
        // Only a non-empty QR URL shows the menu text; null or "" clears it with setTvRight(null).
        if (qrModel != null && qrModel.getQrcode_url() != null && !qrModel.getQrcode_url().equals("")) {
            tl.setTvRight("二维码");
            tl.setOnMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is captured from this event's qrModel, so the click opens whichever
                    // QR code arrived last.
                    Intent intent = new Intent(OrderDetailsActivity.this, OrderQR_CodeActivity.class);
                    intent.putExtra("name", "绑定订单二维码");
                    intent.putExtra("check_code", qrModel.getQrcode_url());
                    startActivityForResult(intent, QR_FRESH);
                }
            });
        } else {
            tl.setTvRight(null);
        }
    }

    /**
     * Serves the fragments list built in initData through the activity's support FragmentManager.
     */
    class OrderVpAdapter extends FragmentPagerAdapter {

        public OrderVpAdapter() {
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

        @Override
        public CharSequence getPageTitle(int position) {
            // With a single page no tab label is returned; with two, the resource string is
            // upper-cased as the label.
            if (titles.length == 1) return null;
            return getResources().getString(titles[position]).toUpperCase();
        }
    }
}
