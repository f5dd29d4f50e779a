/*
 * Pager screen of daily report pages built from a menu list passed in the intent. setData turns
 * the "menus" JSON extra into fragments, and the adapter serves those fixed instances by position.
 * When there are two or more pages, a row of dot indicators is added and kept in step with the
 * selected page. Page order follows the menu order, and menus whose id matches none of the known
 * codes get no page.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.MyFragmentAdapter;
import com.lanvotor.merchantyouc.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class DailyActivity extends BaseActivity{
    private MyViewPager vp_dialy;
    private DailyVpAdapter adapter;
    private LinearLayout ll_dots;
    private List<Fragment> fragments = new ArrayList<>();
    private List<MenusBean> menus = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        initView();
    }

    private void initView() {
        vp_dialy = (MyViewPager) findViewById(R.id.vp_daily);
        // Eight offscreen pages on each side is more than the seven possible report pages, so
        // every page stays alive once built.
        vp_dialy.setOffscreenPageLimit(8);
        if(isBigLandSet()){
            vp_dialy.setMinPageOffset(0.1f);
        }
        // The list must be filled before the adapter is set, because getCount reads its size.
        setData();
        adapter = new DailyVpAdapter();
        vp_dialy.setAdapter(adapter);
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        // With zero or one page, neither the dots nor the page listener are set up.
        if(fragments.size()<=1)return;
        for(int i=0;i<fragments.size();i++){
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.selector_vp_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 15;
            imageView.setLayoutParams(params);
            // The first dot starts selected to match the pager's initial page 0.
            if(i == 0){
                imageView.setSelected(true);
            }
            ll_dots.addView(imageView);
        }

        vp_dialy.addOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three dots and position 2, dots 0 and 1 are deselected and dot 2 is
                // selected.
                for(int i=0;i<ll_dots.getChildCount();i++){
                    ll_dots.getChildAt(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setData() {
        menus.addAll(JsonUtil.getMenusList(getIntent().getStringExtra("menus")));
        for(MenusBean bean:menus){
            // Each known id adds a new fragment instance, so a repeated id adds two pages of the
            // same type.
            switch (bean.getId()){
                case "770":
                    fragments.add(DailySaleReportFragment.newInstance());
                    break;
                case "771":
                    fragments.add(DailyTurnoverSaleFragment.newInstance());
                    break;
                case "772":
                    fragments.add(DailyShopSaleFragment.newInstance());
                    break;
                case "773":
                    fragments.add(DailyBoxSaleFragment.newInstance());
                    break;
                case "774":
                    fragments.add(DailyVipDataFragment.newInstance());
                    break;
                case "775":
                    fragments.add(DailyOpinionFragment.newInstance());
                    break;
                case "776":
                    fragments.add(DailyGoodsSaleFragment.newInstance());
                    break;
            }
        }
    }

    /**
     * getItem hands back the instances already stored in the activity's list instead of building
     * new ones.
     */
    class DailyVpAdapter extends MyFragmentAdapter{
        public DailyVpAdapter() {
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
}
