/*
 * Callback contract through which FootprintSubject asks each registered listener to refresh
 * itself.
 */
package com.hihonor.calendar.myday.observer;

public interface FootprintObserver {
    /**
     * 更新自己
     */
    void update();
}
