/*
 * Provides a dialog fragment base whose list scroll listener asks a hosting BaseHallActivity to
 * restart its timeout when a touch scroll starts. On destroy it strips the dialog's decor view
 * through CacheUtil. Subclasses attach scrollListener to their own lists.
 */
package com.lanvotor.merchantyouc.base;

import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanvotor.merchantyouc.function.self_hall.BaseHallActivity;
import com.lanvotor.merchantyouc.util.CacheUtil;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Only a touch-driven scroll resets the timeout; fling and idle state changes do nothing.
     */
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                startTimeOut();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onDestroy() {
        // Exceptions raised while clearing the dialog's views are logged, so destruction still
        // completes.
        super.onDestroy();
        System.gc();
        try {
            if (getDialog() != null && getDialog().getWindow() != null &&
                    getDialog().getWindow().getDecorView() instanceof ViewGroup)
                CacheUtil.removeViews((ViewGroup) getDialog().getWindow().getDecorView());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Has no effect unless the host activity is a BaseHallActivity.
     */
    protected void startTimeOut() {
        if (getActivity() instanceof BaseHallActivity) {
            ((BaseHallActivity) getActivity()).startTimeOutQuit();
        }
    }
}
