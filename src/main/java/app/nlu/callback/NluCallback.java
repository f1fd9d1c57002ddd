/*
 * Receives start, partial result, end and error events dispatched by NluCallbackStub.
 */
package app.nlu.callback;

public interface NluCallback {
    void onError(int errorCode, String errorMessage);

    void onPartialResult(String intent);

    void onStart();

    void onEnd();
}
