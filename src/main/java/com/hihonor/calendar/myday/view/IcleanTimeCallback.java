/*
 * Declares a single no-argument callback for clearing a time.
 */
package com.hihonor.calendar.myday.view;

public interface IcleanTimeCallback {
    void cleanTime();
}
