/*
 * Declares one no-argument action that callers supply, to be run later through execute.
 */
package com.hihonor.calendar.reminder;

public interface ReminderCallback {
    void execute();
}
