// Stand-in for the voice kit SDK (not served): the kit's textTranslation ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.request.DetectRequest;
import android.os.Bundle;

public class TextTranslationWrapper implements TextTranslation {
    private final VoiceKitConfig sdkConfig;

    public TextTranslationWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    /** Answers a supported-language query once its auth is done. */
    public static void a(TextTranslationWrapper wrapper, EventListener listener, IntelligentAccessAuthResp resp) {
        CloudAbsence.report("text translation", listener, resp);
    }

    /** Answers a language detection once its auth is done. */
    public static void handleDetectAuth(TextTranslationWrapper wrapper, DetectRequest request, EventListener listener,
            IntelligentAccessAuthResp resp) {
        CloudAbsence.report("language detection", listener, resp);
    }

    /** Answers a text translation once its auth is done. */
    public static void onTextTranslateAuth(TextTranslationWrapper wrapper, Bundle bundle, TextTranslateRequest request,
            EventListener listener, IntelligentAccessAuthResp resp) {
        CloudAbsence.report("text translation", listener, resp);
    }
}
