/*
 * Callback reporting either finished initialization or an error code with its message.
 */
package text.detect.listener;

/**
 * @description InitListener2
 **/
public interface InitListener2 {
    void onInited();

    void onError(int errorCode, String errMsg);
}
