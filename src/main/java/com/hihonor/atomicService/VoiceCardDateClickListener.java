/*
 * Turns a click on a voice card's date label into a PerformResult. The result carries a
 * PendingIntent that opens the calendar's main activity in month view at that day, and it is
 * passed to the adapter's callback.
 */
package com.hihonor.atomicService;

import android.app.PendingIntent;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import com.android.calendar.AllInOneActivity;
import com.hihonor.android.appclip.PerformCallback;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.event.CalendarAppWidgetModel;

/**
 * Listener of date label of voice card
 *
 */
final class VoiceCardDateClickListener implements View.OnClickListener {
    final CalendarClipListViewAdapter owner;
    final CalendarAppWidgetModel.DayInfo eventCard;

    VoiceCardDateClickListener(CalendarClipListViewAdapter owner, CalendarAppWidgetModel.DayInfo eventCard) {
        this.owner = owner;
        this.eventCard = eventCard;
    }

    @Override
    public void onClick(View view) {
        CalendarLog.logInfoDetail("CalendarClipListViewAdapter", "Clicked voice event card date label");
        // Converts the card's Julian day into milliseconds, which become the beginTime extra.
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setJulianDay(eventCard.julianDay);
        long timestamp = calendarTime.toMillis();
        // Open with MONTH view
        Intent result = new Intent("android.intent.action.VIEW");
        // The package and the explicit class together make the intent target AllInOneActivity
        // directly.
        result.setPackage("com.hihonor.calendar");
        result.setClassName(CalendarClipListViewAdapter.getContext(owner), AllInOneActivity.class.getName());
        // setDataAndType is used because setting the data and the type separately makes each call
        // clear the other.
        result.setDataAndType(CalendarContract.Calendars.CONTENT_URI, "time/epoch");
        result.putExtra("beginTime", timestamp);
        result.putExtra("VIEW", "MONTH");
        result.putExtra("widget_view_event", false);
        result.putExtra("intent_extra_widget_type", 9);
        // CLEAR_TOP brings an existing instance of the activity forward and finishes the
        // activities above it instead of stacking a new one.
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PerformResult performResult = new PerformResult();
        performResult.status = 3;
        performResult.resultType = 1;
        // These intents share action, data, type, package and class for every date, so request
        // code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its beginTime
        // extra on each click.
        performResult.actionIntent = PendingIntent.getActivity(CalendarClipListViewAdapter.getContext(owner), 0, result,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PerformCallback performCallback = CalendarClipListViewAdapter.getCallback(owner);
        int uid = CalendarClip.DEFAULT_INDEX;
        // A RuntimeException thrown by the callback is logged and swallowed, so the click handler
        // does not propagate it.
        try {
            performCallback.onPerform(performResult);
        } catch (RuntimeException ex) {
            CalendarLog.logErrorDetail("CalendarClip", "Fail to perform performCallback.");
        }
    }
}
