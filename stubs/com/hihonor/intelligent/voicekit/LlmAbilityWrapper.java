// Stand-in for the voice kit SDK (not served): the kit's llm ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.LlmAbility;

public class LlmAbilityWrapper implements LlmAbility {
    private final VoiceKitConfig sdkConfig;

    public LlmAbilityWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }
}
