/*
 * Makes a ViewPager react to vertical drags: each touch event is copied, the copy's axes are
 * swapped, and the copy goes through the normal ViewPager handling, so the caller's event is never
 * changed.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales each axis to the other's size: in a 1000x2000 view, a touch at (200, 500) becomes
     * (250, 400).
     */
    private MotionEvent swapTouchEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;
        event.setLocation(swappedX, swappedY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 先调换触摸事件的XY轴，使纵向滑动按横向滚动处理
        MotionEvent swapped = swapTouchEvent(MotionEvent.obtain(event));
        boolean intercepted = super.onInterceptTouchEvent(swapped);
        swapped.recycle();
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The same swap is used for touch handling, and the copy is recycled once the pager has
        // used it.
        MotionEvent swapped = swapTouchEvent(MotionEvent.obtain(event));
        boolean handled = super.onTouchEvent(swapped);
        swapped.recycle();
        return handled;
    }
}
