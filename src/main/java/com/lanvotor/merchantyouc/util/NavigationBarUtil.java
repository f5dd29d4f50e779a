/*
 * Hides the system navigation bar through the decor view's system UI flags, and turns window
 * focusability off and on around dialogs. hideBottomUIMenu replaces all flags to get full
 * immersive mode, while hideNavigationBar adds its flags to the ones already set. Every method
 * returns at once on a null window.
 */
package com.lanvotor.merchantyouc.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 隐藏虚拟导航栏。A dialog that takes focus makes the navigation bar come back, so a dialog is
 * made not focusable (focusNotAle) before show(), its bar hidden, and then made focusable again
 * (clearFocusNotAle).
 */
public class NavigationBarUtil {

    /**
     * 隐藏虚拟按键并全屏
     */
    public static void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These flags replace the current ones rather than being ORed in, so any flags set
            // earlier, such as a light status bar, are dropped. IMMERSIVE_STICKY lets a swipe show
            // the bars only briefly before they hide again.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // Before KitKat there is no immersive mode, so the bar comes back on the user's next
            // touch.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * 只隐藏导航栏
     */
    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // ORs into the existing visibility so that status bar or fullscreen flags set elsewhere
        // stay in place.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    /**
     * 窗口不获取焦点，弹出时不会唤出导航栏
     */
    public static void focusNotAle(Window window) {
        if (window == null) {
            return;
        }
        // Passing the same bit as value and mask sets only FLAG_NOT_FOCUSABLE and leaves the other
        // window flags alone.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 恢复窗口获取焦点
     */
    public static void clearFocusNotAle(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
