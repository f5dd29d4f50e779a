/*
 * Gives ImgShowActivity's pager one ImgFragment for each URL in the list it was handed. It reads
 * that list on every call, so later additions change both the count and the pages.
 */
package com.lanvotor.merchantyouc.function.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanvotor.merchantyouc.widget.MyFragmentAdapter;

import java.util.List;

public class ImgShowViewpagerAdapter extends MyFragmentAdapter {
    private List<String> imgs;
    public ImgShowViewpagerAdapter(FragmentManager fm, List<String> imgs) {
        super(fm);
        this.imgs=imgs;
    }

    public ImgShowViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return ImgFragment.newInstance(imgs.get(position));
    }

    @Override
    public int getCount() {
        return imgs.size();
    }
}
