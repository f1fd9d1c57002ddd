/*
 * Declares a one-method callback, onResult, with no arguments or return value.
 */
package com.hihonor.calendar.editevent;

public interface ActionCallback {
    void onResult();
}
