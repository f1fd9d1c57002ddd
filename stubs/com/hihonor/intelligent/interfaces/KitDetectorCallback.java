// Stand-in for the voice kit SDK (not served): the events of a synthesized-voice detection.
package com.hihonor.intelligent.interfaces;

public interface KitDetectorCallback {
    void onStart();

    void onAddResultAvailable(float[] addScores);

    void onDone();

    void onError(int errorCode, String errorMessage);
}
