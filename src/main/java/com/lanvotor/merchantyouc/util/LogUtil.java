/*
 * Wraps two logging libraries so that a failing log call prints a stack trace instead of throwing
 * to the caller. Both info and error go to LogTool.info, and logW_D writes a Logger warning only
 * while IS_DEBUG is true.
 */
package com.lanvotor.merchantyouc.util;

import com.orhanobut.logger.Logger;
import com.thf.logger.LogTool;

public class LogUtil {
    private static boolean IS_DEBUG = true;
    private static String PWD = "PWD_PLACEHOLDER";

    public static void info(String msg) {
        try {
            LogTool.info(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void error(String msg) {
        try {
            LogTool.info(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logW_D(String msg) {
        if (!IS_DEBUG) return;
        try {
            Logger.w(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
