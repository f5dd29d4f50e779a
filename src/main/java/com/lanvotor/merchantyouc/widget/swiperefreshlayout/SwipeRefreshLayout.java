/*
 * Extends the support library layout. Top pulls stay with the superclass, whose callback is
 * wrapped to report TOP. This class adds a bottom pull that lifts the list by a negative
 * translationY. A pull-up starts from plain touches through startPullUp, or from scroll a
 * nested-scrolling list leaves unconsumed. Both paths update mPullOffset through setPullOffset and
 * end in finishPull. finishPull either holds the list mFooterHeight up and fires BOTTOM, or
 * animates it back to 0. dispatchDraw reads mPullOffset to place the hint text.
 */
package com.lanvotor.merchantyouc.widget.swiperefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.lanvotor.merchantyouc.R;

/**
 * Pull-to-refresh around one list. Pulling down at the top gives onRefresh(TOP) with the support
 * library's spinner; pulling up at the end of the list gives onRefresh(BOTTOM) while a "loading"
 * strip shows under the list. setRefreshing(false) ends either.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    /**
     * The list lifts by half the distance the finger or the scroll moves.
     */
    private static final float DRAG_RATE = .5f;
    /**
     * The superclass adds its spinner as a child, and getTarget tells it apart from the list by
     * this class name.
     */
    private static final String CIRCLE_VIEW_CLASS = "android.support.v4.widget.CircleImageView";

    private OnRefreshListener mListener;
    private final int mTouchSlop;
    // Height of the strip shown while a BOTTOM refresh runs, and the pull that starts one.
    private final int mFooterHeight;
    private final int mTriggerDistance;
    /**
     * Paint for the hint text drawn under the lifted list.
     */
    private final Paint mTextPaint;

    /**
     * Y where the current gesture went down. It is reset when a pull-up starts, so the touch slop
     * does not count toward the offset.
     */
    private float mInitialDownY;
    // A pull-up by touch (list without nested scrolling) or by nested scroll (RecyclerView).
    private boolean mPullingUp;
    private boolean mNestedPullingUp;
    // True from the BOTTOM callback until setRefreshing(false).
    private boolean mLoadingMore;
    // How far the list is lifted, in px.
    private float mPullOffset;
    /**
     * Only one offset animation runs at a time, because each new one cancels the last.
     */
    private ValueAnimator mOffsetAnimator;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // At density 3 the footer is 132 px and the trigger 192 px. With DRAG_RATE 0.5, a touch
        // pull must move 384 px up past the slop to reach the trigger.
        mFooterHeight = (int) (44 * density);
        mTriggerDistance = (int) (64 * density);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // scaledDensity makes the hint follow the user's font size setting.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.gray_9));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setColorSchemeResources(R.color.colorAccent);
        // This bridge occupies the superclass's listener slot. Passing the support library's own
        // listener type to setOnRefreshListener would reach the superclass method and replace it.
        super.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh(SwipeRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }

    /**
     * One listener gets both directions. Without one, no bottom pull can start (see
     * canStartLoadMore).
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * true shows the top spinner (no callback). false ends a TOP or BOTTOM refresh.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        // Ending a BOTTOM load animates the list back down. The super call still runs, so a TOP
        // spinner stops too.
        if (!refreshing && mLoadingMore) {
            mLoadingMore = false;
            animateOffsetTo(0);
        }
        super.setRefreshing(refreshing);
    }

    /**
     * The wrapped list: the one child that is not the support library's spinner.
     */
    private View getTarget() {
        // Returns the first child that is not the spinner, or null if there is none.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!CIRCLE_VIEW_CLASS.equals(child.getClass().getName())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean canChildScrollUp() {
        // The support class needs a target; without a list nothing can scroll.
        if (getTarget() == null) {
            return false;
        }
        return super.canChildScrollUp();
    }

    private boolean canChildScrollDown() {
        View target = getTarget();
        if (target == null) {
            return false;
        }
        // For an AbsListView, the list can still scroll down while the last item is not visible.
        // Otherwise it compares the last child's bottom with the inner bottom edge, so a partly
        // hidden last row still counts as scrollable. An empty list counts as at its end.
        if (target instanceof AbsListView) {
            AbsListView list = (AbsListView) target;
            if (list.getCount() == 0 || list.getChildCount() == 0) {
                return false;
            }
            if (list.getLastVisiblePosition() < list.getCount() - 1) {
                return true;
            }
            View last = list.getChildAt(list.getChildCount() - 1);
            return last.getBottom() > list.getHeight() - list.getPaddingBottom();
        }
        // Other views answer through canScrollVertically(1), which is true while content remains
        // below.
        return target.canScrollVertically(1);
    }

    private boolean canStartLoadMore() {
        // A pull-up is refused while any refresh is running, or while the list can still scroll
        // down.
        return isEnabled() && mListener != null && !isRefreshing() && !mLoadingMore
                && getTarget() != null && !canChildScrollDown();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a pull-up owns the gesture, every later event is taken from the child.
        if (mPullingUp) {
            return true;
        }
        // The superclass is asked first, so its top pull can claim the gesture before a pull-up is
        // tested.
        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPullUp(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean startPullUp(MotionEvent ev) {
        // A move upward of more than the touch slop from the down point, with the list already at
        // its end, starts a pull-up.
        if (mInitialDownY - ev.getY() > mTouchSlop && canStartLoadMore()) {
            mPullingUp = true;
            mInitialDownY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!mPullingUp) {
            // Touches that no child took come here directly.
            if (action == MotionEvent.ACTION_DOWN) {
                mInitialDownY = ev.getY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                startPullUp(ev);
            }
            if (!mPullingUp) {
                // Anything that is not a pull-up goes to the superclass, including its top pull.
                return super.onTouchEvent(ev);
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The offset is half the upward distance since the pull began, clamped to 0..2 ×
                // trigger. For example, with a 192 px trigger, 500 px up gives 250, and moving
                // back below the start gives 0.
                float pull = (mInitialDownY - ev.getY()) * DRAG_RATE;
                setPullOffset(Math.max(0, Math.min(pull, mTriggerDistance * 2)));
                break;
            case MotionEvent.ACTION_UP:
                // UP counts as a release that may trigger a load. CANCEL below only lowers the
                // list.
                mPullingUp = false;
                finishPull(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                mPullingUp = false;
                finishPull(false);
                break;
        }
        return true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Scrolling back down while lifted lowers the list first.
        if (mNestedPullingUp && dy < 0 && mPullOffset > 0) {
            // dy is negative here. For example, dy -40 lowers the offset by 20, but not below 0.
            setPullOffset(Math.max(0, mPullOffset + dy * DRAG_RATE));
            // All of dy is consumed, so the list does not scroll while it is being lowered.
            consumed[1] = dy;
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Scroll the list could not use at its end lifts it. Once a nested pull-up has begun, it
        // continues without checking canStartLoadMore again.
        if (dyUnconsumed > 0 && (mNestedPullingUp || canStartLoadMore())) {
            mNestedPullingUp = true;
            setPullOffset(Math.min(mPullOffset + dyUnconsumed * DRAG_RATE, mTriggerDistance * 2));
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        // The end of a nested scroll counts as a release, so the trigger test runs here.
        if (mNestedPullingUp) {
            mNestedPullingUp = false;
            finishPull(true);
        }
    }

    /**
     * A release past the trigger distance starts a BOTTOM refresh; anything else drops the list
     * back.
     */
    private void finishPull(boolean released) {
        // mLoadingMore blocks a second BOTTOM callback. While a load runs, neither branch moves
        // the list, which stays at its held offset.
        if (released && mPullOffset >= mTriggerDistance && mListener != null && !mLoadingMore) {
            mLoadingMore = true;
            // The list settles mFooterHeight up, leaving room for the loading hint. For example,
            // it eases from 192 down to 132.
            animateOffsetTo(mFooterHeight);
            mListener.onRefresh(SwipeRefreshLayoutDirection.BOTTOM);
        } else if (!mLoadingMore) {
            animateOffsetTo(0);
        }
    }

    private void setPullOffset(float offset) {
        mPullOffset = offset;
        View target = getTarget();
        if (target != null) {
            // Only the drawing moves; the list's layout position stays the same. This leaves space
            // at the bottom for dispatchDraw's text.
            target.setTranslationY(-offset);
        }
        invalidate();
    }

    private void animateOffsetTo(float to) {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
        }
        // The previous animation is cancelled before the early return, so an old animation cannot
        // keep moving the list.
        if (mPullOffset == to) {
            return;
        }
        mOffsetAnimator = ValueAnimator.ofFloat(mPullOffset, to);
        mOffsetAnimator.setDuration(200);
        mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullOffset((Float) animation.getAnimatedValue());
            }
        });
        mOffsetAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPullOffset <= 0) {
            return;
        }
        // The hint sits in the space the lifted list leaves at the bottom.
        int textRes;
        if (mLoadingMore) {
            textRes = R.string.swipe_loading_more;
        } else if (mPullOffset >= mTriggerDistance) {
            textRes = R.string.swipe_release_to_load;
        } else {
            textRes = R.string.swipe_pull_up_to_load;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // centerY is the middle of the strip between the lifted list and the bottom edge. For
        // example, offset 132 on a 1920 px view gives 1854. Subtracting (ascent + descent)/2
        // centres the glyphs on that line.
        float centerY = getHeight() - mPullOffset / 2;
        canvas.drawText(getResources().getString(textRes), getWidth() / 2f,
                centerY - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops update callbacks from changing a detached view.
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
