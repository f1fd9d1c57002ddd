/*
 * Callback for a speech job's start, error, completion and an audio file path.
 */
package app.speech;

public interface SpeechListener {
    void onStart();

    void onError(int errorCode, String message);

    void onDone();

    void onAudioAvailable(String filePath);
}
