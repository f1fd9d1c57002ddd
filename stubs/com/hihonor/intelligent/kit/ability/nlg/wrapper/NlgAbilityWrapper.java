// Stand-in for the voice kit SDK (not served): the kit's text-generation (NLG) ability. No caller uses its operations, so it
// holds only the config it is made with.
package com.hihonor.intelligent.kit.ability.nlg.wrapper;

import com.hihonor.intelligent.voicekit.VoiceKitConfig;

public class NlgAbilityWrapper {
    private final VoiceKitConfig sdkConfig;

    public NlgAbilityWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }
}
