/*
 * Handles a popup menu choice that flips the MyDay event display range preference between 1 and 2.
 * It stores the new value, broadcasts it, and then refreshes the fragment's filter icon tint and
 * filter. Only compact-kind items act, and types 3 and 4 act only when they would change the
 * stored range.
 */
package com.hihonor.calendar.myday.view;

import android.content.Context;
import android.view.MenuItem;

import app.calendar.popmenu.MenuActionListener;
import app.calendar.popmenu.PopupMenuItem;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

final class DisplayRangeListener implements MenuActionListener {
    final MydayFragment fragment;

    final MenuItem menuItem;

    DisplayRangeListener(MydayFragment fragment, MenuItem menuItem) {
        this.fragment = fragment;
        this.menuItem = menuItem;
    }

    @Override // app.calendar.popmenu.MenuActionListener
    public final void onMenuAction(PopupMenuItem menuItem2) {
        onSelected(menuItem2);
    }

    public final void onSelected(PopupMenuItem menuItem2) {
        int i = MydayFragment.NO_VALUE;
        MydayFragment mydayFragment = this.fragment;
        mydayFragment.getClass();
        // A null selection is ignored.
        if (menuItem2 == null) {
            return;
        }
        if (menuItem2.isCompactKind()) {
            boolean rangeWasOne = false;
            boolean rangeIsOne = CalendarHelper2.getIntPreference(CalendarUtils.getAppContext(), 1, "MYDAY_EVENT_DISPLAY_RANGE") == 1;
            // Type 3 is skipped when the range is already 1, and type 4 is skipped when it is not
            // 1, so choosing the current setting does nothing. For example, range 2 with type 3
            // goes on and flips to 1. Any other type toggles regardless.
            if (menuItem2.getType() == 3 && rangeIsOne || menuItem2.getType() == 4 && !rangeIsOne) {
                return;
            }
            // Re-reads the preference with default 1 and flips it: 1 becomes 2, and any other
            // stored value becomes 1.
            int intPreference = CalendarHelper2.getIntPreference(CalendarUtils.getAppContext(), 1, "MYDAY_EVENT_DISPLAY_RANGE");
            if (intPreference == 1) {
                rangeWasOne = true;
            }
            int newRange = rangeWasOne ? 2 : 1;
            Context appContext = CalendarUtils.getAppContext();
            CalendarHelper2.getPreferences(appContext).edit().putInt("MYDAY_EVENT_DISPLAY_RANGE", newRange).apply();
            // The notification carries newRange itself, and is sent right after the asynchronous
            // apply() write.
            com.hihonor.calendar.common.utils.CalendarUtils.sendUpdateNotification(appContext, newRange, "updateDisplayRange");
            CalendarLog.logInfoDetail("ImportantType", " setMyDayDisplayRangeModePref change display range notify");
            MydayFragment.applyFilterIconTint(mydayFragment, this.menuItem);
            MydayFragment.applyFilterChange(mydayFragment);
        }
    }
}
