/*
 * Builds one tab view per adapter page inside TabStrip, a horizontal LinearLayout, and keeps the
 * tabs in step with the pager. setViewPager attaches a page listener and a DataSetObserver. The
 * observer rebuilds the tabs through populateTabStrip. The listener passes each page position and
 * scroll fraction to TabStrip, which stores them and redraws the indicator between the current tab
 * and the next. On the same callbacks, scrollToTab moves the scroll view along with the swipe.
 * Tapping a tab sets the pager's current item, and the change then comes back through the page
 * listener.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page with the adapter's page title, and a coloured bar
 * under the current tab that follows the swipe. Tabs share the width when they fit and scroll
 * when they do not.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Both sizes are in dp and are turned into pixels with the screen density.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TAB_PADDING_DP = 12;

    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;

    /**
     * Rebuilds every tab from scratch whenever the adapter reports a change.
     */
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabStrip();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the visible width, so the weight-1 tabs divide that
        // width between them.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Colours of the bar under the selected tab; with several, tab i uses colour i modulo count.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Each tab is inflated from layoutResId and its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Drops the observer from the previous adapter, so that adapter's changes no longer
        // rebuild these tabs.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
            mAdapter = null;
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            mAdapter = viewPager.getAdapter();
            if (mAdapter != null) {
                // Pages added later (notifyDataSetChanged) get their tabs too.
                mAdapter.registerDataSetObserver(mAdapterObserver);
            }
        }
        // Also runs when viewPager is null, which leaves the strip empty.
        populateTabStrip();
    }

    private void populateTabStrip() {
        // Clearing first means a repeated call gives exactly one tab per page, with no duplicates.
        mTabStrip.removeAllViews();
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            // mTabViewLayoutId is read only here, so setCustomTabView must come before
            // setViewPager or before a data change to take effect.
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // If textViewId is not in the layout, this is null; the title then goes to the
                // root only when the root is itself a TextView, and otherwise no title is set.
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            // Zero width with weight 1 gives every tab an equal share of the strip.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView, lp);
        }
        // A rebuild triggers no page callback, so the indicator and the selected state are placed
        // on the pager's current item by hand.
        int current = mViewPager.getCurrentItem();
        mTabStrip.onViewPagerPageChanged(current, 0f);
        updateSelected(current);
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = dp(TAB_PADDING_DP);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Selected state lets tab views with state-list drawables or colours show the current tab.
     */
    private void updateSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        // Ignores positions that have no tab, for example callbacks that arrive before the tabs
        // are built.
        if (tabIndex < 0 || tabIndex >= mTabStrip.getChildCount()) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        // Tab left 300, width 200, offset 0.5 gives 400; minus dp(48) = 144 at density 3, the view
        // scrolls to 256.
        int targetScrollX = selectedChild.getLeft() + (int) (positionOffset * selectedChild.getWidth());
        // Keeps the selected tab a little in from the left edge.
        scrollTo(Math.max(0, targetScrollX - dp(48)), 0);
    }

    private int dp(int value) {
        // The added 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // When the pager is idle, no scroll callbacks follow, so the indicator is moved here;
            // during a drag or settle, onPageScrolled is already moving it.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            updateSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }
    }

    /**
     * The tabs in a row, drawing a thin line under all of them and the bar under the selected one.
     */
    private static class TabStrip extends LinearLayout {
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
        private static final int BOTTOM_BORDER_COLOR = 0x1A000000;

        private final Paint mIndicatorPaint = new Paint();
        private final Paint mBorderPaint = new Paint();
        private final int mIndicatorHeight;
        private final int mBorderHeight;
        private int[] mIndicatorColors = {DEFAULT_INDICATOR_COLOR};
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this the indicator and border would
            // never paint.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            float density = getResources().getDisplayMetrics().density;
            mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * density);
            // Integer halving: density 3 gives 1 px and density 4 gives 2 px, with 1 px as the
            // floor.
            mBorderHeight = Math.max(1, (int) (density / 2));
            mBorderPaint.setColor(BOTTOM_BORDER_COLOR);
        }

        void setSelectedIndicatorColors(int... colors) {
            // A null or empty array is ignored and the previous colours stay, so colorAt never
            // takes a modulo by zero.
            if (colors != null && colors.length > 0) {
                mIndicatorColors = colors;
            }
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        private int colorAt(int position) {
            // With three colours, position 4 uses colour 1.
            return mIndicatorColors[Math.abs(position) % mIndicatorColors.length];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();
            // After a rebuild the stored position may exceed the number of tabs, so the bar is
            // skipped then.
            if (childCount > 0 && mSelectedPosition < childCount) {
                View selectedTitle = getChildAt(mSelectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = colorAt(mSelectedPosition);
                // The last tab has no next tab, so there the bar stays put and keeps one colour.
                if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                    // Slides and blends the bar toward the next tab while the pages move.
                    int nextColor = colorAt(mSelectedPosition + 1);
                    if (color != nextColor) {
                        // The next colour is passed first, so the offset is its weight: at 0.25
                        // the bar is a quarter of the next colour.
                        color = blendColors(nextColor, color, mSelectionOffset);
                    }
                    View nextTitle = getChildAt(mSelectedPosition + 1);
                    // Linear interpolation: left 0, next left 200 and offset 0.25 give 50.
                    left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
                }
                mIndicatorPaint.setColor(color);
                canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
            }
            // Drawn after the indicator, across the full strip width, over the bottom rows of the
            // bar.
            canvas.drawRect(0, height - mBorderHeight, getWidth(), height, mBorderPaint);
        }

        private static int blendColors(int color1, int color2, float ratio) {
            final float inverseRation = 1f - ratio;
            // >>> shifts the alpha down without sign extension, so a fully opaque colour gives
            // 255, not a negative value.
            int a = (int) ((color1 >>> 24) * ratio + (color2 >>> 24) * inverseRation);
            int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverseRation);
            int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverseRation);
            int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverseRation);
            // Each channel is a weighted average of two 0..255 values, so it stays in 0..255
            // before being packed back.
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
