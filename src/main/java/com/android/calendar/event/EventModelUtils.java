package com.android.calendar.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.AsyncQueryService;
import com.android.calendar.CalendarEventModel;
import com.android.calendarcommon2.EventRecurrence;

import java.util.Arrays;

/**
 * EventModelUtils
 *
 * The event model helpers of EditEventHelper (saving an edited event, its reminders, attendees
 * and recurrence, reading it from a cursor) under the names the edit screens call them.
 */
public class EventModelUtils extends EditEventHelper {
    public static final Uri CONTENT_URI = CalendarContract.Events.CONTENT_URI;
    public static final Uri EVENTS_URI = CalendarContract.Events.CONTENT_URI;

    /**
     * The table of the home-screen cards made from events, keyed by widget id.
     */
    public static final Uri WIDGET_URI = APPWIDGETID_TABLE_URI;
    public static final Uri WIDGET_CONTENT_URI = APPWIDGETID_TABLE_URI;
    public static final Uri IMPORTANT_URI = APPWIDGETID_TABLE_URI;
    public static final Uri contentUri = APPWIDGETID_TABLE_URI;
    public static final Uri eventUri = APPWIDGETID_TABLE_URI;

    /**
     * The table of what was done to an event's location, keyed by event id.
     */
    public static final Uri EXTENDED_URI = BEHAVIOR_TABLE_URI;
    public static final Uri EVENT_DATA_URI = BEHAVIOR_TABLE_URI;
    public static final String[] EXTENDED_PROJECTION = BEHAVIOR_TABLE_PROJECTIONS;

    public static final String[] ATTENDEE_PROJECTION = ATTENDEES_PROJECTIONS;
    public static final String[] REMINDER_PROJECTION = REMINDERS_PROJECTIONS;

    public EventModelUtils(Context context) {
        super(context, null);
    }

    /**
     * Saves a new event and, when cardStatus is set, adds it as the card cardId.
     */
    public boolean saveEvent(CalendarEventModel model, int cardId, boolean cardStatus) {
        return saveEventForCard(model, cardId, cardStatus);
    }

    /**
     * The save of saveEvent(model, originalModel, modify, toastType, addToCard, isDeleteEvent);
     * the last flag asks for the change notice the save always sends.
     */
    public boolean saveEvent(CalendarEventModel model, CalendarEventModel originalModel, int modify, int toastType,
            boolean addToCard, boolean isDeleteEvent, boolean notify) {
        return saveEvent(model, originalModel, modify, toastType, addToCard, isDeleteEvent);
    }

    public boolean saveEventModel(CalendarEventModel model, CalendarEventModel originalModel, int modify,
            int toastType, boolean addToCard, boolean isDeleteEvent, boolean notify) {
        return saveEvent(model, originalModel, modify, toastType, addToCard, isDeleteEvent);
    }

    /**
     * The calendar columns with calendar_uuid, which the calendar picker (CalendarListAdapter) reads.
     */
    public static String[] getCalendarsProjection() {
        String[] projection = getCalendarProjection();
        String[] withUuid = Arrays.copyOf(projection, projection.length + 1);
        withUuid[projection.length] = "calendar_uuid";
        return withUuid;
    }

    public static String[] getEventProjectionWithClock() {
        return getHasClockEventProjection();
    }

    public static void loadFromCursor(CalendarEventModel model, Cursor cursor) {
        setModelFromCursor(model, cursor);
    }

    public static boolean canEditEvent(CalendarEventModel model) {
        return canModifyEvent(model);
    }

    public static boolean isEditable(CalendarEventModel model) {
        return canModifyEvent(model);
    }

    /**
     * A read-only event keeps its time row hidden when asked to.
     */
    public static boolean isEventHidden(CalendarEventModel model) {
        return !canModifyEvent(model);
    }

    public static boolean hasLocation(CalendarEventModel model) {
        return model != null && !TextUtils.isEmpty(model.mLocation);
    }

    public static boolean shouldShowLocation(CalendarEventModel model) {
        return hasLocation(model);
    }

    /**
     * A change of a repeating event asks which of its instances to change.
     */
    public static boolean needsDataUpdate(CalendarEventModel model) {
        return model != null && !TextUtils.isEmpty(model.mRrule);
    }

    public static EventRecurrence buildRecurrence(int repeatMode, CalendarEventModel model, String customRecurrence,
            int firstDayOfWeek, EventRecurrence origRecurrence, Context context) {
        return updateRecurrenceRule(repeatMode, model, customRecurrence, firstDayOfWeek, origRecurrence, context);
    }

    public static EventRecurrence applyTemplateData(int repeatMode, CalendarEventModel model, String customRecurrence,
            int firstDayOfWeek, EventRecurrence origRecurrence, Context context) {
        return updateRecurrenceRule(repeatMode, model, customRecurrence, firstDayOfWeek, origRecurrence, context);
    }

    /**
     * Repeats the event every year on its start date.
     */
    public static void setupRecurrence(CalendarEventModel model, EventRecurrence recurrence) {
        initEventRecurrenceYear(model, recurrence);
    }

    public static void applyDefaultRecurrence(CalendarEventModel model, EventRecurrence recurrence) {
        initEventRecurrenceYear(model, recurrence);
    }

    public static boolean saveReminderList(AsyncQueryService service, long eventId,
            java.util.ArrayList<CalendarEventModel.ReminderEntry> reminders,
            java.util.ArrayList<CalendarEventModel.ReminderEntry> originalReminders, boolean forceSave) {
        return saveReminders(service, eventId, reminders, originalReminders, forceSave);
    }

    static Context getContext(EventModelUtils owner) {
        return owner.mContext;
    }

    static AsyncQueryService getQueryHandler(EventModelUtils owner) {
        return owner.mService;
    }

    static String mergeExdate(EventModelUtils owner, String exDate, Cursor cursor) {
        return owner.setExDate(exDate, cursor);
    }
}
