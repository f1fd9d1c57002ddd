// Stand-in for the voice kit replication-TTS SDK (not served): how the engine's calls answer here. The voice engine app that hosts replication TTS isn't installed, so every call
// fails as a failed bind would.
package com.hihonor.voicekit.replicationtts.service;

final class EngineAbsence {
    /** The kit's code for an engine it cannot reach. */
    static final int ENGINE_UNAVAILABLE = -1;
    static final String MESSAGE = "voice engine service unavailable";

    private EngineAbsence() {
    }
}
