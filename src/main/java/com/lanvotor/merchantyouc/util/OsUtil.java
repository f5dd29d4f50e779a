/*
 * Device identification helpers. Build.MODEL is matched against fixed substrings or exact names to
 * classify the hardware family. getIMEI picks an identifier by API level and permission, and
 * getMac returns an id stored in preferences.
 */
package com.lanvotor.merchantyouc.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.lanvotor.merchantyouc.base.MyApplication;

public class OsUtil {
    //获取手机型号
    public static String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    //获取手机版本
    public static String getBuildVersion() {
        return "Android" + Build.VERSION.RELEASE;
    }

    public static boolean isOEM() {
        // Each check is a substring match on the model, so any model containing one of these
        // strings counts.
        return Build.MODEL != null && (Build.MODEL.contains("To be filled by O.E.M.") || Build.MODEL.contains("OEM") || Build.MODEL.contains("HM65") || Build.MODEL.contains("Default string"));
    }

    public static boolean isRk3399() {
        return Build.MODEL != null && Build.MODEL.contains("rk3399-mid");
    }

    public static boolean isRk3288() {
        return Build.MODEL != null && Build.MODEL.contains("rk3288");
    }

    public static boolean isSUNMI() {
        // Unlike the other checks, these need an exact model match.
        return Build.MODEL != null && (Build.MODEL.equals("V1s") || Build.MODEL.equals("V2"));
    }

    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 29 the ANDROID_ID setting is returned instead of a telephony id. Below
            // that, the method returns "no_permission" without READ_PHONE_STATE, and returns null
            // if the call throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "no_permission";
            } else {
                id = TelephonyMgr.getDeviceId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return id;
    }

    public static String getMac() {
        // The value comes from the stored "dev_id" preference, not from the network hardware.
        return PreferencesUtils.getString(MyApplication.getApp(), "dev_id");
    }

}
