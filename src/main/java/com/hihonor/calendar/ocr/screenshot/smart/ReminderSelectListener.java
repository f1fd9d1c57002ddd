/*
 * Callback receiving the position of the reminder row the user picked.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

public interface ReminderSelectListener {
    void onItemSelected(int position);
}
