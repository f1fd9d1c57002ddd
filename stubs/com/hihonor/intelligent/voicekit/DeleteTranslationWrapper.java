// Stand-in for the voice kit SDK (not served): the kit's deleteTranslation ability; see CloudAbsence for how it answers.
package com.hihonor.intelligent.voicekit;

import com.hihonor.intelligent.interfaces.DeleteTranslation;

public class DeleteTranslationWrapper implements DeleteTranslation {
    private final VoiceKitConfig sdkConfig;

    public DeleteTranslationWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }
}
