// Stand-in for the voice kit SDK (not served): the kit's speechWithDetectRecognizer ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.interfaces.EventListener;

public class SpeechWithDetectRecognizerWrapper implements SpeechWithDetectRecognizer {
    private final VoiceKitConfig sdkConfig;

    public SpeechWithDetectRecognizerWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    private volatile boolean running;

    /** Answers a recognition once its auth is done; nothing runs after it. */
    public static void onAuthResult(SpeechWithDetectRecognizerWrapper wrapper, EventListener listener,
            IntelligentAccessAuthResp resp) {
        wrapper.running = false;
        CloudAbsence.report("speech recognition", listener, resp);
    }

    public static void resetRecognizer(SpeechWithDetectRecognizerWrapper wrapper) {
        wrapper.running = false;
    }
}
