package speech;

/**
 * Callback for the result of an operation.
 */
public interface ResultCallback {
    void onSuccess();

    /**
     * Reports failure with an error code and a message.
     */
    void onError(int errorCode, String message);
}
