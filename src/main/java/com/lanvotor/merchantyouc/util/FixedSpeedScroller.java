/*
 * Overrides both startScroll methods so that any duration the caller passes is ignored and
 * mDuration is used instead. That is 500 ms unless setmDuration changes it, so a ViewPager using
 * this scroller always pages at one fixed speed.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller，装到 ViewPager 上控制翻页动画的速度
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * 翻页动画时长（毫秒）
     */
    public void setmDuration(int duration) {
        mDuration = duration;
    }
}
