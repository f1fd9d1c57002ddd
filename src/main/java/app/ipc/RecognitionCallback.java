/*
 * Receiver for recognition events: start, partial text, end, and errors with a code.
 */
package app.ipc;

public interface RecognitionCallback {
    void onError(int errorCode, String errorMessage);

    void onStart();

    void onPartialResult(String partialText);

    void onEnd();
}
