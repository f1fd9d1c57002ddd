// Stand-in for the voice kit SDK (not served): the kit's mmqa ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.MmqaAbility;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import android.os.Bundle;

public class MmqaAbilityWrapper implements MmqaAbility {
    private final VoiceKitConfig sdkConfig;

    public MmqaAbilityWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    /** Answers a question once its auth is done. */
    public static void handleAuthResult(MmqaAbilityWrapper wrapper, CommonQaRequest request, Bundle bundle,
            EventListener listener, String requestId, IntelligentAccessAuthResp resp) {
        CloudAbsence.report("multimodal answer", listener, resp);
    }
}
