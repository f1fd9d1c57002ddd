// Stand-in for the voice kit replication-TTS SDK (not served): hears a stream synthesis as it runs.
package com.hihonor.voicekit.replicationtts.interfaces;

import android.os.Bundle;

public interface SynthesisCallback {
    void onStart(Bundle params);

    void onAudioAvailable(Bundle params, String data);

    void onDone(Bundle params);

    void onError(Bundle params, int errorCode, String msg);
}
