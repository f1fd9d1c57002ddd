/*
 * Inserts a list of event records into one calendar when run as a Runnable. It uses a single-event
 * insert for exactly one record and a bulk insert otherwise. The constructor only stores the
 * context, target calendar and list. All checks and writes happen in run(), which logs and returns
 * early on an empty list, a null calendar or an unsuccessful result.
 */
package com.hihonor.calendar.honorsubscription;

import android.content.Context;

import app.calendar.event.EventDatabaseWriter;
import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;

final class SaveEventTask implements Runnable {
    /**
     * Raw list: when there is exactly one record, that element is cast to EventInfo.
     */
    final ArrayList eventInfos;
    final CalendarItem calendar;
    final Context context;
    SaveEventTask(Context appContext, CalendarItem calendarItem, ArrayList events) {
        eventInfos = events;
        calendar = calendarItem;
        context = appContext;
    }

    @Override
    public void run() {
        // A null list and an empty list are treated alike, so nothing is written and no bulk
        // insert is attempted with zero events.
        if (eventInfos == null || eventInfos.size() == 0) {
            CalendarLog.logWarnMessage("SubscriptionDataHelper", "unable insert event, event info list is null.");
            return;
        }
        if (calendar == null) {
            CalendarLog.logWarnMessage("SubscriptionDataHelper", "unable insert event, item is null.");
            return;
        }
        int size = eventInfos.size();
        CalendarLog.logInfoDetail("SubscriptionDataHelper", "insert event, event size is" + "\uff1a" +  size);
        // One event goes through insertEvent, and its id string is also converted to a long so
        // that 0 counts as failure. Two or more go through insertEvents, whose result is only
        // checked with isSaveSuccess.
        if (size == 1) {
            String eventID = EventDatabaseWriter.insertEvent(context, (EventInfo) (eventInfos.get(0)), calendar);
            if (!SubscriptionDataHelper.isSaveSuccess(eventID)) {
                CalendarLog.logWarn("SubscriptionDataHelper", "saveSingleEvent activity is finished");
                return;
            }
            long id = CalendarUtils.stringToLong(eventID);
            if (id == 0) {
                CalendarLog.logWarnMessage("SubscriptionDataHelper", "save single event fail, event id is empty.");
                return;
            }
            CalendarLog.logInfoDetail("SubscriptionDataHelper", "save event success, calendars visible :" + calendar.getVisible());
        } else {
            String eventID =  EventDatabaseWriter.insertEvents(context, calendar, eventInfos);
            if (!SubscriptionDataHelper.isSaveSuccess(eventID)) {
                CalendarLog.logWarn("SubscriptionDataHelper", "activity is finished");
                return;
            }
            CalendarLog.logInfoDetail("SubscriptionDataHelper", "save event success, calendars visible :" + calendar.getVisible());

        }
    }
}
