package com.hihonor.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import app.calendar.popmenu.MenuActionListener;
import app.calendar.popmenu.PopupMenuItem;

import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.task.detail.helper.TodoDisplayConfig;
import calendar.departure.TomorrowCardHelper;

/**
 * Handles display range and todo display menu actions.
 */
final class TodoDisplayCallback implements MenuActionListener {
    /**
     * Menu item retinted after a change so it shows the new state.
     */
    final MenuItem menuItem;
    final CalendarFragment fragment;

    TodoDisplayCallback(CalendarFragment fragment, MenuItem item) {
        this.fragment = fragment;
        menuItem = item;
    }

    @Override
    public final void onMenuAction(PopupMenuItem popMenuItem) {
        // Every pick is reported first, even one that ends up changing nothing.
        CalendarFragment.reportCalendarEvent(fragment, popMenuItem);
        MenuItem menuItemApp = menuItem;
        if (popMenuItem != null && popMenuItem.isCompactKind()) {
            final boolean eventStatus = ImportantType.getEventDisplayRange(CalendarUtils.getAppContext()) == 1;
            // Type 3 while the range is already 1, or type 4 while it is not 1, is a no-op. Any
            // other compact pick toggles the range, and such a no-op pick then falls through to
            // the header check below.
            if (!(popMenuItem.getType() == 3 && eventStatus)
                    && !(popMenuItem.getType() == 4 && !eventStatus)) {
                // Toggles between 1 and 3. If the stored range is 1, it writes 3 and reports 0.
                // Otherwise it writes 1 and reports 2.
                boolean status = ImportantType.getEventDisplayRange(CalendarUtils.getAppContext()) == 1 ? true : false;
                int range = 3;
                CalendarReporter.reportImportantQuery(status ? 0 : 2);
                Context context = CalendarUtils.getAppContext();
                // The preference is written before the update notification so listeners read the
                // new value.
                CalendarHelper2.getPreferences(context).edit().putInt("EVENT_DISPLAY_RANGE", status ? range : 1).apply();
                com.hihonor.calendar.common.utils.CalendarUtils.sendUpdateNotification(
                        context,
                        status ? range : 1,
                        "updateDisplayRange");
                CalendarLog.logInfoDetail("ImportantType", " change display range notify");
                CalendarFragment.tintMenuItem(fragment, menuItemApp);
                fragment.calendarController.sendEvent(fragment.activity, 4096L, null, null, -1L, 0);
                return;
            }
        }
        if (popMenuItem != null && popMenuItem.isHeaderKind()) {
            final boolean switchIsDisplaying = TodoDisplayConfig.isDisplayTodo(fragment.activity);
            if ((popMenuItem.getType() == 6 && switchIsDisplaying) || (popMenuItem.getType() == 7 && !switchIsDisplaying)) {
                return;
            }
            boolean isDisplaying = !popMenuItem.isFooterKind();
            Activity context = fragment.activity;
            TodoDisplayConfig.isDisplayTodo(context);
            CalendarHelper2.getPreferences(context).edit().putBoolean("DISPLAY_TODO", isDisplaying).apply();
            androidx.concurrent.futures.b_2.g("com.hihonor.calendar.task.detail.helper.e",
                    new StringBuilder("Set displaying todo switch status. isDisplaying: "), isDisplaying);
            CalendarFragment.tintMenuItem(fragment, menuItemApp);
            Context activityContext = fragment.activity;
            CalendarController controller = fragment.calendarController;
            boolean isNotWeekOrYear = CalendarFragment.isNotWeekOrYear(fragment);
            final String logTag = "com.hihonor.calendar.task.detail.helper.e";
            CalendarLog.logInfoDetail(logTag, "Send update todoEvents message");
            // The controller refresh is sent only when CalendarFragment.isNotWeekOrYear holds for
            // the fragment. The broadcast and card updates below run in every case.
            if (isNotWeekOrYear) {
                controller.sendEvent(activityContext, 4096L, null, null, -1L, 0);
            }
            final String intentAction = "com.android.intent.todo.changed";
            activityContext.sendBroadcast(new Intent(intentAction));
            TomorrowCardHelper helper = new TomorrowCardHelper();
            // Schedules refreshes of the tomorrow and today desktop cards so they reflect the new
            // setting.
            helper.scheduleCardUpdate(0, activityContext, true);
            TodayCardPresenter.getInstance(activityContext).scheduleBackgroundUpdate(logTag, true, true);
        }
    }
}
