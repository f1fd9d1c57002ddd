package com.android.calendar.alerts;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.CalendarContract;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Dismisses an event's reminder when its notification is tapped or swiped away, or when the
 * reminder list closes it; a tap (showevent) then opens the event.
 */
public class DismissAlarmsService extends IntentService implements Dismiss {
    private static final String TAG = "DismissAlarmsService";

    public DismissAlarmsService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            CalendarLog.logErrorDetail(TAG, "onHandleIntent intent is null");
            return;
        }
        long eventId = intent.getLongExtra("eventid", -1L);
        long begin = intent.getLongExtra("eventstart", -1L);
        long end = intent.getLongExtra("eventend", -1L);
        if (eventId == -1L) {
            return;
        }
        dismissAlerts(this, eventId, intent.getLongExtra("alarmtime", -1L),
                intent.getIntExtra("notificationid", -1));
        if (intent.getBooleanExtra("showevent", false)) {
            Intent view = new Intent(Intent.ACTION_VIEW,
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId));
            view.setClassName(this, "com.android.calendar.EventInfoActivity");
            view.putExtra("beginTime", begin);
            view.putExtra("endTime", end);
            view.putExtra("from", "notification");
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(view);
        }
    }
}
