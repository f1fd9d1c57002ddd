// Stand-in for the voice kit SDK (not served): on-device recognition through the voice engine app. That app is not on this
// machine, so init answers the listener with the engine-unavailable error and nothing records.
package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

import android.content.Context;

import java.util.Map;

public class SpeechRecognizerImpl {
    /** The error the engine gives when it is not there. */
    public static final int ERROR_ENGINE_UNAVAILABLE = 6;

    private final Context context;

    public SpeechRecognizerImpl(Context context) {
        this.context = context;
    }

    public void init(Map<String, String> params, SpeechRecognizerListener listener) {
        if (listener != null) {
            listener.onError(ERROR_ENGINE_UNAVAILABLE, "voice engine unavailable");
        }
    }

    public void startRecognize(Map<String, String> params) {
    }

    public void writeAudioWithIdentification(byte[] data, int offset, int length, String identification) {
    }

    public void stopRecognizeWithIdentification(String identification) {
    }

    public void cancelRecognizeWithIdentification(String identification) {
    }

    public void destroyWithIdentification(String identification) {
    }
}
