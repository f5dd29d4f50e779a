/*
 * List view that sizes itself to the combined height of its rows. Like the grid version, it
 * replaces the parent's height spec with a very large AT_MOST limit.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ExpandListView extends ListView {
    public ExpandListView(Context context) {
        super(context);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under AT_MOST, ListView adds up its item heights up to the limit, so the view fits its
        // content rather than scrolling.
        int expmeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expmeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touch interception passes through to ListView unchanged.
        return super.onInterceptTouchEvent(ev);
    }
}
