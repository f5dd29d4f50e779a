/*
 * Stand-in for the Sunmi UI library's LogUtil (a vendor library, not served): writes to
 * android.util.Log.
 */
package sunmi.sunmiui.utils;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
