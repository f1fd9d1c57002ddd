/*
 * Callback for service connection events; only connect needs implementing.
 */
package callback;

public interface ServiceCallback {
    default void onServiceDisconnected() {
    }

    void onServiceConnect(int i, String str);
}
