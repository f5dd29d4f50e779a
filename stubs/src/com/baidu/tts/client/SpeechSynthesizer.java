/*
 * Stand-in for the Baidu speech synthesis SDK (not served on a public Maven repository): a
 * synthesizer that cannot speak, because no speech engine exists here. It keeps its settings,
 * refuses authorisation with a reason, and answers speak with an error code after telling the
 * listener through onError. It does no network work.
 */
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_VOLUME = "volume";
    public static final String PARAM_PITCH = "pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    /** Returned by initTts and speak: there is no engine to run. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    private static final String UNAVAILABLE = "speech engine not available in this build";
    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private int utterances;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        return 0;
    }

    /**
     * Always refused: there is no engine to authorise.
     */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new TtsError(ERROR_ENGINE_UNAVAILABLE, UNAVAILABLE));
    }

    public int initTts(TtsMode mode) {
        return ERROR_ENGINE_UNAVAILABLE;
    }

    /**
     * Speaks nothing: the listener hears onError for the utterance and the error code is
     * returned.
     */
    public int speak(String text) {
        String utteranceId = String.valueOf(utterances++);
        if (listener != null) {
            listener.onError(utteranceId, new SpeechError(ERROR_ENGINE_UNAVAILABLE, UNAVAILABLE));
        }
        return ERROR_ENGINE_UNAVAILABLE;
    }

    public int release() {
        listener = null;
        return 0;
    }
}
