/*
 * Stand-in for the com.thf.logger file logger (a local library, not in the sources): writes to
 * android.util.Log under the configured default tag instead of to log files.
 */
package com.thf.logger;

import android.util.Log;

public class LogTool {

    private static LogConfig config = new LogConfig();

    private LogTool() {
    }

    public static void init(LogConfig logConfig) {
        if (logConfig != null) {
            config = logConfig;
        }
    }

    public static void info(String msg) {
        Log.i(config.getDefaultTag(), String.valueOf(msg));
    }
}
