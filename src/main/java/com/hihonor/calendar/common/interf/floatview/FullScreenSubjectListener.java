/*
 * Contract for a subject that registers and removes IME and full-screen listeners and notifies
 * them, passing an input-method height to IME listeners.
 */
package com.hihonor.calendar.common.interf.floatview;

/**
 * 全屏与输入法状态的被观察者
 *
 */
public interface FullScreenSubjectListener {
    void addIme(ImeObserverListener imeObserver);

    void addFullScreen(FullScreenObserverListener fullScreenObserverListener);

    void removeIme(ImeObserverListener imeObserver);

    void removeFullScreen(FullScreenObserverListener fullScreenObserverListener);

    void notifyIme(int imeHeight);

    void notifyFullScreen();
}
