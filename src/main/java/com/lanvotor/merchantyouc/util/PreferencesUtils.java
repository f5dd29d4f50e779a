/*
 * Typed get and put calls over one private preferences file, which each call fetches again by
 * name. Puts are written with apply(). Reads give the caller's default when the key is missing or
 * holds a value of another type.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地配置读写。所有配置都存放在同一个 SharedPreferences 文件 PREFERENCE_NAME 中。
 * Writes use apply(): the value is visible to the next read at once and reaches disk later.
 */
public class PreferencesUtils {
    /**
     * Renaming this file makes every saved value unreadable, because the old values stay in the
     * old file.
     */
    public static final String PREFERENCE_NAME = "merchantyouc_config";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串，value 为 null 时删除该项
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Null removes the key rather than storing null, so later reads return the caller's
        // default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /**
     * 一次保存多个字符串
     */
    public static void putString(Context context, Map<String, String> values) {
        if (values == null || values.size() == 0) {
            return;
        }
        // One editor collects every entry, so all the changes are applied together in a single
        // apply().
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }

    /**
     * 未保存过时返回 null
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        try {
            return getPreferences(context).getString(key, defaultValue);
        } catch (ClassCastException e) {
            // 同名的键存过其他类型
            return defaultValue;
        }
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        try {
            // For example, a key written with putString and read here gives defaultValue instead
            // of an exception.
            return getPreferences(context).getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 未保存过时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            return getPreferences(context).getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
