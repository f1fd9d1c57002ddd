/*
 * Callback told either that initialization succeeded or that it failed with a code and message.
 */
package app.speech;

public interface InitCallback {
    void onSuccess();

    void onError(int errorCode, String message);
}
