// Stand-in for the voice kit NLU SDK (not served): the engine kinds as the NLU client compares them, the same constants as AccountRule.
package com.hihonor.voicekit.nlu;

final class EngineType {
    static final AccountRule VOICE_ENGINE = AccountRule.VOICE_ENGINE;

    private EngineType() {
    }
}
