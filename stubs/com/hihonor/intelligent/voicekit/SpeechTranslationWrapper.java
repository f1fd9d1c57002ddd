// Stand-in for the voice kit SDK (not served): the kit's speechTranslation ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.SpeechTranslation;

public class SpeechTranslationWrapper implements SpeechTranslation {
    private final VoiceKitConfig sdkConfig;

    public SpeechTranslationWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }
}
