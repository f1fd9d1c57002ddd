// Stand-in for the voice kit SDK (not served): the kit's textTranslation ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.interfaces.EventListener;

public class TextTranslationWrapper implements TextTranslation {
    private final VoiceKitConfig sdkConfig;

    public TextTranslationWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    /** Answers a supported-language query once its auth is done. */
    public static void a(TextTranslationWrapper wrapper, EventListener listener, IntelligentAccessAuthResp resp) {
        CloudAbsence.report("text translation", listener, resp);
    }
}
