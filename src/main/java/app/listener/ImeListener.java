/*
 * Callback that ScreenImeNotifier invokes with an input-method height value.
 */
package app.listener;

/**
 * 输入法状态回调
 */
public interface ImeListener {
    void observerIme(int currentHeight);
}
