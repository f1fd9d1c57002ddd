/*
 * A base tab fragment that opens the add-event flow whenever its tab is shown. onTabSelected first
 * requires privacy consent, addEvent then checks calendar and notification permissions, and
 * createEvent rounds a start time and sends a create request through the CalendarController.
 * getTime hands out one shared CalendarTime, reset to the current time in the zone held by
 * calendarName. openEvent builds a view intent for EventInfoActivity. Subclasses supply
 * handleEvent. createEvent does nothing while calendarController is null.
 */
package com.hihonor.calendar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.PermissionHelper;

public abstract class AddEventFragment extends TabFragmentBase implements CalendarController.CalendarEventHandler {
    /**
     * Calendar permissions needed to add an event
     */
    private static final String[] PERMISSIONS_CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };
    /**
     * The notification permission is only checked once both calendar permissions are granted.
     */
    private static final String[] PERMISSIONS_NOTIFICATIONS = {Manifest.permission.POST_NOTIFICATIONS};
    protected CalendarController calendarController;
    /**
     * Time zone
     */
    protected String calendarName;
    protected AlertDialog dialog;
    private CalendarTime time;
    /**
     * The runnable passes itself to CalendarUtils.getTimeZoneId and stores the returned id in
     * calendarName, which getTime later uses as the zone.
     */
    protected final Runnable updateCalendarRunnable = new Runnable() {
        @Override
        public final void run() {
            AddEventFragment addEventFragment = AddEventFragment.this;
            addEventFragment.calendarName =
                    CalendarUtils.getTimeZoneId(addEventFragment.getContext(), addEventFragment.updateCalendarRunnable);
        }
    };
    /**
     * On a message with what equal to 4, it shows the calendar permission dialog again, passing
     * itself as the handler.
     */
    Handler permissionHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 4) {
                AddEventFragment addEventFragment = AddEventFragment.this;
                PermissionUtils.showCalendarPermissionDialog(addEventFragment.getFragmentManager(),
                        addEventFragment.permissionHandler);
            }
        }
    };

    /**
     * createEvent
     *
     * @param l time in millis, or -1 for the controller's current time
     */
    private void createEvent(long l) {
        if (this.calendarController == null) {
            return;
        }
        long millis;
        // -1 is a sentinel meaning "use the controller's current time", which is what
        // onTabSelected passes.
        if (l == -1) {
            millis = this.calendarController.getTime();
        } else {
            millis = l;
        }
        // getTime resets the shared object to now, so the current hour and minute are saved and
        // then reapplied after moving to the chosen date. The result keeps the current time of day
        // on the target day.
        CalendarTime timeObj = getTime(calendarName);
        int iHour = timeObj.getHour();
        int iMinute = timeObj.getMinute();
        timeObj.set(millis);
        timeObj.setHour(iHour);
        timeObj.setMinute(iMinute);
        // Minutes 31 to 59 round up to the next hour at :00, and minutes 1 to 29 round to :30.
        // Minutes 0 and 30 are kept and only logged. For example, 10:45 becomes 11:00, 10:10
        // becomes 10:30 and 10:30 stays.
        if (timeObj.getMinute() > 30) {
            timeObj.setHour(timeObj.getHour() + 1);
            timeObj.setMinute(0);
        } else if (timeObj.getMinute() > 0 && timeObj.getMinute() < 30) {
            timeObj.setMinute(30);
        } else {
            CalendarLog.logWarnMessage("AddEventFragment", "t.getMinute() == -1");
        }
        timeObj.setSecond(0);
        // normalize carries an hour of 24 into the next day. For example, 23:45 rounds to 24:00
        // and becomes 00:00 on the following day.
        timeObj.normalize();
        CalendarController calendarController = this.calendarController;
        long startMillis = timeObj.toMillis();
        // The rounded time goes in as the start, and the unrounded millis is passed as the last
        // argument.
        calendarController.sendEvent(this,
                1L,
                -1L,
                startMillis,
                0L,
                0,
                0,
                CalendarController.EventInfo.buildViewExtraLong(0, false), millis
        );
    }

    /**
     * getTime
     *
     * @param timeZone
     * @return {@link CalendarTime}
     */
    protected final synchronized CalendarTime getTime(String timeZone) {
        // The shared object is created lazily on first use. On later calls, a null zone keeps the
        // previous zone. refresh then resets it to the current time, so every caller starts from
        // now.
        if (this.time == null) {
            this.time = new CalendarTime(timeZone);
        } else if (timeZone != null) {
            this.time.setTimeZone(timeZone);
        }
        this.time.refresh();
        return this.time;
    }

    /**
     * openDayEvent
     *
     * @param eventInformation
     */
    protected final void openDayEvent(CalendarController.EventInfo eventInformation) {
        // Opens the event with origin "myday" and a view value of -1.
        openEvent(eventInformation, "myday", -1);
    }

    /**
     * openEvent
     *
     * @param eventInformation
     * @param str
     * @param i
     */
    protected final void openEvent(CalendarController.EventInfo eventInformation, String str, int i) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The event id is appended to the events content URI, so the viewer opens that specific
        // event.
        intent.setData(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventInformation.getId()));
        intent.setClass(activity, EventInfoActivity.class);
        intent.putExtra("EventInfoActivity", "EventInfoActivity");
        intent.putExtra("from", str);
        intent.putExtra("currentView", i);
        intent.setFlags(537001984);
        // Begin and end times are passed as epoch millis taken from the event info.
        intent.putExtra("beginTime", eventInformation.getStartTime().toMillis());
        intent.putExtra("endTime", eventInformation.getEndTime().toMillis());
        CalendarHelper2.startActivitySafely(getActivity(), "AddEventFragment", intent);
    }

    /**
     * Checks calendar and notification permissions, requests them or shows a permission dialog,
     * and creates the event once they are granted.
     */
    protected void addEvent(long l) {
        // Both calendar permissions must be granted before anything else is checked.
        String[] ungrantedPermissions = PermissionHelper.filterUngrantedPermissions(PERMISSIONS_CALENDAR, activity);
        if (ungrantedPermissions.length > 0) {
            // If either permission reports no rationale, the fragment shows its own permission
            // dialog instead of asking the system. No event is created in this call.
            if (!PermissionHelper.shouldShowRationale(activity, Manifest.permission.READ_CALENDAR)
                    || !PermissionHelper.shouldShowRationale(activity, Manifest.permission.WRITE_CALENDAR)) {
                CalendarLog.logInfoDetail("AddEventFragment", " addEvent() calendar permission deny no ask again.");
                PermissionUtils.showCalendarPermissionDialog(getFragmentManager(), permissionHandler);
                return;
            } else {
                // The system request is made with request code 2. This call still returns without
                // creating an event.
                PermissionHelper.requestPermissionsIfNeeded(activity, ungrantedPermissions, 2);
                return;
            }
        }
        String[] ungrantedPermissions2 =
                PermissionHelper.filterUngrantedPermissions(PERMISSIONS_NOTIFICATIONS, activity);
        // The notification check only applies while key_notification_add_show is true, which is
        // the default.
        if (ungrantedPermissions2.length > 0
                && CalendarHelper2.getBooleanPreference(activity, "key_notification_add_show", true)) {
            if (!PermissionHelper.shouldShowRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                CalendarLog.logInfoDetail("AddEventFragment", "addEvent() notifications permission deny no ask again.");
                // Turning the preference off means the dialog appears at most once. Later calls
                // skip this check and create events even without the permission.
                CalendarHelper2.putBooleanPreference(activity, "key_notification_add_show", false);
                PermissionUtils.showNotificationPermissionDialog(getFragmentManager(), null);
                return;
            } else {
                PermissionHelper.requestPermissionsIfNeeded(activity, ungrantedPermissions2, 2);
                return;
            }
        }
        // Reached only when the calendar permissions are granted and notifications are either
        // granted or no longer asked for.
        createEvent(l);
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the privacy dialog stored by onTabSelected, if any, so it does not outlive the
        // fragment.
        DialogUtils.safeDialogDismiss(activity, this.dialog);
    }

    @Override
    public abstract void handleEvent(CalendarController.EventInfo eventInformation);

    @Override
    public void onTabVisible() {
        // Showing the tab runs the same consent, permission and create flow as selecting it.
        onTabSelected();
    }

    public void onTabSelected() {
        Activity activity = this.activity;
        // Only an AllInOneActivity host is told to suppress refresh.
        if (activity instanceof AllInOneActivity) {
            ((AllInOneActivity) activity).setSuppressRefresh(true);
        }
        // Without consent, the event is created from the dialog's click callback. The dialog is
        // kept in a field so onDestroy can dismiss it.
        if (PrivacyUtil.isUserAgreed()) {
            addEvent(-1L);
        } else {
            this.dialog = PrivacyUtil.buildAgendaSummaryDialog(this.activity, new PrivacyUtil.ClickCallback() {
                @Override
                public final void onClick() {
                    AddEventFragment.this.addEvent(-1L);
                }
            }, null);
            DialogUtils.safeDialogShow(this.activity, this.dialog, true, false);
        }
    }
}
