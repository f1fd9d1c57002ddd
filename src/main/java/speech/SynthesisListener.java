package speech;

/**
 * Listener for speech synthesis events.
 */
public interface SynthesisListener {
    void onStart();

    void onError(int errorCode, String errorMessage);

    void onDone();

    /**
     * Audio data is delivered as a String.
     */
    void onAudioAvailable(String audio);
}
