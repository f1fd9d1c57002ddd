// Stand-in for the voice kit SDK (not served): on-device recognition through the device's voice engine app
// (com.hihonor.voiceengine). Without that app, init answers the listener with the engine-unavailable error and nothing
// records. With it, the engine hears what the person at the microphone says (say(), which a test calls as that person):
// once audio of a recognition has come in, stopping it answers those words as its final result.
package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SpeechRecognizerImpl {
    /** The error the engine gives when it is not there. */
    public static final int ERROR_ENGINE_UNAVAILABLE = 6;

    private static final Queue<String> SPOKEN = new ConcurrentLinkedQueue<>();

    private final Context context;

    private SpeechRecognizerListener listener;

    private volatile boolean heard;

    public SpeechRecognizerImpl(Context context) {
        this.context = context;
    }

    /** The person at the microphone says these words, heard by the next recognition that gets audio. */
    public static void say(String words) {
        SPOKEN.add(words);
    }

    public void init(Map<String, String> params, SpeechRecognizerListener listener) {
        if (listener == null) {
            return;
        }
        try {
            context.getPackageManager().getPackageInfo("com.hihonor.voiceengine", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(ERROR_ENGINE_UNAVAILABLE, "voice engine unavailable");
            return;
        }
        this.listener = listener;
        listener.onInited();
    }

    public void startRecognize(Map<String, String> params) {
        heard = false;
        if (listener != null) {
            listener.onStart();
        }
    }

    public void writeAudioWithIdentification(byte[] data, int offset, int length, String identification) {
        heard |= length > 0;
    }

    public void stopRecognizeWithIdentification(String identification) {
        String words = heard ? SPOKEN.poll() : null;
        if (listener != null) {
            listener.onResult(new SpeechRecognizerResult(words == null ? "" : words));
        }
    }

    public void cancelRecognizeWithIdentification(String identification) {
        heard = false;
    }

    public void destroyWithIdentification(String identification) {
        listener = null;
    }
}
