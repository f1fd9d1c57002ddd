// Stand-in for the voice kit SDK (not served): the multi-channel speech recognizer; it behaves as the plain recognizer.
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

public class SpeechRecognizerMultiWrapper extends SpeechRecognizerWrapper {
    public SpeechRecognizerMultiWrapper(VoiceKitConfig config, Bundle bundle) {
        super(config);
    }
}
