/*
 * Installs itself as the default uncaught-exception handler. On a crash it writes a text report
 * into a crash folder under the app's files directory, then passes the exception on to the handler
 * that was installed before it. init must run first; until then mContext is null and no report is
 * written. Old reports are pruned just before each new one, so the folder holds at most MAX_FILES
 * reports.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：未捕获的异常写入私有目录下的 crash 文件夹（只保留最近 MAX_FILES 个），然后交给
 * 原来的处理器（通常结束进程）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final int MAX_FILES = 10;

    private static CrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不把自己当成原来的处理器
        if (current != this) {
            // The earlier handler is kept so the crash still reaches it. If no handler was
            // installed when init ran, this stays null and the exception is only logged.
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving, even an Error, is caught and logged, so passing the exception
        // on below still happens.
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable e) {
            Log.e(TAG, "save crash info failed", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        if (mContext == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        pw.println("time: " + time);
        pw.println("thread: " + thread.getName());
        pw.println("model: " + Build.MODEL + ", sdk: " + Build.VERSION.SDK_INT);
        ex.printStackTrace(pw);
        pw.flush();

        File dir = new File(mContext.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        removeOldFiles(dir);
        File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(sw.toString().getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }

    private void removeOldFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length < MAX_FILES) {
            return;
        }
        // 文件名带时间戳，名字最小的最旧
        java.util.Arrays.sort(files);
        // Worked case: with MAX_FILES 10 and 10 files present, i runs from 0 to 0 and deletes the
        // oldest one, leaving 9 plus the new file, 10 in all. With 12 files present it deletes the
        // 3 oldest.
        for (int i = 0; i <= files.length - MAX_FILES; i++) {
            files[i].delete();
        }
    }
}
