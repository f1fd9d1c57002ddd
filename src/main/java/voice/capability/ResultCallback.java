/*
 * Callback for one request's outcome: an integer error code with a message, or a path on success.
 */
package voice.capability;

public interface ResultCallback {
    void onError(int code, String msg);

    void onSuccess(String path);
}
