/*
 * Drives the screen that creates or edits a calendar event or a to-do task: it loads the stored
 * record and its related rows through a chain of asynchronous provider queries, keeps the model
 * being edited beside a loaded copy, and writes changes back when the user saves or leaves. For an
 * existing event, loadEvent sets a bit mask of pending query tokens and each reply clears its bit
 * in finishLoad; only when the mask reaches zero is the model handed to the view, so replies may
 * arrive in any order. To-do tasks follow a separate chain of an account query then a folder
 * query, and are saved as one provider batch by saveAsTask. The shared SaveTask instance carries
 * out event saves and exits: its flags decide whether to save, refresh dependent data and finish
 * the activity, and it first asks for a scope when a single occurrence of a recurring event is
 * saved. Baseline values from takeInitialSnapshot and the loaded copy feed isUnchanged and
 * isSaveNeeded, which enable the save button.
 */
package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import attachment2.AttachmentHelper;
import app.log.ActionDispatcher;
import app.obbevex.TaskReminderUtils;
import taskcontract.AccountsContract;
import taskcontract.AlertsContract;
import taskcontract.AttachmentsContract;
import taskcontract.FoldersContract;
import taskcontract.RemindersContract;
import taskcontract.TasksContract;

import com.android.calendar.CalendarController;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarQueryHandler;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DataController;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.behaviorrecord.HnBehaviorRecordManager;
import com.hihonor.calendar.Entity.EventEntity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.CompatUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.editevent.eventitem.ConflictEditEventItem;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;
import com.hihonor.calendar.editevent.template.TemplateData;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.map.GeoAlarmContract;
import com.hihonor.calendar.task.alert.Reminder;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityAttachment;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.ExchangeSyncUtils;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;

public final class EditEventPresenter implements EventEditHost {
    private static final String TAG = "EditEventPresenter";

    // Query tokens, also used as bits of pendingQueries
    private static final int TOKEN_EVENT = 1;
    private static final int TOKEN_ATTENDEES = 2;
    private static final int TOKEN_REMINDERS = 4;
    private static final int TOKEN_CALENDARS = 8;
    private static final int TOKEN_ATTACHMENTS = 16;
    private static final int TOKEN_TITLE_SEARCH = 128;
    private static final int TOKEN_SUGGEST_ATTENDEES = 256;
    private static final int TOKEN_SUGGEST_REMINDERS = 512;
    private static final int TOKEN_ATTENDEE_CALENDARS = 1024;
    private static final int TOKEN_IMPORTANT_STATUS = 2048;
    private static final int TOKEN_LOCATION = 4096;
    /**
     * Task tokens sit far above the event tokens and are never put into the event mask; in task
     * view mode finishLoad ignores pendingQueries entirely.
     */
    private static final int TOKEN_TASK_FOLDERS = 1048576;
    private static final int TOKEN_TASK_ACCOUNTS = 2097152;

    /**
     * Passed to finishLoad when the folders of a to-do task are loaded.
     */
    private static final int TASK_FOLDERS_LOADED = 7;

    // Edit states of a recurring event
    private static final int EDIT_ONLY_THIS = 1;
    private static final int EDIT_ALL_FOLLOWING = 2;
    private static final int EDIT_ALL = 3;

    /**
     * View mode and event template of a to-do task
     */
    private static final int VIEW_MODE_TASK = 3;

    /**
     * Static, so it is shared by every presenter: the constructor overwrites it only when the
     * arguments carry the key, otherwise the value set by an earlier presenter remains, and
     * isFromMonthView reads it without an instance.
     */
    private static boolean fromMonthView;

    /**
     * Class-wide monitor used by refreshSaveButton, so save-button refreshes of all presenters run
     * one at a time.
     */
    private static final Object LOCK = new Object();

    /**
     * 下面主要用于保存部分字段初始值以判断是否有变化
     */
    private String initialTimezone;

    /**
     * The current* fields are filled from editModel by isUnchanged each time it runs and compared
     * there with the initial* values recorded by takeInitialSnapshot.
     */
    private String currentTimezone;

    private long initialStart;

    private long currentStart;

    private long initialEnd;

    private long currentEnd;

    private String initialAccountType;

    private String currentAccountType;

    private String initialRrule;

    private String currentRrule;

    /**
     * Set by a later takeInitialSnapshot call while the model is all-day, together with
     * allDayStart, allDayEnd and allDayTimezone; cleared by clearAllDayRange.
     */
    private boolean allDayRangeActive;

    private CalendarTime allDayStart;

    private CalendarTime allDayEnd;

    private String allDayTimezone;

    /**
     * Once set, prepareForSave keeps the recurrence rule even when a single occurrence is saved
     * with clearRepeat.
     */
    private boolean recurrenceChosen;

    private String currentTitle;

    /**
     * Start of the loaded series, taken only when the loaded event has a recurrence rule;
     * updateTimes aligns dates to it, and the default 0 makes alignDateMillis return its input
     * unchanged.
     */
    private long eventStartBase;

    private ConflictEditEventItem conflictItem;

    /**
     * Copy of the stored event as loaded; it stays null for new events and tasks, which makes
     * isUnchanged compare against the snapshot instead of returning false at once.
     */
    private CalendarEventModel originalEvent;

    private Uri eventUri;

    /**
     * Times from the launch info or restored snapshot, -1 when absent; loadEvent fills them and
     * applyDefaultTimes copies them into the model.
     */
    private long startMillis;

    private long endMillis;

    private AlertDialog dialog;

    /**
     * Bit mask of outstanding load queries. It starts with only the sign bit set, so finishLoad
     * calls made before loadEvent assigns a mask clear token bits but never bring it to zero.
     * Example: an existing event sets 1|2|4|8|16|2048|4096 = 6175, and the final setup runs when
     * the seventh bit is cleared.
     */
    private int pendingQueries = Integer.MIN_VALUE;

    private boolean loading = false;

    private boolean editMode = false;

    private boolean lunarTime = false;

    /**
     * 编辑状态
     */
    private int editState = 0;

    /**
     * Read from the launching intent; displayEditWhichDialog maps 1, 2 and 3 to this occurrence,
     * all following and all, and any other value leaves editState at 0, which means no scope
     * chosen yet and which saveEvent and several load paths turn into EDIT_ALL.
     */
    private int modifyType = -1;

    /**
     * When true, the save dialog for a single occurrence leaves out the all-following choice.
     */
    private boolean firstRepeat = true;

    /**
     * One reusable SaveTask; each caller sets its flags right before run, so the flags of the last
     * caller are the ones used.
     */
    private final SaveTask saveTask = new SaveTask();

    /**
     * Passed through to saveEventModel; starts at 1, set to 3 by the save and close actions and to
     * 2 when checkSaveBeforeExit finds nothing to save.
     */
    private int actionType = 1;

    /**
     * 是否保存时询问
     */
    public boolean saveEnabled = true;

    /**
     * True until the first takeInitialSnapshot call records the baseline; later calls only refresh
     * the all-day range.
     */
    private boolean needsSnapshot = true;

    /**
     * Set when a saved-state bundle was read without error, or by saveState; the constructor turns
     * it into restoredState and clears it again.
     */
    private boolean restoreFlag = false;

    private boolean restoredState = false;

    private final EventLock saveLock = new EventLock() {
    };

    private EventEditView view;

    private Context context;

    private QueryHandler queryHandler;

    private EventModelUtils eventUtils;

    private CalendarController.EventInfo eventInfo;

    private Intent createIntent;

    /**
     * 判断是从哪个界面新建日程的
     */
    private String newEventSender;

    private String founderPackage;

    /**
     * 判断是否是从桌面长按新建进来的
     */
    private boolean fromLauncherLongPress;

    private boolean newEvent;

    /**
     * Model restored from state; finishLoad swaps it in for editModel once every pending query has
     * returned, so loaded rows do not overwrite restored edits.
     */
    private CalendarEventModel savedModel;

    /**
     * Id and times restored from state, used by loadEvent only when no launch info is present.
     */
    private EventSnapshot savedEvent;

    /**
     * Set when a suggested event was picked; kept in saved state and reported by hasChanges.
     */
    private boolean hasSuggestItem;

    /**
     * Read from the launching intent; on a successful save it triggers notifyEventSaved, and on
     * exit it suppresses the ignored-events toast.
     */
    private boolean fromQuickAction;

    private CalendarEventModel editModel;

    /**
     * Editable start and end times; updateTimes writes them back into editModel before an event
     * save.
     */
    private CalendarTime startCalendar;

    private CalendarTime endCalendar;

    public interface EventLock {
    }

    /**
     * Receives the replies of all provider queries and routes each by token: load tokens fill both
     * editModel and originalEvent and then call finishLoad, while suggestion, search and list
     * tokens hand the cursor to the view.
     */
    private final class QueryHandler extends AsyncQueryHandler {
        QueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Writes organizer data into both models. A null email leaves the organizer fields
         * unchanged; an empty display name falls back to the organizer email. Organizer status is
         * a case-insensitive match with each model's owner account.
         */
        void updateOrganizer(String displayName, String organizerEmail) {
            if (organizerEmail != null) {
                editModel.mOrganizer = organizerEmail;
                editModel.mIsOrganizer = editModel.mOwnerAccount
                        .equalsIgnoreCase(organizerEmail);

                originalEvent.mOrganizer = organizerEmail;
                originalEvent.mIsOrganizer = originalEvent.mOwnerAccount
                        .equalsIgnoreCase(organizerEmail);
            }
            if (TextUtils.isEmpty(displayName)) {
                editModel.mOrganizerDisplayName = editModel.mOrganizer;
                originalEvent.mOrganizerDisplayName = originalEvent.mOrganizer;
            } else {
                editModel.mOrganizerDisplayName = displayName;
                originalEvent.mOrganizerDisplayName = displayName;
            }
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Returns without clearing the token's bit in pendingQueries.
            if (cursor == null) {
                return;
            }
            Activity activity = getActivity();

            // When the screen is gone the cursor is closed and no model is touched.
            if (activity == null || activity.isFinishing()) {
                cursor.close();
                return;
            }
            switch (token) {
                case TOKEN_EVENT:
                    try {
                        // An empty result means the event no longer exists; the save task runs
                        // with only FLAG_EXIT, which leaves the screen without saving. The finally
                        // block still closes the cursor on this early return.
                        if (cursor.getCount() == 0) {
                            saveTask.setActionFlags(SaveTask.FLAG_EXIT);
                            saveTask.run();
                            return;
                        }
                        originalEvent = new CalendarEventModel();
                        // Both models read the same row, so they start identical and the edit
                        // model diverges only as the user edits.
                        EventModelUtils.loadFromCursor(originalEvent, cursor);
                        EventModelUtils.loadFromCursor(editModel, cursor);
                        // Keeps the series start for recurring events so updateTimes can move a
                        // whole-series edit back onto the first occurrence's date.
                        if (!TextUtils.isEmpty(editModel.mRrule)) {
                            eventStartBase = originalEvent.mStart;
                        }

                    } finally {
                        cursor.close();
                    }
                    // The occurrence's launch times are kept as the original start and end, while
                    // applyDefaultTimes puts them into the model; mIsFirstEventInSeries is true
                    // only when the opened occurrence starts exactly at the series start.
                    originalEvent.mUri = eventUri.toString();
                    editModel.mOriginalStart = startMillis;
                    editModel.mUri = eventUri.toString();
                    applyDefaultTimes();
                    editModel.mIsFirstEventInSeries = (startMillis == originalEvent.mStart);
                    editModel.mOriginalEnd = endMillis;
                    long eventId = editModel.mId;
                    // Attendees are queried only when the event has attendee data and a real id;
                    // otherwise the attendee bit is cleared at once and the calendars able to host
                    // attendees are queried for the view instead.
                    if (editModel.mHasAttendeeData && eventId != -1L) {
                        Uri attUri = CalendarContract.Attendees.CONTENT_URI;
                        String[] selectionArgs = new String[]{
                                Long.toString(eventId)
                        };
                        queryHandler.startQuery(TOKEN_ATTENDEES, null, attUri,
                                EventModelUtils.ATTENDEE_PROJECTION,
                                "event_id=? AND attendeeEmail IS NOT NULL", selectionArgs, null);
                    } else {
                        finishLoad(TOKEN_ATTENDEES);
                        if (queryHandler != null) {
                            queryHandler.startQuery(TOKEN_ATTENDEE_CALENDARS, null,
                                    CalendarContract.Calendars.CONTENT_URI,
                                    EventModelUtils.getCalendarProjection(),
                                    "calendar_access_level>=500 AND account_type!= "
                                            + "'com.android.hihonor.birthday' AND deleted != 1"
                                            + " AND account_type!= "
                                            + "'com.hihonor.education.calendar' AND account_name!= "
                                            + "'订阅日程'", null,
                                    "account_name");
                        }
                    }
                    // Reminder rows are read only if the event has an alarm; otherwise the bit is
                    // cleared directly so the load can still complete.
                    if (editModel.mHasAlarm) {
                        Uri alarmUri = CalendarContract.Reminders.CONTENT_URI;
                        String[] selectionArgs = new String[]{
                                Long.toString(eventId)
                        };
                        queryHandler.startQuery(TOKEN_REMINDERS, null, alarmUri,
                                EventModelUtils.REMINDER_PROJECTION, "event_id=?", selectionArgs,
                                null);
                    } else {
                        finishLoad(TOKEN_REMINDERS);
                    }
                    // No attachment query is started, so the attachment bit is always cleared here.
                    finishLoad(TOKEN_ATTACHMENTS);
                    // Looks up the event's own calendar by id; its reply goes to the view and
                    // clears TOKEN_CALENDARS.
                    String[] calendarId = new String[]{
                            Long.toString(editModel.mCalendarId)
                    };
                    queryHandler.startQuery(TOKEN_CALENDARS, null,
                            CalendarContract.Calendars.CONTENT_URI,
                            EventModelUtils.getCalendarProjection(),
                            "_id=?", calendarId,
                            "account_name");
                    // Cleared after the calendar query starts; that reply is delivered later on
                    // this handler, so the mask cannot reach zero here and the final setup waits
                    // for the calendar row.
                    finishLoad(TOKEN_EVENT);
                    break;
                case TOKEN_ATTENDEES:
                    try {
                        // Columns are read by position from ATTENDEE_PROJECTION: 0 id, 1 name, 2
                        // email, 3 relationship, 4 status, 5 type.
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(1);
                            String email = cursor.getString(2);
                            int status = cursor.getInt(4);
                            int relationship = cursor.getInt(3);
                            int type = cursor.getInt(5);
                            if (relationship == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) {
                                updateOrganizer(name, email);
                            }
                            // The row matching the owner account sets the self attendee id and
                            // status of both models instead of becoming a list entry; every other
                            // row goes into the optional or required list of both models, which
                            // share the same Attendee object.
                            if (editModel.mOwnerAccount.equalsIgnoreCase(email)) {
                                int attendeeId = cursor.getInt(0);
                                editModel.mOwnerAttendeeId = attendeeId;
                                editModel.mSelfAttendeeStatus = status;
                                originalEvent.mOwnerAttendeeId = attendeeId;
                                originalEvent.mSelfAttendeeStatus = status;
                            } else {
                                if (type == CalendarContract.Attendees.TYPE_OPTIONAL) {
                                    CalendarEventModel.Attendee attendee =
                                            new CalendarEventModel.Attendee(name, email);
                                    attendee.mStatus = status;
                                    editModel.addOptionalAttendee(attendee);
                                    originalEvent.addOptionalAttendee(attendee);
                                } else {
                                    CalendarEventModel.Attendee attendee =
                                            new CalendarEventModel.Attendee(name, email);
                                    attendee.mStatus = status;
                                    editModel.addAttendee(attendee);
                                    originalEvent.addAttendee(attendee);
                                }
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                    finishLoad(TOKEN_ATTENDEES);
                    // With no required attendees after the load, the calendars that can host
                    // attendees are queried for the view.
                    if ((editModel.mAttendeesList == null || editModel.mAttendeesList.isEmpty())
                            && queryHandler != null) {
                        queryHandler.startQuery(TOKEN_ATTENDEE_CALENDARS, null,
                                CalendarContract.Calendars.CONTENT_URI,
                                EventModelUtils.getCalendarProjection(),
                                "calendar_access_level>=500 AND account_type!= "
                                        + "'com.android.hihonor.birthday' AND deleted != 1"
                                        + " AND account_type!= "
                                        + "'com.hihonor.education.calendar' AND account_name!= "
                                        + "'订阅日程'", null,
                                "account_name");
                    }
                    break;

                case TOKEN_REMINDERS:
                    try {
                        // Each row becomes one reminder entry added to both models; both lists are
                        // then sorted so they hold the same order.
                        while (cursor.moveToNext()) {
                            CalendarEventModel.ReminderEntry re =
                                    CalendarEventModel.ReminderEntry.valueOf(
                                            cursor.getInt(1), cursor.getInt(2),
                                            cursor.getString(3));
                            editModel.mReminders.add(re);
                            originalEvent.mReminders.add(re);
                        }

                        Collections.sort(editModel.mReminders);
                        Collections.sort(originalEvent.mReminders);
                    } finally {
                        cursor.close();
                    }
                    finishLoad(TOKEN_REMINDERS);
                    break;
                case TOKEN_CALENDARS:
                    // The cursor goes to the view and is not closed here, so the view owns it; the
                    // same holds for every branch that calls onEventLoaded.
                    view.onEventLoaded(cursor, 1);
                    finishLoad(TOKEN_CALENDARS);
                    break;
                case TOKEN_ATTACHMENTS:
                    // The TOKEN_EVENT branch already clears this bit; clearing it again changes
                    // nothing because the mask uses &= ~.
                    finishLoad(TOKEN_ATTACHMENTS);
                    break;
                // Title-search, suggestion and attendee-calendar replies only feed the view and
                // take no part in pendingQueries.
                case TOKEN_TITLE_SEARCH:
                    view.onEventLoaded(cursor, 6);
                    break;
                case TOKEN_SUGGEST_ATTENDEES:
                    view.onEventLoaded(cursor, 4);
                    break;
                case TOKEN_SUGGEST_REMINDERS:
                    view.onEventLoaded(cursor, 5);
                    break;
                case TOKEN_ATTENDEE_CALENDARS:
                    view.onEventLoaded(cursor, 2);
                    break;
                case TOKEN_IMPORTANT_STATUS:
                    view.onEventLoaded(cursor, 3);
                    finishLoad(TOKEN_IMPORTANT_STATUS);
                    break;
                case TOKEN_LOCATION:
                    try {
                        // If several rows match, the last row's location and source (columns 3 and
                        // 4) are kept.
                        while (cursor.moveToNext()) {
                            editModel.mOriginalLocation = cursor.getString(3);
                            editModel.mOriginalLocationSource = cursor.getString(4);
                        }
                    } finally {
                        cursor.close();
                    }
                    finishLoad(TOKEN_LOCATION);
                    break;
                case TOKEN_TASK_FOLDERS:
                    view.onEventLoaded(cursor, 7);
                    // Task folders clear nothing in the mask; TASK_FOLDERS_LOADED tells finishLoad
                    // in task mode to hand the model to the view.
                    finishLoad(TASK_FOLDERS_LOADED);
                    break;
                case TOKEN_TASK_ACCOUNTS:
                    view.onEventLoaded(cursor, 8);
                    // Accounts come first; their reply starts the folder query, so folders are
                    // requested only after the account list is in the view.
                    startFolderQuery();
                    break;
                default:
                    cursor.close();
                    break;
            }
        }
    }

    /**
     * Carries out event saves and exits according to a bit mask of FLAG_EXIT, FLAG_SAVE and
     * FLAG_UPDATE. run either asks how a recurring occurrence should be saved or goes straight to
     * saveEvent; saveEvent saves only when FLAG_SAVE is set and the model is editable, then
     * optionally refreshes data and leaves the screen.
     */
    class SaveTask implements Runnable {
        static final int FLAG_EXIT = 1;
        static final int FLAG_SAVE = 2;
        static final int FLAG_UPDATE = 4;
        /**
         * -1 sets every bit; every shown caller assigns flags before calling run.
         */
        private int actionFlags = -1;
        /**
         * Makes run show the scope dialog for a single occurrence even when shouldSave is false.
         */
        private boolean forceDialog = false;

        void setForceDialog(boolean forceDialog) {
            this.forceDialog = forceDialog;
        }

        /**
         * Saves with clearRepeat, so a single occurrence edited without choosing a new recurrence
         * loses its rule in prepareForSave.
         */
        void saveWithClearRepeat() {
            saveEvent(true);
        }

        EditEventPresenter getPresenter() {
            return EditEventPresenter.this;
        }

        public final void setActionFlags(int flags) {
            actionFlags = flags;
        }

        /**
         * True only when the model can be modified or responded to, FLAG_SAVE is set and
         * prepareForSave accepts the model, which may clear the rule as a side effect. For
         * existing events isUnchanged must also be false; since it returns false whenever
         * originalEvent is set, a loaded event is never blocked by that check.
         */
        private boolean shouldSave(boolean clearRepeat) {
            boolean editable = editModel != null
                    && (EventModelUtils.canRespond(editModel)
                    || EventModelUtils.canModifyEvent(editModel));
            boolean canSave = (actionFlags & FLAG_SAVE) != 0 && prepareForSave(clearRepeat);
            if (!newEvent) {
                canSave = canSave && !isUnchanged();
            }
            return editable && canSave;
        }

        private void saveEvent(boolean clearRepeat) {
            CalendarLog.logFunctionName("saveEditEvent");

            // A save with no chosen scope applies to the whole event.
            if (editState == 0) {
                editState = EDIT_ALL;
            }
            CalendarLog.logInfoDetail(TAG, "saveEditEvent");
            // The add-card flag is taken only for new events.
            final boolean isAddCard = newEvent ? editModel.isAddCard() : false;
            // Copies the start and end calendars into the model before saving, re-aligning series
            // dates for whole-series edits of rules with UNTIL.
            updateTimes();
            boolean isNewEvent = newEvent;
            // saveEventModel runs only when shouldSave passes; the steps inside run only when it
            // reports success.
            if (shouldSave(clearRepeat)
                    && eventUtils.saveEventModel(editModel, originalEvent, editState, actionType,
                    isAddCard, isNewEvent, false)) {
                if (newEvent) {
                    Activity activity = getActivity();
                    boolean submitAccess;
                    // For a new event saved while CalendarHelper2.isInChina holds, from another
                    // package that has picker ability, a write access is recorded with the
                    // caller's uid and referrer package. Calls from this app's own package, or
                    // with no package name known, record nothing.
                    if (activity != null && CalendarHelper2.isInChina()) {
                        Context applicationContext = activity.getApplicationContext();
                        boolean fromSelf;
                        String packageName;
                        if (applicationContext != null
                                && !TextUtils.isEmpty(packageName = applicationContext.getPackageName())) {
                            fromSelf = TextUtils.equals(packageName,
                                    CalendarHelper2.getCallingPackage(activity));
                        } else {
                            fromSelf = false;
                        }
                        if (!fromSelf) {
                            submitAccess = CalendarHelper2.hasPickerAbility();
                        } else {
                            submitAccess = false;
                        }
                    } else {
                        submitAccess = false;
                    }
                    if (submitAccess) {
                        Bundle accessBundle = new Bundle();
                        String pkgName = CalendarHelper2.getReferrerByReflection(activity);
                        Intent intent = activity.getIntent();
                        int uid;
                        if (intent != null) {
                            try {
                                // The calling uid is read by reflection on Intent.getCallingUid;
                                // any exception or non-Integer result gives -1.
                                Object result = Class.forName("android.content.Intent")
                                        .getDeclaredMethod("getCallingUid").invoke(intent);
                                if (result instanceof Integer) {
                                    uid = (Integer) result;
                                } else {
                                    uid = -1;
                                }
                            } catch (ClassNotFoundException | IllegalArgumentException
                                    | IllegalAccessException e) {
                                CalendarLog.logError("ActivityUtils",
                                        "reflectGetReferrer:" + e.getMessage());
                                uid = -1;
                            } catch (Exception e) {
                                CalendarLog.logError("ActivityUtils",
                                        "reflectGetReferrer has Exception:"
                                                + e.getMessage());
                                uid = -1;
                            }
                        } else {
                            uid = -1;
                        }
                        accessBundle.putInt("uid", uid);
                        accessBundle.putString("pkgName", pkgName);
                        accessBundle.putString("permissionAccessType",
                                "PICKER_WRITE_CALENDAR");
                        accessBundle.putInt("RECORD_NUM", 1);
                        CalendarLog.logInfo("HiDiskSecUtils", "submitSecurityAccess" + " uid:"
                                + uid + ", pn:" + pkgName);
                        try {
                            HnBehaviorRecordManager.getInstance()
                                    .addBehaviorRecord(5, accessBundle);
                        } catch (SecurityException e) {
                            CalendarLog.logError("HiDiskSecUtils", "submitSecurityAccess"
                                    + " no permission");
                        }
                    }
                }
                // When the owner account is the literal "Phone", both attendee lists are emptied
                // after the save.
                if ("Phone".equals(editModel.mOwnerAccount)) {
                    editModel.mAttendeesList.clear();
                    editModel.mOptionalAttendeesList.clear();
                }
                if (fromQuickAction) {
                    CalendarController.getInstance(context).notifyEventSaved();
                }
            }

            // FLAG_UPDATE refreshes dependent data only when the original event needs it; the
            // scope maps to update methods 0, 1 and 2, and an unknown scope gives -1.
            if ((actionFlags & FLAG_UPDATE) != 0 && originalEvent != null
                    && EventModelUtils.needsDataUpdate(originalEvent)) {
                final long start = editModel.mStart;
                final long end = editModel.mEnd;
                int updateMethod;
                switch (editState) {
                    case EDIT_ONLY_THIS:
                        updateMethod = 0;
                        break;
                    case EDIT_ALL_FOLLOWING:
                        updateMethod = 1;
                        break;
                    case EDIT_ALL:
                        updateMethod = 2;
                        break;
                    default:
                        CalendarLog.logInfoDetail(TAG, "run : default case!");
                        updateMethod = -1;
                        break;
                }
                final DataController dataController =
                        new DataController(context, getActivity(), true);
                dataController.updateData(start, end, originalEvent,
                        updateMethod);
            }
            // Exiting shows the ignored-events toast only when the flags are not exactly
            // FLAG_EXIT, the display range is full and the event is ignored; startEditEvent
            // receives true in the same flag case, then the activity is finished.
            if ((actionFlags & FLAG_EXIT) != 0) {
                Activity activity = getActivity();
                if (!fromQuickAction
                        && ImportantType.isDisplayRangeFull(getActivity())
                        && editModel.isIgnored()
                        && actionFlags != FLAG_EXIT) {
                    Toast.makeText(getActivity(), R.string.hide_ignored_events, Toast.LENGTH_LONG)
                            .show();
                }
                if (activity != null) {
                    view.startEditEvent(activity,
                            editModel.mStart, editModel.mEnd,
                            (actionFlags != FLAG_EXIT));
                    CalendarHelper2.finishActivitySafely(activity, TAG);
                }
            }
            // Runs on every path, re-enabling the view even when nothing was saved.
            view.setEditable(true);
        }

        @Override
        public final void run() {
            // For a single occurrence the user picks the scope first: the items are this event,
            // all following (left out for the first occurrence) and all, and both listeners
            // receive this task. Any other scope saves directly without clearing the rule.
            if (editState == EDIT_ONLY_THIS && (shouldSave(false) || forceDialog)) {
                AlertDialog.Builder builder
                        = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.save_label);
                builder.setPositiveButton(android.R.string.cancel,
                        new PositiveClickListener(this));
                ArrayList<String> itemList = new ArrayList<>(0);
                itemList.add(context.getResources().getString(
                        R.string.modify_event_new));
                if (!firstRepeat) {
                    itemList.add(context.getResources().getString(
                            R.string.modify_all_following_new));
                }
                itemList.add(context.getResources().getString(
                        R.string.modify_all_new));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                        R.layout.select_dialog_single_item, itemList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                builder.setSingleChoiceItems(adapter, -1,
                        new RepeatSaveDialogListener(this));
                showDialog(builder.create());
            } else {
                saveEvent(false);
            }
        }
    }

    /**
     * Serializable id and times stored under key_event so a recreated screen can reload the same
     * event; -1 marks a value that was never set.
     */
    private static class EventSnapshot implements Serializable {
        private static final long serialVersionUID = 652521147689854888L;

        long mId = -1L;

        long mStart = -1L;

        long mEnd = -1L;

        EventSnapshot() {
        }
    }

    /**
     * Reads launch arguments and any saved state, then builds the edit model from the create
     * intent. newEvent is true when there is no event info or its id is -1, but a saved
     * is_new_event overrides that. A RuntimeException while reading state is logged, keeps the
     * fields already read and leaves restoreFlag false, so restoredState is not set. New events
     * get a random UUID.
     */
    public EditEventPresenter(EventEditView view, Bundle arguments,
                              Bundle state) {
        this.view = view;
        context = view.getContext();
        queryHandler = new QueryHandler(context.getContentResolver());
        eventUtils = new EventModelUtils(context);
        loading = true;
        if (arguments != null) {
            if (arguments.getParcelable("key_event_info")
                    instanceof CalendarController.EventInfo) {
                eventInfo = arguments.getParcelable("key_event_info");
            }
            if (arguments.getParcelable("key_create_intent")
                    instanceof Intent) {
                createIntent = arguments.getParcelable("key_create_intent");
            }
            if (arguments.containsKey("key_new_event_sender")) {
                newEventSender = arguments.getString("key_new_event_sender");
            }
            if (arguments.containsKey("founder_package_name")) {
                founderPackage = arguments.getString("founder_package_name");
            }
            if (arguments.containsKey("is_from_launcher_long_press")) {
                fromLauncherLongPress = arguments.getBoolean(
                        "is_from_launcher_long_press");
            }
            if (arguments.containsKey("editMode")) {
                editMode = arguments.getBoolean("editMode");
            }
            if (arguments.containsKey("editFromMonthView")) {
                fromMonthView = arguments.getBoolean("editFromMonthView");
            }
        }

        if (eventInfo == null || eventInfo.getId() == -1L) {
            newEvent = true;
        } else {
            newEvent = false;
        }
        if (state != null) {
            try {
                if (state.getSerializable("key_model") instanceof CalendarEventModel) {
                    savedModel =
                            (CalendarEventModel) state.getSerializable("key_model");
                }
                if (state.containsKey("key_edit_state")) {
                    editState = state.getInt("key_edit_state");
                }
                if (state.containsKey("key_edit_on_launch")) {
                    editMode = state.getBoolean("key_edit_on_launch");
                }
                if (state.getSerializable("key_event") instanceof EventSnapshot) {
                    savedEvent =
                            (EventSnapshot) state.getSerializable("key_event");
                }
                if (state.containsKey("is_new_event")) {
                    newEvent = state.getBoolean("is_new_event", false);
                }
                if (state.containsKey("has_selected_suggest_item")) {
                    hasSuggestItem = state.getBoolean("has_selected_suggest_item", false);
                }
                if (state.containsKey("is_lunar_time")) {
                    lunarTime = state.getBoolean("is_lunar_time", false);
                }
                restoreFlag = true;
            } catch (RuntimeException e) {
                CalendarLog.logErrorDetail(TAG, "get bundle has exception.");
            }
        }

        // Intent extras tell whether the screen came from a quick action, which edit scope was
        // picked beforehand and whether this is the first occurrence.
        Activity activity = this.view.getActivity();
        if (activity != null) {
            Intent intentFromActivity = activity.getIntent();
            if (intentFromActivity != null) {
                fromQuickAction = IntentUtils.getBooleanExtra(
                        intentFromActivity, "from_quick_action", false);
                modifyType = IntentUtils.getIntExtra(
                        intentFromActivity, "modefy_type", -1);
                firstRepeat = IntentUtils.getBooleanExtra(
                        intentFromActivity, "is_first_repeat", true);
            }
        }
        if (restoreFlag) {
            restoredState = true;
            restoreFlag = false;
        }
        // The model starts from the create intent, not from savedModel; savedModel replaces it
        // only later in finishLoad.
        editModel = new CalendarEventModel(this.view.getActivity(), createIntent);
        String location = editModel.mLocation;
        // A preset location becomes the original location, marked as coming from OCR when the
        // intent says so and from the user otherwise.
        if (location != null && editModel.mOriginalLocation == null) {
            editModel.mOriginalLocation = location;
            boolean isEditFromOCR =
                    IntentUtils.getBooleanExtra(createIntent, "edit_from_ocr",
                            false);
            if (isEditFromOCR) {
                editModel.mOriginalLocationSource = "ocr";
            } else {
                editModel.mOriginalLocationSource = "user";
            }
        }
        // The model starts in the zone from CalendarUtils, and both time calendars share it.
        editModel.mTimezone = getTimeZoneId();
        startCalendar = new CalendarTime(editModel.mTimezone);
        endCalendar = new CalendarTime(editModel.mTimezone);
        if (newEvent) {
            String uuid = UUID.randomUUID().toString();
            editModel.setUUID(uuid);

        }
    }

    /**
     * Adopts the given model if any, then applies view-mode rules: modes 1, 2 and VIEW_MODE_TASK
     * force all-day, and mode 2 applies template data to a new event. The view mode becomes the
     * model's template, and the start and end calendars are reloaded from the model in its
     * timezone.
     */
    public final void initEditModel(CalendarEventModel eventModel) {
        if (eventModel != null) {
            editModel = eventModel;
        }
        if ((editModel == null)) {
            return;
        }
        if (view.getViewMode() == 1) {
            editModel.mAllDay = true;
            editModel.setInitialAllDay(true);
        } else if (view.getViewMode() == 2) {
            editModel.mAllDay = true;
            editModel.setInitialAllDay(true);
            if (newEvent) {
                EventModelUtils.applyTemplateData(8, editModel, "",
                        CalendarUtils.getFirstDayOfWeek2(view.getActivity()), null, context);
            }
        } else if (view.getViewMode() == VIEW_MODE_TASK) {
            editModel.mAllDay = true;
            editModel.setInitialAllDay(true);
        }
        editModel.setEventTemplate(view.getViewMode());
        long start = editModel.mStart;
        startCalendar.setTimezone(editModel.mTimezone);
        startCalendar.set(start);
        startCalendar.normalize();

        long end = editModel.mEnd;
        endCalendar.setTimezone(editModel.mTimezone);
        endCalendar.set(end);
        endCalendar.normalize();
        // Latest time that can be edited
        CalendarTime maxTime = new CalendarTime(editModel.mTimezone);
        // Fields are in the order second, minute, hour, month day, month, year, as alignDateMillis
        // also uses them; a start later than this limit is clamped to it and the end is set equal
        // to the start.
        maxTime.setFields(0, 59, 23, 31, 11, 5000);
        if (startCalendar.isAfter(maxTime)) {
            startCalendar.set(maxTime);
            endCalendar.set(startCalendar);
        }
        // The conflict view is refreshed only when a model was passed in.
        if (conflictItem != null && eventModel != null) {
            conflictItem.refreshConflict();
        }
    }

    /**
     * Converts the edit model into a to-do task and inserts it with its reminder, attachment and
     * location alert as one provider batch on a worker thread. The activity is finished right
     * after the batch is queued, without waiting for it to run.
     */
    private void saveAsTask() {
        CalendarEventModel model = editModel;
        EntityTask event = model.getEntityTask();
        // Keeps the model's UUID when present, so the task carries the one set when the screen was
        // created.
        if (TextUtils.isEmpty(model.getUUID())) {
            event.uuid = CalendarClipUtils.generateUuid();
        } else {
            event.uuid = model.getUUID();
        }
        event.title = model.mTitle;
        if (model.mStart != -1L) {
            String timezone =
                    model.mTimezone == null ? TimeZone.getDefault().getID() : model.mTimezone;
            // startCalendar itself is reused here, so after this call it holds the task's due
            // time.
            CalendarTime time = startCalendar;
            time.setTimezone(timezone);
            time.set(model.mStart);
            // All-day tasks are due at midnight; the time fields are cleared before the zone is
            // switched to the default all-day zone.
            if (model.mAllDay) {
                String allDayZone = CalendarTime.defaultTimezone;
                time.setHour(0);
                time.setMinute(0);
                time.setSecond(0);
                if (allDayZone != null) {
                    time.setTimezone(allDayZone);
                }
            }
            time.setMillisecond(0);
            event.dueDate = time.toMillis();
            event.isAllDay = model.mAllDay;
            int minute = -1;
            // Only the first non-null reminder counts; -1 means no time reminder.
            for (CalendarEventModel.ReminderEntry re : model.mReminders) {
                if (re != null) {
                    minute = re.getMinutes();
                    break;
                }
            }
            // The values -1002 and -1003 are replaced by the stored minutes under the preference
            // keys reminder_time and allday_reminder_Time, or 0 when nothing is stored.
            if (minute == -1002) {
                minute = context.getSharedPreferences("com.android.calendar_preferences", 0)
                        .getInt("reminder_time", 0);
            } else if (minute == -1003) {
                minute = context.getSharedPreferences("com.android.calendar_preferences", 0)
                        .getInt("allday_reminder_Time", 0);
            }
            if (minute != -1) {
                event.reminderType = 1;
                EntityTaskReminder timeReminder;
                // An existing task reminder is reused with the new minutes; a new one is tied to
                // the task id.
                if (model.getTaskReminder() == null) {
                    timeReminder = new EntityTaskReminder();
                    timeReminder.setMinutes(minute);
                    timeReminder.setMethod(1);
                    timeReminder.setTaskId(event.id);
                } else {
                    timeReminder = model.getTaskReminder();
                    timeReminder.setMinutes(minute);
                    timeReminder.setMethod(1);
                }
                model.setAlarmClock(model.isAlarmClock());
                model.setTaskReminder(timeReminder);
                model.setHasTaskTimeReminder(true);
                event.hasAlarmClock = model.isAlarmClock() ? 1 : 0;
            }
        }
        event.dirty = 1;
        event.folderUuid = model.getEntityFolder().uuid;
        event.accountUuid = model.getEntityFolder().accountUuid;
        event.importance = model.getEventPriority();
        event.rrule = model.mRrule;
        event.timeType = model.mEventCalendar;
        if (newEvent) {
            event.createTime = System.currentTimeMillis();
            event.ordinalDate = System.currentTimeMillis();
        }
        String description = model.mDescription;
        if (description != null) {
            // Image sources inside the HTML description are passed to the task provider and the
            // returned URIs substituted, which also marks the task as having an attachment; body
            // gets the plain text and htmlContent the HTML.
            if (!TextUtils.isEmpty(description)) {
                ArrayList<String> imageTextList = ImageSourceExtractor.extractImageSources(
                        model.mDescription);
                if (imageTextList.size() > 0) {
                    description = AttachmentHelper.replaceImageUris(
                            AttachmentHelper.getTaskProviderUriByCall(view.getActivity(), event,
                                    imageTextList, true),
                            event, model.mDescription);
                    this.editModel.setHasAttachment(true);
                    event.hasAttach = 1;
                }
            }
            event.body = HtmlEditorUtils.htmlToPlainText(description);
            event.htmlContent = description;
        }
        Reminder location = model.getTaskLocationReminder();
        // A location reminder (type 2) sets reminderType 2 on its own, or 3 when a time reminder
        // (type 1) is already set. Example: a time reminder plus a location reminder gives 3.
        if (location != null && location.getType() == 2) {
            if (event.reminderType != 1) {
                event.reminderType = location.getType();
            } else {
                event.reminderType = 3;
            }
            event.reminderData = location.getFormattedAddress();
            event.location = TaskReminderUtils.reminderToString(location);
        }
        // A default title may be filled in here; it is copied back to the model.
        GroupedTaskListLoader.initTaskDefaultTitle(event);
        model.mTitle = event.title;
        ArrayList<ContentProviderOperation> operationQueue = new ArrayList<>();
        EntityAlert alert = new EntityAlert();
        if (editModel.isHasTaskLocationReminder()) {
            // The alert UUID is 32 hex characters, a random UUID with its dashes removed.
            alert.uuid = UUID.randomUUID().toString().replaceAll("-", "");
        }
        CalendarReporter.reportEvent364();
        // The task insert must stay first: the reminder and alert inserts take task_id from result
        // 0 by back reference.
        operationQueue.add(ContentProviderOperation.newInsert(
                TasksContract.TASKS_URI)
                .withValues(EntityTask.getValuesFromEntity(editModel
                        .getEntityTask()))
                .build());
        if (editModel.isHasTaskTimeReminder()) {
            EntityTaskReminder timeReminder = editModel.getTaskReminder();
            if (timeReminder != null) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.
                        newInsert(
                                RemindersContract.REMINDERS_URI)
                        .withValues(EntityTaskReminder.
                                getValuesFromEntityTaskReminder(timeReminder));
                builder.withValueBackReference("task_id", 0);
                operationQueue.add(builder.build());
            }
        }
        if (editModel.hasAttachment()) {
            EntityAttachment attachment = EntityAttachment
                    .fromTask(editModel.getEntityTask());
            if (attachment != null) {
                operationQueue.add(ContentProviderOperation.newInsert(
                        AttachmentsContract.ATTACHMENTS_URI)
                        .withValues(EntityAttachment
                                .getValuesFromEntityAttachment(attachment)).build());
            }
        }
        if (editModel.isHasTaskLocationReminder()) {
            Reminder location1 = editModel.getTaskLocationReminder();
            if (location1 != null && location1.getType() == 2) {
                alert.taskUuid = editModel.getEntityTask().uuid;
                alert.taskId = editModel.getEntityTask().getTaskId();
                alert.type = 2;
                operationQueue.add(ContentProviderOperation.newInsert(AlertsContract.ALERTS_URI)
                        .withValues(EntityAlert.getValuesFromEntityAlerts(alert))
                        .withValueBackReference("task_id", 0).build());
                CalendarLog.logInfo(TAG, "awareness register start when save todo");
                location1.setTaskUuid(editModel.getEntityTask().uuid);
                // The geofence is registered at once, before the batch that stores the alert has
                // run.
                GeoAlarmContract.registerGeoFence(context, location1);
            }
        }
        // The batch runs on a pool thread; applyTaskOperations reads editModel there while the
        // activity is already finishing.
        ThreadPoolManager.getInstance().execute(() -> applyTaskOperations(operationQueue));
        Activity activity = view.getActivity();
        if (activity != null) {
            CalendarHelper2.finishActivitySafely(activity, TAG);
        }
    }

    /**
     * Applies the batch to the task provider authority; a failed batch is only logged, and a sync
     * for the task's folder is still requested whenever the folder UUID is not empty.
     */
    private void applyTaskOperations(ArrayList<ContentProviderOperation> operationQueue) {
        try {
            context.getContentResolver().applyBatch("com.android.calendar.task",
                    operationQueue);
        } catch (OperationApplicationException e) {
            CalendarLog.logErrorDetail(TAG, "applyBatch OperationApplicationException");
        } catch (RemoteException e) {
            CalendarLog.logErrorDetail(TAG, "applyBatch RemoteException");
        }
        String folderId = editModel.getEntityTask().folderUuid;
        if (TextUtils.isEmpty(folderId)) {
            CalendarLog.logError("ExchangeUtils", "folder id is null.");
        } else {
            ExchangeSyncUtils.sendExchangeSync(app.helper.CommonUtils.getFolderByUuid(folderId));
        }
    }

    /**
     * Returns the edit scope only for models that can be modified; otherwise 0, meaning no scope.
     */
    public final int getEffectiveEditState() {
        return EventModelUtils.canModifyEvent(editModel) ? editState : 0;
    }

    /**
     * Called once per finished load step. In task view mode only TASK_FOLDERS_LOADED matters and
     * it pushes the model to the view. Otherwise the step's bit is cleared, and when the mask
     * reaches zero the restored model (if any) replaces editModel, the scope is settled and the
     * view and save button are refreshed.
     */
    private void finishLoad(int which) {
        synchronized (this) {
            if (view.getViewMode() == VIEW_MODE_TASK) {
                if (which == TASK_FOLDERS_LOADED) {
                    view.setEventModel(editModel);
                    updateView();
                    refreshSaveButton();
                }
            } else {
                pendingQueries &= ~which;
                if (pendingQueries == 0) {
                    if (savedModel != null) {
                        editModel = savedModel;
                    }
                    // When editing was requested with no scope yet, a recurring model not using
                    // template 2 takes its scope from the launch intent; any other model edits the
                    // whole event.
                    if (editMode && editState == 0) {
                        if (!TextUtils.isEmpty(editModel.mRrule)
                                && editModel.getEventTemplate() != 2) {
                            displayEditWhichDialog();
                        } else {
                            editState = EDIT_ALL;
                        }
                    }
                    view.setEventModel(editModel);
                    updateView();
                    refreshSaveButton();
                }
            }
        }
    }

    /**
     * Works out which record to load and starts the matching queries. Launch info takes priority
     * over the restored snapshot; with neither, the times stay -1. Task templates load accounts,
     * existing events start the event, important-status and location queries, and new events only
     * load the writable calendars.
     */
    public final void loadEvent() {
        eventUri = null;
        startMillis = -1L;
        endMillis = -1L;

        if (eventInfo != null) {
            if (eventInfo.getId() != -1L) {
                editModel.mId = eventInfo.getId();
                if (eventInfo.getEventTemplate() == VIEW_MODE_TASK) {
                    eventUri = ContentUris.withAppendedId(TasksContract.
                            TASKS_URI, eventInfo.getId());
                } else {
                    eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                            eventInfo.getId());
                }
            } else {

                // Without an id the launch info only supplies whether the new event is all-day.
                editModel.mAllDay = eventInfo.extraLongEquals(16L);
                editModel.setInitialAllDay(editModel.mAllDay);
                editModel.refreshModeWhenSwitchAllDay(editModel.mAllDay,
                        context);
            }
            if (eventInfo.hasStartTime()) {
                startMillis = eventInfo.getStartTime().toMillis();
            }
            if (eventInfo.hasEndTime()) {
                endMillis = eventInfo.getEndTime().toMillis();
            }
        } else if (savedEvent != null) {
            if (savedEvent.mId != -1L) {
                editModel.mId = savedEvent.mId;
                if (view.getViewMode() == VIEW_MODE_TASK) {
                    eventUri = ContentUris.withAppendedId(TasksContract.TASKS_URI, savedEvent.mId);

                } else {
                    eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                            savedEvent.mId);
                }
            }
            startMillis = savedEvent.mStart;
            endMillis = savedEvent.mEnd;
        } else {
            CalendarLog.logInfoDetail(TAG, "startQuery : do not need process");
        }
        // Applies only when the end is exactly 0; a missing end stays -1. Example: a start at
        // 09:00 with end 0 gets an end at 10:00.
        if (endMillis == 0L) {
            // Default duration of one hour
            endMillis = startMillis + 3600000L;
        }
        int templete = editModel.getEventTemplate();
        if (templete == VIEW_MODE_TASK) {

            // For tasks only the start is set here; the account reply starts the folder query,
            // which completes the load.
            editModel.mStart = startMillis;
            if (queryHandler != null) {
                queryHandler.startQuery(TOKEN_TASK_ACCOUNTS, 1,
                        AccountsContract.ACCOUNTS_URI,
                        EntityAccount.columnNames,
                        null, null, "account_name");
            }
        } else if (eventUri != null) {
            editModel.mCalendarAccessLevel = 0;
            synchronized (this) {
                // Every token started below must be in this mask, plus attendees, reminders and
                // attachments, which the TOKEN_EVENT reply either queries or clears.
                pendingQueries = TOKEN_EVENT | TOKEN_ATTENDEES | TOKEN_REMINDERS | TOKEN_CALENDARS
                        | TOKEN_ATTACHMENTS | TOKEN_IMPORTANT_STATUS | TOKEN_LOCATION;
            }
            CalendarLog.logFunctionName("startQueryEvent");
            CalendarLog.logInfo(TAG, "startQuery: uri for event");

            if (queryHandler != null) {
                // The projection with clock-alarm columns is used when the device supports it.
                if (HnUtils.isSupportClockAlarm()) {
                    queryHandler.startQuery(TOKEN_EVENT, null, eventUri,
                            EventModelUtils.getEventProjectionWithClock(), null, null, null);
                } else {
                    queryHandler.startQuery(TOKEN_EVENT, null, eventUri,
                            EventModelUtils.getEventProjection(), null, null, null);
                }
            }
            Uri importantUri = EventModelUtils.IMPORTANT_URI;
            String[] projection = ImportantEventWidgetProvider
                    .getAppwidgetTableSelectProjections(CalendarUtils.getAppContext());
            // Important status and location rows are looked up by the id taken above from the
            // launch info or snapshot.
            String[] whereArgs = new String[]{
                    String.valueOf(editModel.mId)
            };
            queryHandler.startQuery(TOKEN_IMPORTANT_STATUS, null, importantUri,
                    projection, "event_id=?", whereArgs, null);
            Uri uri = EventModelUtils.EXTENDED_URI;
            String[] strings = EventModelUtils.EXTENDED_PROJECTION;
            String[] argses = new String[]{
                    String.valueOf(editModel.mId)
            };
            queryHandler.startQuery(TOKEN_LOCATION, null, uri, strings,
                    "event_id=?", argses, null);
        } else {
            synchronized (this) {
                // A new event waits only for the calendar list.
                pendingQueries = TOKEN_CALENDARS;
            }
            CalendarLog.logInfoDetail(TAG, "startQuery: Editing a new event.");
            // Times come from the launch info, and self attendee status 1 is set for the new
            // event.
            applyDefaultTimes();
            editModel.mSelfAttendeeStatus = 1;
            if (queryHandler != null) {
                queryHandler.startQuery(TOKEN_CALENDARS, null,
                        CalendarContract.Calendars.CONTENT_URI,
                        EventModelUtils.getCalendarProjection(),
                        "calendar_access_level>=500 AND account_type!= "
                                + "'com.android.hihonor.birthday' AND deleted != 1"
                                + " AND account_type!= "
                                + "'com.hihonor.education.calendar' AND account_name!= "
                                + "'订阅日程'", null,
                        "account_name");
                editState = EDIT_ALL;
                updateView();
            }
        }
    }

    @Override
    public final void setAllDay(boolean editable) {
        setEditable(editable);
    }

    public final void setEditable(boolean editable) {
        view.setEditable(editable);
    }

    /**
     * Copies the loaded times into the model, with template rules for new events: a birthday keeps
     * its local date and time but moves to the current year, is marked as having no year and ends
     * when it starts; an important event also ends when it starts; both get priority 2. Example: a
     * birthday start in an earlier year keeps its month, day and hour but takes this year.
     */
    private void applyDefaultTimes() {
        if (newEvent) {
            if (TemplateData.isBirthTemplate(view.getViewMode())) {
                editModel.setNotHaveYear(true);
                editModel.mStart =
                        Instant.ofEpochMilli(startMillis)
                                .atZone(ZoneId.systemDefault()).toLocalDateTime()
                                .withYear(LocalDate.now().getYear())
                                .atZone(ZoneId.systemDefault()).toInstant()
                                .toEpochMilli();
                editModel.mEnd = editModel.mStart;
                editModel.setEventPriority(2);
            } else if (TemplateData.isImportantTemplate(view.getViewMode())) {
                editModel.setNotHaveYear(false);
                editModel.mStart = startMillis;
                editModel.mEnd = startMillis;
                editModel.setEventPriority(2);
            } else {
                editModel.mStart = startMillis;
                editModel.mEnd = endMillis;
            }
        } else {
            editModel.mStart = startMillis;
            editModel.mEnd = endMillis;
        }
    }

    /**
     * Drops messages queued on the query handler, so replies not yet delivered are never
     * processed, and dismisses the last dialog shown.
     */
    public final void cancelPending() {
        if (queryHandler != null) {
            queryHandler.removeCallbacksAndMessages(null);
        }
        DialogUtils.safeDialogDismiss(view.getActivity(), dialog);
    }

    /**
     * Writes the start and end calendars back into editModel. All-day events switch to the default
     * zone at midnight and end one day after the end date, never before start plus one day. For
     * whole-series edits of a rule with UNTIL, both times are moved onto the series' first date.
     */
    private void updateTimes() {

        boolean allDay = editModel.mAllDay;
        CalendarTime start = startCalendar;
        CalendarTime end = endCalendar;
        if (allDay) {

            editModel.mTimezone = CalendarTime.defaultTimezone;
            start.setHour(0);
            start.setMinute(0);
            start.setSecond(0);
            start.setTimezone(editModel.mTimezone);

            end.setHour(0);
            end.setMinute(0);
            end.setSecond(0);
            end.setTimezone(editModel.mTimezone);
        } else {
            start.setTimezone(editModel.mTimezone);
            end.setTimezone(editModel.mTimezone);
        }
        editModel.mStart = start.toMillis();
        if (!editModel.mAllDay) {
            editModel.mEnd = end.toMillis();
        } else {
            // normalize returns the end in milliseconds; adding one day makes the end date
            // inclusive. Example: an all-day event starting and ending on the same date ends at
            // the following midnight.
            long endMillis = end.normalize() + 86400000L;

            // An end before the start gives an event lasting exactly one day from the start.
            if (endMillis < editModel.mStart) {
                editModel.mEnd = editModel.mStart + 86400000L;
            } else {
                editModel.mEnd = endMillis;
            }
        }
        String rruleString = editModel.mRrule;
        if (!TextUtils.isEmpty(rruleString)
                && editState == EDIT_ALL) {
            EventRecurrence recurrence = new EventRecurrence();
            recurrence.parse(editModel.mRrule);
            if (!TextUtils.isEmpty(recurrence.until)) {
                editModel.mStart = alignDateMillis(editModel.mStart, eventStartBase);
                editModel.mEnd = alignDateMillis(editModel.mEnd, eventStartBase);
            }
        }
    }

    /**
     * Returns the time of day of {@code timeOfDayMillis} on the date of {@code baseMillis}.
     */
    private static long alignDateMillis(long timeOfDayMillis, long baseMillis) {
        // A base of 0 or less means no series start was recorded, so the time is returned
        // unchanged. Example: base on day D at 09:00 and a time on day D+7 at 10:30 give day D at
        // 10:30.
        if (baseMillis <= 0L) {
            return timeOfDayMillis;
        }
        CalendarTime time1 = ActionDispatcher.timeFromMillis(baseMillis);
        CalendarTime time2 = ActionDispatcher.timeFromMillis(timeOfDayMillis);
        time1.setFields(time2.getSecond(), time2.getMinute(), time2.getHour(),
                time1.getMonthDay(), time1.getMonth(), time1.getYear());
        return time1.getMillis();
    }

    public final void setActionType(int method) {
        actionType = method;
    }

    /**
     * Only closes the view's dialogs.
     */
    @Override
    public final void showDatePicker() {
        if (view != null) {
            view.dismissDialogs();
        }
    }

    /**
     * Leaves the screen through exitEdit.
     */
    @Override
    public final void showTimePicker() {
        exitEdit();
    }

    /**
     * Runs the save task with only FLAG_EXIT: nothing is saved, but updateTimes still runs and a
     * scope of 0 becomes EDIT_ALL. For a single occurrence with forceDialog set, the scope dialog
     * is shown instead.
     */
    public final void exitEdit() {
        SaveTask task = this.saveTask;
        task.setActionFlags(SaveTask.FLAG_EXIT);
        task.run();
    }

    @Override
    public final void bindEditText(EditText taskTime, String allDayEventEnd) {

    }

    /**
     * Only records that a recurrence was chosen, which keeps the rule in prepareForSave.
     */
    @Override
    public final void showRepeatDialog() {
        setRecurrenceChosen();
    }

    public final void setRecurrenceChosen() {
        recurrenceChosen = true;
    }

    @Override
    public final String getTitleText() {
        return currentTitle;
    }

    /**
     * Stores the given value as currentTitle, the value getTitleText returns.
     */
    @Override
    public final void setTimeZone(String taskTitle) {
        currentTitle = taskTitle;
    }

    @Override
    public final void onSaveClicked() {
        onActionSaveItemSelected();
    }

    /**
     * Returns the all-day timezone captured by takeInitialSnapshot, null until then.
     */
    @Override
    public final String getDescription() {
        return getAllDayTimezone();
    }

    public final String getAllDayTimezone() {
        return allDayTimezone;
    }

    /**
     * Stores the value as the baseline account type that isUnchanged compares with the model's
     * account type.
     */
    @Override
    public final void setTitleText(String accountType) {
        initialAccountType = accountType;
    }

    /**
     * Hiding the keyboard also hides the reminder list.
     */
    @Override
    public final void setKeyboardShown(boolean shown) {
        if (!shown) {
            view.setShowReminders(false);
        }
    }

    /**
     * Reloads the calendars an event can be saved in, after the accounts changed.
     */
    @Override
    public final void refreshAccounts() {
        if (queryHandler == null) {
            return;
        }
        // Setting the bit sends the reply through the final setup again when no other query is
        // pending; before loadEvent the sign bit keeps the mask nonzero.
        synchronized (this) {
            pendingQueries |= TOKEN_CALENDARS;
        }
        queryHandler.startQuery(TOKEN_CALENDARS, null, CalendarContract.Calendars.CONTENT_URI,
                EventModelUtils.getCalendarProjection(),
                "calendar_access_level>=500 AND account_type!= 'com.android.hihonor.birthday' AND deleted != 1"
                        + " AND account_type!= 'com.hihonor.education.calendar' AND account_name!= '订阅日程'",
                null, "account_name");
    }

    /**
     * Returns the current timezone id from CalendarUtils for the activity.
     */
    @Override
    public final String getLocation() {
        return getTimeZoneId();
    }

    public final String getTimeZoneId() {
        return CalendarUtils.getTimeZoneId(view.getActivity(), null);
    }

    @Override
    public final CalendarTime getStartTime() {
        return startCalendar;
    }

    @Override
    public final CalendarTime getEndTime() {
        return endCalendar;
    }

    @Override
    public final long getStartMillis() {
        return startMillis;
    }

    /**
     * Returns endMillis as set by loadEvent.
     */
    @Override
    public final long getEventId() {
        return getEndMillis();
    }

    public final long getEndMillis() {
        return endMillis;
    }

    /**
     * Shows one dialog at a time: an earlier one still showing is dismissed first. In bottom-sheet
     * mode its width follows the sheet and the activity is given the dialog. The reference is kept
     * so cancelPending can dismiss it.
     */
    @Override
    public final void showDialog(AlertDialog dialog) {
        CalendarHelper2.setDialogFullscreenFlag(TAG, dialog);
        AlertDialog currentDialog = this.dialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dialog.dismiss();
        }
        DialogUtils.safeDialogShow(view.getActivity(), dialog, true, false);
        if (view.getActivity() instanceof EditEventActivity
                && ((EditEventActivity) view.getActivity()).isBottomSheetMode()) {
            FloatWindowUtil.setDialogWidthForFloatActivity(dialog,
                    view.getActivity().findViewById(R.id.bottomsheet_edit_event),
                    view.getActivity());
            ((EditEventActivity) view.getActivity()).setDialog(dialog);
        }
        this.dialog = dialog;
        CalendarUtils.setDialogButtonStyle(context, dialog);
    }

    @Override
    public final void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Ends the all-day range state set by takeInitialSnapshot.
     */
    @Override
    public final void finishEditing() {
        clearAllDayRange();
    }

    public final void clearAllDayRange() {
        allDayRangeActive = false;
    }

    /**
     * Reports whether the all-day range captured by takeInitialSnapshot is active.
     */
    @Override
    public final boolean isSaving() {
        return isAllDayRangeActive();
    }

    public final boolean isAllDayRangeActive() {
        return allDayRangeActive;
    }

    /**
     * Returns the loaded copy, null for new events and tasks.
     */
    @Override
    public final CalendarEventModel getEventModel() {
        return getOriginalEvent();
    }

    public final CalendarEventModel getOriginalEvent() {
        return originalEvent;
    }

    /**
     * Asks the view to update its event items.
     */
    @Override
    public final void dismissDialogs() {
        if (view != null) {
            view.updateEventItems();
        }
    }

    /**
     * Returns the model being edited.
     */
    @Override
    public final CalendarEventModel getOriginalModel() {
        return getEditModel();
    }

    public final CalendarEventModel getEditModel() {
        return editModel;
    }

    /**
     * Returns the all-day start captured by takeInitialSnapshot, null before that.
     */
    @Override
    public final CalendarTime getReminderTime() {
        return getAllDayStart();
    }

    public final CalendarTime getAllDayStart() {
        return allDayStart;
    }

    @Override
    public final CalendarTime getRepeatTime() {
        return getAllDayEnd();
    }

    public final CalendarTime getAllDayEnd() {
        return allDayEnd;
    }

    /**
     * True after state was restored, until resetFields clears it.
     */
    @Override
    public final boolean isReadOnly() {
        return isRestoredState();
    }

    public final boolean isRestoredState() {
        return restoredState;
    }

    @Override
    public final void resetFields() {
        clearRestoredState();
    }

    public final void clearRestoredState() {
        restoredState = false;
    }

    /**
     * Runs addAccount, which leaves the screen and opens account setup.
     */
    @Override
    public final void clearFocus() {
        addAccount();
    }

    /**
     * Leaves the screen without saving, then opens the add-account screen limited to the calendar
     * authority in the settings package; a missing settings app is only logged.
     */
    public final void addAccount() {
        SaveTask task = this.saveTask;
        task.setActionFlags(SaveTask.FLAG_EXIT);
        task.run();
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        intent.putExtra(Settings.EXTRA_AUTHORITIES, new String[]
                {"com.android.calendar"});
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage("com.android.settings");
        try {
            view.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CalendarLog.logWarn(TAG, "Settings not found!");
        }
    }

    /**
     * Returns false at once when an original event exists, so it only judges new events and tasks.
     * Otherwise it records the current* fields and reports a change for any non-blank image type,
     * title, location or description, a switched all-day state, a timezone the user changed, a new
     * start, a new end (except in task view mode), recurrence or account type.
     */
    final boolean isUnchanged() {
        if (originalEvent != null) {
            return false;
        }
        currentTimezone = editModel.mTimezone;
        currentStart = editModel.mStart;
        currentEnd = editModel.mEnd;
        currentAccountType = editModel.mAccountType;
        currentRrule = editModel.mRrule;
        String imageType = editModel.mImageType;
        if (imageType != null && !TextUtils.isEmpty(imageType)) {
            return false;
        }
        String titleText = editModel.mTitle;
        if (titleText != null && titleText.trim()
                .length() > 0) {
            return false;
        }
        String locationText = editModel.mLocation;
        if (locationText != null && locationText.trim().length() > 0) {
            return false;
        }
        String descriptionText = editModel.mDescription;
        if (descriptionText != null && descriptionText.trim().
                length() > 0) {
            return false;
        }
        // 全天日程状态是否改变
        if (editModel.mAllDay != editModel.isInitialAllDay()) {
            return false;
        }
        // 时区是否改变，仅在用户选择时区时才判别
        if ((initialTimezone == null ? currentTimezone != null
                : !initialTimezone.equals(currentTimezone))
                && editModel.isUserChangeTimeZone()) {
            return false;
        }
        // 开始时间是否改变
        if (!Long.valueOf(initialStart).equals(currentStart)) {
            return false;
        }
        // 结束时间是否改变
        if (!Long.valueOf(initialEnd).equals(currentEnd)) {
            if (view == null || view.getViewMode() != VIEW_MODE_TASK) {
                return false;
            }
        }
        // Null-safe comparisons: null matches only null.
        if ((initialRrule == null ? currentRrule != null :
                !initialRrule.equals(currentRrule))) {
            return false;
        }
        if (initialAccountType == null ? currentAccountType != null : !initialAccountType.equals(
                currentAccountType)) {
            return false;
        }
        return true;
    }

    /**
     * Decides whether the save button is enabled and whether closing should save. It needs a live
     * activity not changing configuration, a model, saveEnabled, a title for template 2, and for
     * rules with UNTIL a start before the UNTIL time; the model must also differ from the original
     * and isUnchanged must be false. Example: a start after the rule's UNTIL disables saving.
     */
    private boolean isSaveNeeded() {
        Activity activity = view.getActivity();
        boolean isValidActivity = activity != null && !activity.isChangingConfigurations();
        CalendarEventModel edit = editModel;
        boolean isValidEdit = edit != null;
        boolean canSave = isValidActivity && isValidEdit && saveEnabled;
        // The ternary binds looser than &&, so the title check applies only when the model exists
        // and uses template 2.
        boolean isTitleValid = isValidEdit && edit.getEventTemplate() == 2
                ? !TextUtils.isEmpty(editModel.mTitle) : true;
        boolean isTimeValid = true;
        CalendarEventModel model = editModel;
        if (model != null && !TextUtils.isEmpty(model.mRrule)) {
            EventRecurrence recurrence = new EventRecurrence();
            recurrence.parse(editModel.mRrule);

            if (!TextUtils.isEmpty(recurrence.until)) {
                CalendarTime endTime = new CalendarTime();
                endTime.parse(recurrence.until);
                isTimeValid = editModel.mStart < endTime.getMillis();
                CalendarLog.logInfo(TAG, " isTimeValid" + isTimeValid + " until" + recurrence.until);
            }
        }
        return canSave && editModel != null && !editModel.isUnchanged(originalEvent, true)
                && !isUnchanged() && isTitleValid && isTimeValid;
    }

    public void setConflictItem(ConflictEditEventItem item) {
        conflictItem = item;
    }

    public final void hideConflictItem() {
        if (conflictItem != null) {
            conflictItem.hideConflict();
        }
    }

    public final void resetConflictItem() {
        if (conflictItem != null) {
            conflictItem.hideConflict();
        }
    }

    public final void refreshConflictItem() {
        if (conflictItem != null) {
            conflictItem.refreshConflict();
        }
    }

    @Override
    public void onItemVisibilityStatusChange(EditEventItem item) {
        view.onItemVisibilityChange(item);
    }

    /**
     * Applies a picked suggested event: the calendars are reset from the model's times, in the
     * local zone for all-day, and the suggested event's attendees, plus its reminders when the
     * current model has an alarm, are queried for the view. The pick is remembered for hasChanges
     * and saved state.
     */
    public void onSuggestItemClick(long eventId) {
        long start = editModel.mStart;
        startCalendar.set(start);
        long end = editModel.mEnd;
        endCalendar.set(end);
        if (editModel.mAllDay) {
            String localTime = getTimeZoneId();
            startCalendar.setTimezone(localTime);
            endCalendar.setTimezone(localTime);
            endCalendar.normalize();
        }

        Uri attUri = CalendarContract.Attendees.CONTENT_URI;
        String[] selectionArgs = new String[]{
                Long.toString(eventId)
        };
        queryHandler.startQuery(TOKEN_SUGGEST_ATTENDEES, null, attUri,
                EventModelUtils.ATTENDEE_PROJECTION, "event_id=? AND attendeeEmail IS NOT NULL",
                selectionArgs, null);
        if (editModel.mHasAlarm) {
            Uri alarmUri = CalendarContract.Reminders.CONTENT_URI;
            String[] selectionArgs2 = new String[]{
                    Long.toString(eventId)
            };
            queryHandler.startQuery(TOKEN_SUGGEST_REMINDERS, null, alarmUri,
                    EventModelUtils.REMINDER_PROJECTION, "event_id=?", selectionArgs2,
                    null);
        }
        hasSuggestItem = true;
    }

    /**
     * Only resets the start and end calendars from the model's times.
     */
    private void onSmartCreateItem(long eventId) {
        long start = editModel.mStart;
        startCalendar.set(start);
        long end = editModel.mEnd;
        endCalendar.set(end);
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void finishLoading() {
        loading = false;
    }

    public final void updateView() {
        view.updateView();
    }

    /**
     * Sets the edit scope from the launch intent without showing a dialog, and only while no scope
     * is set. For a single occurrence the model's sync id (null when empty) and id are kept as its
     * original ids.
     */
    private void displayEditWhichDialog() {
        if (editState == 0) {
            boolean isSyncIdEmpty = TextUtils.isEmpty(editModel.mSyncId);
            if (modifyType == 1) {
                editState = EDIT_ONLY_THIS;
                editModel.mOriginalSyncId = isSyncIdEmpty ? null : editModel.mSyncId;
                editModel.mOriginalId = editModel.mId;
            } else if (modifyType == 3) {
                CalendarReporter.reportEvent159();
                editState = EDIT_ALL;
            } else if (modifyType == 2) {
                CalendarReporter.reportEvent161();
                editState = EDIT_ALL_FOLLOWING;
            } else {
                CalendarLog.logInfoDetail(TAG, "displayEditWhichDialog : no such case!");
            }
            updateView();
        }
    }

    /**
     * Reports whether a new event is being edited.
     */
    @Override
    public final boolean isValid() {
        return newEvent;
    }

    /**
     * Second step of the task load: sets the model start, queries folders and sets the scope to
     * EDIT_ALL. pendingQueries is set too, though finishLoad ignores it in task mode.
     */
    private void startFolderQuery() {
        synchronized (this) {
            pendingQueries = TOKEN_CALENDARS;
        }
        editModel.mStart = startMillis;
        if (queryHandler != null) {

            queryHandler.startQuery(TOKEN_TASK_FOLDERS, null,
                    FoldersContract.FOLDERS_URI,
                    EntityFolder.PROJECTION,
                    null, null,
                    "account_name");
            editState = EDIT_ALL;
            updateView();
        }
    }

    /**
     * The first call records the baseline isUnchanged compares with. For a new all-day event the
     * baseline end is one day later, since updateTimes ends an all-day event one day after its end
     * date. Later calls on an all-day model capture startMillis and endMillis in the original
     * event's zone, or the baseline zone when there is none, and mark the all-day range active.
     */
    public final void takeInitialSnapshot() {
        if (needsSnapshot) {
            CalendarEventModel event = editModel;
            initialTimezone = event.mTimezone;
            initialStart = event.mStart;
            initialEnd = event.mEnd;
            initialAccountType = event.mAccountType;
            initialRrule = event.mRrule;
            if (newEvent && event.isInitialAllDay()) {
                initialEnd = editModel.mEnd + 86400000L;
            }
            needsSnapshot = false;
        } else if (editModel.mAllDay) {
            String stored = initialTimezone;
            CalendarEventModel originEvent = originalEvent;
            if (originEvent != null) {
                stored = originEvent.mTimezone;
            }
            allDayRangeActive = true;
            allDayStart = new CalendarTime(stored);
            allDayEnd = new CalendarTime(stored);
            allDayStart.set(startMillis);
            allDayEnd.set(endMillis);
            allDayTimezone = stored;
        }
    }

    /**
     * For tasks, saves or just finishes. For events, flag true proceeds only when isEventValid is
     * false; scopes other than a single occurrence call startEditEvent with the model's times and
     * finish the view before the save task runs with FLAG_SAVE alone. Flag false calls
     * startEditEvent with the loaded times and finishes.
     */
    public final void saveOrDiscard(boolean flag) {
        if (view.getViewMode() == VIEW_MODE_TASK) {
            if (flag) {
                saveAsTask();
            } else {
                Activity activity = view.getActivity();
                if (activity != null) {
                    CalendarHelper2.finishActivitySafely(activity, TAG);
                }
            }
        } else {
            if (flag) {
                if (!view.isEventValid()) {
                    if (editState != EDIT_ONLY_THIS) {
                        view.startEditEvent(view.getActivity(),
                                editModel.mStart, editModel.mEnd, true);
                        view.finish();
                    }
                    SaveTask task = this.saveTask;
                    task.setActionFlags(SaveTask.FLAG_SAVE);
                    task.run();
                }
            } else {
                view.startEditEvent(view.getActivity(),
                        startMillis, endMillis, false);
                view.finish();
            }
        }
    }

    @Override
    public final Activity getActivity() {
        return view.getActivity();
    }

    @Override
    public final Intent getIntent() {
        return createIntent;
    }

    @Override
    public final int getRequestCode() {
        return getViewMode();
    }

    public final int getViewMode() {
        return view.getViewMode();
    }

    @Override
    public final Fragment getFragment() {
        return view.getFragment();
    }

    @Override
    public final boolean isEditMode() {
        return view.isEditable();
    }

    @Override
    public final void refreshView() {
        refreshItems();
    }

    public final void refreshItems() {
        view.refreshView();
    }

    /**
     * Reports whether a suggested event was picked.
     */
    @Override
    public final boolean hasChanges() {
        return hasSelectedSuggestItem();
    }

    public final boolean hasSelectedSuggestItem() {
        return hasSuggestItem;
    }

    /**
     * Stores the value as the lunar-time flag, which isNewEvent returns and saveState keeps.
     */
    @Override
    public final void setReadOnly(boolean lunarTime) {
        setLunarTime(lunarTime);
    }

    public final void setLunarTime(boolean lunarTime) {
        this.lunarTime = lunarTime;
    }

    @Override
    public final boolean isNewEvent() {
        return lunarTime;
    }

    @Override
    public final boolean isAllDay() {
        return editModel.mAllDay;
    }

    @Override
    public final void updateLayout() {
        refreshSaveButton();
    }

    /**
     * The view's editable state follows isSaveNeeded under the class-wide lock.
     */
    public final void refreshSaveButton() {
        synchronized (LOCK) {
            view.setEditable(isSaveNeeded());
        }
    }

    /**
     * The ids are looked up by name in the android package at runtime: icon2 saves only when
     * isEventValid is false, icon1 closes.
     */
    public final void onActionBarItemSelected(int itemId) {
        Resources res = context.getResources();
        int cancelId = res.getIdentifier("icon1", "id", "android");

        int saveId = res.getIdentifier("icon2", "id", "android");
        if (itemId == saveId) {
            if (!view.isEventValid()) {
                onActionSaveItemSelected();
            }
        } else if (itemId == cancelId) {
            onCloseAction();
        } else {
            CalendarLog.logInfoDetail(TAG, "onActionBarItemSelected : no such case!");
        }
    }

    /**
     * If there is something to save, the view is enabled and asked to save; otherwise the screen
     * is left through the save task without saving.
     */
    public final void onCloseAction() {
        CalendarReporter.reportEvent63();
        if (isSaveNeeded()) {
            if (view != null) {
                view.setEditable(true);
                view.saveEvent();
                return;
            }
        }

        actionType = 3;
        SaveTask task = this.saveTask;
        task.setActionFlags(SaveTask.FLAG_EXIT);
        task.run();
    }

    /**
     * Task mode saves the task. For events, the launch source is reported, then a model that can
     * be modified or responded to is saved with FLAG_EXIT and FLAG_SAVE and a scope defaulting to
     * EDIT_ALL. A model that allows neither only has its reminders written, when the access level
     * is at least 200 and the event exists, and the screen is left with FLAG_EXIT.
     */
    public final void onActionSaveItemSelected() {
        int saveFlags = SaveTask.FLAG_EXIT;
        CalendarLog.logInfoDetail(TAG, " onActionSaveItemSelected save type "
                + view.getViewMode());
        if (view.getViewMode() == VIEW_MODE_TASK) {
            saveAsTask();
            return;
        }
        if (!TextUtils.isEmpty(newEventSender)) {
            switch (newEventSender) {
                case "FromDayView":
                    CalendarReporter.reportNewEventSaved(2, "FromDayView");
                    break;
                case "FromCalendarAppWidgetProvider":
                    CalendarReporter.reportNewEventSaved(3, "FromCalendarAppWidgetProvider");
                    break;
                case "FromAllInOneActivity":
                    CalendarReporter.reportNewEventSaved(1, "FromAllInOneActivity");
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(founderPackage)) {
            CalendarReporter.reportNewEventSaved(6, founderPackage);
        }
        if (fromLauncherLongPress) {
            CalendarReporter.reportNewEventSaved(4, "FromDeskLongPress");
        }
        CalendarReporter.reportTemp(view.getViewMode());
        actionType = 3;
        boolean isEnough = prepareForSave(false);
        if (isEnough) {
            if (!EventModelUtils.canModifyEvent(editModel)
                    && !EventModelUtils.canRespond(editModel)) {
                if (editModel.mCalendarAccessLevel >= 200
                        && editModel.mId != -1L && originalEvent != null) {
                    CalendarQueryHandler qh =
                            new CalendarQueryHandler(view.getActivity());

                    CalendarEventModel modelSaved =
                            editModel;
                    boolean remindersChanged = EventModelUtils.saveReminders(qh,
                            modelSaved.mId,
                            modelSaved.mReminders,
                            originalEvent.mReminders,
                            false);
                    if (remindersChanged) {
                        Uri uri =
                                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                                        editModel.mId);
                        // hasAlarm is written only when its 0/1 value changes. Example: an event
                        // that had an alarm and now has no reminders gets hasAlarm 0.
                        int hasAlarm = editModel.mReminders.size() > 0 ? 1 : 0;
                        if (hasAlarm != (originalEvent.mHasAlarm ? 1 : 0)) {
                            ContentValues values = new ContentValues();
                            values.put("hasAlarm", Integer.valueOf(hasAlarm));
                            qh.startUpdate(0, null, uri, values, null, null, 0L);
                        }
                    }
                }


            } else {
                if (editState == 0) {

                    editState = EDIT_ALL;
                }

                saveFlags = SaveTask.FLAG_EXIT | SaveTask.FLAG_SAVE;
            }
        }

        SaveTask task = this.saveTask;
        task.setActionFlags(saveFlags);
        task.run();
    }

    /**
     * For a single occurrence saved with clearRepeat and no recurrence chosen, the rule is dropped
     * so the occurrence is saved without one. Returns whether a model exists.
     */
    public final boolean prepareForSave(boolean clearRepeat) {
        if (editState == EDIT_ONLY_THIS && !recurrenceChosen && clearRepeat) {
            if (editModel != null) {
                editModel.mRrule = null;
            }
        }
        return editModel != null;
    }

    /**
     * Request code 2 is the calendar permission request; on grant the event is loaded and an
     * update notification sent, on denial the screen closes.
     */
    public final void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == 2) {
            if (com.android.calendar.util.PermissionUtils.hasGrantPermissions(grantResults)) {
                loadEvent();

                CompatUtils.doSendUpdateNotification(context);
            } else {
                CalendarLog.logWarnMessage(TAG, " deny calendar permission.");
                view.finish();
            }
        }
    }

    /**
     * Package-level accessors give other classes in this package access to private state, such as
     * setting the edit scope.
     */
    static void setEditState(EditEventPresenter presenter, int state) {
        presenter.editState = state;
    }

    static CalendarEventModel getEditModel(EditEventPresenter presenter) {
        return presenter.editModel;
    }

    static boolean isFirstRepeat(EditEventPresenter presenter) {
        return presenter.firstRepeat;
    }

    static EventEditView getView(EditEventPresenter presenter) {
        return presenter.view;
    }

    /**
     * Reads the static flag shared by all presenters and logs it.
     */
    public static boolean isFromMonthView() {
        CalendarLog.logInfo(TAG, "is from month view :" + fromMonthView);
        return fromMonthView;
    }

    @Override
    public final void setFieldValue(String newValue, boolean query) {
        onTitleTextChanged(newValue, query);
    }

    /**
     * Stores the title and, when query is true, searches visible instances within 730 days either
     * side of now whose title contains the text. A search with the same token still waiting to run
     * is cancelled first.
     */
    public final void onTitleTextChanged(String newValue, boolean query) {
        currentTitle = newValue;
        if (query) {
            String newTitle = newValue.toString();
            // Search instances from two years before to two years after now
            long startTime = System.currentTimeMillis() - 63072000000L;
            long endTime = System.currentTimeMillis() + 63072000000L;
            final String[] queryArgs = {"%" + newTitle + "%"};

            // The instance range is given by appending the start and end millis to the URI path.
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startTime);
            ContentUris.appendId(builder, endTime);
            if (queryHandler == null) {
                CalendarLog.logWarn(TAG, "onTitleTextChanged -> handle is null");
                return;
            }
            queryHandler.cancelOperation(TOKEN_TITLE_SEARCH);
            String[] projection;
            if (HnUtils.isSupportConflictProcess()) {
                projection = EventEntity.getEventProjectionConflict();
            } else {
                projection = EventEntity.getEventProjection();
            }
            Uri instanceUri = builder.build();
            queryHandler.startQuery(TOKEN_TITLE_SEARCH, null, instanceUri, projection,
                    "title LIKE ? AND visible = 1", queryArgs, null);
        }
    }

    //用户保存保存界面属性
    public final void saveState(Bundle o) {
        // Keys match those read in the constructor. The model is written only when it exists;
        // prepareForSave(false) never clears the rule. An EventSnapshot is built from the launch
        // info the first time, so a recreated screen can reload the same event.
        restoreFlag = true;
        if (prepareForSave(false)) {
            o.putSerializable("key_model", editModel);
        }
        o.putInt("key_edit_state", editState);

        if (savedEvent == null && eventInfo != null) {
            savedEvent = new EventSnapshot();
            savedEvent.mId = eventInfo.getId();
            if (eventInfo.hasStartTime()) {
                savedEvent.mStart = eventInfo.getStartTime().toMillis();
            }
            if (eventInfo.hasEndTime()) {
                savedEvent.mEnd = eventInfo.getEndTime().toMillis();
            }
        }
        o.putBoolean("key_edit_on_launch", editMode);
        o.putSerializable("key_event", savedEvent);
        o.putBoolean("is_lunar_time", lunarTime);
        o.putBoolean("has_selected_suggest_item", hasSuggestItem);
        o.putBoolean("is_new_event", newEvent);
    }

    @Override
    public final void onActivityResultData(int reqCode, Bundle extrasMessage) {
        // Code 8 applies a suggested event and 1024 a smart-created one; every code is then passed
        // to setEventColor.
        if (reqCode == 8) {
            onSuggestItemClick(extrasMessage.getLong("key_suggest_item_event_id"));
        } else if (reqCode == 1024) {
            onSmartCreateItem(extrasMessage.getLong("key_smart_create_event_id"));
        }
        view.setEventColor(reqCode);
    }

    /**
     * Returns true when the view takes over saving; otherwise sets actionType 2 and returns false
     * so the caller can leave.
     */
    public final boolean checkSaveBeforeExit() {

        if (isSaveNeeded()) {
            if (view != null) {
                view.saveEvent();
                return true;
            }
        }

        actionType = 2;
        return false;
    }
}
