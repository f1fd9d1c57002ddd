/*
 * Restores each event's visible flag to its originalVisible value, and ignores a null list.
 */
package com.android.calendar.print;

import java.util.ArrayList;

public final class PrintStateUtils {
    /**
     * reset item state
     **/
    public static void resetItemState(ArrayList<PrintActivity.CalendarInfo2> eventsList) {
        if (null != eventsList) {
            for (PrintActivity.CalendarInfo2 event : eventsList) {
                event.visible = event.originalVisible;
            }
        }
    }
}
