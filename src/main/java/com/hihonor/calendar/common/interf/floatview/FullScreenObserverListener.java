/*
 * Callback interface whose single method runs on each full-screen notification.
 */
package com.hihonor.calendar.common.interf.floatview;

/**
 * 全屏状态观察者
 *
 */
public interface FullScreenObserverListener {
    void observerFullScreen();
}
