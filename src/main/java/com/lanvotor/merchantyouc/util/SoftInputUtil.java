/*
 * Hides the soft keyboard for the window holding the given view, through InputMethodManager.
 */
package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    /**
     * 隐藏软键盘
     *
     * @param view 当前持有焦点（或任意已附着到窗口）的 View
     */
    public static void hideSoftInputWindow(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only the view's window token is used, so any view attached to the same window works.
            // A view that is not yet attached has no token. Flag 0 adds no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
