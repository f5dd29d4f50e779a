/*
 * Classifies the device as a tablet from the application's screen-size bucket, and returns false
 * while no application object exists.
 */
package com.lanvotor.merchantyouc.util;

import android.content.res.Configuration;

import com.lanvotor.merchantyouc.base.MyApplication;

/**
 * 设备类型
 */
public class SetUtil {

    /**
     * 是否是平板（屏幕尺寸 large 及以上）
     */
    public static boolean isPad() {
        if (MyApplication.getApp() == null) {
            return false;
        }
        // The mask extracts the size bucket. Buckets are ordered small < normal < large < xlarge,
        // so >= LARGE takes in large and xlarge.
        int size = MyApplication.getApp().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
