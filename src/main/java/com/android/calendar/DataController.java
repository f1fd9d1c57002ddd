package com.android.calendar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendarcommon2.EventRecurrence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Deletes an event from the editor: which = 0 removes only the instance starting at begin, 1 that
 * instance and all following ones, 2 (or a non-repeating event) the whole event. When exitWhenDone
 * is set the parent activity is finished afterwards. As a DeleteEventHelper it also asks first.
 */
public class DataController extends DeleteEventHelper {
    /**
     * Told when the user has confirmed the deletion.
     */
    public interface Callback extends DeleteEventHelper.DeleteConfirmListener {
        void onComplete();

        @Override
        default void onDeleteConfirm() {
            onComplete();
        }
    }

    private final Context context;
    private final Activity parentActivity;
    private final boolean exitWhenDone;

    public DataController(Context context, Activity parentActivity, boolean exitWhenDone) {
        super(context, parentActivity, exitWhenDone);
        this.context = context;
        this.parentActivity = parentActivity;
        this.exitWhenDone = exitWhenDone;
    }

    public void updateData(long begin, long end, CalendarEventModel model, int which) {
        ContentResolver resolver = context.getContentResolver();
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, model.mId);
        boolean repeating = !TextUtils.isEmpty(model.mRrule);
        if (repeating && which == 0) {
            // A cancelled exception hides this one instance.
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, begin);
            values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);
            resolver.insert(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_EXCEPTION_URI, model.mId), values);
        } else if (repeating && which == 1 && begin > model.mStart) {
            // The series now ends just before this instance.
            EventRecurrence recurrence = new EventRecurrence();
            recurrence.parse(model.mRrule);
            recurrence.count = 0;
            SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            recurrence.until = utc.format(new Date(begin - 1000));
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, model.mStart);
            values.put(CalendarContract.Events.RRULE, recurrence.toString());
            resolver.update(eventUri, values, null, null);
        } else {
            resolver.delete(eventUri, null, null);
        }
        if (exitWhenDone && parentActivity != null) {
            parentActivity.finish();
        }
    }
}
