/*
 * Registration contract for IME-height and full-screen observers; with ScreenImeNotifier, a
 * listener keeps receiving callbacks until its matching remove call.
 */
package app.listener;

import com.hihonor.calendar.common.interf.floatview.FullScreenObserverListener;

public interface ScreenImeRegistry {

    /**
     * 添加监听
     */
    void addIme(ImeListener imeListener);

    /**
     * 删除监听
     */
    void removeIme(ImeListener imeListener);

    /**
     * 添加全面屏监听
     */
    void addFullScreen(FullScreenObserverListener fullScreenListener);

    /**
     * 删除全面屏监听
     */
    void removeFullScreen(FullScreenObserverListener fullScreenListener);
}
