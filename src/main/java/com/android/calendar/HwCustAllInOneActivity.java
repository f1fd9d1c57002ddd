/*
 * Supplies empty hooks for menu and calendar-style customization: every method does nothing, and
 * the boolean handleCustomCalendarStyle always returns false.
 */
package com.android.calendar;

import android.content.Context;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

public class HwCustAllInOneActivity {

    public void addCustomCalendarMenu(Context context, Menu menu) {
    }

    public void insertArsenalEvents(Context context) {
    }

    public void delCalendarItem(MenuItem menuItem) {
    }

    /**
     * Callers get false for every item id.
     */
    public boolean handleCustomCalendarStyle(Context context, int itemId, CalendarController controller, Handler mPerformAnimationHandler) {
        return false;
    }

    public void handleCustomCalendarStyle(Context context, CalendarController controller, Handler mPerformAnimationHandler) {
    }

    public void dismissCalendarStyleDialog(Context context) {
    }
}
