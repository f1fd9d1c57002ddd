// Stand-in for the voice kit SDK (not served): the kit's llm ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.request.CheckDocumentStatusRequest;
import android.os.Bundle;

public class LlmAbilityWrapper implements LlmAbility {
    private final VoiceKitConfig sdkConfig;

    public LlmAbilityWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    /** Answers a document state query once its auth is done. */
    public static void onCheckDocumentStatusAuth(LlmAbilityWrapper wrapper, CheckDocumentStatusRequest request,
            Bundle bundle, EventListener listener, IntelligentAccessAuthResp resp) {
        CloudAbsence.report("large model", listener, resp);
    }
}
