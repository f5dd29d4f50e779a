/*
 * Shows five SchoolFragment pages in a swipeable pager under a sliding tab strip, with each tab
 * title taken from titles by position; the title bar's menu opens AdReqActivity. The fragments are
 * created once and kept in a list that the adapter reads. The offscreen limit covers every page,
 * so no page is torn down when the user swipes away.
 */
package com.lanvotor.merchantyouc.function.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.widget.SlidingTabLayout;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SchoolActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager vp_school;
    private SlidingTabLayout tab;
    /**
     * Must match the fragments list in order and count, since getPageTitle indexes this array by
     * pager position.
     */
    private final String[] titles = {"推荐", "行业风向", "营销案例", "营销素材","智慧课堂"};
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        initView();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        vp_school = (ViewPager) findViewById(R.id.vp_school);
        tab = (SlidingTabLayout) findViewById(R.id.tab);
        SchoolVpAdapter adapter = new SchoolVpAdapter();
        vp_school.setAdapter(adapter);
        // Each fragment gets a category string; the strings pair with titles by index, with an
        // empty string for the first tab.
        fragments.add(SchoolFragment.newInstance(""));
        fragments.add(SchoolFragment.newInstance("6"));
        fragments.add(SchoolFragment.newInstance("3"));
        fragments.add(SchoolFragment.newInstance("5"));
        fragments.add(SchoolFragment.newInstance("4"));

        vp_school.setOffscreenPageLimit(5);
        tab.setVisibility(View.VISIBLE);
        tab.setSelectedIndicatorColors(getResources().getColor(R.color.colorAccent));
        tab.setCustomTabView(R.layout.tab_view2, R.id.tv_tabText);
        tab.setViewPager(vp_school);
        // The fragments are added after setAdapter, so this notification makes the pager and the
        // tabs pick up all five pages.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right) {
            startActivity(new Intent(this, AdReqActivity.class));
        }
    }

    class SchoolVpAdapter extends FragmentPagerAdapter {
        public SchoolVpAdapter() {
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
            return titles[position].toUpperCase();
        }
    }
}
