/*
 * Stand-in for the com.thf.logger file logger (a local library, not in the sources): its
 * settings. The stand-in logs to android.util.Log and keeps these only for reading back.
 */
package com.thf.logger;

public class LogConfig {

    private String defaultTag = "LogTool";
    private int fileCount;
    private String logName;
    private String logPath;
    private int maxSize;

    public void setDefaultTag(String defaultTag) {
        this.defaultTag = defaultTag;
    }

    public String getDefaultTag() {
        return defaultTag;
    }

    /**
     * How many log files the file logger keeps.
     */
    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    /**
     * Largest size of one log file, in MB.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
