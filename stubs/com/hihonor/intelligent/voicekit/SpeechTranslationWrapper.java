// Stand-in for the voice kit SDK (not served): the kit's speechTranslation ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.interfaces.EventListener;

public class SpeechTranslationWrapper implements SpeechTranslation {
    private final VoiceKitConfig sdkConfig;

    public SpeechTranslationWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    /** Answers a speech translation once its auth is done. */
    public static void b(SpeechTranslationWrapper wrapper, EventListener listener, IntelligentAccessAuthResp resp) {
        CloudAbsence.report("speech translation", listener, resp);
    }
}
