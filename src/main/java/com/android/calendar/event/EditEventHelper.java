/*
 * Turns an edited CalendarEventModel into calendar provider writes, and fills models back from
 * provider cursors. saveEvent checks the model against its original and builds the event columns
 * through getContentValuesFromModel, which also copies description images through a provider call
 * and fills mAttachmentList. It then queues the insert, update or delete that the chosen
 * recurrence scope needs, followed by reminders, behaviors, widget links, attendees, attachments
 * and categories, all in one ContentProviderOperation list. Rows created in that list are
 * referenced by their operation index, and DatabaseOperations runs the list asynchronously, then
 * shows a toast or broadcasts the new id depending on the batch token. Reminders of existing
 * events and exception dates of local series are written separately on CalendarThreadPool.
 */
package com.android.calendar.event;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.calendar.AsyncQueryService;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarEventModel.Attendee;
import com.android.calendar.CalendarEventModel.ReminderEntry;
import com.android.calendar.R;
import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.EventRecurrence;
import com.android.calendarcommon2.RecurrenceProcessor;
import com.android.calendarcommon2.RecurrenceSet;
import com.android.common.Rfc822Validator;
import com.hihonor.attachment.util.AttachmentUtils;
import com.hihonor.calendar.attachment.IAddAttachment;
import com.hihonor.calendar.attachment.LocalAttachment;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EditableWebViewUtils;
import com.hihonor.calendar.editevent.ImageUtil;
import com.hihonor.calendar.event.CategoryUtil;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.map.MapSupport;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.widget.ImportantWidgetUtils;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Instance methods share mService, mContext and mAttachmentList. saveEvent and saveEventForCard
 * are the entry points that end in a batch, while the static members are used without an instance.
 */
public class EditEventHelper {
    /**
     * Repeat choices read by updateRecurrenceRule. Any value not listed falls to its log-only
     * branch, which still serializes a rule carrying only WKST and no frequency set.
     */
    public static final int DOES_NOT_REPEAT = 0;
    public static final int REPEATS_DAILY = 1;
    public static final int REPEATS_WEEKLY_ON_DAY = 4;
    public static final int REPEATS_MONTHLY_ON_DAY = 7;
    public static final int REPEATS_YEARLY = 8;
    public static final int REPEATS_CUSTOM = 9;
    public static final int REPEATS_LUNAR_YEARLY = 11;
    /**
     * Names the column where saveEventResource stores the description HTML and which
     * setModelFromCursor prefers over the plain description.
     */
    public static final String EVENT_CLOUD_DATA3 = "cloudData3";
    /**
     * Table linking launcher widget ids to events. saveAppWidgetIdWithBackRef and
     * updateCardWidgetIdWithBackRef write its widget_id and event_id columns.
     */
    public static final Uri APPWIDGETID_TABLE_URI =
            Uri.parse("content://com.android.calendar/AppWidgetId_table");

    public static final String APPWIDGET_ID = "_id";

    public static final String APPWIDGET_EVENT_ID = "event_id";

    public static final String APPWIDGET_WIDGET_ID = "widget_id";

    public static final String APPWIDGET_EVENT_TITLE = "event_title";

    public static final String APPWIDGET_EVENT_TIME = "event_time";

    /**
     * Selection by widget id, used both to probe for an existing row and as the filter of the
     * update that re-points it.
     */
    public static final String APPWIDGET_WHERE = APPWIDGET_WIDGET_ID + "=?";

    /**
     * Rows keyed by event_id that record the title as action, the location first entered and any
     * later fixed location; written by saveBehaviorsWithBackRef and saveBehaviors.
     */
    public static final Uri BEHAVIOR_TABLE_URI = Uri.parse("content://com.android.calendar/behaviors");

    /**
     * Column order must stay in step with the BEHAVIORS_INDEX_* constants, which read positions 3
     * to 6 of this array.
     */
    public static final String[] BEHAVIOR_TABLE_PROJECTIONS = new String[] {
            "event_id",
            "action",
            "behaviorClass",
            "originalLocation",
            "originalLocationSource",
            "fixedLocation",
            "fixedLocationSource",
            "behaviorUpdateTime"
    };

    /**
     * Column order fixes REMINDERS_INDEX_*. frequency is not a standard Reminders column, and
     * every reminder insert in this class writes it next to minutes and method.
     */
    public static final String[] REMINDERS_PROJECTIONS = new String[] {
            Reminders._ID,                  // 0
            Reminders.MINUTES,              // 1
            Reminders.METHOD,               // 2
            "frequency",                    // 3

    };

    public static final int REMINDERS_INDEX_MINUTES = 1;
    public static final int REMINDERS_INDEX_METHOD = 2;
    public static final int REMINDERS_INDEX_FREQUENCY = 3;

    /**
     * Selects every reminder of one event; saveRemindersWithBackRef fills its single argument from
     * a back reference to the inserted event.
     */
    public static final String REMINDERS_WHERE = Reminders.EVENT_ID + "=?";
    /**
     * Narrower filter by event and minute value, so saveRemindersInDatabase can delete one
     * reminder time and leave the others of the event in place.
     */
    public static final String REMINDERS_NEW_WHERE =
            Reminders.EVENT_ID + "=? AND " + Reminders.MINUTES + "=?";

    /**
     * Array positions here match the ATTENDEES_INDEX_* constants declared just below.
     */
    public static final String[] ATTENDEES_PROJECTIONS = new String[] {
            Attendees._ID,                      // 0
            Attendees.ATTENDEE_NAME,            // 1
            Attendees.ATTENDEE_EMAIL,           // 2
            Attendees.ATTENDEE_RELATIONSHIP,    // 3
            Attendees.ATTENDEE_STATUS,          // 4
            Attendees.ATTENDEE_TYPE,            // 5

    };
    public static final int ATTENDEES_INDEX_ID = 0;
    public static final int ATTENDEES_INDEX_NAME = 1;
    public static final int ATTENDEES_INDEX_EMAIL = 2;
    public static final int ATTENDEES_INDEX_RELATIONSHIP = 3;
    public static final int ATTENDEES_INDEX_STATUS = 4;
    public static final int ATTENDEES_INDEX_TYPE = 5;
    /**
     * Where clause for deleting attendees
     */
    public static final String ATTENDEES_WHERE = Attendees.EVENT_ID + "=? AND "
            + Attendees.ATTENDEE_EMAIL + " IS NOT NULL";
    /**
     * Opening of an IN filter; processRemoveAttendees appends one ? per removed email and the
     * closing parenthesis, with the event id as argument 0.
     */
    static final String ATTENDEES_DELETE_PREFIX = Attendees.EVENT_ID + "=? AND "
            + Attendees.ATTENDEE_EMAIL + " IN (";
    /**
     * Positions into BEHAVIOR_TABLE_PROJECTIONS: originalLocation sits at 3, then its source,
     * fixedLocation and fixedLocationSource at 6.
     */
    public static final int BEHAVIORS_INDEX_ORIGINAL_LOCATION = 3;
    public static final int BEHAVIORS_INDEX_ORIGINAL_LOCATION_SOURCE = 4;
    public static final int BEHAVIORS_INDEX_FIX_LOCATION = 5;
    public static final int BEHAVIORS_INDEX_FIX_LOCATION_SOURCE = 6;
    public static final String EVENT_BEHAVIORS_WHERE = "event_id=?";
    /**
     * Account type tested in several places: its calendars are left out of the writable list,
     * getContentValuesFromModel writes EXDATE for it and skips the behavior class, and
     * startBatchSave gives its batches STUDY_WORK_TOKEN_FOR_BATCH.
     */
    private static final String CALENDARS_ACCOUNT_TYPE =
            "com.hihonor.education.calendar";
    /**
     * Writable calendars, excluding the birthday, education and subscription calendars.
     */
    public static final String CALENDARS_WHERE_WRITEABLE_VISIBLE = Calendars.CALENDAR_ACCESS_LEVEL
            + ">="
            + Calendars.CAL_ACCESS_CONTRIBUTOR
            + " AND " + Calendars.ACCOUNT_TYPE + "!= '"
            + "com.android.hihonor.birthday" + "'" + " AND "
            + Calendars.DELETED + " != 1 AND " + Calendars.ACCOUNT_TYPE
            + "!= '" + CALENDARS_ACCOUNT_TYPE + "'"
            + " AND " + Calendars.ACCOUNT_NAME
            + "!= '" + "\u8ba2\u9605\u65e5\u7a0b" + "'";
    /**
     * Selects a calendar by its _id.
     */
    public static final String CALENDARS_WHERE = CalendarContract.Calendars._ID + "=?";
    /**
     * Positions 0 to 12 are the same in all four CALENDARS_PROJECTIONS arrays at the end, so these
     * indexes read the same columns whichever array getCalendarProjection returns.
     */
    static final int CALENDARS_INDEX_ID = 0;
    static final int CALENDARS_INDEX_DISPLAY_NAME = 1;
    static final int CALENDARS_INDEX_OWNER_ACCOUNT = 2;
    static final int CALENDARS_INDEX_COLOR = 3;
    static final int CALENDARS_INDEX_CAN_ORGANIZER_RESPOND = 4;
    static final int CALENDARS_INDEX_ACCESS_LEVEL = 5;
    static final int CALENDARS_INDEX_VISIBLE = 6;
    static final int CALENDARS_INDEX_MAX_REMINDERS = 7;
    static final int CALENDARS_INDEX_ALLOWED_REMINDERS = 8;
    static final int CALENDARS_INDEX_ALLOWED_ATTENDEE_TYPES = 9;
    static final int CALENDARS_INDEX_ALLOWED_AVAILABILITY = 10;
    static final int CALENDARS_INDEX_ACCOUNT_NAME = 11;
    static final int CALENDARS_INDEX_ACCOUNT_TYPE = 12;
    public static final String EVENT_TITLE_WHERE = "event_title=?";
    /**
     * Positions 0 to 25 match EVENT_INDEX_*. getEventProjection hands out a clone so callers
     * cannot change this shared array.
     */
    static final String[] EVENT_PROJECTIONS = new String[] {
            Events._ID,                   // 00
            Events.TITLE,                 // 01
            Events.DESCRIPTION,           // 02
            Events.EVENT_LOCATION,        // 03
            Events.ALL_DAY,               // 04
            Events.HAS_ALARM,             // 05
            Events.CALENDAR_ID,           // 06
            Events.DTSTART,               // 07
            Events.DTEND,                 // 08
            Events.DURATION,              // 09
            Events.EVENT_TIMEZONE,        // 10
            Events.RRULE,                 // 11
            Events._SYNC_ID,              // 12
            Events.AVAILABILITY,          // 13
            Events.ACCESS_LEVEL,          // 14
            Events.OWNER_ACCOUNT,         // 15
            Events.HAS_ATTENDEE_DATA,     // 16
            Events.ORIGINAL_SYNC_ID,      // 17
            Events.ORGANIZER,             // 18
            Events.GUESTS_CAN_MODIFY,     // 19
            Events.ORIGINAL_ID,           // 20
            Events.STATUS,                // 21
            "event_calendar_type",        // 22
            "event_image_type",           // 23
            "location_longitude",         // 24  -180.0 - 180.0
            "location_latitude",          // 25  -90 - 90
            "cloudData2",                 // 26
            "cloudData4"                  // 27
    };

    /**
     * Read by setModelFromCursor; the first 26 positions are the same in EVENT_PROJECTIONS and
     * CLOCK_EVENT_PROJECTIONS, so they hold for either cursor.
     */
    protected static final int EVENT_INDEX_ID = 0;
    protected static final int EVENT_INDEX_TITLE = 1;
    protected static final int EVENT_INDEX_DESCRIPTION = 2;
    protected static final int EVENT_INDEX_EVENT_LOCATION = 3;
    protected static final int EVENT_INDEX_ALL_DAY = 4;
    protected static final int EVENT_INDEX_HAS_ALARM = 5;
    protected static final int EVENT_INDEX_CALENDAR_ID = 6;
    protected static final int EVENT_INDEX_DTSTART = 7;
    protected static final int EVENT_INDEX_DTEND = 8;
    protected static final int EVENT_INDEX_DURATION = 9;
    protected static final int EVENT_INDEX_TIMEZONE = 10;
    protected static final int EVENT_INDEX_RRULE = 11;
    protected static final int EVENT_INDEX_SYNC_ID = 12;
    protected static final int EVENT_INDEX_AVAILABILITY = 13;
    protected static final int EVENT_INDEX_ACCESS_LEVEL = 14;
    protected static final int EVENT_INDEX_OWNER_ACCOUNT = 15;
    protected static final int EVENT_INDEX_HAS_ATTENDEE_DATA = 16;
    protected static final int EVENT_INDEX_ORIGINAL_SYNC_ID = 17;
    protected static final int EVENT_INDEX_ORGANIZER = 18;
    protected static final int EVENT_INDEX_GUESTS_CAN_MODIFY = 19;
    protected static final int EVENT_INDEX_ORIGINAL_ID = 20;
    protected static final int EVENT_INDEX_EVENT_STATUS = 21;
    protected static final int EVENT_INDEX_CALENDAR_TYPE = 22;
    protected static final int EVENT_INDEX_IMAGE_TYPE = 23;
    /**
     * add event longitude coordinate
     */
    protected static final int EVENT_INDEX_LOCATION_LONGITUDE = 24;
    /**
     * add event latitude coordinate
     */
    protected static final int EVENT_INDEX_LOCATION_LATITUDE = 25;

    public static final String EVENT_WHERE = "event_id=?";

    /**
     * Position 26 is hasAlarmClock only in CLOCK_EVENT_PROJECTIONS; setModelFromCursor reads it
     * when clock alarms are supported.
     */
    protected static final int EVENT_INDEX_HAS_CLOCK_REMINDER = 26;

    protected static final int EVENT_INDEX_HAS_ATTACHMENT = 29;

    /**
     * Position 30 is cloudData3 in CLOCK_EVENT_PROJECTIONS, the description HTML that
     * saveEventResource writes.
     */
    protected static final int EVENT_INDEX_CLOUD_DATA3 = 30;
    /**
     * Keeps the first 26 columns of EVENT_PROJECTIONS, then adds the alarm clock, uuid and
     * conflict columns, which moves cloudData2 to 29 and puts cloudData3 at 30.
     * getHasClockEventProjection returns a clone.
     */
    static final String[] CLOCK_EVENT_PROJECTIONS = new String[] {
            Events._ID,                   // 00
            Events.TITLE,                 // 01
            Events.DESCRIPTION,           // 02
            Events.EVENT_LOCATION,        // 03
            Events.ALL_DAY,               // 04
            Events.HAS_ALARM,             // 05
            Events.CALENDAR_ID,           // 06
            Events.DTSTART,               // 07
            Events.DTEND,                 // 08
            Events.DURATION,              // 09
            Events.EVENT_TIMEZONE,        // 10
            Events.RRULE,                 // 11
            Events._SYNC_ID,              // 12
            Events.AVAILABILITY,          // 13
            Events.ACCESS_LEVEL,          // 14
            Events.OWNER_ACCOUNT,         // 15
            Events.HAS_ATTENDEE_DATA,     // 16
            Events.ORIGINAL_SYNC_ID,      // 17
            Events.ORGANIZER,             // 18
            Events.GUESTS_CAN_MODIFY,     // 19
            Events.ORIGINAL_ID,           // 20
            Events.STATUS,                // 21
            "event_calendar_type",        // 22
            "event_image_type",           // 23
            "location_longitude",         // 24  -180.0 - 180.0
            "location_latitude",          // 25  -90 - 90
            "hasAlarmClock",              // 26
            "event_uuid",                 // 27
            "conflict_tag",               // 28
            "cloudData2",                 // 29
            "cloudData3",                 // 30
    };

    /**
     * Scope of an edit to a repeating event, passed to saveEvent as modify: one instance, this and
     * later instances, or the whole series. For an existing repeating event, 0 reaches the
     * log-only branch and queues no event operation.
     */
    protected static final int MODIFY_UNINITIALIZED = 0;
    protected static final int MODIFY_SELECTED = 1;
    protected static final int MODIFY_ALL_FOLLOWING = 2;
    protected static final int MODIFY_ALL = 3;

    /**
     * Column position that saveRemindersInDatabase reads as minutes from a query run with a null
     * projection.
     */
    protected static final int MINUTES_INDEX = 2;

    public static final int ATTENDEE_ID_NONE = -1;  // Used when creating a new event
    /**
     * Extra key under which onBatchComplete puts the inserted event's row id in its local
     * broadcasts.
     */
    public static final String NEW_EVENT_ID = "newEventId";
    public static final String EXTRA_EDIT_FROM_OCR = "edit_from_ocr";
    public static final String EXTRA_EDIT_FROM_USER = "edit_from_user";
    /**
     * Local broadcast sent after a batch started with INSERT_EVENT_TOKEN_FOR_BATCH yields an event
     * row id.
     */
    public static final String LOCAL_BROADCAST_FOR_EDIT_EVENT_ACCOUNT =
            "com.hihonor.calendar.EDIT_EVENT_ACCOUNT";
    /**
     * Local broadcast sent instead when the batch used STUDY_WORK_TOKEN_FOR_BATCH.
     */
    public static final String LOCAL_BROADCAST_ADD_EVENT_FOR_STUDY =
            "com.hihonor.calendar.ADD_EVENT_FOR_STUDY";
    /**
     * Returned by the save helpers when no event insert was queued. Later steps then cannot
     * back-reference a new row and must take the row id from the uri.
     */
    private static final int DEFAULT_EVENT_ID_INDEX = -1;
    /**
     * Zone used for UNTIL values in updatePastEvents and for exception dates in
     * makePhoneEventCanEditSelect.
     */
    private static final String TIMEZONE = "UTC";
    /**
     * Marks that no DTSTART was read: getEventDtStart returns it for a null or empty cursor, and
     * makePhoneEventCanEditSelect then leaves DTSTART out.
     */
    private static final long DEFAULT_EVENT_ID = -1L;
    private static final int ARRAY_LIST_INIT_SIZE = 10;
    private static final int CONTENT_PROVIDER_SIZE = 3;
    private static final int ADDRESS_NUMBER = 16;
    /**
     * Token that makes onBatchComplete broadcast the new event id. startBatchSave uses it when its
     * forceRemindersSave flag is set, otherwise a fresh token from getNextToken.
     */
    private static final int INSERT_EVENT_TOKEN_FOR_BATCH = 20000;
    private static final int STUDY_WORK_TOKEN_FOR_BATCH = INSERT_EVENT_TOKEN_FOR_BATCH + 1;
    private static final String NEW_EVENT_TYPE = "0";
    private static final String EDIT_EVENT_TYPE = "1";
    /**
     * Intent action that isFromLauncher treats as a start from a launcher shortcut.
     */
    private static final String SHORTCUT_ACTION = "android.intent.action.SHORTCUT_EDIT";
    /**
     * Used to end a truncated series one second before the cut instance and to express timed
     * durations in whole seconds.
     */
    private static final long MILLIS_ONE_SECOND = 1000L;
    private static final String TAG = "EditEventHelper";
    /**
     * Stored into mCalendarMaxReminders for every calendar matched in setModelFromCalendarCursor,
     * in place of the calendar's own MAX_REMINDERS column.
     */
    private static int MAX_REMINDER_NUMBER = 2;
    /**
     * Runs every batch this helper starts and the EXDATE update of makePhoneEventCanEditSelect; it
     * also receives the widget id from startBatchSave.
     */
    final DatabaseOperations mService;
    /**
     * Rebuilt by saveEventResource during getContentValuesFromModel with the provider's copies of
     * the description images, then handed to LocalAttachment by saveAttachment. The values step
     * must therefore run before saveAttachment.
     */
    private ArrayList<Uri> mAttachmentList;
    /**
     * isLegalSave refuses every save while this is false.
     */
    private boolean mIsEventOk = true;
    Context mContext;

    /**
     * Creates its own DatabaseOperations on the given context, so toasts and broadcasts from
     * finished batches use that context.
     */
    public EditEventHelper(Context context, CalendarEventModel model) {
        this.mService = new DatabaseOperations(context);
        this.mContext = context;
    }

    /**
     * Returns a copy, so a caller that edits the array leaves EVENT_PROJECTIONS unchanged for
     * everyone else.
     */
    public static String[] getEventProjection() {
        return EVENT_PROJECTIONS.clone();
    }

    public static String[] getHasClockEventProjection() {
        return CLOCK_EVENT_PROJECTIONS.clone();
    }

    public static String[] getHasAttachmentProjection() {
        return IAddAttachment.ATTACHMENT_EVENT_PROJECTIONS.clone();
    }

    /**
     * Gatekeeper for saveEvent. It rejects a null or invalid model, an original with another id,
     * an edit that changes nothing, and an existing event (mUri set) saved without its original. A
     * null original passes only for a new event, since isSameEvent accepts it.
     */
    private boolean isLegalSave(CalendarEventModel model, CalendarEventModel originalModel) {
        if (!this.mIsEventOk) {
            return false;
        }
        if (model == null) {
            Log.error(TAG, "Attempted to save null model.");
            return false;
        }
        if (!model.isValid()) {
            Log.error(TAG, "Attempted to save invalid model.");
            return false;
        }
        if ((originalModel != null) && !isSameEvent(model, originalModel)) {
            Log.error(TAG,
                    "Attempted to update existing event but models didn't refer to the same event.");
            return false;
        }
        // An edit that changes nothing is refused, so saveEvent returns false before any operation
        // is built.
        boolean unchanged = originalModel != null && model.isUnchanged(originalModel);

        if (unchanged) {
            Log.error(TAG, "Attempted to save unchanged model");
            return false;
        }
        if ((model.mUri != null) && (originalModel == null)) {
            Log.error(TAG, "Existing event but no originalModel provided. Aborting save.");
            return false;
        }
        return true;
    }

    /**
     * A null mUri marks a new event. saveEvent also clears the uri when the calendar changes,
     * which turns that save into an insert.
     */
    private Uri getUri(CalendarEventModel model) {
        return (model.mUri != null) ? Uri.parse(model.mUri) : null;
    }

    /**
     * Records the id of an existing event (uri set) in the Edit_Event_History preferences under
     * the event_id key; commit writes synchronously on the calling thread.
     */
    private void saveEventId(Uri uri, CalendarEventModel model) {
        if (uri != null) {
            SharedPreferences pref = mContext.getSharedPreferences("Edit_Event_History",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(APPWIDGET_EVENT_ID, model.mId);
            editor.commit();
        }
    }

    /**
     * Builds one operation list for the whole save and starts it asynchronously, so true only
     * means the batch was started. The order is fixed: values first (which also fills
     * mAttachmentList), then the event operation chosen by modify, then behaviors, reminders and
     * widget links, attendees, attachments, the old-row delete and categories. toastType 1 asks
     * for a toast on saves without guests, and addToCard places a new important widget whose id is
     * linked to the event.
     */
    public boolean saveEvent(CalendarEventModel model, CalendarEventModel originalModel,
            int modify, int toastType, boolean addToCard, boolean isDeleteEvent) {
        if (!isLegalSave(model, originalModel)) {
            return false;
        }

        int appWidgetId;
        Log.info(TAG, "Add Important Card is" + addToCard + "model eventId: " + model.mId);
        // Either a newly placed launcher widget or the one last linked to the model. An id of -1
        // makes the widget link and startBatchSave's setAppWidgetId call do nothing.
        if (addToCard) {
            appWidgetId = ImportantWidgetUtils.addWidgetToLauncher(mContext);
        } else {
            appWidgetId = model.getLastWidgetId();
        }

        ContentValues values;
        ArrayList<ContentProviderOperation> operationList =
                new ArrayList<>(CONTENT_PROVIDER_SIZE);

        //To deal  Img Attachment
        ArrayList<String> newImageUrlList = null;
        // Images are found as img sources in the description HTML; a null description or an empty
        // list counts as no images.
        if (model.mDescription != null) {
            newImageUrlList = ImageUtil.getImgUriFromHtml(model.mDescription.trim());
        }
        boolean newImageFlag = true;
        if (newImageUrlList == null || newImageUrlList.size() <= 0) {
            newImageFlag = false;
        }
        // Computed only when an original exists. A different calendar id drives the image state,
        // the uuid choice, the old-row delete and the batch token.
        boolean calendarIdChanged = originalModel != null
                && model.mCalendarId != originalModel.mCalendarId;
        // 0: no change, 1: add images, 2: delete images, 3: update images
        int ImageChanged = 0;
        //List for old image url
        ArrayList<String> oldImageUrlList = null;
        // Only for an existing event with a changed description: an old image missing from the new
        // HTML gives 3 (update); no images left gives 2 (delete); new images with no old ones give
        // 1 (add). Adding images while keeping all old ones gives 1 if the calendar changed, else 3.
        if (originalModel != null) {
            if (!TextUtils.equals(originalModel.mDescription, model.mDescription)) {
                if (originalModel.mDescription != null) {
                    oldImageUrlList = ImageUtil.getImgUriFromHtml(originalModel.mDescription
                            .trim());
                }
                if (oldImageUrlList != null && oldImageUrlList.size() > 0) {
                    if (newImageFlag) {
                        for (int i = 0; i < oldImageUrlList.size(); i++) {
                            String oldImgUri = oldImageUrlList.get(i);
                            if (newImageUrlList != null && !newImageUrlList.contains(oldImgUri)) {
                                ImageChanged = 3;
                                break;
                            }
                        }
                        if (calendarIdChanged && ImageChanged == 0) {
                            ImageChanged = 1;
                        } else if (ImageChanged == 0 && newImageUrlList != null
                                && !oldImageUrlList.containsAll(newImageUrlList)) {
                            ImageChanged = 3;
                        }
                    } else {
                        ImageChanged = 2;
                    }
                } else {
                    if (newImageFlag) {
                        ImageChanged = 1;
                    }
                }
            } else {
                // The description is unchanged but the event moves calendars and is inserted as a
                // new row, so its images are added again.
                if (calendarIdChanged) {
                    if (newImageFlag) {
                        ImageChanged = 1;
                    }
                }
            }
        } else {
            if (newImageFlag) {
                ImageChanged = 1;
            }
        }

        // These scopes can write a new event row, so whenever the description has images the state
        // is forced to 1 (add), overriding 2 or 3 chosen above.
        if (modify == MODIFY_SELECTED || modify == MODIFY_ALL_FOLLOWING) {
            if (newImageFlag) {
                ImageChanged = 1;
            }
        }

        // A non-zero state tells the values step that image attachments changed; that choice
        // decides which argument the provider call for image copies receives.
        values = getContentValuesFromModel(model, originalModel, modify, ImageChanged != 0);

        Uri uri = getUri(model);
        saveEventId(uri, model);

        ArrayList<ReminderEntry> reminders = model.mReminders;
        // HAS_ALARM follows the reminder list alone: an empty list writes 0, any entry writes 1.
        values.put(Events.HAS_ALARM, (reminders.size() > 0) ? 1 : 0);

        if (HnUtils.isSupportClockAlarm()) {
            Log.i(TAG, " saveEvent alarmClock " + model.isAlarmClock() + " priority " + model.getEventPriority());
            values.put("hasAlarmClock", model.isAlarmClock());
        }

        // Only a true flag is written here; the values step may already have set hasAttachment to
        // 0 or 1 from the description images.
        if (HnUtils.isSupportAttachment()) {
            if (model.hasAttachment()) {
                values.put("hasAttachment", 1);
            }
        }

        ImportantTypeHelper.putImportantValues(values, model);

        // An event moved to another calendar is inserted as a new event
        boolean shouldDeleteOldEvent = false;
        // Moving to another calendar. A non-repeating original is deleted only in a two-column
        // layout or when opened from the month view; a whole series is always deleted. A moved
        // following part cuts the old series before this instance, and a moved single instance is
        // excluded from the old series by EXDATE. Clearing uri below sends the save down the
        // insert path.
        if (calendarIdChanged) {
            boolean columnMode = CalendarApplication.isTwoColumnSupported()
                    || CalendarApplication.isTwoColumnView();
            boolean originalNotRepeating = TextUtils.isEmpty(originalModel.mRrule);
            shouldDeleteOldEvent = originalNotRepeating
                    && (columnMode || EditEventPresenter.isFromMonthView());
            if (!originalNotRepeating) {
                if (modify == MODIFY_ALL) {
                    // An edit opened from a later instance carries that instance's times; the
                    // insert gets the series start so the moved series begins where the old one
                    // did.
                    if (!isFirstEventInSeries(model, originalModel)) {
                        values.put(Events.DTSTART, originalModel.mStart);
                    }
                    shouldDeleteOldEvent = true;
                } else if (modify == MODIFY_ALL_FOLLOWING) {
                    updatePastEvents(operationList, originalModel, model.mOriginalStart);
                } else {
                    makePhoneEventCanEditSelect(originalModel, model.mOriginalStart, model.mAllDay);
                }
            }
            uri = null;
        }

        // Forces reminders to be written even when the list equals the original; set for paths
        // that create a new row or rewrite a series.
        boolean forceSaveReminders;
        int eventIdIndex;
        if (uri != null) {
            // Update an existing event
            if (originalModel != null && TextUtils.isEmpty(originalModel.mRrule)) {
                operationList.add(ContentProviderOperation.newUpdate(uri)
                        .withValues(values)
                        .build());
                eventIdIndex = DEFAULT_EVENT_ID_INDEX;
                forceSaveReminders = false;
            } else if (originalModel != null && modify == MODIFY_SELECTED) {
                eventIdIndex = saveEventModifySelected(model, originalModel, operationList, values);
                forceSaveReminders = true;
                // Sync adapter should make this an exception of the recurring
                // event.
            } else if (originalModel != null && modify == MODIFY_ALL_FOLLOWING) {
                eventIdIndex = saveEventModifyFollowing(model, originalModel, operationList, values, uri);
                forceSaveReminders = true;
            } else if (modify == MODIFY_ALL) {
                // Reminders are forced only when the event stops repeating, because
                // saveEventModifyAll then deletes the series and inserts a fresh row.
                forceSaveReminders = TextUtils.isEmpty(model.mRrule);
                eventIdIndex = saveEventModifyAll(model, originalModel, operationList, values, uri);
            } else {
                Log.i(TAG, "saveEvent : do nothing!");
                eventIdIndex = DEFAULT_EVENT_ID_INDEX;
                forceSaveReminders = false;
            }
        } else {
            // This is a new event
            eventIdIndex = saveEventNoUrl(operationList, values);
            forceSaveReminders = true;
        }

        // Original reminders are the baseline for change detection; a new event compares against
        // an empty list.
        ArrayList<ReminderEntry> originalReminders = getOriginalReminders(originalModel);
        int eventId;
        // A new row exists only inside the batch, so behaviors, reminders and widget links point
        // at it by operation index. eventId then holds that index, not a row id, and
        // saveAttachment receives it with newEvent true.
        if (eventIdIndex != DEFAULT_EVENT_ID_INDEX) {
            // save behaviors, reminders and app widget id for later lookup since this is a new event
            saveBehaviorsWithBackRef(model, eventIdIndex, operationList);
            saveRemindersWithBackRef(operationList, eventIdIndex, reminders,
                    originalReminders, forceSaveReminders);
            saveAppWidgetIdWithBackRef(operationList, eventIdIndex,
                    model.getBackgroundData(), appWidgetId);
            eventId = eventIdIndex;
            // save reminders directly for past saved events
        } else if (uri != null) {
            // The row already exists: behaviors join this batch, but reminders go through
            // saveReminders, which diffs them on CalendarThreadPool and runs its own batch.
            eventId = (int) Utils.parseId(uri);
            long id = eventId;
            saveBehaviors(model, originalModel, shouldDeleteOldEvent, id, operationList);
            saveReminders(mService, id, reminders, originalReminders, forceSaveReminders);
        } else {
            Log.i(TAG, "not newEvent or no url : do nothing!");
            eventId = DEFAULT_EVENT_ID_INDEX;
        }

        MapSupport.saveMapAddress(model, operationList);
        boolean newEvent = false;
        if (eventIdIndex != DEFAULT_EVENT_ID_INDEX) {
            newEvent = true;
        }
        // Runs after the event operation has been queued, so attendee inserts for a new event can
        // back-reference eventIdIndex, which must point to an earlier operation.
        processAttendees(uri, model, originalModel, operationList, eventIdIndex);
        // State 1 attaches the images held in mAttachmentList; 3 first deletes attachment rows
        // named by the old image list and then attaches again; 2 only deletes.
        switch (ImageChanged) {
            case 1:
                Log.info(TAG, "add attach ");
                values.put("hasAttachment", 1);
                saveAttachment(operationList, eventId, model.mCalendarId, model.getUUID(), newEvent);
                break;
            case 3:
                Log.info(TAG, "update attach ");
                deleteAttach(operationList, oldImageUrlList, model.mId, model.getUUID());
                saveAttachment(operationList, eventId, model.mCalendarId, model.getUUID(), newEvent);
                break;
            case 2:
                Log.info(TAG, "delete attach ");
                values.put("hasAttachment", 0);
                deleteAttach(operationList, oldImageUrlList, model.mId, model.getUUID());
                break;
            default:
                break;
        }

        // The old row's delete is queued after the new insert, and the cached files of the
        // original uuid are removed at once, outside the batch.
        if (shouldDeleteOldEvent) {
            deleteOldEvent(model, operationList);
            AttachmentUtils.deleteEventCacheFile(originalModel.getUUID());
        }

        // Queues the category operations for the model's priority; newEvent and eventIdIndex let
        // them refer to a row created in this batch.
        ImportantTypeHelper.getCategoriesOps(model.mId,
                CategoryUtil.getCategoryName(model.getEventPriority()), model.mAccountName,
                model.mAccountType, operationList, newEvent, eventIdIndex);
        // calendarIdChanged selects INSERT_EVENT_TOKEN_FOR_BATCH, so the moved event's new id is
        // broadcast; other saves take a fresh token, except CALENDARS_ACCOUNT_TYPE events, which
        // always use the study token.
        startBatchSave(operationList, model, toastType, calendarIdChanged, appWidgetId);
        // add for category
        CategoryUtil.scheduleCategorySync(mContext, model.mAccountName,
                model.mAccountType);
        return true;
    }

    /**
     * Queues one delete for attachment rows of eventId whose fileName is among the old images;
     * argument 0 is the event id. Each source is cut to its last path segment: src="x/y/pic.jpg"
     * becomes pic.jpg. The uuid's cached files are deleted immediately, not in the batch.
     */
    private void deleteAttach(ArrayList<ContentProviderOperation> operationList,
            ArrayList<String> oldImageUrlList, long eventId, String uuid) {
        if (oldImageUrlList == null || oldImageUrlList.size() <= 0) {
            return;
        }

        String[] oldAttachsWheres = new String[oldImageUrlList.size() + 1];
        oldAttachsWheres[0] = Long.toString(eventId);

        int i = 1;
        StringBuilder where = new StringBuilder("event_id=? AND fileName IN (");
        for (String individual : oldImageUrlList) {
            if (i > 1) {
                where.append(",");
            }
            where.append("?");
            String[] uriString = individual.trim().replace("src=", "").replace("\"", "").split("/");
            oldAttachsWheres[i] = uriString[uriString.length - 1];
            i++;
        }
        where.append(")");

        ContentProviderOperation.Builder builder =
                ContentProviderOperation.newDelete(Attachment.ATT_EVENT_CONTENT_URI);
        builder.withSelection(where.toString(), oldAttachsWheres);
        operationList.add(builder.build());
        AttachmentUtils.deleteEventCacheFile(uuid);
    }

    /**
     * Runs only when the context is an EditEventActivity or SmartScanActivity with an attachment
     * helper. The helper first takes mAttachmentList, then adds its own operations to the list.
     * eventIdIndex is an operation index when newEvent is true and a row id otherwise.
     */
    private void saveAttachment(ArrayList<ContentProviderOperation> operationList, long eventIdIndex
            , long calendarId, String uuid, boolean newEvent) {
        if (mContext instanceof EditEventActivity) {
            Log.info(TAG, " event add attachment");
            LocalAttachment addAttachments = ((EditEventActivity) mContext).attachmentHelper;
            if (addAttachments != null) {
                addAttachments.addAttachmentFromUri(mAttachmentList, false);
                addAttachments.saveAttachments((EditEventActivity) mContext, operationList,
                        (int) eventIdIndex, calendarId, uuid, newEvent);
            }
        } else {
            if (mContext instanceof SmartScanActivity) {
                Log.info(TAG, " smart scan event add attachment");
                LocalAttachment addAttachments =
                        ((SmartScanActivity) mContext).getAttachmentHelper();
                if (addAttachments != null) {
                    addAttachments.addAttachmentFromUri(mAttachmentList, false);
                    addAttachments.saveAttachments((Activity) mContext, operationList,
                            (int) eventIdIndex, calendarId, uuid, newEvent);
                }
            }
        }

    }

    //Save the event behaviors with reference to a new event id index
    private void saveBehaviorsWithBackRef(CalendarEventModel model, int eventIdIndex,
            ArrayList<ContentProviderOperation> operationList) {
        // Records nothing without a location. A missing source becomes user and a missing original
        // location is copied from the current one, both written back onto the model, so a first
        // save records the location as original with no fixed location.
        if (model != null && !TextUtils.isEmpty(model.mLocation)) {
            Log.info(TAG, "saveBehaviorsWithBackRef");
            if (TextUtils.isEmpty(model.mLocationSource)) {
                model.mLocationSource = "user";
            }
            if (TextUtils.isEmpty(model.mOriginalLocation)) {
                model.mOriginalLocation = model.mLocation;
                model.mOriginalLocationSource = model.mLocationSource;
            }

            ContentValues values = new ContentValues();
            values.put("action", model.mTitle);
            values.put("behaviorClass", model.mBehaviorClass);
            values.put("originalLocation", model.mOriginalLocation);
            values.put("originalLocationSource", model.mOriginalLocationSource);
            // A fixed location is stored only when the current source differs from the source of
            // the original location.
            if (!TextUtils.isEmpty(model.mLocationSource) &&
                    !TextUtils.equals(model.mLocationSource, model.mOriginalLocationSource)) {
                values.put("fixedLocation", model.mLocation);
                values.put("fixedLocationSource", model.mLocationSource);
            }
            values.put("behaviorUpdateTime", System.currentTimeMillis());

            ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(
                    BEHAVIOR_TABLE_URI.buildUpon().build()).withValues(values);
            // Reminders.EVENT_ID is the column name event_id, which the behaviors table shares;
            // its value comes from the insert at eventIdIndex.
            b.withValueBackReference(CalendarContract.Reminders.EVENT_ID, eventIdIndex);
            operationList.add(b.build());
        }
    }

    //Save the event behaviors for the existing event
    private void saveBehaviors(CalendarEventModel model, CalendarEventModel originalModel,
            boolean forceSave, long eventId, ArrayList<ContentProviderOperation> operationList) {
        // Picks one case for an existing event, first match wins: location added inserts a row,
        // location removed deletes the rows, title and location both changed reset the row, only
        // the title changed updates the action, and a location present on both sides is stored as
        // fixed. With no location on either side and the same title nothing is queued.
        if (model == null || originalModel == null) {
            Log.error(TAG, "saveBehaviors invalid");
            return;
        }

        // The default source is written onto the model, so it also shows in later reads of the
        // model.
        if (TextUtils.isEmpty(model.mLocationSource)) {
            model.mLocationSource = "user";
        }
        if (TextUtils.isEmpty(originalModel.mLocation)
                && !TextUtils.isEmpty(model.mLocation)) {
            ContentValues values = new ContentValues();
            values.put("event_id", eventId);
            values.put("action", model.mTitle);
            values.putNull("behaviorClass");
            values.put("originalLocation", model.mLocation);
            values.put("originalLocationSource", model.mLocationSource);
            values.put("behaviorUpdateTime", System.currentTimeMillis());

            ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(
                    BEHAVIOR_TABLE_URI.buildUpon().build()).withValues(values);
            operationList.add(b.build());
            Log.info(TAG, "saveBehaviors add location " + eventId);
            return;
        }

        if (!TextUtils.isEmpty(originalModel.mLocation) &&
                TextUtils.isEmpty(model.mLocation)) {
            ContentProviderOperation.Builder b = ContentProviderOperation.newDelete(BEHAVIOR_TABLE_URI.
                    buildUpon().build()).withSelection("event_id=?", new String[]{String.valueOf(eventId)});
            operationList.add(b.build());
            Log.info(TAG, "saveBehaviors remove location " + eventId);
            return;
        }

        Log.info(TAG, "saveBehaviors modify " + eventId);
        if (!TextUtils.equals(originalModel.mTitle, model.mTitle) &&
                !TextUtils.equals(originalModel.mLocation, model.mLocation)) {
            // Treated as a new behavior: the class and every fixed-location column are cleared and
            // the new location becomes the original one.
            ContentValues values = new ContentValues();
            values.put("action", model.mTitle);
            values.putNull("behaviorClass");
            values.put("originalLocation", model.mLocation);
            values.put("originalLocationSource", model.mLocationSource);
            values.putNull("fixedLocation");
            values.putNull("fixedLocationSource");
            values.putNull("fixedLocationClass");
            values.putNull("suggestedBehaviorClass");
            values.putNull("fixedLocationConfidence");
            values.putNull("fixedLocationLastVisitTime");
            values.put("behaviorUpdateTime", System.currentTimeMillis());

            ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(BEHAVIOR_TABLE_URI.
                    buildUpon().build()).withValues(values)
                    .withSelection("event_id=?", new String[] {String.valueOf(eventId)});
            operationList.add(b.build());
            return;
        }

        if (!TextUtils.equals(originalModel.mTitle, model.mTitle)) {
            ContentValues values = new ContentValues();
            values.put("action", model.mTitle);
            values.putNull("behaviorClass");
            values.put("behaviorUpdateTime", System.currentTimeMillis());

            ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(BEHAVIOR_TABLE_URI.
                    buildUpon().build()).withValues(values)
                    .withSelection("event_id=?", new String[] {String.valueOf(eventId)});
            operationList.add(b.build());
            return;
        }

        // Example: same title and location edited from A to B stores B as fixedLocation while
        // originalLocation keeps A; an unchanged location is written as fixed too.
        if (!TextUtils.isEmpty(originalModel.mLocation) &&
                !TextUtils.isEmpty(model.mLocation)) {
            ContentValues values = new ContentValues();
            values.put("fixedLocation", model.mLocation);
            values.put("fixedLocationSource", model.mLocationSource);
            values.put("behaviorUpdateTime", System.currentTimeMillis());

            ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(BEHAVIOR_TABLE_URI.
                    buildUpon().build()).withValues(values)
                    .withSelection("event_id=?", new String[] {String.valueOf(eventId)});
            operationList.add(b.build());
        }
    }

    /**
     * Only a title change counts. A null model or null original (a new event) counts as unchanged,
     * so getContentValuesFromModel keeps mBehaviorClass.
     */
    private boolean eventBehaviorChanged(CalendarEventModel model,
        CalendarEventModel originalModel) {
        if (model != null && originalModel != null) {
            return !TextUtils.equals(originalModel.mTitle, model.mTitle);
        }
        return false;
    }

    /**
     * Inserts the model as a new event for a countdown card, always in calendar id 1, and links it
     * to appWidgetId: a new widget row with a default background when addToCard is set, otherwise
     * an update of the existing row. Toast type 0 means only a guest list gives a toast, and the
     * fresh token means no new-id broadcast. It always returns true.
     */
    public boolean saveEventForCard(CalendarEventModel model, int appWidgetId, boolean addToCard) {
        ContentValues values;
        // Base columns are built as for a new event (no original, modify -1); the puts below then
        // overwrite the fields the card controls.
        values = getContentValuesFromModel(model, null, -1, false);

        Uri uri = getUri(model);
        saveEventId(uri, model);

        // set title, location, all day, start and end
        values.put(Events.TITLE, model.mTitle);
        values.put(Events.EVENT_LOCATION, model.mLocation);
        values.put(Events.ALL_DAY, model.mAllDay ? 1 : 0);
        values.put(Events.DTSTART, model.mStart);
        if (!TextUtils.isEmpty(model.mRrule)) {
            values.put(Events.RRULE, model.mRrule);
            addRecurrenceRule(values, model);
        } else {
            // For a single all-day event the model's end moves one day later and at least one day
            // past start; this changes model.mEnd itself. Example: start and end at the same
            // midnight give an end one day later.
            if (model.mAllDay) {
                model.mEnd += DateUtils.DAY_IN_MILLIS ;
                if (model.mEnd < model.mStart) {
                    model.mEnd = model.mStart + DateUtils.DAY_IN_MILLIS;
                }
            }
            values.put(Events.DTEND, model.mEnd);
        }
        ImportantTypeHelper.putImportantValues(values, model);
        // The card event ignores model.mCalendarId and always goes to calendar id 1.
        values.put(Events.CALENDAR_ID, 1);
        values.put(Events.EVENT_TIMEZONE, model.mTimezone);
        values.put("event_calendar_type", model.mEventCalendar);

        // Default card style built from the first preset image; it is used only if a new widget
        // row gets inserted.
        BackgroundData data = new BackgroundData(0,
                CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);

        ArrayList<ContentProviderOperation> operationList =
                new ArrayList<>(CONTENT_PROVIDER_SIZE);
        // saveEventNoUrl returns the list size before its add, which is never the sentinel, so
        // this check always passes.
        int insertEventId = saveEventNoUrl(operationList, values);
        if (insertEventId != DEFAULT_EVENT_ID_INDEX) {
            // save appwidget id for later lookup since this is a new event
            if (addToCard) {
                saveAppWidgetIdWithBackRef(operationList, insertEventId,
                        data, appWidgetId);
            } else {
                updateCardWidgetIdWithBackRef(operationList, insertEventId, appWidgetId);
            }
        }

        startBatchSave(operationList, model, 0, false, appWidgetId);

        return true;
    }

    /**
     * Deletes by model.mId; isLegalSave has already checked that it equals the original's id.
     */
    private void deleteOldEvent(CalendarEventModel model, ArrayList<ContentProviderOperation> operationList) {
        String[] selectionArgs = {String.valueOf(model.mId)};
        ContentProviderOperation.Builder b = ContentProviderOperation.newDelete(
                Events.CONTENT_URI);
        b.withSelection(Events._ID + "=?", selectionArgs);
        operationList.add(b.build());
    }

    /**
     * The returned index is the list size before the add, which is the position back references
     * need. Example: with one updatePastEvents operation already queued the insert sits at 1.
     * Every new row is marked as having attendee data and as confirmed.
     */
    private int saveEventNoUrl(ArrayList<ContentProviderOperation> operationList,
            ContentValues values) {
        values.put(Events.HAS_ATTENDEE_DATA, 1);
        values.put(Events.STATUS, 1); // 1 is Confirmed. 2 is Canceled. 0 = Tentative.
        int eventIdIndex = operationList.size();
        operationList
                .add(ContentProviderOperation.newInsert(Events.CONTENT_URI).withValues(values)
                        .build());
        return eventIdIndex;
    }

    /**
     * Adds an exception row tied to the series by sync id and original instance time, keeping the
     * series' status. A series without a sync id also has the instance excluded through
     * makePhoneEventCanEditSelect, which runs on a worker thread outside this batch.
     */
    private int saveEventModifySelected(CalendarEventModel model,
            CalendarEventModel originalModel, ArrayList<ContentProviderOperation> operationList,
            ContentValues values) {
        // Modify only the selected instance.
        // Create an exception to the original series.
        long originalInstanceTime = model.mOriginalStart;
        values.put(Events.ORIGINAL_SYNC_ID, originalModel.mSyncId);
        values.put(Events.ORIGINAL_INSTANCE_TIME, originalInstanceTime);
        int originalAllDay = originalModel.mAllDay ? 1 : 0;
        values.put(Events.ORIGINAL_ALL_DAY, originalAllDay);

        values.put(Events.STATUS, originalModel.mEventStatus);
        int eventIndex = operationList.size();

        if (originalModel.mSyncId == null) {
            makePhoneEventCanEditSelect(originalModel, originalInstanceTime,
                    originalAllDay != 0);
        }

        operationList
                .add(ContentProviderOperation.newInsert(Events.CONTENT_URI).withValues(values)
                        .build());
        return eventIndex;
    }

    /**
     * Gives a split-off row its own uuid only when the model already had one; without one no
     * event_uuid value is put at all.
     */
    private static void changeRuleEventUUid(CalendarEventModel chmodel, ContentValues values) {
        if (!TextUtils.isEmpty(chmodel.getUUID())) {
            String newUuid = UUID.randomUUID().toString();
            values.put("event_uuid", newUuid);
            chmodel.setUUID(newUuid);
        }
    }

    /**
     * Three outcomes. The event stops repeating: the series is deleted (first instance) or cut
     * before this instance, and a single row is inserted. It keeps repeating from the first
     * instance: the whole series is updated. It keeps repeating from a later instance: the old
     * series is cut and a new one inserted. Only the insert paths return an operation index.
     */
    private int saveEventModifyFollowing(CalendarEventModel model,
            CalendarEventModel originalModel, ArrayList<ContentProviderOperation> operationList,
            ContentValues values, Uri uri) {
        // Modify this and all future events. Need to break the
        // chain of the current
        // recurring event and start a new recurring event.
        // This should handle the case of modifying the first event
        // in the series too.
        int eventIndex = DEFAULT_EVENT_ID_INDEX;
        if (TextUtils.isEmpty(model.mRrule)) {
            // This is now a non repeating event
            // Delete this and all future events in the series.
            if (isFirstEventInSeries(model, originalModel)) {
                // This is the first event in this series, so just delete it.
                operationList.add(ContentProviderOperation.newDelete(uri).build());
            } else {
                // In the original event, update the end time to be
                // the
                // start time of the current instance.
                updatePastEvents(operationList, originalModel,
                        model.mOriginalStart);
            }
            eventIndex = operationList.size();
            values.put(Events.STATUS, originalModel.mEventStatus);
            operationList
                    .add(ContentProviderOperation.newInsert(Events.CONTENT_URI)
                            .withValues(values).build());
        } else {
            if (isFirstEventInSeries(model, originalModel)) {
                // Modify all. We can not
                // have one subevent that is MODIFY_ALL_FOLLOWING.
                // Just modify this recurring event.
                checkTimeDependentFields(originalModel, model, values,
                        MODIFY_ALL_FOLLOWING);
                operationList
                        .add(ContentProviderOperation.newUpdate(uri)
                                .withValues(values).build());
            } else {
                // Update this and future.
                // Change the current recurring event to include only
                // the
                // days before this one.
                // Create a new recurring event that has all the days
                // after
                // this one.
                String newRecurrence = updatePastEvents(operationList,
                        originalModel, model.mOriginalStart);
                // Create new event with constructed rrule
                if (model.mRrule.equals(originalModel.mRrule)) {
                    // With the rule itself unchanged, the new series takes the rule returned by
                    // updatePastEvents, which for a COUNT rule holds only the remaining instances;
                    // an edited rule is kept as the user set it.
                    values.put(Events.RRULE, newRecurrence);
                }
                eventIndex = operationList.size();
                values.put(Events.STATUS, originalModel.mEventStatus);
                operationList.add(ContentProviderOperation.
                        newInsert(Events.CONTENT_URI).withValues(values)
                        .build());
            }
        }
        return eventIndex;
    }

    /**
     * A series that stops repeating is deleted and recreated as a plain insert, whose index is
     * returned; otherwise the series row is updated after checkTimeDependentFields drops or shifts
     * its time columns.
     */
    private int saveEventModifyAll(CalendarEventModel model, CalendarEventModel originalModel,
            ArrayList<ContentProviderOperation> operationList, ContentValues values, Uri uri) {
        // Modify all instances. If the event changed from
        // recurring to non-recurring, delete the original event and add a
        // new event with the updated fields.
        int eventIndex = DEFAULT_EVENT_ID_INDEX;
        if (TextUtils.isEmpty(model.mRrule)) {
            // The event no longer repeats
            operationList.add(ContentProviderOperation.newDelete(uri).build());
            // Add a new one.
            eventIndex = operationList.size();
            operationList.add(ContentProviderOperation
                    .newInsert(Events.CONTENT_URI).withValues(values).build());
        } else {
            // If this is a repeating event, then we have to update the
            // end time by the difference between the updated start
            // time of the event and the start time of the event dragged.
            checkTimeDependentFields(originalModel, model,
                    values, MODIFY_ALL);
            operationList
                    .add(ContentProviderOperation.newUpdate(uri)
                            .withValues(values).build());
        }
        return eventIndex;
    }

    /**
     * A new event has no original, so an empty list stands in and any reminder counts as a change.
     */
    private ArrayList<ReminderEntry> getOriginalReminders(CalendarEventModel originalModel) {
        if (originalModel != null) {
            return originalModel.mReminders;
        } else {
            return new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        }
    }

    /**
     * Joins the new exception date to the stored EXDATE list with a comma and leaves the cursor on
     * its first row. A null or empty cursor, or a null stored value, returns the new date alone.
     * Example: stored A and new B give A,B.
     */
    String setExDate(String exDate, Cursor cursor) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(0); // Defensive; move to beginning
                String exDateOld = cursor.getString(cursor.getColumnIndex(Events.EXDATE));
                if (exDateOld != null && !exDateOld.contains(exDate)) {
                    exDate = exDateOld + "," + exDate;
                }
            }
        }
        return exDate;
    }

    /**
     * Reads the current row without moving the cursor, so it depends on setExDate having moved to
     * the first row; a null or empty cursor gives DEFAULT_EVENT_ID.
     */
    private long getEventDtStart(Cursor cursor) {
        long dtStart = DEFAULT_EVENT_ID;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                dtStart = cursor.getLong(cursor.getColumnIndex(Events.DTSTART));
            }
        }
        return dtStart;

    }

    private void closeExDates(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Excludes one instance from a series that has no sync id. On a worker thread it formats the
     * instance time in RFC 2445 form in UTC, adds it to the row's EXDATE and starts an update
     * through mService that also rewrites DTSTART with the value read and RRULE with the
     * original's rule. It runs outside the save batch, so it may finish before or after that
     * batch.
     */
    private void makePhoneEventCanEditSelect(CalendarEventModel originalModel,
            long originalInstanceTime, boolean isAllDay) {
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursorForNewDay = null;
                CustTime dateToExdate = new CustTime();
                // All-day instance times are midnight UTC, so they are read in UTC before the
                // switch; other times are read in CustTime's default zone.
                if (isAllDay) {
                    dateToExdate.setTimeZone(CustTime.TIMEZONE_UTC);
                }
                dateToExdate.set(originalInstanceTime);
                dateToExdate.normalize(false);
                dateToExdate.switchTimezone(TIMEZONE);
                String datepToformat2445 = dateToExdate.format2445();
                String exDates = datepToformat2445;
                long dtstart = -1;
                Uri eventUri =
                        ContentUris.withAppendedId(Events.CONTENT_URI, originalModel.mId);
                try {
                    cursorForNewDay = mContext.getContentResolver().query(eventUri,
                            new String[]{Events.DTSTART, Events.EXDATE}, null, null,
                            null);
                    exDates = setExDate(datepToformat2445,
                            cursorForNewDay);
                    dtstart = getEventDtStart(cursorForNewDay);
                } catch (SecurityException e) {
                    // Without read access the update still runs, carrying only the new date as
                    // EXDATE and no DTSTART.
                    Log.w(TAG, "SecurityException");
                } finally {
                    closeExDates(cursorForNewDay);
                }

                //Update EXDATE in phone's DB
                ContentValues values = new ContentValues();
                values.put(Events.EXDATE, exDates);
                if (dtstart != DEFAULT_EVENT_ID) {
                    values.put(Events.DTSTART, dtstart);
                }
                values.put(Events.RRULE, originalModel.mRrule);
                mService.startUpdate(mService.getNextToken(), null, eventUri, values, null,
                        null, 0L);
            }
        });
    }

    /**
     * Saves the modified attendees data. For a new event all attendees are added; for an
     * existing event the removed attendees are deleted and the new ones are added.
     * @param uri the uri of the existing event, or null
     * @param model the model that contains the changes
     * @param originalModel the model of the original event
     * @param operationList a list to add operations to
     * @param eventIdIndex the index of the new event in the operation list, or -1
     */
    private void processAttendees(Uri uri, CalendarEventModel model,
            CalendarEventModel originalModel, ArrayList<ContentProviderOperation> operationList,
            int eventIdIndex) {
        // A queued insert means the event is new; its attendees then use the back reference and
        // all of them are added.
        boolean newEvent = false;
        if (eventIdIndex != DEFAULT_EVENT_ID_INDEX) {
            // We'll save attendees here for new events only
            newEvent = true;
        }

        // Events without attendee data are skipped, and so is an existing event that has no uri.
        if (!model.mHasAttendeeData) {
            return;
        }
        if (!newEvent && uri == null) {
            return;
        }

        // Get the initial attendees value and see if it's changed
        String newAttendees = model.getAttendeesString();
        String newOptionalAttendees = model.getOptionalAttendeesString();
        String oldAttendees = "";
        String oldOptionalAttendees = "";
        if (originalModel != null) {
            oldAttendees = originalModel.getAttendeesString();
            oldOptionalAttendees = originalModel.getOptionalAttendeesString();
        }

        // If the attendees have been modified, then modify the attendees
        // in the database. Otherwise, don't.
        if (newEvent || !TextUtils.equals(oldAttendees, newAttendees) ||
                !TextUtils.equals(oldOptionalAttendees, newOptionalAttendees))
        {

            // For a new event, we'll add all the attendees. For an existing
            // event, we'll remove all the attendees and add back the ones
            // from the updated attendee list.

            if ("Phone".equals(model.mOwnerAccount)) {
                // An owner account of Phone empties both lists on the model itself, so a new event
                // gets no attendees and an existing one has all its original attendees deleted.
                model.mAttendeesList.clear();
                model.mOptionalAttendeesList.clear();
            }
            // These are the model's own maps, not copies: sortAttendees removes entries from them,
            // so after a save the model holds only the attendees that were added.
            LinkedHashMap<String, Attendee> attendeesList = model.mAttendeesList;
            LinkedList<String> deleteList = new LinkedList<>();
            LinkedHashMap<String, Attendee> optionalList = model.mOptionalAttendeesList;
            LinkedList<String> optionalDeleteList = new LinkedList<>();

            // Stays -1 for a new event, whose inserts take the id from the back reference instead.
            long eventId = -1;
            if (uri != null) {
                eventId = Utils.parseId(uri);
            }
            if (!newEvent && originalModel != null) {
                // Delete the attendees that were removed from this event
                deleteList.clear();
                optionalDeleteList.clear();
                LinkedHashMap<String, Attendee> originalAttendeesList = originalModel.mAttendeesList;
                LinkedHashMap<String, Attendee>originalOptionalList = originalModel.mOptionalAttendeesList;

                sortAttendees(originalAttendeesList, attendeesList, deleteList);
                sortAttendees(originalOptionalList, optionalList, optionalDeleteList);
                processRemoveAttendees(deleteList, operationList, eventId);
                processRemoveAttendees(optionalDeleteList, operationList, eventId);
            }

            // Create new attendees list here.
            processAddedAttendees(operationList, attendeesList, false, eventIdIndex, eventId);
            processAddedAttendees(operationList, optionalList, true, eventIdIndex, eventId);
        }
    }

    /**
     * Splits by email key: keys on both sides are removed from adder so they are not inserted
     * twice, and keys only in original go to deleter. Example: original {a, b} and new {b, c}
     * leave adder {c} and deleter [a].
     */
    private void sortAttendees(HashMap<String, Attendee> original,
            HashMap<String, Attendee> adder, LinkedList<String> deleter) {
        for (String oldKey : original.keySet()) {
            if (adder.containsKey(oldKey)) {
                //This attendee has already exists, and it wont be added again.
                adder.remove(oldKey);
            } else {
                //delete the attendee
                deleter.add(oldKey);
            }
        }
    }

    /**
     * One delete per list: for removed a and c it builds event_id=? AND attendeeEmail IN (?,?)
     * with arguments [eventId, a, c]. An empty list adds nothing.
     */
    private void processRemoveAttendees(LinkedList<String> deleteList,
            ArrayList<ContentProviderOperation> operationList, long eventId) {
        if (deleteList.size() > 0) {
            String[] deleteWhereArgs = new String[deleteList.size() + 1];
            deleteWhereArgs[0] = Long.toString(eventId);
            int i = 1;
            StringBuilder deleteWhere = new StringBuilder(ATTENDEES_DELETE_PREFIX);
            for (String value : deleteList) {
                if (i > 1) {
                    deleteWhere.append(",");
                }
                deleteWhere.append("?");
                deleteWhereArgs[i] = value;
                i++;
            }
            deleteWhere.append(")");

            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newDelete(Attendees.CONTENT_URI);
            builder.withSelection(deleteWhere.toString(), deleteWhereArgs);
            operationList.add(builder.build());
        }
    }

    /**
     * Each attendee becomes an insert with relationship attendee, no response status, and type
     * required or optional by list. The event id comes from the back reference for a new event,
     * otherwise from eventId.
     */
    private void processAddedAttendees(ArrayList<ContentProviderOperation> operationList,
            HashMap<String, Attendee>addList, boolean optional,
            int eventIdIndex, long eventId) {
        if (addList.size() <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        for (Attendee attendee : addList.values()) {
            values.clear();
            values.put(Attendees.ATTENDEE_NAME, attendee.mName);
            values.put(Attendees.ATTENDEE_EMAIL, attendee.getEmail());
            values.put(Attendees.ATTENDEE_RELATIONSHIP, Attendees.RELATIONSHIP_ATTENDEE);
            if (optional) {
                values.put(Attendees.ATTENDEE_TYPE, Attendees.TYPE_OPTIONAL);
            } else {
                values.put(Attendees.ATTENDEE_TYPE, Attendees.TYPE_REQUIRED);
            }
            values.put(Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_STATUS_NONE);

            ContentProviderOperation.Builder b;
            if (eventIdIndex != DEFAULT_EVENT_ID_INDEX) {
                // The event is being created, so we set the event_id index
                b = ContentProviderOperation.newInsert(Attendees.CONTENT_URI)
                        .withValues(values);
                b.withValueBackReference(Attendees.EVENT_ID, eventIdIndex);
            } else {
                values.put(Attendees.EVENT_ID, eventId);
                b = ContentProviderOperation.newInsert(Attendees.CONTENT_URI)
                        .withValues(values);
            }
            operationList.add(b.build());
        }
    }

    /**
     * The cookie is a string resource for the toast, or -1 for none: a save without guests shows
     * the saving or creating message only when toastType is 1, while a save with guests always
     * shows a guest message. The token decides which broadcast onBatchComplete sends.
     */
    private void startBatchSave(ArrayList<ContentProviderOperation> operationList,
            CalendarEventModel model, int toastType, boolean forceRemindersSave,
            int appWidgetId) {
        int modifyMessageId = -1;
        if (appWidgetId != -1) {
            mService.setAppWidgetId(appWidgetId);
        }

        if (model.mAttendeesList.isEmpty() && model.mOptionalAttendeesList.isEmpty()) {
            if (model.mUri != null) {
                if (toastType == 1) {
                    modifyMessageId = R.string.saving_event_Toast;
                }
            } else {
                if (toastType == 1) {
                    modifyMessageId = R.string.creating_event;
                }
            }
        } else {
            if (model.mUri != null) {
                modifyMessageId = R.string.saving_event_with_guest;
            } else {
                modifyMessageId = R.string.creating_event_with_guest;
            }
        }
        // CALENDARS_ACCOUNT_TYPE events always take the study token, whatever forceRemindersSave
        // says.
        if (CALENDARS_ACCOUNT_TYPE.equals(model.mAccountType)) { // for the education account
            mService.startBatch(
                    STUDY_WORK_TOKEN_FOR_BATCH,
                    modifyMessageId,
                    "com.android.calendar",
                    operationList,
                    0);
        } else {
            if (forceRemindersSave) {
                mService.startBatch(
                        INSERT_EVENT_TOKEN_FOR_BATCH,
                        modifyMessageId,
                        "com.android.calendar",
                        operationList,
                        0);
            } else {
                int token = mService.getNextToken();
                mService.startBatch(
                        token,
                        modifyMessageId,
                        "com.android.calendar",
                        operationList,
                        0);
            }
        }
    }

    /**
     * Returns the valid addresses parsed from the given list.
     */
    public static LinkedHashSet<Rfc822Token> getAddressesFromList(String list,
            Rfc822Validator validator) {
        // Tokenizes the list into an insertion-ordered set; with no validator every token is
        // returned.
        LinkedHashSet<Rfc822Token> addresses = new LinkedHashSet<>(ADDRESS_NUMBER);
        Rfc822Tokenizer.tokenize(list, addresses);
        if (validator == null) {
            return addresses;
        }

        // Validate each address
        Iterator<Rfc822Token> addressIterator = addresses.iterator();
        while (addressIterator.hasNext()) {
            String address = addressIterator.next().getAddress();
            // Removal goes through the iterator, since changing the set directly while iterating
            // it would throw ConcurrentModificationException.
            if (!validator.isValid(address)) {
                // Don't let this go to CalendarProvider
                Log.v(TAG, "Dropping invalid attendee email address");
                addressIterator.remove();
            }
        }
        return addresses;
    }

    /**
     * This is used when only a subset of the event occurrences are changed.
     * This handles the case where a repeating event changes to a non repeating
     * event and vice versa. If the rrule has changed for this event then all
     * the events were updated, so all the time dependent fields should also be
     * updated.
     *
     * @param originalModel the original event model
     * @param model the view that contains the changes that we want to apply
     * @param values the update that contains an update of a recurrence event
     * @param modifyWhich modify selected, modify all, or modify following
     */
    void checkTimeDependentFields(CalendarEventModel originalModel,
            CalendarEventModel model, ContentValues values, int modifyWhich) {
        // Start and end here are the instance times before and after the edit, while all-day, rule
        // and zone of the old side come from the series.
        long originalStart = model.mOriginalStart;
        long originalEnd = model.mOriginalEnd;
        boolean wasAllDay = originalModel.mAllDay;
        String oldRrule = originalModel.mRrule;
        String oldTimezone = originalModel.mTimezone;

        long newStart = model.mStart;
        long newEnd = model.mEnd;
        boolean isAllDay = model.mAllDay;
        String newRrule = model.mRrule;
        String newTimezone = model.mTimezone;

        // If the rule or zone changed, nothing is removed and the update writes every time column
        // as the values step built them.
        boolean rruleEquals = TextUtils.equals(oldRrule, newRrule);
        boolean timezoneEquals = TextUtils.equals(oldTimezone, newTimezone);

        // If necessary fields are not updated, it's safe to remove redundant
        // attributes. If not, we will update all the other time-related fields.
        if (rruleEquals && timezoneEquals) {
            // Nothing time-related changed, so all six time columns leave the update and the
            // stored series times stay untouched.
            if (originalStart == newStart && originalEnd == newEnd
                    && wasAllDay == isAllDay) {
                // Integrity check to make sure all rows match the same
                // rrule
                values.remove(Events.DTSTART);
                values.remove(Events.DTEND);
                values.remove(Events.DURATION);
                values.remove(Events.ALL_DAY);
                values.remove(Events.RRULE);
                values.remove(Events.EVENT_TIMEZONE);
                return;
            }

            // Only a whole-series edit of a still-repeating event moves the series start. Example:
            // the series starts at 09:00 on its first day and the edited instance moves from 10:00
            // to 11:00, a one-hour difference, so DTSTART becomes 10:00 on the first day. An
            // unmoved instance keeps the series start.
            if (!TextUtils.isEmpty(oldRrule) && !TextUtils.isEmpty(newRrule)
                    && modifyWhich == MODIFY_ALL) {
                // Recurring events: adjust where this event set starts but
                // keep that event's duration. Find the new start date.
                long originalDate = originalModel.mStart;
                long updatedDate = originalDate;
                if (originalStart != newStart) {
                    // Shift the series start by the amount the instance moved.
                    long difference = newStart - originalStart;
                    updatedDate += difference;

                }

                if (isAllDay) {
                    // Make updated date start at midnight UTC
                    CustTime startTime = new CustTime(
                            CustTime.TIMEZONE_UTC);
                    startTime.set(updatedDate);
                    startTime.setHour(0);
                    startTime.setMinute(0);
                    startTime.setSecond(0);
                    updatedDate = startTime.toMillis(false);
                }

                values.put(Events.DTSTART, updatedDate);
            }
        }
    }

    /**
     * Rewrites a series to end before start, the original time of the instance being cut, and
     * returns the rule for the following part. A COUNT rule is split by counting: if three
     * instances are expanded before start from an original COUNT=10, the old rule keeps COUNT=3
     * and the returned rule has COUNT=7. Other rules get UNTIL one second before start in UTC, and
     * the original rule is returned unchanged.
     */
    private String updatePastEvents(ArrayList<ContentProviderOperation> opList,
            CalendarEventModel model, long start) {
        String rrule = model.mRrule;
        EventRecurrence r = new EventRecurrence();
        r.parse(rrule);

        CustTime date = new CustTime();
        long dtstart = model.mStart;
        date.setTimeZone(model.mTimezone);
        date.set(dtstart);
        ContentProviderOperation.Builder b = null;

        if (r.count > 0) {
            RecurrenceSet recur = new RecurrenceSet(model.mRrule, null,
                    null, null);
            RecurrenceProcessor rp = new RecurrenceProcessor();
            try {
                long[] dates = rp.expand(date.toTime(), recur, dtstart,
                        start);

                // No earlier instance means the cut is the first one; the rule is returned as is
                // and no operation is queued.
                if (dates.length == 0) {
                    Log.error(TAG, "updatePastEvents : can't use this method on first instance");
                    return rrule;
                }
                // There are more instances after this one
                // so we need to make a new event
                EventRecurrence newR = new EventRecurrence();
                newR.parse(rrule);
                newR.count -= dates.length;
                rrule = newR.toString();

                // Limit the current rule to the instances before this one
                r.count = dates.length;
            } catch (DateException e) {
                // On a DateException the old rule keeps its full count and is still written by the
                // builder below.
                Log.error(TAG, "updatePastEvents : happened exception DateException!");
            }
        } else {
            CustTime untilTime = new CustTime();
            untilTime.setTimeZone(TIMEZONE);
            untilTime.set(start - MILLIS_ONE_SECOND); // Subtract one second (1000 millis)

            // For all-day series UNTIL falls at the start of the day before the cut instance
            // (cutting on day 10 gives day 9), and the series DTSTART is reset to midnight UTC.
            if (model.mAllDay) {
                setTime(untilTime, null);
                untilTime.setAllDay(true);
                untilTime.normalize(false);
                setTime(date, CustTime.TIMEZONE_UTC);
                date.setAllDay(true);
            }
            // Until is not inclusive so subtract one second from our end time.
            r.until = untilTime.format2445();
        }
        b = getBuilder(r, date, model);
        if (b != null) {
            opList.add(b.build());
        }
        return rrule;
    }

    /**
     * Builds the update that stores the shortened rule and normalized start on the model's own
     * row; a model without mUri gets no operation.
     */
    private ContentProviderOperation.Builder getBuilder(EventRecurrence r,
            CustTime date, CalendarEventModel model) {
        ContentProviderOperation.Builder b;
        ContentValues values = new ContentValues();
        values.put(Events.RRULE, r.toString());
        values.put(Events.DTSTART, date.normalize(true));

        Uri uri = null;
        if (!TextUtils.isEmpty(model.mUri)) {
            uri = Uri.parse(model.mUri);
        }
        if (uri != null) {
            b = ContentProviderOperation.newUpdate(uri).withValues(values);
            return b;
        }
        return null;
    }

    /**
     * Determines whether two events are the same event or not
     * @param model1 first model
     * @param model2 second model, may be null
     * @return {@code true} if the events refer to the same event
     */
    public static boolean isSameEvent(CalendarEventModel model1, CalendarEventModel model2) {
        // "Same" means: they refer to the same event, but need not be completely identical
        // First check for null:
        if (model2 == null) {
            // A missing second model counts as the same event, which lets a new event pass
            // isLegalSave.
            return true;
        }
        if (model1.mId != model2.mId) {
            return false;
        }
        return true;
    }

    /**
     * Saves a set of reminders if they have changed
     * @param asyncQueryService service to save reminders on
     * @param eventId the row id of the event to save
     * @param reminders the new set of reminders for the event to have
     * @param originalReminders the original set of reminders for the event to have
     * @param forceSave if set, the save will proceed even if reminders haven't changed
     * @return whether the save was acted upon
     */
    public static boolean saveReminders(AsyncQueryService asyncQueryService, long eventId,
            ArrayList<ReminderEntry> reminders, ArrayList<ReminderEntry> originalReminders,
            boolean forceSave) {
        // Check if reminders have changed
        if (reminders == null || originalReminders == null) {
            // Without both lists nothing is compared and nothing is saved.
            return false;
        }
        // Equal lists, compared element by element through ReminderEntry.equals, are skipped
        // unless forceSave is set.
        if (reminders.equals(originalReminders) && !forceSave) {
            return false;
        }
        Log.info(TAG, "saveReminders reminders " + reminders
                + " originalReminders " + originalReminders);
        // The copies go to the worker, so later changes the caller makes to its own lists do not
        // reach the saved set.
        ArrayList<ReminderEntry> reminderList = new ArrayList<>(reminders);
        ArrayList<ReminderEntry> originalRemindInfo =
                new ArrayList<>(originalReminders);
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveRemindersInDatabase(asyncQueryService, reminderList,
                        originalRemindInfo, eventId);
                Log.info(TAG, "saveReminders success!");
            }
        });
        // True means the save was scheduled on the pool; it has not necessarily run yet.
        return true;
    }

    /**
     * Diffs the screen list against the original and queues deletes and inserts by minute value.
     * Example: stored 15 and 30, screen 15 and 60. 15 matches with the same frequency and is kept,
     * 30 gets a delete, 60 gets an insert, and the final sweep adds nothing because 30 is already
     * in deleteUIList.
     */
    private static void saveRemindersInDatabase(AsyncQueryService asyncQueryService,
            ArrayList<ReminderEntry> uiReminders, ArrayList<ReminderEntry> dbReminders, long eventId) {
        ArrayList<ReminderEntry> reminders = new ArrayList<>(uiReminders);
        ArrayList<ReminderEntry> originalReminders =
                new ArrayList<>(dbReminders);

        ArrayList<ContentProviderOperation> operationList =
                new ArrayList<>();
        // update the different contents of reminder in uiReminders and dbReminders
        int dbLen = originalReminders.size();
        int uiLen = reminders.size();
        ArrayList<Integer> deleteUIList = new ArrayList<>();
        //deal with changed data, true:have changed data in DB, and need to delete
        boolean isDeleteChangedData = false;
        dbLoop:
        for (int dbi = 0; dbi < dbLen; dbi++) {
            ReminderEntry dbEntry = originalReminders.get(dbi);
            if (dbEntry == null) {
                continue;
            }
            int oldMinutes = dbEntry.getMinutes();
            String oldFrequency = dbEntry.getFrequency();
            //delete the original reminders data if changed
            for (int uii = 0; uii < uiLen; uii++) {
                ReminderEntry uiEntry = reminders.get(uii);
                if (uiEntry == null) {
                    continue;
                }
                // Same minutes with another frequency sets a flag for the whole list; the old row
                // falls through to the delete, and the add loop then inserts screen entries with
                // their current frequency instead of skipping stored minutes.
                if (oldMinutes == uiEntry.getMinutes()) {
                    if (TextUtils.equals(oldFrequency, uiEntry.getFrequency())) {
                        // this way:has the same reminder times in UI and has in DB
                        //do nothing
                        Log.info(TAG, "original reminder time exit" + uiEntry.getMinutes());
                        continue dbLoop;
                    } else {
                        isDeleteChangedData = true;
                    }
                }
            }
            // Reached when no screen entry matched both minutes and frequency; the delete removes
            // every row of this event with those minutes.
            deleteUIList.add(oldMinutes);
            Log.info(TAG, "delete changed data eventId " + eventId + " minutes " +
                    oldMinutes);
            String[] deleteWhereArgs = {
                    Long.toString(eventId), String.valueOf(oldMinutes)
            };
            ContentProviderOperation.Builder deleteOperation =
                    ContentProviderOperation.newDelete(Reminders.CONTENT_URI);
            deleteOperation.withSelection(REMINDERS_NEW_WHERE, deleteWhereArgs);
            operationList.add(deleteOperation.build());
        }

        // add the different contents of reminder in uiReminders and dbReminders
        ContentValues values = new ContentValues();
        final Uri.Builder builder = Reminders.CONTENT_URI.buildUpon();
        ArrayList<Integer> dbReminderTime = new ArrayList<>();
        Cursor findTimeReminders = null;
        // Reads the minutes now stored for the event. This runs before the batch, so the deletes
        // queued above are not yet applied and their minutes still appear here.
        try {
            Context context = Utils.getAppContext();
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                findTimeReminders = resolver.query(builder.build(), null,
                        CalendarContract.Reminders.EVENT_ID + " = ? ",
                        new String[]{String.valueOf(eventId)}, null);
                if (findTimeReminders != null){
                    while (findTimeReminders.moveToNext()) {
                        int minutes = findTimeReminders.getInt(MINUTES_INDEX);
                        dbReminderTime.add(minutes);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException sqlError) {
            Log.info(TAG, "Some error in SQL");
        } finally {
            if (findTimeReminders != null) {
                findTimeReminders.close();
            }
        }

        ArrayList<Integer> addReminderTime = new ArrayList<>();
        ArrayList<Integer> getReminderTime = new ArrayList<>();
        for (int uii = 0; uii < uiLen; uii++) {
            ReminderEntry uiEntry = reminders.get(uii);
            if (uiEntry == null) {
                continue;
            }
            // A minute value already stored is skipped and remembered in getReminderTime, unless
            // the frequency flag is set.
            int minutes = uiEntry.getMinutes();
            //check the reminders is exit in db or not
            if (dbReminderTime.contains(minutes) && !isDeleteChangedData) {
                Log.info(TAG, "has reminder time minutes " + minutes);
                getReminderTime.add(minutes);
                continue;
            }
            values.clear();
            values.put(Reminders.MINUTES, uiEntry.getMinutes());
            values.put(Reminders.METHOD, uiEntry.getMethod());
            values.put(Reminders.EVENT_ID, eventId);
            values.put("frequency", uiEntry.getFrequency());
            operationList.add(ContentProviderOperation.newInsert(Reminders.CONTENT_URI)
                    .withValues(values).build());
            addReminderTime.add(uiEntry.getMinutes());
            Log.info(TAG, "add new reminder " + addReminderTime + " eventId " + eventId);
        }
        //delete the old reminders data in db if don't in ui
        Set<Integer> currSet = new HashSet<>(dbReminderTime);
        Log.info(TAG, "Reminders db " + currSet +
                " view has " + getReminderTime + " delete " + deleteUIList +
                " add " + addReminderTime);
        // The sweep for stored rows missing from the screen runs only when the database holds at
        // least as many rows as the screen list; it deletes stored minutes that were neither kept
        // nor already deleted above.
        if (dbReminderTime.size() >= uiLen) {
            currSet.removeAll(new HashSet<>(getReminderTime));
            new ArrayList<>(currSet).forEach(time -> {
                if (!deleteUIList.contains(time)) {
                    Log.info(TAG, "delete db data eventId " + eventId + " minutes " +
                            String.valueOf(time));
                    String[] deleteWhereArgs = {
                            Long.toString(eventId), String.valueOf(time)
                    };
                    ContentProviderOperation.Builder deleteOperation =
                            ContentProviderOperation.newDelete(Reminders.CONTENT_URI);
                    deleteOperation.withSelection(REMINDERS_NEW_WHERE, deleteWhereArgs);
                    operationList.add(deleteOperation.build());
                }
            });
        }
        // Token 0 with a null cookie means onBatchComplete shows no toast and sends no broadcast
        // for this batch.
        if (asyncQueryService != null) {
            asyncQueryService.startBatch(0, null,
                    Calendars.CONTENT_URI.getAuthority(), operationList, 0);
        }
    }

    /**
     * Saves a set of reminders if they have changed
     * @param operationList list to add save actions to
     * @param eventIdIndex the index in the operationList of the event to save
     * @param reminders the new set of reminders for the event to have
     * @param originalReminders the original set of reminders for the event to have
     * @param forceSave if set, the save will proceed even if reminders haven't changed
     * @return whether the save was acted upon
     */
    public static boolean saveRemindersWithBackRef(ArrayList<ContentProviderOperation> operationList,
            int eventIdIndex, ArrayList<ReminderEntry> reminders,
            ArrayList<ReminderEntry> originalReminders, boolean forceSave) {
        // Check if reminders have changed
        if (operationList == null || reminders == null || originalReminders == null) {
            return false;
        }
        if (reminders.equals(originalReminders) && !forceSave) {
            return false;
        }

        // Delete all the existing reminders for this event
        ContentProviderOperation.Builder b = ContentProviderOperation
                .newDelete(Reminders.CONTENT_URI);

        // The argument array is a placeholder: withSelectionBackReference fills argument 0
        // (EVENT_INDEX_ID is 0) with the id from the insert at eventIdIndex. Deleting everything
        // first and reinserting the full list avoids any diff.
        b.withSelection(REMINDERS_WHERE, new String[1]);
        b.withSelectionBackReference(EVENT_INDEX_ID, eventIdIndex);
        operationList.add(b.build());

        ContentValues values = new ContentValues();
        int len = reminders.size();
        for (int i = 0; i < len; i++) {
            ReminderEntry re = reminders.get(i);
            values.clear();
            values.put(Reminders.MINUTES, re.getMinutes());
            values.put(Reminders.METHOD, re.getMethod());
            values.put("frequency", re.getFrequency());

            b = ContentProviderOperation.newInsert(Reminders.CONTENT_URI).withValues(values);
            b.withValueBackReference(Reminders.EVENT_ID, eventIdIndex);
            operationList.add(b.build());
        }
        return true;
    }

    /**
     * Save a new AppWidgetId for new event
     *
     * @param operationList list to add save actions to
     * @param eventIdIndex the index in the operationList of the event to save
     * @param backgroundData the style of the count down card
     * @param appWidgetId the id of the count down card
     * @return whether the save was acted upon
     */
    public static boolean saveAppWidgetIdWithBackRef(ArrayList<ContentProviderOperation> operationList,
                                                     int eventIdIndex, BackgroundData backgroundData,
                                                     int appWidgetId) {

        // A missing list or background, or widget id -1, adds nothing and returns false.
        if (operationList == null || backgroundData == null || appWidgetId == -1) {
            Log.error(TAG, "save appwidgetId error");
            return false;
        }
         //query the appWidgetId is exist or not
        boolean queryRes = false;
        Cursor cursor = null;
        String where = APPWIDGET_WHERE;
        String[] selectionArgs = new String[] {String.valueOf(appWidgetId)};
        // Runs a synchronous query on the calling thread to learn whether the widget already has a
        // row; a failed query counts as no row, which leads to an insert.
        try {
            Context context = Utils.getAppContext();
            cursor = context.getContentResolver().query(APPWIDGETID_TABLE_URI,
                    ImportantEventWidgetProvider.
                            getAppwidgetTableSelectProjections(Utils.getAppContext()),
                    where, selectionArgs, null);

            if (null != cursor && cursor.getCount() > 0) {
                queryRes = true;
            }
        } catch (Exception e) {
            Log.error(TAG, "Some error in query eventId");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        ContentProviderOperation.Builder b = null;
        ContentValues values = new ContentValues();
        values.clear();
        values.put(APPWIDGET_WIDGET_ID, appWidgetId);

        // An existing row only has its event_id re-pointed at the new event; a new row also takes
        // the card style, and the gallery image is cached for this widget id.
        if (queryRes) {
            b = ContentProviderOperation.newUpdate(APPWIDGETID_TABLE_URI).withValues(values).withSelection(APPWIDGET_WHERE, new String[] {String.valueOf(appWidgetId)});
            b.withValueBackReference(APPWIDGET_EVENT_ID, eventIdIndex);
            operationList.add(b.build());
        } else {
            values.put("style_color", backgroundData.getColorIndex());
            values.put("style_image", backgroundData.getImage());
            values.put("style_layout", backgroundData.getAlignType());
            values.put("widget_data2", backgroundData.getTextColorIndex());
            if (HnUtils.IS_SUPPORT_COUNTDOWN_SHOW_AGE) {
                values.put("show_age",
                        backgroundData.getIsShowAge());
            }
            CountdownUtils.cacheGalleryImage(Utils.getAppContext(),
                    backgroundData.getImage(), appWidgetId);

            b = ContentProviderOperation.newInsert(APPWIDGETID_TABLE_URI).
                    withValues(values);
            b.withValueBackReference(APPWIDGET_EVENT_ID, eventIdIndex);
            operationList.add(b.build());
        }

        return true;
    }

    /**
     * Links an existing AppWidgetId to a new event
     *
     * @param operationList list to add save actions to
     * @param eventIdIndex the index in the operationList of the event to save
     * @param appWidgetId the id of the count down card
     * @return whether the save was acted upon
     */
    public static boolean updateCardWidgetIdWithBackRef(ArrayList<ContentProviderOperation> operationList,
                                                     int eventIdIndex, int appWidgetId) {

        // Unlike saveAppWidgetIdWithBackRef it never inserts; when no row has this widget id the
        // update matches nothing.
        if (operationList == null || appWidgetId == -1) {
            Log.error(TAG, "save appwidgetId error");
            return false;
        }

        ContentProviderOperation.Builder b = null;
        ContentValues values = new ContentValues();
        values.clear();
        values.put(APPWIDGET_WIDGET_ID, appWidgetId);

        b = ContentProviderOperation.newUpdate(APPWIDGETID_TABLE_URI).withValues(values).withSelection(APPWIDGET_WHERE, new String[] {String.valueOf(appWidgetId)});
        b.withValueBackReference(APPWIDGET_EVENT_ID, eventIdIndex);
        operationList.add(b.build());

        return true;
    }

    /**
     * True when the edited instance's original start equals the series start; used to tell an edit
     * of the whole series from a split at a later instance.
     */
    static boolean isFirstEventInSeries(CalendarEventModel model,
            CalendarEventModel originalModel) {
        return model.mOriginalStart == originalModel.mStart;
    }

    /**
     * Repeating rows store DURATION with a null DTEND. All-day durations round up to whole days:
     * 24 hours give P1D and 25 hours P2D. Timed ones are in seconds: 90 minutes give P5400S. With
     * end before start a stored duration is kept, otherwise P1D or P3600S is used.
     */
    void addRecurrenceRule(ContentValues values, CalendarEventModel model) {
        values.put(Events.RRULE, model.mRrule);
        String duration = model.mDuration;
        if (model.mEnd >= model.mStart) {
            final long durationMillis = model.mEnd - model.mStart;
            if (model.mAllDay) {
                duration = "P" + ((durationMillis + DateUtils.DAY_IN_MILLIS - 1) /
                        DateUtils.DAY_IN_MILLIS) + "D";
            } else {
                duration = "P" + (durationMillis / MILLIS_ONE_SECOND) + "S";
            }
        } else if (TextUtils.isEmpty(duration)) {
            duration = model.mAllDay ? "P1D" : "P3600S";
        } else {
            Log.i(TAG, "addRecurrenceRule : do nothing");
        }
        values.put(Events.DURATION, duration);
        values.putNull(Events.DTEND);
    }

    /**
     * Sets model.mRrule from the repeat choice and returns the recurrence. No repeat clears the
     * rule and returns an empty recurrence; custom stores mCustomRecurrence as given and returns
     * origEventRecurrence; the other modes are built from the start time in the model's zone, with
     * WKST from firstDayOfWeek.
     */
    public static EventRecurrence updateRecurrenceRule(int repeatMode, CalendarEventModel model,
            String mCustomRecurrence, int firstDayOfWeek,
            EventRecurrence origEventRecurrence, Context mContext) {
        EventRecurrence eventRecurrence = new EventRecurrence();
        if (repeatMode == DOES_NOT_REPEAT) {
            model.mRrule = null;
            return eventRecurrence;
        } else if (repeatMode == REPEATS_CUSTOM) {
            model.mRrule = mCustomRecurrence;
            return origEventRecurrence;
        } else {
            if (repeatMode == REPEATS_DAILY) {
                eventRecurrence.freq = EventRecurrence.DAILY;
            } else if (repeatMode == REPEATS_WEEKLY_ON_DAY) {
                eventRecurrence.freq = EventRecurrence.WEEKLY;
                CustTime startTime = new CustTime(model.mTimezone);
                startTime.set(model.mStart);
                // Weekly repeats on the start's weekday, with ordinal 0 in bydayNum so every such
                // weekday counts.
                int dow = EventRecurrence.timeDay2Day(startTime.getWeekDay());
                int[] bydayCal = new int[] {
                    dow
                };
                int[] bydayCount = new int[] {
                    0
                };
                eventRecurrence.byday = bydayCal;
                eventRecurrence.bydayNum = bydayCount;
                eventRecurrence.bydayCount = 1;
            } else if (repeatMode == REPEATS_MONTHLY_ON_DAY) {
                // Monthly repeats on the start's day of month; a start on the 31st gives
                // BYMONTHDAY=31.
                eventRecurrence.freq = EventRecurrence.MONTHLY;
                eventRecurrence.bydayCount = 0;
                eventRecurrence.bymonthdayCount = 1;
                CustTime startTime = new CustTime(model.mTimezone);
                startTime.set(model.mStart);
                int datenum = startTime.getMonthDay();
                int[] bympd = new int[1];
                bympd[0] = datenum;
                eventRecurrence.bymonthday = bympd;
            } else if (repeatMode == REPEATS_YEARLY) {
                initEventRecurrenceYear(model, eventRecurrence);
            } else if (repeatMode == REPEATS_LUNAR_YEARLY) {
                initEventRecurrenceLunarYear(model, mContext, eventRecurrence);
            } else { // should not happen
                Log.i(TAG, "updateRecurrenceRule : no such case!");
            }
            eventRecurrence.wkst = EventRecurrence.calendarDay2Day(firstDayOfWeek);
            model.mRrule = eventRecurrence.toString();
            return eventRecurrence;
        }
    }

    /**
     * getMonth is offset by one to form BYMONTH: a start on day 15 of the third month gives
     * BYMONTH=3;BYMONTHDAY=15 with INTERVAL=1.
     */
    public static void initEventRecurrenceYear(CalendarEventModel model, EventRecurrence eventRecurrence) {
        eventRecurrence.freq = EventRecurrence.YEARLY;
        int[] bymonth = new int[1];
        int[] tmpbymonthday = new int[1];
        CustTime date = new CustTime(model.mTimezone);
        date.set(model.mStart);
        int initialBymonthDay = date.getMonthDay();
        int initialBymonth = date.getMonth() + 1;
        tmpbymonthday[0] = initialBymonthDay;
        bymonth[0] = initialBymonth;
        eventRecurrence.interval = 1;
        eventRecurrence.bymonthCount = 1;
        eventRecurrence.bymonth = bymonth;
        eventRecurrence.bymonthday = tmpbymonthday;
        eventRecurrence.bymonthdayCount = 1;
        eventRecurrence.freq = EventRecurrence.YEARLY;
    }

    /**
     * Same shape as the yearly rule, but BYMONTH and BYMONTHDAY hold the lunar month and day
     * numbers that LunarCalendar derives from the start's Gregorian date.
     */
    private static void initEventRecurrenceLunarYear(CalendarEventModel model, Context mContext, EventRecurrence eventRecurrence) {
        eventRecurrence.freq = EventRecurrence.YEARLY;
        CustTime startTime = new CustTime(model.mTimezone);
        startTime.set(model.mStart);
        int[] bymonth = new int[1];
        int[] tmpbymonthday = new int[1];
        LunarCalendar lunarCalendar = new LunarCalendar(mContext);
        lunarCalendar.setLunarDate(startTime.getYear(), startTime.getMonth() + 1, startTime.getMonthDay());
        int lunarDay = lunarCalendar.getLunarDayNum();
        int lunarMonth = lunarCalendar.getLunarMonthNum();
        tmpbymonthday[0] = lunarDay;
        bymonth[0] = lunarMonth;
        eventRecurrence.interval = 1;
        eventRecurrence.bymonthCount = 1;
        eventRecurrence.bymonth = bymonth;
        eventRecurrence.bymonthday = tmpbymonthday;
        eventRecurrence.bymonthdayCount = 1;
        eventRecurrence.freq = EventRecurrence.YEARLY;
    }

    /**
     * Fills the model with the event contained in the {@link Cursor}. The cursor must
     * hold exactly one row.
     */
    public static void setModelFromCursor(CalendarEventModel model, Cursor cursor) {
        // Needs exactly one row; otherwise the model is left untouched. The model is cleared
        // first, so any field not read here takes its default.
        if (model == null || cursor == null || cursor.getCount() != 1) {
            Log.error(TAG, "Attempted to build non-existent model or from an incorrect query.");
            return;
        }

        model.clear();

        cursor.moveToFirst();
        model.mId = cursor.getInt(EVENT_INDEX_ID);
        model.mTitle = cursor.getString(EVENT_INDEX_TITLE);
        String desc = cursor.getString(EVENT_INDEX_DESCRIPTION);
        // Position 30 is cloudData3 in CLOCK_EVENT_PROJECTIONS, so the cursor must come from a
        // projection that wide. Its HTML wins over DESCRIPTION, which saveEventResource writes as
        // text stripped from that HTML.
        String cloudData3 = cursor.getString(EVENT_INDEX_CLOUD_DATA3);
        if (!TextUtils.isEmpty(cloudData3)) {
            model.mDescription = cloudData3;
        } else {
            model.mDescription = desc;
        }
        model.mLocation = cursor.getString(EVENT_INDEX_EVENT_LOCATION);
        model.mAllDay = cursor.getInt(EVENT_INDEX_ALL_DAY) != 0;
        model.mHasAlarm = cursor.getInt(EVENT_INDEX_HAS_ALARM) != 0;
        model.mCalendarId = cursor.getInt(EVENT_INDEX_CALENDAR_ID);
        model.mStart = cursor.getLong(EVENT_INDEX_DTSTART);
        String tzone = cursor.getString(EVENT_INDEX_TIMEZONE);
        if (!TextUtils.isEmpty(tzone)) {
            model.mTimezone = tzone;
        }
        model.mRrule = cursor.getString(EVENT_INDEX_RRULE);
        model.mSyncId = cursor.getString(EVENT_INDEX_SYNC_ID);
        model.mAvailability = cursor.getInt(EVENT_INDEX_AVAILABILITY);
        model.mOwnerAccount = cursor.getString(EVENT_INDEX_OWNER_ACCOUNT);
        model.mHasAttendeeData = cursor.getInt(EVENT_INDEX_HAS_ATTENDEE_DATA) != 0;
        model.mOriginalSyncId = cursor.getString(EVENT_INDEX_ORIGINAL_SYNC_ID);
        model.mOriginalId = cursor.getLong(EVENT_INDEX_ORIGINAL_ID);
        model.mOrganizer = cursor.getString(EVENT_INDEX_ORGANIZER);
        // The owner counts as organizer by a case-insensitive match with the organizer, or when
        // the owner account equals Utils.OLD_PHONE_TYPE.
        model.mIsOrganizer = model.mOwnerAccount != null
                && (model.mOwnerAccount.equalsIgnoreCase(model.mOrganizer)
                        || Utils.OLD_PHONE_TYPE.equals(model.mOwnerAccount));
        model.mGuestsCanModify = cursor.getInt(EVENT_INDEX_GUESTS_CAN_MODIFY) != 0;
        model.mEventCalendar = cursor.getInt(EVENT_INDEX_CALENDAR_TYPE);
        model.mImageType = cursor.getString(EVENT_INDEX_IMAGE_TYPE);
        MapSupport.setModelLongitudeAndLatitude(cursor, model,
                EVENT_INDEX_LOCATION_LATITUDE, EVENT_INDEX_LOCATION_LONGITUDE);
        model.mAccessLevel = cursor.getInt(EVENT_INDEX_ACCESS_LEVEL);
        // Reverses the +1 that getContentValuesFromModel adds to positive levels: stored 3 becomes
        // 2, and 0 stays 0.
        if (model.mAccessLevel > 0) {
            model.mAccessLevel = model.mAccessLevel - 1;
        }
        model.mEventStatus = cursor.getInt(EVENT_INDEX_EVENT_STATUS);

        if (!TextUtils.isEmpty(model.mRrule)) {
            // Load the event duration
            model.mDuration = cursor.getString(EVENT_INDEX_DURATION);
        } else {
            // Non-repeating events use the end time
            model.mEnd = cursor.getLong(EVENT_INDEX_DTEND);
        }

        // Flag the model is updated from a real event cursor.
        model.mModelUpdatedWithEventCursor = true;

        if (HnUtils.isSupportClockAlarm()) {
            model.setAlarmClock(cursor.getInt(EVENT_INDEX_HAS_CLOCK_REMINDER) == 1);
            // The uuid column is found by name because its position depends on which projection
            // produced the cursor.
            int uuidColomnIndex = cursor.getColumnIndex("event_uuid");
            String uUid = cursor.getString(uuidColomnIndex);
            if (!TextUtils.isEmpty(uUid)) {
                model.setUUID(uUid);
            }
        }

        model.setEventPriority(ImportantTypeHelper.getImportantValue(cursor));


        //Add for behaviors
        int cloudData4Index = cursor.getColumnIndex("cloudData4");
        // cloudData4 holds the behavior class; it is found by name and skipped when the projection
        // lacks it.
        if (cloudData4Index != -1) {
            model.mBehaviorClass = cursor.getString(cloudData4Index);
        }
    }

    /**
     * Copies display fields from an Event. The calendar id is taken only when positive, so a -1
     * from an unsynced event leaves the model's calendar id as it was.
     */
    public static void setModelFromEvent(CalendarEventModel model, Event event) {
        model.mTitle = event.title;
        model.mLocation = event.location;
        model.mLongitude = event.longitude;
        model.mLatitude = event.latitude;
        model.mDescription = event.description;
        model.mAvailability = event.getAvailability();
        model.mAccessLevel = event.getAccessLevel();
        // If calendarId is set to -1 that is not actually a valid ID (it can
        // happen if an event hasn't been synced, e.g. it was copied to the
        // phone). In this case, allow the default to be set.
        if (event.calendarId > 0) {
            model.mCalendarId = event.calendarId;
        }
        model.mHasAlarm = event.hasAlarm;
        model.mAllDay = event.allDay;
        model.mRrule = event.rRule;
        model.mTimezone = event.timezone;
        model.mStart = event.startMillis;
        model.mEnd = event.endMillis;
    }

    /**
     * Updates the event model with data contained in the {@link Cursor}. There
     * are no restrictions on the cursor. A cursor to the Calendar table will
     * have additional information such as the Calendar color and access level.
     * This information is used in the event view. If the information is found
     * in the {@link Cursor} then the model is updated. If the information is
     * not found, then the model's value will not be updated. The {@link Cursor}
     * may contain a single event or all of the events in the Calendar table. In
     * either case, only the information corresponding to the event is used. The
     * position of the {@link Cursor} should be set to -1 prior to calling this
     * method.
     */
    public static boolean setModelFromCalendarCursor(CalendarEventModel model, Cursor cursor) {
        if (model == null || cursor == null) {
            Log.error(TAG,
                    "Attempted to build non-existent model or from an incorrect query.");
            return false;
        }

        // A model without a calendar id (-1) has no row to match.
        if (model.mCalendarId == -1) {
            return false;
        }

        // Calendar fields are filled only after setModelFromCursor has marked the model as loaded.
        if (!model.mModelUpdatedWithEventCursor) {
            Log.error(TAG,
                    "Can't update model with a Calendar cursor until it has seen an Event cursor.");
            return false;
        }

        // Search for the correct Calendar if there are multiple calendars.
        cursor.moveToPosition(-1);
        // Scans from before the first row until the row with the model's calendar id; the first
        // match fills the calendar fields and returns true, and no match returns false.
        while (cursor.moveToNext()) {
            if (model.mCalendarId != cursor.getInt(CALENDARS_INDEX_ID)) {
                continue;
            }

            model.mOrganizerCanRespond = cursor.getInt(CALENDARS_INDEX_CAN_ORGANIZER_RESPOND) != 0;
            model.mCalendarAccessLevel = cursor.getInt(CALENDARS_INDEX_ACCESS_LEVEL);

            model.mCalendarDisplayName = cursor.getString(CALENDARS_INDEX_DISPLAY_NAME);
            model.mCalendarColor = cursor.getInt(CALENDARS_INDEX_COLOR);
            model.mCalendarMaxReminders = MAX_REMINDER_NUMBER;
            model.mCalendarAllowedReminders = cursor.getString(CALENDARS_INDEX_ALLOWED_REMINDERS);
            model.mCalendarAllowedAttendeeTypes =
                    cursor.getString(CALENDARS_INDEX_ALLOWED_ATTENDEE_TYPES);
            model.mCalendarAllowedAvailability =
                    cursor.getString(CALENDARS_INDEX_ALLOWED_AVAILABILITY);
            model.mAccountName = cursor.getString(CALENDARS_INDEX_ACCOUNT_NAME);
            model.mAccountType = cursor.getString(CALENDARS_INDEX_ACCOUNT_TYPE);
            return true;
        }
        return false;
    }

    /**
     * Needs write access to the calendar plus organizer rights or guests-can-modify.
     */
    public static boolean canModifyEvent(CalendarEventModel model) {
        return canModifyCalendar(model)
                && (model.mIsOrganizer || model.mGuestsCanModify);
    }

    public static boolean canModifyCalendar(CalendarEventModel model) {
        // Check to see if this is a new event. All new events can be modified.
        // If this is an existing event then check to see if this calendar can
        // modify events.
        return model.mCalendarAccessLevel >= Calendars.CAL_ACCESS_CONTRIBUTOR
                || model.mCalendarId == -1;
    }

    /**
     * Read access or higher is enough to add reminders.
     */
    public static boolean canAddReminders(CalendarEventModel model) {
        return model.mCalendarAccessLevel >= Calendars.CAL_ACCESS_READ;
    }

    /**
     * Non-organizers may respond whenever the calendar is writable; organizers also need
     * mOrganizerCanRespond and attendee data with at least one guest.
     */
    public static boolean canRespond(CalendarEventModel model) {
        if (!canModifyCalendar(model)) {
            return false;
        }

        // Only attendees can respond
        // Organizers can not respond unless organizerCanRespond is explicitly set
        if (!model.mIsOrganizer) {
            return true;
        } else if (!model.mOrganizerCanRespond) {
            return false;
        }

        if (model.mHasAttendeeData && model.mAttendeesList.size() == 0 &&
                model.mOptionalAttendeesList.size() == 0) {
            // Empty guest list
            return false;
        }

        if (!model.mHasAttendeeData) {
            return false;
        }

        return true;
    }

    /**
     * Builds the event columns for insert or update; a null model gives empty values. The zone
     * falls back to the device default, and modifyWhich with originalModel decides whether the row
     * gets a fresh uuid. It ends in saveEventResource, which rebuilds mAttachmentList and may ask
     * the provider to copy description images.
     */
    private ContentValues getContentValuesFromModel(CalendarEventModel model,
            CalendarEventModel originalModel, int modifyWhich, boolean changeAttachColumn) {
        ContentValues values = new ContentValues();

        if (model == null) {
            return values;
        }

        String timezone = model.mTimezone;
        if (timezone == null) {
            timezone = TimeZone.getDefault().getID();
        }

        // Update time information in the event
        CustTime start = new CustTime(timezone);
        CustTime end = new CustTime(timezone);

        start.set(model.mStart);
        end.set(model.mEnd);
        long startMillis;
        long endMillis;
        long calId = model.mCalendarId;

        // All-day rows are stored in UTC at midnight and at least one day long. Example: start and
        // end on the same day give end = start + 1 day. The stored zone also becomes UTC.
        if (model.mAllDay) {
            // All day events start and end at midnight UTC
            timezone = CustTime.TIMEZONE_UTC;
            setTime(start, timezone);
            start.setMillsecond(0);
            startMillis = start.normalize(true);

            setTime(end, timezone);
            end.setMillsecond(0);
            endMillis = end.normalize(true);

            if (endMillis < startMillis + DateUtils.DAY_IN_MILLIS) {
                endMillis = startMillis + DateUtils.DAY_IN_MILLIS;
            }
        } else {
            // Timed values drop milliseconds, so stored times fall on whole seconds.
            start.setMillsecond(0);
            end.setMillsecond(0);
            startMillis = start.toMillis(true);
            endMillis = end.toMillis(true);
        }

        String title = model.mTitle;
        String rrule = model.mRrule;

        values.put(Events.CALENDAR_ID, calId);
        values.put(Events.EVENT_TIMEZONE, timezone);
        values.put(Events.TITLE, title);
        values.put(Events.ALL_DAY, model.mAllDay ? 1 : 0);
        values.put("event_calendar_type", model.mEventCalendar);
        values.put("event_image_type", model.mImageType);
        values.put(Events.DTSTART, startMillis);
        values.put(Events.RRULE, rrule);
        // Exception dates come from the model only for the CALENDARS_ACCOUNT_TYPE account.
        if (CALENDARS_ACCOUNT_TYPE.equals(model.mAccountType)) {
            String exdate = model.getExDate();
            values.put(Events.EXDATE, exdate);
        }

        values.put("cloudData2", model.getEventTemplate());
        values.put("cloudData5", model.cloudData5);
        // Written from the model here; for accounts other than CALENDARS_ACCOUNT_TYPE it is
        // replaced below by the behavior class.
        values.put("cloudData4", model.cloudData4);

        // Rows split from a series get a new uuid when the model has one. Other saves keep the
        // uuid unless it is missing or the event moved calendars; then a fresh one is stored in
        // the values and on the model.
        if (modifyWhich == MODIFY_SELECTED && originalModel != null) {
            changeRuleEventUUid(model, values);
        } else if (modifyWhich == MODIFY_ALL_FOLLOWING && originalModel != null) {
            changeRuleEventUUid(model, values);
        } else {
            if (!TextUtils.isEmpty(model.getUUID())
                    && (originalModel == null || model.mCalendarId == originalModel.mCalendarId)) {
                values.put("event_uuid", model.getUUID());
            } else {
                // new uuid for an event without one or moved to another calendar
                String newUUID = UUID.randomUUID().toString();
                values.put("event_uuid", newUUID);
                model.setUUID(newUUID);
            }
        }

        //Add for behaviors, behaviorClass currently
        if (!CALENDARS_ACCOUNT_TYPE.equals(model.mAccountType)) {
            if (eventBehaviorChanged(model, originalModel)) {
                // Set behaviorClass to null when schedule behavior is changed
                values.putNull("cloudData4");
            } else {
                values.put("cloudData4", model.mBehaviorClass);
            }
        }

        saveEventResource(model, originalModel, values, endMillis, rrule, changeAttachColumn);

        if (model.mAccessLevel > 0) {
            // The provider stores positive access levels off by one.
            values.put(Events.ACCESS_LEVEL, model.mAccessLevel + 1);
        } else {
            values.put(Events.ACCESS_LEVEL, model.mAccessLevel);
        }

        values.put(Events.STATUS, model.mEventStatus);

        return values;
    }

    /**
     * Zeroes the time of day and, when dest is given, changes the zone; milliseconds and date
     * fields are not touched.
     */
    private void setTime(CustTime time, String dest) {
        time.setHour(0);
        time.setMinute(0);
        time.setSecond(0);
        if (dest != null) {
            time.setTimeZone(dest);
        }
    }

    /**
     * Writes the span form (DURATION for repeating rows, DTEND for single rows), description,
     * location, coordinates, availability and attendee flag. The description is stored twice:
     * cloudData3 keeps the HTML after image sources are swapped for the provider's copies,
     * DESCRIPTION keeps text stripped from it. With no image, hasAttachment is 0.
     */
    private void saveEventResource(CalendarEventModel model, CalendarEventModel originalModel,
            ContentValues values, long endMillis, String rrule, boolean changeAttachColumn) {
        if (!TextUtils.isEmpty(model.mFounder_PackageName)){
            values.put("founder_packagename", model.mFounder_PackageName);
        }
        if (!TextUtils.isEmpty(rrule)) {
            addRecurrenceRule(values, model);
        } else {
            // Reset all ical-style values.
            values.putNull(Events.DURATION);
            values.put(Events.DTEND, endMillis);
        }
        // Reset on every build, so saveAttachment only sees images from the latest values step.
        mAttachmentList = new ArrayList<>();
        ArrayList<Uri> mediaUriList = new ArrayList<>();
        Log.info(TAG, "changeAttach " + changeAttachColumn);
        if (model.mDescription != null) {
            String description = model.mDescription.trim();
            ArrayList<String> imgUriList = ImageUtil.getImgUriFromHtml(description);
            if (imgUriList.size() > 0) {
                description = getEventProviderUriByCall(model,
                        originalModel, values, mediaUriList, description,
                        imgUriList, changeAttachColumn);
            } else {
                values.put("hasAttachment", 0);
            }
            values.put("cloudData3", description);
            description = EditableWebViewUtils.getStringFromHtml(description);
            values.put(Events.DESCRIPTION, description);
        } else {
            values.put("hasAttachment", 0);
            values.putNull(Events.DESCRIPTION);
        }

        if (model.mLocation != null) {
            values.put(Events.EVENT_LOCATION, model.mLocation.trim());
        } else {
            values.putNull(Events.EVENT_LOCATION);
        }
        MapSupport.saveLonAndLat(model, values);

        values.put(Events.AVAILABILITY, model.mAvailability);
        values.put(Events.HAS_ATTENDEE_DATA, model.mHasAttendeeData ? 1 : 0);
    }

    /**
     * description: get the event provider Uri by calling the calendar provider
     * @param model Event Model
     * @param originalModel Original Event Model
     * @param values the values for event data to be saved
     * @param mediaUriList local file list
     * @param description the html string of the event description
     * @param imgUriList the list of the image url in description
     * @param deleteCache whether the image attachments changed
     * @return the description of the event after acquiring the Uri
     */
    private String getEventProviderUriByCall(CalendarEventModel model,
            CalendarEventModel originalModel, ContentValues values, ArrayList<Uri> mediaUriList,
            String description, ArrayList<String> imgUriList, boolean deleteCache) {
        // Only sources that resolve now are granted to the calendar provider and sent; the others
        // stay in the description unchanged.
        for (String individual : imgUriList) {
            String imgUri = individual.trim().replace("src=", "").replace("\"", "");
            Uri localMediaUri = Uri.parse(imgUri);
            if (EditableWebViewUtils.isUriAvailable(mContext, localMediaUri)) {
                // Read and write flags are distinct bits, so their sum equals their bitwise OR.
                mContext.grantUriPermission("com.android.providers.calendar", localMediaUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    + Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                mediaUriList.add(localMediaUri);
            }
        }
        Bundle eventVolume = new Bundle();
        eventVolume.putSerializable("image_uri_list", mediaUriList);
        String parentUuid = model.getUUID();
        eventVolume.putSerializable("parentUuid", parentUuid);

        Bundle bundle;
        //If one of the following conditions is true, then it need to delete or add data in provider's cache
        //1,add image to model, then mId != -1 &&  imgSize > 0 && the images changed
        //2,create a new event, then model.mId == -1
        if ((model.mId != -1 && mediaUriList != null && mediaUriList.size() > 0 && deleteCache)
                || model.mId == -1) {
            // Argument 0 goes with a new event or with an existing event whose images changed,
            // argument 1 with every other case. Only this branch sets hasAttachment to 0 when the
            // provider returns no copies.
            String call = "0";
            try {
                bundle = mContext.getContentResolver().call("com.android.calendar", "attachImgResource",
                        call, eventVolume);
                if (bundle != null) {
                    ArrayList<Uri> localMediaUriList = bundle.getParcelableArrayList("image_file_list");
                    if (localMediaUriList != null && localMediaUriList.size() > 0) {
                        // Returned uris are paired by position with mediaUriList: entry i replaces
                        // the text of local uri i in the description.
                        for (int i = 0; i < localMediaUriList.size(); i++) {
                            Uri media = localMediaUriList.get(i);
                            if (media != null) {
                                mAttachmentList.add(media);
                                values.put("hasAttachment", 1);
                                model.setHasAttachment(true);
                                description = description.replace(
                                        mediaUriList.get(i).toString(), media.toString());
                            }
                        }
                    } else if ("0".equals(call)) {
                        Log.warning(TAG, "provider cache failed not support sync "
                                + model.getUUID());
                        values.put("hasAttachment", 0);
                    }
                }

            } catch (SecurityException e) {
                Log.error(TAG, "SecurityException in query calendarProvider");
            }
        } else {
            String call = "1";
            try {
                bundle = mContext.getContentResolver().call("com.android.calendar", "attachImgResource",
                        call, eventVolume);
                if (bundle != null) {
                    ArrayList<Uri> localMediaUriList = bundle
                            .getParcelableArrayList("image_file_list");
                    if (localMediaUriList != null && localMediaUriList.size() > 0) {
                        for (int i = 0; i < localMediaUriList.size(); i++) {
                            Uri media = localMediaUriList.get(i);
                            if (media != null) {
                                mAttachmentList.add(media);
                                model.setHasAttachment(true);
                                description = description.replace(
                                        mediaUriList.get(i).toString(), media.toString());
                            }
                        }
                    }
                }
            } catch (SecurityException e) {
                Log.error(TAG, "SecurityException in query calendarProvider");
            }
        }
        return description;
    }

    /**
     * A launcher start is the shortcut action or a true com.android.calendar.widget extra; a null
     * intent is not one.
     */
    public static boolean isFromLauncher(Intent intent) {
        if (intent == null) {
            return false;
        }

        return TextUtils.equals(intent.getAction(), SHORTCUT_ACTION)
                || IntentUtils.getBooleanExtra(intent,
                "com.android.calendar.widget", false);
    }

    /**
     * Example: a 09:00 start gives a 10:00 end.
     */
    public long constructDefaultEndTime(long startTime) {
        return startTime + DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Runs the batched event saves and reports their results.
     */
    public static class DatabaseOperations extends AsyncQueryService {
        /**
         * Widget id handed over by startBatchSave before a batch that has one.
         */
        private int mAppWidgetId;
        private Context mContext;

        private void setAppWidgetId(int appWidgetId) {
            this.mAppWidgetId = appWidgetId;
        }

        public DatabaseOperations(Context context) {
            super(context);
            mContext = context;
        }

        /**
         * The super call runs first. An Integer cookie above 0 is shown as a toast, and the last
         * result whose uri lies under Events.CONTENT_URI supplies the event id for the broadcast
         * chosen by token. CalendarController is notified in every case.
         */
        @Override
        protected void onBatchComplete(int token, Object cookie, ContentProviderResult[] results) {
            super.onBatchComplete(token, cookie, results);
            if (cookie instanceof Integer) {
                Integer msgRes = (Integer) cookie;
                if (msgRes > 0) {
                    Log.i(TAG, "onBatchComplete , param = " + cookie);
                    Toast.makeText(mContext, mContext.getString(msgRes), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            if (null != results) {
                long eventId = -1;
                // A later matching result overwrites an earlier one, so when a batch touches
                // several event rows the last one wins.
                for (ContentProviderResult result : results) {
                    if (null != result.uri && result.uri.toString()
                            .contains(Events.CONTENT_URI.toString())) {
                        eventId = Utils.parseId(result.uri);
                    }
                }

                // No event id (0 or less) sends no broadcast, and tokens other than the two batch
                // tokens never broadcast.
                if (eventId > 0) {
                    if (token == INSERT_EVENT_TOKEN_FOR_BATCH) {
                        LocalBroadcastManager localBroadcastManager =
                                LocalBroadcastManager.getInstance(mContext);
                        Intent intent =
                                new Intent(LOCAL_BROADCAST_FOR_EDIT_EVENT_ACCOUNT);
                        intent.putExtra(NEW_EVENT_ID, eventId);
                        localBroadcastManager.sendBroadcast(intent);
                    } else if (token == STUDY_WORK_TOKEN_FOR_BATCH) {
                        LocalBroadcastManager localBroadcastManager =
                                LocalBroadcastManager.getInstance(mContext);
                        Intent intent =
                                new Intent(LOCAL_BROADCAST_ADD_EVENT_FOR_STUDY);
                        intent.putExtra(NEW_EVENT_ID, eventId);
                        localBroadcastManager.sendBroadcast(intent);
                    }
                }
            }
            CalendarController controller = CalendarController.getContext();
            if (controller != null) {
                // Event type 128 is sent after every completed batch, whatever its token.
                controller.sendEvent(this, 128L, null, null, -1, 0);
            }
        }
    }

    /**
     * The edit done runnable
     * has done code
     */
    public interface EditDoneRunnable extends Runnable {
        void setDoneCode(int code);
    }

    private static String[] getProjection() {
        if (HnUtils.isSupportCalCloudData3()) {
            return CALENDARS_PROJECTIONS_CAL_CLOUD_DATA3;
        } else {
            return CALENDARS_PROJECTIONS;
        }
    }

    private static String[] getProjectionCalDev() {
        if (HnUtils.isSupportCalCloudData3()) {
            return CALENDARS_PROJECTIONS_CALDEV_CAL_CLOUD_DATA3;
        } else {
            return CALENDARS_PROJECTIONS_CALDEV;
        }
    }

    /**
     * Picks one of four layouts by two feature flags. Positions 0 to 12 are shared, so
     * CALENDARS_INDEX_* read the same columns, while NAME and calendar_uuid move with the layout.
     */
    public static String[] getCalendarProjection() {
        String[] calendarsProjection = HnUtils.isSupportCalDev()
                ? getProjectionCalDev() : getProjection();
        return calendarsProjection;
    }


    /**
     * Calendars table projection without CALDEV, used
     * in func getCalendarProjection().
     */
    static final String[] CALENDARS_PROJECTIONS = new String[] {
            Calendars._ID, // 0
            Calendars.CALENDAR_DISPLAY_NAME, // 1
            Calendars.OWNER_ACCOUNT, // 2
            Calendars.CALENDAR_COLOR, // 3
            Calendars.CAN_ORGANIZER_RESPOND, // 4
            Calendars.CALENDAR_ACCESS_LEVEL, // 5
            Calendars.VISIBLE, // 6
            Calendars.MAX_REMINDERS, // 7
            Calendars.ALLOWED_REMINDERS, // 8
            Calendars.ALLOWED_ATTENDEE_TYPES, // 9
            Calendars.ALLOWED_AVAILABILITY, // 10
            Calendars.ACCOUNT_NAME, // 11
            Calendars.ACCOUNT_TYPE, // 12
            Calendars.NAME, // 13
            "calendar_uuid", // 14
    };

    /**
     * Calendars table projection without CALDEV but with calCloudData3, used
     * in func getCalendarProjection().
     */
    static final String[] CALENDARS_PROJECTIONS_CAL_CLOUD_DATA3 = new String[] {
            Calendars._ID, // 0
            Calendars.CALENDAR_DISPLAY_NAME, // 1
            Calendars.OWNER_ACCOUNT, // 2
            Calendars.CALENDAR_COLOR, // 3
            Calendars.CAN_ORGANIZER_RESPOND, // 4
            Calendars.CALENDAR_ACCESS_LEVEL, // 5
            Calendars.VISIBLE, // 6
            Calendars.MAX_REMINDERS, // 7
            Calendars.ALLOWED_REMINDERS, // 8
            Calendars.ALLOWED_ATTENDEE_TYPES, // 9
            Calendars.ALLOWED_AVAILABILITY, // 10
            Calendars.ACCOUNT_NAME, // 11
            Calendars.ACCOUNT_TYPE, // 12
            Calendars.NAME, // 13
            "calCloudData3", // 14
            "calendar_uuid", // 15
    };

    /**
     * Calendars table projection for CALDEV, used
     * in func getCalendarProjection().
     */
    static final String[] CALENDARS_PROJECTIONS_CALDEV = new String[] {
            Calendars._ID, // 0
            Calendars.CALENDAR_DISPLAY_NAME, // 1
            Calendars.OWNER_ACCOUNT, // 2
            Calendars.CALENDAR_COLOR, // 3
            Calendars.CAN_ORGANIZER_RESPOND, // 4
            Calendars.CALENDAR_ACCESS_LEVEL, // 5
            Calendars.VISIBLE, // 6
            Calendars.MAX_REMINDERS, // 7
            Calendars.ALLOWED_REMINDERS, // 8
            Calendars.ALLOWED_ATTENDEE_TYPES, // 9
            Calendars.ALLOWED_AVAILABILITY, // 10
            Calendars.ACCOUNT_NAME, // 11
            Calendars.ACCOUNT_TYPE, // 12
            "service_id", // 13
            "cp_account_seq", // 14
            Calendars.CAL_SYNC4, // 15
            Calendars._SYNC_ID, // 16
            Calendars.NAME, // 17
            "calendar_uuid", // 18
    };

    /**
     * Calendars table projection for CALDEV with calCloudData3, used
     * in func getCalendarProjection().
     */
    static final String[] CALENDARS_PROJECTIONS_CALDEV_CAL_CLOUD_DATA3 = new String[] {
            Calendars._ID, // 0
            Calendars.CALENDAR_DISPLAY_NAME, // 1
            Calendars.OWNER_ACCOUNT, // 2
            Calendars.CALENDAR_COLOR, // 3
            Calendars.CAN_ORGANIZER_RESPOND, // 4
            Calendars.CALENDAR_ACCESS_LEVEL, // 5
            Calendars.VISIBLE, // 6
            Calendars.MAX_REMINDERS, // 7
            Calendars.ALLOWED_REMINDERS, // 8
            Calendars.ALLOWED_ATTENDEE_TYPES, // 9
            Calendars.ALLOWED_AVAILABILITY, // 10
            Calendars.ACCOUNT_NAME, // 11
            Calendars.ACCOUNT_TYPE, // 12
            "service_id", // 13
            "cp_account_seq", // 14
            Calendars.CAL_SYNC4, // 15
            Calendars._SYNC_ID, // 16
            Calendars.NAME, // 17
            "calCloudData3", // 18
            "calendar_uuid", // 19
    };

    /**
     * Display state for one attendee row: the attendee, its badge, a row type from the ATTENDEE_*
     * constants, and flags for removal, division line, VIP and selection.
     */
    public static class AttendeeItem implements Cloneable {
        public static final int ATTENDEE_TITLE = 1;
        public static final int ATTENDEE_SEPARATE = 2;
        public static final int ATTENDEE_NORMAL_ORGANIZER = 3;
        public static final int ATTENDEE_NORMAL_ACCEPTED = 4;
        public static final int ATTENDEE_NORMAL_TENTATIVE = 5;
        public static final int ATTENDEE_NORMAL_DECLINED = 6;
        public static final int ATTENDEE_NORMAL_NORESPONSE = 7;
        private int mColumn;
        private CalendarEventModel.Attendee mAttendee;
        private boolean mIsRemoved;
        private Drawable mBadge;
        private int mUpdateCounts;
        private View mView;
        private Uri mContactLookupUri;
        // default values
        private int mAttendeeType = ATTENDEE_NORMAL_ACCEPTED;
        private String mText = "";
        private boolean mIsShouldDisplayDivision;
        private boolean mIsVip;
        private boolean mIsSelected;

        public AttendeeItem() {

        }

        public AttendeeItem(CalendarEventModel.Attendee attendee, Drawable badge, int type,
                String text) {
            mAttendee = attendee;
            mBadge = badge;
            mAttendeeType = type;
            mText = text;
        }

        public int getAttendeeType() {
            return mAttendeeType;
        }

        public String getText() {
            return mText;
        }

        public boolean isRemoved() {
            return mIsRemoved;
        }

        public CalendarEventModel.Attendee getContact() {
            return getAttendee();
        }

        public String getEmail() {
            return getAttendeeEmail();
        }

        public int getType() {
            return getAttendeeType();
        }

        public CalendarEventModel.Attendee getAttendee() {
            return mAttendee;
        }

        public String getAttendeeEmail() {
            return mAttendee.getEmail();
        }

        /**
         * One above the stored count: 3 after setUpdateCounts(2).
         */
        public int getToken() {
            return mUpdateCounts + 1;
        }

        /**
         * Each call flips the flag, so two calls restore the original state.
         */
        public void updateRemoved() {
            mIsRemoved = !mIsRemoved;
        }

        public void setUpdateCounts(int updateCounts) {
            mUpdateCounts = updateCounts;
        }

        public void setView(View view) {
            mView = view;
        }

        public View getItemView() {
            return mView;
        }

        /**
         * Falls back to the email when the name is empty; both getters need an attendee.
         */
        public String getContactName() {
            return TextUtils.isEmpty(mAttendee.mName) ? mAttendee.getEmail() : mAttendee.mName;
        }

        public void setBadge(Drawable badge) {
            mBadge = badge;
        }

        public Drawable getBadge() {
            return mBadge;
        }

        public boolean isBadgeNull() {
            return mBadge == null;
        }

        public boolean isAttendeeState(int state) {
            return mAttendee.mStatus == state;
        }

        /**
         * Both badge setters need a badge; isBadgeNull tells whether one is set.
         */
        public void setBadgeAlpha(int alpha) {
            mBadge.setAlpha(alpha);
        }

        public void setBadgeColorFilter(ColorFilter filter) {
            mBadge.setColorFilter(filter);
        }

        public boolean isSameEmail(CalendarEventModel.Attendee attendee) {
            if (attendee == null) {
                return false;
            }
            return TextUtils.equals(attendee.getEmail(), mAttendee.getEmail());
        }

        public boolean isEmptyContactLookupUri() {
            return mContactLookupUri == null;
        }

        public void setContactLookupUri(Uri mUri) {
            mContactLookupUri = mUri;
        }

        public Uri getContactLookupUri() {
            return mContactLookupUri;
        }

        /**
         * True while the stored count is below nextType: count 2 against 3 gives true, 3 against 3
         * gives false.
         */
        public boolean isSmallQueryIndex(int nextType) {
            return mUpdateCounts < nextType;
        }

        public void clearLookUpUri() {
            mContactLookupUri = null;
        }

        public boolean isShouldDisplayDivision() {
            return mIsShouldDisplayDivision;
        }

        public void setShouldDisplayDivision(boolean isShouldDisplayDivision) {
            this.mIsShouldDisplayDivision = isShouldDisplayDivision;
        }

        public int getColumn() {
            return mColumn;
        }

        public void setColumn(int column) {
            this.mColumn = column;
        }

        public boolean isVip() {
            return mIsVip;
        }

        public void setIsVip(boolean vip) {
            mIsVip = vip;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        public void setSelected(boolean isSelected) {
            this.mIsSelected = isSelected;
        }

        /**
         * The attendee is copied through its own clone, while badge, view and lookup uri stay
         * shared with the source item.
         */
        @Override
        protected AttendeeItem clone() {
            AttendeeItem item = new AttendeeItem();
            item.mIsRemoved = this.mIsRemoved;
            item.mColumn = this.mColumn;
            if (this.mAttendee != null) {
                item.mAttendee = this.mAttendee.clone();
            }
            item.mBadge = this.mBadge;
            item.mUpdateCounts = this.mUpdateCounts;
            item.mView = this.mView;
            item.mContactLookupUri = this.mContactLookupUri;
            item.mAttendeeType = this.mAttendeeType;
            item.mText = this.mText;
            item.mIsShouldDisplayDivision = this.mIsShouldDisplayDivision;
            item.mIsVip = this.mIsVip;
            item.mIsSelected = this.mIsSelected;
            return item;
        }
    }
}
