package com.lanvotor.merchantyouc.widget;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Base of the fragment pager adapters shown in MyViewPager. Subclasses give getCount and getItem.
 */
public abstract class MyFragmentAdapter extends FragmentPagerAdapter {

    public MyFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
