/*
 * Stand-in for the Baidu speech synthesis SDK (not served on a public Maven repository): why an
 * engine step failed.
 */
package com.baidu.tts.aop.tts;

public class TtsError {

    private final int code;
    private final String detailMessage;

    public TtsError(int code, String detailMessage) {
        this.code = code;
        this.detailMessage = detailMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
