/*
 * Thin wrappers over android.util.Log. Each call runs only while the static DEBUG flag is true,
 * and empty messages are dropped. The one-argument forms always log under the fixed tag LOG_TAG,
 * and the two-argument forms use the caller's tag.
 */
package com.lanvotor.merchantyouc.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类，可通过开关控制是否输出
 */
public final class TLog {

    //标签名
    private static final String LOG_TAG = "superFileLog";

    //显示开关
    private static boolean DEBUG = true;

    //禁止实例化
    private TLog(){

    }

    /**
     * Name:e(String msg)
     * Description:带错误等级的日志
     */
    public static void e(String msg) {
       if (DEBUG && !TextUtils.isEmpty(msg)) {
            Log.e(LOG_TAG, msg+"");
        }
    }

    public static void i(String msg){
        if (DEBUG && !TextUtils.isEmpty(msg)) {
            Log.i(LOG_TAG, msg);
        }
    }
    
    public static void i(String tag,String msg){
        // The two-argument forms also stay silent when the tag is null or empty, not only the
        // message.
        if (DEBUG && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }
    
    public static void d(String tag,String msg){
        if (DEBUG&& !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }
    
    public static void d(String msg){
        if (DEBUG&& !TextUtils.isEmpty(msg)) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void e(String tag,String msg) {
        if (DEBUG && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }
}
