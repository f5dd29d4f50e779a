/*
 * Supplies pager pages: the count is fixed at construction, and each position gets a new
 * MainViewPagerFragment built from that position and the shared menus.
 */
package com.lanvotor.merchantyouc.function.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.widget.MyFragmentAdapter;

import java.util.List;

public class MainViewpagerAdapter extends MyFragmentAdapter {

    private int count;
    private List<MenusBean> menus;

    /**
     * With this constructor, count stays 0 and menus stays null, so the pager shows no pages.
     */
    public MainViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainViewpagerAdapter(FragmentManager fm, int count,List<MenusBean> menus) {
        super(fm);
        this.count = count;
        this.menus = menus;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a fresh fragment for each call.
        return MainViewPagerFragment.newInstance(position,menus);
    }

    @Override
    public int getCount() {
        return count;
    }
}
