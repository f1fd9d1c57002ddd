// Stand-in for the voice kit SDK (not served): the speak-and-play TTS ability. No caller uses its operations, so it holds
// only what it is made with.
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

public class SpeechSynthesizerPlayerWrapper {
    private final VoiceKitConfig sdkConfig;
    private final Bundle bundle;

    public SpeechSynthesizerPlayerWrapper(VoiceKitConfig config, Bundle bundle) {
        this.sdkConfig = config;
        this.bundle = bundle;
    }
}
