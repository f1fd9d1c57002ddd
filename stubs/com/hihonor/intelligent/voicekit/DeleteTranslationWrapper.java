// Stand-in for the voice kit SDK (not served): the kit's deleteTranslation ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.DeleteTranslation;
import com.hihonor.intelligent.interfaces.EventListener;

public class DeleteTranslationWrapper implements DeleteTranslation {
    private final VoiceKitConfig sdkConfig;

    public DeleteTranslationWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    /** Answers a delete once its auth is done. */
    public static void a(DeleteTranslationWrapper wrapper, EventListener listener, IntelligentAccessAuthResp resp) {
        CloudAbsence.report("delete translation", listener, resp);
    }
}
