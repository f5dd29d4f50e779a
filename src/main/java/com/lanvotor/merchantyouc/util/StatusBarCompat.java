/*
 * Sets the status bar colour, its translucency and light-icon mode through window flags and decor
 * view flags, each gated by API level. Decor flags are ORed into the existing ones, so calls
 * combine. For example, translucentStatusBar(activity, true) followed by StatusBarLightMode gives
 * a transparent bar with dark icons on API 23 and up.
 */
package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与透明设置。Below API 19 (21 for colours) the calls do nothing.
 */
public class StatusBarCompat {

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag overrides any colour set here, so it is cleared first.
            // DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to have any effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     *
     * @param hideStatusBarBackground true 时状态栏完全透明，false 时保留系统的半透明底色
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (hideStatusBarBackground) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(0x33000000);
            }
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets the same when bars show or hide. Layouts therefore need padding or
            // fitsSystemWindows to avoid overlap.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no colour API, so the system's translucent flag is used and
            // hideStatusBarBackground has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏深色文字图标（浅色背景时使用），API 23 起有效
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Changes only the icon colour. The bar background still comes from setStatusBarColor
            // or translucentStatusBar.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
