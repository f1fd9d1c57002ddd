// Stand-in for the voice kit SDK (not served): the kit's speechWithDetectRecognizer ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;

public class SpeechWithDetectRecognizerWrapper implements SpeechWithDetectRecognizer {
    private final VoiceKitConfig sdkConfig;

    public SpeechWithDetectRecognizerWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    private volatile boolean running;

    public static void resetRecognizer(SpeechWithDetectRecognizerWrapper wrapper) {
        wrapper.running = false;
    }
}
