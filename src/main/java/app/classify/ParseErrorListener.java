/*
 * Callback that reports a parse failure as a numeric code plus a message.
 */
package app.classify;

public interface ParseErrorListener {
    void onError(int code, String error);
}
