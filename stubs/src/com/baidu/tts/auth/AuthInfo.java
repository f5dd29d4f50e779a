/*
 * Stand-in for the Baidu speech synthesis SDK (not served on a public Maven repository): the
 * outcome of SpeechSynthesizer.auth.
 */
package com.baidu.tts.auth;

import com.baidu.tts.aop.tts.TtsError;

public class AuthInfo {

    private final TtsError ttsError;

    public AuthInfo(TtsError ttsError) {
        this.ttsError = ttsError;
    }

    public boolean isSuccess() {
        return ttsError == null;
    }

    /**
     * The reason of a failed authorisation, null after a success.
     */
    public TtsError getTtsError() {
        return ttsError;
    }
}
