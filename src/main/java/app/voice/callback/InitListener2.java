/*
 * Callback interface with a no-argument onInited and an onError taking an int code and a message.
 */
package app.voice.callback;

public interface InitListener2 {
    void onInited();

    void onError(int code, String msg);
}
