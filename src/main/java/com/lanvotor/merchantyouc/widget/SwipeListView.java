/*
 * A ListView whose rows slide left under a drag to reveal a right-hand strip mRightViewWidth
 * pixels wide. onInterceptTouchEvent stores the down point and the touched row, and it also keeps
 * the row touched before. onTouchEvent settles the drag direction once per gesture and scrolls the
 * row while it moves sideways. On release it opens the row when the drag passed half the strip,
 * and closes it otherwise. Opening and closing are animated by MoveHandler messages that step the
 * row's scrollX every 10 ms, while mIsShown and isShow track the open state for the touch code and
 * for callers.
 */
package com.lanvotor.merchantyouc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanvotor.merchantyouc.util.ScreenUtils;

public class SwipeListView extends ListView {

    /**
     * Constructors set this to 32% of the screen width, truncated: a 1080 px screen gives 1080 *
     * 0.32 = 345.6, so 345.
     */
    private int mRightViewWidth; // 单位像素
    private float mFirstX, mFirstY;
    /**
     * A null value means the direction is not yet decided for this gesture; every ACTION_DOWN
     * resets it to null.
     */
    private Boolean mIsHorizontal; // 是否横向滑动
    /**
     * The row touched in the previous gesture. It is compared with mCurrentItemView to tell
     * whether the open row is the one being touched again.
     */
    private View mPreItemView;
    private View mCurrentItemView;

    /**
     * Set by showRight and cleared by hiddenRight; true while a row is treated as open.
     */
    private boolean mIsShown;
    private boolean IsInAnimation = false;
    /**
     * Total animation time and tick length in ms. Their ratio makes each tick move one tenth of
     * the distance.
     */
    private final int mDuration = 100;
    private final int mDurationStep = 10;

    /**
     * Cleared when a row opens and set again 200 ms after a close; callers read it through
     * isShow().
     */
    private boolean isShow = true;  //防快速点击

    /**
     * When true, footer (or header) rows may be swiped too; otherwise touches that start on them
     * get plain ListView handling.
     */
    private boolean mIsFooterCanSwipe = false;  //底
    private boolean mIsHeaderCanSwipe = false;  //顶

    public SwipeListView(Context context) {
        super(context);
        double screenWidth = ScreenUtils.getScreenWidth(context);
        mRightViewWidth = (int) (screenWidth * 0.32);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        double screenWidth = ScreenUtils.getScreenWidth(context);
        mRightViewWidth = (int) (screenWidth * 0.32);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        double screenWidth = ScreenUtils.getScreenWidth(context);
        mRightViewWidth = (int) (screenWidth * 0.32);
    }

    public void setmRightViewWidth(int mRightViewWidth) {
        this.mRightViewWidth = mRightViewWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsHorizontal = null;
                mFirstX = x;
                mFirstY = y;
                // pointToPosition gives -1 (INVALID_POSITION) off any row, and in that case both
                // row references stay as they were.
                int motionPosition = pointToPosition((int) mFirstX, (int) mFirstY);
                if (motionPosition >= 0) {
                    // Children are indexed from the first visible row, e.g. position 12 with first
                    // visible 10 is child 2.
                    View currentItemView = getChildAt(motionPosition - getFirstVisiblePosition());
                    mPreItemView = mCurrentItemView;
                    mCurrentItemView = currentItemView;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mFirstX;
                float dy = y - mFirstY;
                // The gesture is taken from the children only once the finger has moved at least 5
                // px on both axes.
                if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release with a row open, the previous row is closed if this touch hit another
                // row, or hit the same row left of the strip.
                if (mIsShown) {
                    if (mPreItemView != mCurrentItemView || isHitCurItemLeft(x)) {
                        hiddenRight(mPreItemView);
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isHitCurItemLeft(float x) {
        // Example: width 1080 and strip 345 make any x below 735 count as left of the strip.
        if (x < getWidth() - mRightViewWidth)
            return true;
        return false;
    }

    /**
     * 判断是否滑动
     *
     * @return true if user is scrolling
     */
    private boolean judgeScrollDirection(float dx, float dy) {
        // A direction is fixed only when one axis passes 30 px and is more than twice the other.
        // dx=40, dy=15 is horizontal; dx=40, dy=25 stays undecided and returns false.
        boolean result = false;
        if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
            mIsHorizontal = true;
            result = true;
        } else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
            mIsHorizontal = false;
            result = true;
        }
        return result;
    }

    /**
     * 判断是否footView
     */
    private boolean judgeFooterView(float x, float y) {
        if (mIsFooterCanSwipe) return true;
        int position = pointToPosition((int) x, (int) y); // 获取在ListView中的位置
        // Positions from getCount() minus the footer count upward are footers. With 10 entries
        // including 1 footer, position 9 is excluded.
        if (position >= getCount() - getFooterViewsCount()) { // FooterView忽略
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否headView
     */
    private boolean judgeHeaderView(float x, float y) {
        if (mIsHeaderCanSwipe) return true;
        int position = pointToPosition((int) x, (int) y);
        // Headers occupy positions 0 up to getHeaderViewsCount() - 1. An off-row touch (-1) is
        // still allowed.
        if (position >= 0 && position < getHeaderViewsCount()) { // HeaderView忽略
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float moveX;
        float moveY;
        float dx;
        float dy;
        float x;
        float y;
        x = ev.getX();
        y = ev.getY();
        // Uses the down point stored by onInterceptTouchEvent, so gestures that start on a header
        // or footer never reach the swipe logic.
        if (!judgeFooterView(mFirstX, mFirstY) || !judgeHeaderView(mFirstX, mFirstY))
            return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;

            case MotionEvent.ACTION_MOVE:
                moveX = x;
                moveY = y;
                dx = moveX - mFirstX;
                dy = moveY - mFirstY;

                // 判断是否是上下滑，上下滑动不让滑出删除菜单
                if (mIsHorizontal == null) {
                    // Until the direction is known, moves fall through to normal list handling.
                    if (!judgeScrollDirection(dx, dy)) {
                        break;
                    }
                }
                if (mIsHorizontal) {
                    //处理两个item
                    if (mIsShown && mPreItemView != mCurrentItemView) {
                        //隐藏其他
                        hiddenRight(mPreItemView);
                    }
                    //水平滑动
                    if (mIsShown && mPreItemView == mCurrentItemView) {
                        // Re-dragging an open row continues from its open offset. With a 345 px
                        // strip, a 100 px drag right gives dx = -245 and scrolls to 245.
                        dx = dx - mRightViewWidth;
                    }
                    // The row moves only while the offset lies strictly between 0 and the strip
                    // width, and beyond that it keeps its last offset.
                    if (dx < 0 && dx > -mRightViewWidth) {
                        if (mCurrentItemView != null) {
                            mCurrentItemView.scrollTo((int) -dx, 0);
                        }
                    }
                    // Consuming horizontal moves keeps the list from scrolling vertically at the
                    // same time.
                    return true;
                } else {
                    //垂直滑动
                    if (mIsShown) {
                        hiddenRight(mPreItemView);
                    }
                    break;
                }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                clearPressedState(); // 清除pressed状态

                moveX = x;

                //处理两个item
                if (mIsShown) {
                    // Any open row is closed first. If the same row is dragged past half again,
                    // showRight below reopens it.
                    hiddenRight(mPreItemView);
                }

                if (mIsHorizontal == null || !mIsHorizontal) break;

                // 显示或隐藏Right
                if (mFirstX - moveX > mRightViewWidth / 2) {
                    if (mCurrentItemView != null) {
                        showRight(mCurrentItemView);
                    }
                } else {
                    hiddenRight(mCurrentItemView);
                }

                //不再让ListView响应触摸
                MotionEvent e = MotionEvent.obtain(ev);
                e.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(e);
                e.recycle();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void clearPressedState() {
        setPressed(false);
        refreshDrawableState();
    }

    public void closeItem() {
        // Snaps the current row back to offset 0 at once, without animation, on the calling
        // thread's looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentItemView == null) return;
                mCurrentItemView.scrollTo(0, 0);
                invalidate();
            }
        });

    }

    @SuppressLint("HandlerLeak")
    class MoveHandler extends Handler {
        int stepX = 0;
        int fromX, toX;
        View view;
        private boolean mIsInAnimation = false;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // stepX == 0 marks the first message; a message arriving while a run is active and
            // stepX is 0 is ignored.
            if (stepX == 0) {
                if (mIsInAnimation) return;
                mIsInAnimation = true;
                view = (View) msg.obj;
                fromX = msg.arg1;
                toX = msg.arg2;

                // stepX：分(toX - fromX)的步伐值
                stepX = (int) ((toX - fromX) * mDurationStep * 1.0 / mDuration);
                // 距离小于10时直接滚动到目标位置
                if (stepX < 0 && stepX > -1) {
                    stepX = -1;
                } else if (stepX > 0 && stepX < 1) {
                    stepX = 1;
                } else if (Math.abs(toX - fromX) < 10) {
                    view.scrollTo(toX, 0);
                    animatioOver();
                    return;
                }
            }

            fromX += stepX;
            // Overshooting the target ends the run with the offset clamped to toX.
            boolean isLastStep = (stepX > 0 && fromX > toX) || (stepX < 0 && fromX < toX);
            if (isLastStep) {
                fromX = toX;
            }

            view.scrollTo(fromX, 0);
            invalidate();

            if (!isLastStep) {
                // The next tick is an empty message 10 ms later; position and step stay in the
                // fields.
                MoveHandler.this.sendEmptyMessageDelayed(0, mDurationStep);
            } else {
                animatioOver();
            }
        }

        private void animatioOver() {
            // Resetting stepX makes the next message be read as a new start.
            mIsInAnimation = false;
            stepX = 0;
        }
    }

    private void showRight(View view) {
        // Animates from the row's current offset to the full strip width.
        Message msg = new MoveHandler().obtainMessage();
        msg.obj = view;
        msg.arg1 = view.getScrollX();
        msg.arg2 = mRightViewWidth;
        msg.sendToTarget();

        //处理防快速双击按钮，防止错误
        isShow = false;
        mIsShown = true;
    }

    private void hiddenRight(View view) {
        if (mCurrentItemView == null) {
            return;
        }
        Message msg = new MoveHandler().obtainMessage();
        msg.obj = view;
        msg.arg1 = view.getScrollX();
        msg.arg2 = 0;
        msg.sendToTarget();
        mIsShown = false;

        //处理防快速双击按钮，防止错误
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isShow = true;
            }
        }, 200);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    public void setRightViewWidth(int mRightViewWidth) {
        this.mRightViewWidth = mRightViewWidth;
    }

    public void setFooterViewCanSwipe(boolean isFooterCanSwipe) {
        this.mIsFooterCanSwipe = isFooterCanSwipe;
    }

    public void setHeaderViewCanSwipe(boolean isHeaderCanSwipe) {
        this.mIsHeaderCanSwipe = isHeaderCanSwipe;
    }

    public void setFooterAndHeaderCanSwipe(boolean isFooterCanSwipe, boolean isHeaderCanSwipe) {
        this.mIsHeaderCanSwipe = isHeaderCanSwipe;
        this.mIsFooterCanSwipe = isFooterCanSwipe;
    }
}
