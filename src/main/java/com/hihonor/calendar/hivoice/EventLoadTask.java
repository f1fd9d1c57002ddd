/*
 * Builds one calendar event off the main thread for a voice scheduling request and hands it back
 * to the handler that started it. doInBackground reads the phone account id, picks a time zone,
 * asks HiVoiceScheduleHandler for the event's time range and then for the event itself.
 * onPostExecute runs on the main thread, records a save report and sends the result to the same
 * handler as a list. The handler, bounds and keyword are fixed at construction, so each task
 * serves one request.
 */
package com.hihonor.calendar.hivoice;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;

import java.util.ArrayList;
import java.util.TimeZone;

final class EventLoadTask extends AsyncTask {
    final HiVoiceScheduleHandler processor;
    final long startMillis;
    final long endMillis;
    final String keyword;

    EventLoadTask(HiVoiceScheduleHandler processor, long startMillis, long endMillis, String keyword) {
        this.processor = processor;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.keyword = keyword;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        SharedPreferences prefs = CalendarHelper2.getPreferences(CalendarUtils.getAppContext());
        // Falls back to account id 1 when the preference has never been stored.
        long accountId = prefs.getLong("preferences_phone_account_id", 1L);
        // All-day events use the calendar's all-day zone; any other event uses the device's
        // current default zone.
        String zoneId = HiVoiceScheduleHandler.isAllDay(processor) ? CalendarTime.ALL_DAY_TIME_ZONE : TimeZone.getDefault().getID();
        long[] timeRange = HiVoiceScheduleHandler.getEventTimeRange(processor, startMillis, endMillis);
        return HiVoiceScheduleHandler.createEvent(processor, zoneId, timeRange, accountId, keyword);
    }

    @Override
    protected final void onPostExecute(Object events) {
        // AsyncTask's untyped callback lands here and is cast so the typed overload below does the
        // work.
        onPostExecute((Event) events);
    }

    protected void onPostExecute(Event event) {
        super.onPostExecute(event);
        CalendarReporter.reportNewEventSaved(5, "FromHiVoice");
        ArrayList<Event> events = new ArrayList<>();
        // A null result still leads to a sendEvents call, with an empty list, so the handler gets
        // an answer either way.
        if (event != null)
            events.add(event);
        HiVoiceScheduleHandler.sendEvents(processor, events);
    }
}
