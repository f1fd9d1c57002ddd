package callback;

/**
 * Outcome of a voice engine call: success, or an error code with its message.
 */
public interface ResultCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
