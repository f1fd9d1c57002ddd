/*
 * Declares a single no-argument callback, onComplete, with no return value.
 */
package com.hihonor.calendar.widget;

public interface CardEventCallback {
    void onComplete();
}
