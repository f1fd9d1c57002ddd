/*
 * Single-method callback that is handed an AppResponseInfo result.
 */
package app.download;

public interface ResponseCallback {
    void onCall(AppResponseInfo response);
}
