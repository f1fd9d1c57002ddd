// Stand-in for the voice kit SDK (not served): the events of a personal speech synthesis.
package com.hihonor.intelligent.voicesdk.adapter.personaltts;

public interface SynthesisCallback {
    void onStart();

    void onAudioAvailable(String audioPath);

    void onDone();

    void onError(int code, String msg);
}
