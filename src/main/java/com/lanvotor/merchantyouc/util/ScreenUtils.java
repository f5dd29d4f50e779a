/*
 * Screen size and density queries on the context's resources, plus navigation bar detection. The
 * big-land checks stack. isBigLandSet is the base test, isBigLandSetSizeUnit adds density
 * DENSITY_HIGH (240dpi) or more, and isNewBigLandSetSize covers the remaining big-land screens. So
 * on a big-land screen exactly one of the two size checks is true.
 */
package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 屏幕尺寸工具。
 * "Big land" is the landscape big-screen setup (cashier PCs and boxes, smallest width 600dp or
 * more, wider than high); the screens then use their _pc layouts.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds to the nearest pixel before the int cast truncates. For example, 3dp
        // at density 1.5 is 4.5, plus 0.5 gives 5.0 and so 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // These metrics follow the current orientation, so width and height swap when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 横屏大屏设备
     */
    public static boolean isBigLandSet(Context context) {
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // smallestScreenWidthDp does not change with rotation, so the orientation comes from the
        // pixel comparison. A large tablet held in portrait fails the second test.
        return config.smallestScreenWidthDp >= 600 && dm.widthPixels > dm.heightPixels;
    }

    /**
     * 横屏大屏且屏幕密度较高（240dpi 及以上），这时界面使用较小的固定字号
     */
    public static boolean isBigLandSetSizeUnit(Context context) {
        return isBigLandSet(context)
                && context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * 横屏大屏且屏幕密度较低，这时界面使用较大的字号
     */
    public static boolean isNewBigLandSetSize(Context context) {
        // A null context makes isBigLandSet return false, and && then stops before the context is
        // used, so these checks also return false.
        return isBigLandSet(context) && !isBigLandSetSizeUnit(context);
    }

    /**
     * 是否有虚拟导航栏：系统配置了导航栏，或者屏幕真实高度（宽度）大于可用高度（宽度）
     */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        Resources res = activity.getResources();
        // The framework boolean is looked up by name at run time. An id of 0 means the resource
        // does not exist.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0 && res.getBoolean(id)) {
            return true;
        }
        // getRealMetrics needs API 17. Real metrics include the area taken by system bars, so a
        // real height or width larger than the usable one means some space is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics real = new DisplayMetrics();
            DisplayMetrics usable = new DisplayMetrics();
            display.getRealMetrics(real);
            display.getMetrics(usable);
            return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
        }
        return false;
    }

    /**
     * 导航栏高度，没有时为 0
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // The size comes from the framework dimension alone, not from whether a bar is showing.
        // Check checkDeviceHasNavigationBar first when that matters.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
