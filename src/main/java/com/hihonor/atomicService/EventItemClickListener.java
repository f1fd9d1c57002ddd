/*
 * Turns a click on one event row of the list into a PerformResult. Its action is a PendingIntent
 * that opens that event's detail screen, and the result is delivered through the adapter's
 * callback.
 */
package com.hihonor.atomicService;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import com.android.calendar.EventInfoActivity;
import com.hihonor.android.appclip.PerformCallback;
import com.hihonor.android.appclip.PerformResult;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.model.EventModel;

/**
 * This class receives click event and sends a callback that opens the event details
 *
 */
final class EventItemClickListener implements View.OnClickListener {
    final CalendarClipListViewAdapter owner;
    final EventModel event;

    EventItemClickListener(CalendarClipListViewAdapter owner, EventModel event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onClick(View view) {
        CalendarLog.logInfoDetail("CalendarClipListViewAdapter", "Clicked list item.");
        PerformResult result = new PerformResult();
        result.status = 3;
        result.resultType = 1;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("DETAIL_VIEW", true);
        // New task, no history and clear task start the detail screen in a fresh task, and the
        // screen is not kept on the back stack once the user leaves it.
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "ocrClip");
        intent.setClass(
            CalendarClipListViewAdapter.getContext(owner),
            EventInfoActivity.class);

        // Builds the event's content URI by appending its id, so id 42 gives the events URI ending
        // in /42. Because the data differs for each event, the PendingIntents for different events
        // stay separate.
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
            event.getId());
        if (eventUri != null) {
            intent.setData(eventUri);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras, and FLAG_IMMUTABLE stops the receiver from altering the intent.
        result.actionIntent = PendingIntent.getActivity(
            CalendarClipListViewAdapter.getContext(owner), 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PerformCallback performCallback = CalendarClipListViewAdapter.getCallback(owner);
        int uid = CalendarClip.DEFAULT_INDEX;
        // A RuntimeException thrown by the callback is logged and swallowed, so the click handler
        // does not propagate it.
        try {
            performCallback.onPerform(result);
        } catch (RuntimeException ex) {
            CalendarLog.logErrorDetail("CalendarClip", "Fail to perform performCallback.");
        }
    }
}
