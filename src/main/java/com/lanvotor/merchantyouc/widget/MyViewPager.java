package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can turn the page after a shorter drag. With setMinPageOffset(0.1f) a drag of a
 * tenth of the page width is enough, which suits wide landscape screens; 0 (the default) keeps
 * ViewPager's own rule.
 */
public class MyViewPager extends ViewPager {
    private float minPageOffset;
    private float mDownX;
    private int mDownItem;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * @param minPageOffset fraction of the page width (0..1) a drag needs to turn the page
     */
    public void setMinPageOffset(float minPageOffset) {
        this.minPageOffset = minPageOffset;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here because a child may take the down event before the pager sees it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownItem = getCurrentItem();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && minPageOffset > 0 && getWidth() > 0
                && getAdapter() != null && getCurrentItem() == mDownItem) {
            // ViewPager kept the page; turn it anyway when the drag went far enough.
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) >= getWidth() * minPageOffset) {
                int target = dx < 0 ? mDownItem + 1 : mDownItem - 1;
                if (target >= 0 && target < getAdapter().getCount()) {
                    setCurrentItem(target, true);
                }
            }
        }
        return handled;
    }
}
