/*
 * Lets the user share one or more calendar events as images, plain text or a vCalendar (.vcs) file
 * through the system share chooser. For a single event id, shareEvent queries the Events table
 * asynchronously and turns the row into an EventInfo. When that event has an organizer email, the
 * Attendees table is queried to replace it with a display name before the options dialog opens.
 * Callers that already hold EventInfo objects start at createShareOptionsDialog instead. Text is
 * built in memory and sent directly, photos are handed to SharePhotoHelper, and VCS output is
 * written on a pool thread into a cache subdirectory and exposed through a FileProvider URI.
 * Worker results return to the main thread as UiHandler messages, with status and mIsCancel shared
 * between threads and one static loading dialog shared by all instances.
 */
package com.android.calendar.hap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.icu.text.DateFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.calendar.CalendarQueryHandler;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.agenda.AgendaEventLoader;
import com.android.calendar.agenda.SelectEventInfo;
import com.android.calendar.agenda.SharePhotoHelper;
import com.android.calendar.hap.vcalendar.CalendarBuilder;
import com.android.calendar.hap.vcalendar.CalendarFactory;
import com.android.calendar.hap.vcalendar.CalendarInfo;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.app.HwProgressDialog;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.ImportantType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Instance state ties one share flow together: mSelectedEventMap is set when the options dialog
 * appears and is read by each option handler, while status, mIsCancel and mEventList carry a VCS
 * export from the click to the worker thread and back. mContext is cast to Activity when dialogs
 * are shown, so callers pass an Activity.
 */
public class ShareEventHelper {
    public static final int MAX_PHOTO_OR_TEXT_SHARING_SIZE = 1;

    public static final String SHARING_FILE_DIR = File.separator + "sharing_files" + File.separator;

    public static final String PNG_FILE_EXTENSION = ".png";

    public static final String VCS_FILE_EXTENSION = ".vcs";

    public static final String SELECTED_EVENT_MAP = "selected_event_map";

    public static final String TYPE_TEXT = "text/plain";

    public static final String TYPE_PNG = "image/png";

    public static final String TYPE_VCS = "text/x-vcalendar";

    public static final String NO_ORGANIZER = "Phone";

    public static final String EVENT_INFO = "event_info";

    /**
     * setOrganizerName looks these columns up by name, so their order here does not matter.
     */
    public static final String[] PROJECTION_ORGANIZER_NAME = {
            CalendarContract.Attendees.ATTENDEE_NAME,
            CalendarContract.Attendees.ATTENDEE_EMAIL
    };

    private static final String SPACE = " ";

    private static final String TAG = "ShareEventHelper";

    /**
     * Limits photo sharing only; text and VCS sharing accept any count. With 21 selected events
     * the photo option shows a toast instead of generating images.
     */
    private static final int MAX_SHARING_EVENTS_COUNT = 20;

    private static final String LINE_SEPARATOR = System.lineSeparator();

    private static final String COLON = ": ";

    /**
     * Placed between events in text shares and followed by one more line separator, so a dashed
     * rule and a blank line split consecutive events.
     */
    private static final String EVENT_SEPARATOR = LINE_SEPARATOR + "--------------------------------" + LINE_SEPARATOR;

    private static final String SEMICOLON = "; ";

    /**
     * Query tokens let onQueryComplete tell apart the Events lookup started by shareEvent and the
     * organizer's Attendees lookup.
     */
    private static final int TOKEN_QUERY_EVENTS = 2;

    private static final int TOKEN_QUERY_ATTENDEES = 4;

    /**
     * Message codes handled by UiHandler on the main thread; the first three show a toast, and
     * RELEASE_DIALOG dismisses the loading dialog.
     */
    private static final int CAN_NOT_EXPORT = 1;

    private static final int DATA_NOT_FOUND = 2;

    private static final int SEND_FAIL = 3;

    private static final int RELEASE_DIALOG = 4;

    /**
     * VCS shares of more than 100 events show a cancelable loading dialog before the file is
     * written; smaller ones show none.
     */
    private static final int SHOW_LOADING_DIALOG_SIZE = 100;

    /**
     * One day in milliseconds, 86,400,000. It decides whether an all-day event spans a single day,
     * and it steps an exclusive all-day end back to its last day.
     */
    private static final long A_DAY = 24 * 60 * 60 * 1000L;

    private static final String EVENTS_URL_LIST = "hw_eventsurl_list";

    /**
     * Static, so all instances share one reference; destroyLoadingDialog on any instance dismisses
     * the dialog created by the latest showLoadingDialog call.
     */
    private static HwProgressDialog mLoadingDialog;

    private static final String FILE_SEPARATOR = File.separator;

    private static final String TEXT_FILE_EXTENSION = ".txt";

    /**
     * Set by the loading dialog's cancel listener and reset to false at the start of each VCS
     * export; handleRequestStatus reads it on the worker thread and skips the chooser when it is
     * true.
     */
    private boolean mIsCancel = false;

    private Context mContext;

    private Resources mResources;

    /**
     * Created lazily by sendVcalEvents or sendEventsFail; writeCalendarFile posts RELEASE_DIALOG
     * to it, so sendVcalEvents creates it before any worker run starts.
     */
    private UiHandler mHandler;

    /**
     * Outcome of the current VCS export: sendVcalEvents sets it to 0, writeCalendarFile sets -1 on
     * any write failure, and handleRequestStatus opens the chooser only while it is still 0.
     */
    private int status;

    /**
     * Snapshot of the selected events taken by sendVcalEvents; writeCalendarFile reads its first
     * element for the header timezone of a single-event file.
     */
    private ArrayList<EventInfo> mEventList = new ArrayList<EventInfo>();

    /**
     * Event id to EventInfo map for the dialog currently shown; the option handlers do their work
     * on this map.
     */
    private HashMap<Long, EventInfo> mSelectedEventMap;

    private AlertDialog mShareOptionDialog;

    public static final String EVENT_ID = "event_id";

    private EventInfo mEventInfo;

    /**
     * Asynchronous query handler created in the constructor; its onQueryComplete continues the
     * share flow for both query tokens.
     */
    private CalendarQueryHandler mService;

    /**
     * Plain-text shares are cut to their first 5000 characters, so the last events of a long
     * multi-event share can be lost.
     */
    private static final int PLAIN_TEXT_LENGTH_LIMIT = 5000;

    /**
     * Sharing source given by the caller and forwarded unchanged to CalendarReporter on each
     * option click.
     */
    private int mSharingSource;

    /**
     * With a null context the constructor returns early and leaves mContext, mResources and
     * mService null; the share methods dereference these, so such an instance cannot share.
     */
    public ShareEventHelper(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "Context is null in constructor.");
            return;
        }
        mContext = context;
        mResources = mContext.getResources();
        initQueryServiceCallback();
    }

    /**
     * Deletes the plain files directly inside the sharing cache directory but keeps the directory
     * itself. Because getAbsoluteSharingFilePath creates the directory when it is missing, this
     * call also ensures the directory exists. If creation fails, the empty path is not a directory
     * and nothing is deleted.
     */
    public static void deleteCachedSharingFileDir(Context context) {
        File sharingFilePath = new File(getAbsoluteSharingFilePath(context));
        if (sharingFilePath.isDirectory()) {
            File[] files = sharingFilePath.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                file.delete();
            }
            CalendarLog.logInfoDetail(TAG, "Temp sharing files are clear.");
        }
    }

    /**
     * Resolves an event's end. A nonzero end is returned as is, while end 0 means the event stores
     * a duration instead. For example, begin 1,000,000 with duration "PT1H" gives 1,000,000 +
     * 3,600,000 = 4,600,000. An empty or unparsable duration falls back to begin, which makes the
     * event zero-length.
     */
    public static long getEnd(long begin, long end, String duration) {
        if (end == 0) {
            if (!TextUtils.isEmpty(duration)) {
                try {
                    Duration d = new Duration();
                    d.parse(duration);
                    return begin + d.getMillis();
                } catch (DateException e) {
                    CalendarLog.logErrorDetail(TAG, "DateException happened when");
                }
            }
            return begin;
        } else {
            return end;
        }
    }

    /**
     * Appends a localized repeats line built from the event's recurrence rule; an event without an
     * rrule gets nothing. The parsed rule is anchored at begin in the app's timezone, or in UTC
     * for all-day events.
     */
    private static void appendRecurrenceString(Context context, EventInfo event, StringBuilder text,
            long begin, boolean allDay, boolean isWeekStartDisplay) {
        String rrule = event.getRrule();
        String tz = CalendarUtils.getTimeZoneId(context, null);
        if (TextUtils.isEmpty(rrule)) {
            return;
        }
        EventRecurrence r = new EventRecurrence();
        r.parse(rrule);
        CalendarTime t = new CalendarTime(tz);
        t.set(begin);
        if (allDay) {
            // All-day events are based on UTC
            t.setTimezone(CalendarTime.TIMEZONE_UTC);
        }
        // The start time is stored on the parsed rule itself, which is the object formatRepeatRule
        // receives.
        r.startDate = t.toTime();
        Resources res = context.getResources();
        String repeat = EventRecurrenceFormatter.formatRepeatRule(context, res, r);
        text.append(LINE_SEPARATOR);
        text.append(res.getString(R.string.repeats_label));
        text.append(COLON);
        text.append(repeat);
    }

    /**
     * Grants read access on uri to every package whose activity resolves the intent, so whichever
     * target the user picks in the chooser can open the file. With no resolving activity it only
     * logs a warning and grants nothing.
     */
    private static void grandUriPermission(Intent intent, Uri uri, Context context) {
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfoList == null || resInfoList.size() == 0) {
            CalendarLog.logWarnMessage(TAG, "No apps available for receiving shared file.");
            return;
        }
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Builds the sharing directory path plus fileName plus fileFormat, for example
     * cache/sharing_files/name.vcs. It returns an empty string when the directory could not be
     * created. In writeCalendarFile that empty name makes the FileOutputStream fail, so the export
     * reports failure.
     */
    public static String getAbsoluteSharingFileName(Context context, String fileName, String fileFormat) {
        File sharingFilePath = new File(getAbsoluteSharingFilePath(context));
        if (!sharingFilePath.exists()) {
            CalendarLog.logErrorDetail(TAG, "No such file or file dir.");
            return "";
        }
        return sharingFilePath + FILE_SEPARATOR + fileName + fileFormat;
    }

    /**
     * Returns the sharing_files directory under the app cache and creates it on first use. mkdir
     * creates only the last level, and the cache directory is the parent. Returns an empty string
     * when creation fails.
     */
    public static String getAbsoluteSharingFilePath(Context context) {
        File destDir = new File(context.getCacheDir() + SHARING_FILE_DIR);
        if (!destDir.exists() && !destDir.mkdir()) {
            CalendarLog.logErrorDetail(TAG, "Fail to create sharing file cache directory.");
            return "";
        }
        return destDir.toString();
    }

    /**
     * Adds the description line only when it is non-empty; generateSharingText calls this only for
     * single-event shares.
     */
    private void appendDescription(EventInfo eventInfo, StringBuilder text) {
        String description = eventInfo.getDescription();
        if (TextUtils.isEmpty(description)) {
            return;
        }
        text.append(mResources.getString(R.string.hint_description));
        text.append(COLON);
        text.append(description);
        text.append(LINE_SEPARATOR);
    }

    /**
     * Education calendar events never show a location in shared text, whatever their location
     * field holds.
     */
    private void appendLocation(EventInfo eventInfo, StringBuilder text) {
        if (EduCalendarUtils.isEduCalendarByType(eventInfo.getAccountType())) {
            return;
        }
        String location = eventInfo.getEventLocation();
        if (TextUtils.isEmpty(location)) {
            return;
        }
        text.append(mResources.getString(R.string.hint_where));
        text.append(COLON);
        text.append(location);
        text.append(LINE_SEPARATOR);
    }

    /**
     * Skipped for education calendar events and when no organizer is set. In single-event flows,
     * setOrganizerName may already have replaced the organizer email with the attendee's display
     * name.
     */
    private void appendOrganizer(EventInfo eventInfo, StringBuilder text) {
        if (EduCalendarUtils.isEduCalendarByType(eventInfo.getAccountType())) {
            return;
        }
        String name = eventInfo.getOrganizer();
        if (TextUtils.isEmpty(name)) {
            CalendarLog.logInfoDetail(TAG, "Organizer is null. Do not append organizer.");
            return;
        }
        text.append(mResources.getString(R.string.event_info_email_organizer));
        text.append(COLON);
        text.append(name);
        text.append(LINE_SEPARATOR);
    }

    /**
     * The end goes through getEnd, so an event stored with a duration (DTEND 0) shows start plus
     * duration. The appended time block may already end with a repeats line.
     */
    private void appendTime(EventInfo eventInfo, StringBuilder text) {
        long start = eventInfo.getEventDtstart();
        long end = getEnd(start, eventInfo.getEventDtend(), eventInfo.getDuration());
        text.append(getTime(mContext, eventInfo, start, end, true));
        text.append(LINE_SEPARATOR);
    }

    /**
     * The title line is always written. An important event gets a bracketed marker before its
     * title, and an empty title is replaced by the no-title label.
     */
    private void appendTitle(EventInfo eventInfo, StringBuilder text) {
        String title = eventInfo.getTitle();
        text.append(mResources.getString(R.string.edit_event_title_label));
        text.append(COLON);
        if (eventInfo.getImportance()) {
            text.append(mResources.getString(R.string.important_label_with_brackets));
        }
        if (TextUtils.isEmpty(title)) {
            text.append(mResources.getString(R.string.no_title_label));
        } else {
            text.append(title);
        }
        text.append(LINE_SEPARATOR);
    }

    /**
     * Builds one event's text in a fixed order: title, location, time, organizer, then
     * description. Every part ends in a line separator, which shareEventsAsText relies on when it
     * trims the final one.
     */
    private String generateSharingText(EventInfo eventInfo, boolean isSingleEvent) {
        StringBuilder text = new StringBuilder();
        appendTitle(eventInfo, text);
        appendLocation(eventInfo, text);
        appendTime(eventInfo, text);
        appendOrganizer(eventInfo, text);
        if (isSingleEvent) {
            appendDescription(eventInfo, text);
        }
        return text.toString();
    }

    /**
     * Dismisses and forgets the option dialog. It is also the dialog's dismiss listener, so any
     * dismissal, including the cancel button, clears mShareOptionDialog. A second call while the
     * field is null does nothing.
     */
    private void destroyShareOptionDialog() {
        if (mShareOptionDialog != null) {
            mShareOptionDialog.dismiss();
            mShareOptionDialog = null;
            CalendarLog.logInfoDetail(TAG, "mShareOptionDialog is dismissed.");
        }
    }

    /**
     * Dismisses without clearing the field here; the dismiss listener set in
     * showShareOptionsDialog clears it.
     */
    private void dismissShareOptionDialog() {
        if (mShareOptionDialog == null) {
            CalendarLog.logErrorDetail(TAG, "Trying to dismiss a null AlertDialog.");
            return;
        }
        mShareOptionDialog.dismiss();
    }

    /**
     * Runs on the VCS worker thread after the output stream is closed. It opens the chooser only
     * when the export was not canceled and status is still 0. A failed write goes to
     * sendEventsFail, while a canceled run returns without any message.
     */
    private void handleRequestStatus(Set<Long> selectedEventIds, String sharingFile) {
        if (mContext == null || sharingFile == null) {
            return;
        }
        if (mIsCancel) {
            CalendarLog.logWarnMessage(TAG, "send cancel!");
            return;
        }
        if (status == 0) {
            // Before the file is exposed through the FileProvider URI, it is made readable only by
            // its owner and its owner write permission is removed.
            File file = new File(sharingFile);
            if (!file.setReadable(true, true)) {
                CalendarLog.logErrorDetail(TAG, "set the file readalbe failed!");
            }
            if (!file.setWritable(false)) {
                CalendarLog.logErrorDetail(TAG, "set the file not writable failed!");
            }
            if (file.length() == 0) {
                deleteCachedSharingFileDir(mContext);
            }
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(TYPE_VCS);
                Uri fileUri = FileProvider.getUriForFile(mContext, "com.android.calendar.files", new File(sharingFile));
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // Alongside the stream, a list of Events content URIs, one per selected id, is
                // attached under EVENTS_URL_LIST. For id 42 that is the Events content URI with
                // /42 appended.
                ArrayList<Uri> urlList = new ArrayList<Uri>();
                for (long id : selectedEventIds) {
                    Uri urlNew = Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, Uri.encode(String.valueOf(id)));
                    if (urlNew != null) {
                        urlList.add(urlNew);
                    }
                }
                intent.putExtra(EVENTS_URL_LIST, urlList);
                CalendarHelper2.startActivitySafely(mContext, TAG,
                        Intent.createChooser(intent, mResources.getString(R.string.event_share_text)));
            } catch (ActivityNotFoundException e) {
                sendEventsFail();
            }
        } else {
            sendEventsFail();
        }
    }

    /**
     * Creates the query handler whose callback continues both asynchronous flows. An Events result
     * becomes a single-event map through getSelectEventInfo. An Attendees result, whose cookie is
     * that map, fills in the organizer name and then shows the options dialog. The finally block
     * closes the cursor after every token, so handlers must not keep it.
     */
    private void initQueryServiceCallback() {
        mService = new CalendarQueryHandler(mContext) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                CalendarLog.logInfoDetail(TAG, "onQueryComplete with token: " + token);
                if (cursor == null) {
                    CalendarLog.logErrorDetail(TAG, "cursor is null.");
                    return;
                }
                CalendarLog.logInfoDetail(TAG, "cursor size: " + cursor.getCount());
                try {
                    switch (token) {
                        case TOKEN_QUERY_EVENTS:
                            CalendarLog.logInfoDetail(TAG, "Query Events table.");
                            getSelectEventInfo(cursor);
                            break;
                        case TOKEN_QUERY_ATTENDEES:
                            CalendarLog.logInfoDetail(TAG, "case TOKEN_QUERY_ATTENDEES: ");
                            // Only the attendees query passes a cookie, and it is always the
                            // selected-event map given to startQuery, so the cast matches what
                            // this class sends.
                            if (cookie instanceof HashMap) {
                                final HashMap<Long, EventInfo> selectEventMap = (HashMap<Long, EventInfo>) cookie;
                                setOrganizerName(selectEventMap, cursor);
                                showShareOptionsDialog(selectEventMap);
                            } else {
                                CalendarLog.logErrorDetail(TAG, "No valid cookie.");
                            }
                            break;
                        default:
                            break;
                    }
                } catch (CursorIndexOutOfBoundsException e) {
                    CalendarLog.logErrorDetail(TAG, "onQueryComplete analyse cursor data exception");
                } finally {
                    cursor.close();
                }
            }
        };
    }

    /**
     * Copies the agenda's SelectEventInfo into the vCalendar EventInfo model, so one object can
     * feed the text, photo and VCS paths. The all-day flag is not part of set and is copied
     * separately. A null input returns null.
     */
    public static EventInfo selectedEventToEvent(SelectEventInfo selectEvent) {
        if (selectEvent == null) {
            CalendarLog.logErrorDetail(TAG, "selectEvent is null. Cannot access info from it.");
            return null;
        }
        EventInfo eventInfo = new EventInfo();
        eventInfo.set(selectEvent.getDescription(), selectEvent.getEnd(), selectEvent.getBegin(),
                selectEvent.getDuration(), selectEvent.getHasAlarm(), selectEvent.getLastDate(),
                selectEvent.getRepeatRule(), selectEvent.getStatus(), selectEvent.getTitle(),
                selectEvent.getLocation(), selectEvent.getTimeZone(), selectEvent.getAccessLevel(),
                selectEvent.getEventImageType(), selectEvent.getEventCalendar(),
                selectEvent.isImportantEvent(), selectEvent.getOrganizer(),
                selectEvent.getAccountName(), selectEvent.getAccountType());
        eventInfo.setAlldayEvent(selectEvent.isAllDay());
        return eventInfo;
    }

    /**
     * Clears the sharing cache so no partial file stays behind, then posts SEND_FAIL so the toast
     * appears on the main thread even when this is called from the worker.
     */
    private void sendEventsFail() {
        deleteCachedSharingFileDir(mContext);
        if (mHandler == null) {
            mHandler = new UiHandler(mContext);
        }
        mHandler.obtainMessage(SEND_FAIL).sendToTarget();
    }

    /**
     * A null context only logs a warning and shows nothing.
     */
    private void showToast(Context context, int id) {
        if (context != null) {
            Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT).show();
        } else {
            CalendarLog.logWarnMessage(TAG, "show toast fail, activity is null.");
        }
    }

    /**
     * Runs on a thread-pool thread and writes a vCalendar file named from a string resource into
     * the sharing directory: a header, one event block per map entry with its reminders attached,
     * then a footer. The target name is resolved before the cache is emptied, so the directory
     * exists and earlier shared files, photos included, are gone before writing starts. Any write
     * failure, including running out of memory, sets status to -1.
     */
    private void writeCalendarFile(final HashMap<Long, EventInfo> events) {
        if (events == null) {
            CalendarLog.logErrorDetail(TAG, "Events is null.");
            return;
        }
        String calName = mContext.getString(R.string.honor_calendar);
        CalendarInfo calendarInfo = new CalendarInfo(CalendarTime.getCurrentTimezone(),
                "2.0");
        CalendarBuilder calendarbuilder = CalendarFactory.getCalendarBuilder(calendarInfo);
        String sdFileName = getAbsoluteSharingFileName(mContext, calName, VCS_FILE_EXTENSION);
        deleteCachedSharingFileDir(mContext);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(sdFileName));
            calendarbuilder.setOutputStream(out);
            // A single event's file uses that event's own timezone in the header, while several
            // events use the device's current timezone. mEventList holds the same values as
            // events, so its first element is that single event.
            if (events.size() == 1) {
                EventInfo tmpEventInfo = mEventList.get(0) == null ? null : mEventList.get(0);
                String tz = tmpEventInfo == null ? calendarInfo.getTimezone() : tmpEventInfo.getTz();
                calendarbuilder.writeHeader(tz);
            } else {
                calendarbuilder.writeHeader(calendarInfo.getTimezone());
            }
            // Keys are copied to an array first. Entries whose value is null are skipped rather
            // than aborting the file, and HashMap iteration order decides the event order in the
            // file.
            Long[] keySet = events.keySet().toArray(new Long[0]);
            for (Long aKeySet : keySet) {
                EventInfo eventInfo = events.get(aKeySet);
                if (eventInfo == null) {
                    CalendarLog.logErrorDetail(TAG, "No corresponding eventInfo.");
                    continue;
                }
                // The map key is passed as the event id whose reminders are attached.
                eventInfo.setRemindersForEvent(mContext, aKeySet);
                calendarbuilder.writeEvent(eventInfo);
            }
            calendarbuilder.writeFooter();
        } catch (FileNotFoundException e) {
            CalendarLog.logWarnMessage(TAG, "sendVcalEvent -> file not found");
            status = -1;
        } catch (IOException e) {
            CalendarLog.logWarnMessage(TAG, "sendVcalEvent -> file has io exception");
            status = -1;
        } catch (OutOfMemoryError e) {
            CalendarLog.logErrorDetail(TAG, "No memory left when write sharing agenda to VCS file.");
            status = -1;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                CalendarLog.logErrorDetail(TAG, "sendVcalEvent close out happen IOException");
            }
            // Reached after success, failure or cancel alike, so every run ends in either the
            // chooser, a failure toast or a silent return.
            handleRequestStatus(events.keySet(), sdFileName);
            // Posted in every case, so the loading dialog shown for large exports is always
            // dismissed; mHandler exists because sendVcalEvents created it before starting this
            // run.
            mHandler.obtainMessage(RELEASE_DIALOG).sendToTarget();
        }
    }

    /**
     * Writes content as bytes in the platform default charset to a .txt file directly in the cache
     * directory, outside sharing_files. The "rwd" mode syncs written content to storage. The path
     * is returned whether or not the write succeeded, and failures are only logged.
     */
    private String writeSharingTextToFile(String content) {
        String fileName = mContext.getString(R.string.honor_calendar);
        String filePath = mContext.getCacheDir() + File.separator + fileName
                + TEXT_FILE_EXTENSION;
        RandomAccessFile randomAccessFile = null;
        try {
            File file = new File(filePath);
            randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.write(content.getBytes());
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "Fail to write sharing text agenda to file.");
        } catch (OutOfMemoryError e) {
            CalendarLog.logErrorDetail(TAG, "No memory left when write sharing text agenda to file.");
        } finally {
            if (randomAccessFile == null) {
                CalendarLog.logErrorDetail(TAG, "randomAccessFile is null.");
            } else {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    CalendarLog.logErrorDetail(TAG, "Fail to close randomAccessFile.");
                }
            }
        }
        return filePath;
    }

    /**
     * Entry point for callers that already hold EventInfo objects, with size standing for the
     * map's size. With size 1, the map's single key is used. If that event's organizer is neither
     * empty nor NO_ORGANIZER, the dialog waits for the attendees query to resolve the organizer's
     * name. Otherwise, and for any other size, the dialog opens at once.
     */
    public void createShareOptionsDialog(HashMap<Long, EventInfo> SelectedEventMap, int size, int type) {
        CalendarLog.logInfoDetail(TAG, "Create share option dialog.");
        mSharingSource = type;
        if (size == 1) {
            Long[] ids = SelectedEventMap.keySet().toArray(
                    new Long[SelectedEventMap.size()]);
            mEventInfo = SelectedEventMap.get(ids[0]);
            if (mEventInfo == null) {
                CalendarLog.logErrorDetail(TAG, "No valid event for this event id:" + ids[0]);
                return;
            }
            String organizerName = mEventInfo.getOrganizer();
            if (!TextUtils.equals(organizerName, NO_ORGANIZER)
                    && !TextUtils.isEmpty(organizerName)) {
                CalendarLog.logInfoDetail(TAG, "start query organizer name.");
                // The map is passed as the cookie so onQueryComplete can hand the same map to
                // setOrganizerName and showShareOptionsDialog. The selection matches this event's
                // attendee row whose email equals the organizer email.
                mService.startQuery(TOKEN_QUERY_ATTENDEES, SelectedEventMap,
                        CalendarContract.Attendees.CONTENT_URI, PROJECTION_ORGANIZER_NAME,
                        "event_id = ? AND attendeeEmail = ?",
                        new String[]{Long.toString(ids[0]), organizerName}, null);
            } else {
                CalendarLog.logInfoDetail(TAG, "No organizer.");
                showShareOptionsDialog(SelectedEventMap);
            }
        } else {
            showShareOptionsDialog(SelectedEventMap);
        }
    }

    public void destroyLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Dismisses both dialogs and empties the sharing cache, so the shared files in it no longer
     * exist once the hosting screen is destroyed.
     */
    public void onDestroy() {
        onDestroyShareDialog();
        deleteCachedSharingFileDir(mContext);
    }

    public void onDestroyShareDialog() {
        destroyShareOptionDialog();
        destroyLoadingDialog();
    }

    public void setIsCancel(boolean isCancel) {
        mIsCancel = isCancel;
    }

    /**
     * Formats the time block of a shared event, or returns null for a null context or event. Dates
     * use the ICU short date format, and times of timed events come from getDateRangeText over a
     * zero-length range. An all-day event lasting at most one day gives a single line: its date,
     * then the all-day label. Longer all-day events and all timed events give a start line and an
     * end line. A repeats line is appended last.
     */
    public static String getTime(Context context, EventInfo eventInfo, long begin, long end,
            boolean isWeekStartDisplay) {
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "context is null.");
            return null;
        }
        if (eventInfo == null) {
            CalendarLog.logErrorDetail(TAG, "EventInfo is null.");
            return null;
        }
        Resources res = context.getResources();
        boolean allDay = eventInfo.isAlldayEvent();
        StringBuilder text = new StringBuilder();
        String alldayString = res.getString(R.string.all_day);
        DateFormat df = android.icu.text.DateFormat.getDateInstance(android.icu.text.DateFormat.SHORT);
        String startDateLabel = res.getString(R.string.start_date);
        String startDateStr = df.format(new Date(begin));
        String startTimeString = allDay ? alldayString : CalendarUtils.getDateRangeText(context,
                begin, begin, 1);
        String endDateLabel = res.getString(R.string.end_date);
        String endDateStr = df.format(new Date(end));
        String endTimeString = allDay ? alldayString : CalendarUtils.getDateRangeText(context,
                end, end, 1);
        // Exactly one day counts as single-day, so an all-day event whose end is start plus
        // 86,400,000 takes this branch.
        if (allDay && isSingleDayEvent(begin, end)) {
            text.append(startDateStr).append(SPACE).append(startTimeString);
        } else if (allDay && !isSingleDayEvent(begin, end)) {
            // The end of an all-day event is exclusive, so show the day before it
            String tempEndDateStr = df.format(new Date(end - A_DAY));
            text.append(startDateLabel).append(COLON).append(startDateStr).append(SPACE)
                    .append(startTimeString).append(LINE_SEPARATOR).append(endDateLabel)
                    .append(COLON).append(tempEndDateStr).append(SPACE).append(endTimeString);
        } else {
            text.append(startDateLabel).append(COLON).append(startDateStr).append(SPACE)
                    .append(startTimeString).append(LINE_SEPARATOR).append(endDateLabel)
                    .append(COLON).append(endDateStr).append(SPACE).append(endTimeString);
        }
        appendRecurrenceString(context, eventInfo, text, begin, allDay, isWeekStartDisplay);

        return text.toString();
    }

    /**
     * Starts the asynchronous single-event flow. It queries the Events row by id, excluding rows
     * marked deleted, with the projection chosen by HnUtils.isSupportCalCloudData3, and the result
     * continues in onQueryComplete. An unknown or deleted id yields an empty cursor that only
     * logs, so no dialog appears.
     */
    public void shareEvent(long eventId, int type) {
        mSharingSource = type;
        final String[] eventProjection = HnUtils.isSupportCalCloudData3() ? AgendaEventLoader.EVENT_PROJECTION_WITH_CAL_DATA3 : AgendaEventLoader.EVENT_PROJECTION;
        mService.startQuery(TOKEN_QUERY_EVENTS, null, CalendarContract.Events.CONTENT_URI,
                eventProjection, "_id=? AND deleted = 0",
                new String[]{Long.toString(eventId)}, null);
    }

    /**
     * Stores the map in mSelectedEventMap for the option handlers and builds the three-option
     * dialog from the share_options layout. mContext must be an Activity because it is cast before
     * showing. The dialog is shown only while that activity is valid. In a floating
     * EventInfoActivity, its width is fitted to the activity view and the activity is given the
     * dialog.
     */
    public void showShareOptionsDialog(final HashMap<Long, EventInfo> selectedEventMap) {
        CalendarLog.logInfoDetail(TAG, "Show share event options dialog.");
        if (selectedEventMap == null || selectedEventMap.size() == 0) {
            CalendarLog.logErrorDetail(TAG,
                    "No event is for sharing. Given selectedEventMap is null or has no element.");
            return;
        }
        mSelectedEventMap = selectedEventMap;
        View optionsView = View.inflate(mContext, R.layout.share_options, null);
        View photoOption = optionsView.findViewById(R.id.photo_option);
        View textOption = optionsView.findViewById(R.id.text_option);
        View vcsOption = optionsView.findViewById(R.id.vcs_option);

        // Each listener captures this map, but the handlers use it only for the count they report;
        // the sharing itself reads mSelectedEventMap.
        photoOption.setOnClickListener(view -> onPhotoOptionClick(selectedEventMap));
        textOption.setOnClickListener(view -> onTextOptionClick(selectedEventMap));
        vcsOption.setOnClickListener(view -> onVcsOptionClick(selectedEventMap));
        mShareOptionDialog = new AlertDialog.Builder(mContext)
                .setView(optionsView)
                .setTitle(R.string.choose_sharing_options)
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> destroyShareOptionDialog())
                .create();
        if (DialogUtils.isActivityValid((Activity) mContext) && !mShareOptionDialog.isShowing()) {
            DialogUtils.showDialog((Activity) mContext, mShareOptionDialog, true, false);
            if (mContext instanceof EventInfoActivity
                    && ((EventInfoActivity) mContext).isFloatView()) {
                FloatWindowUtil.setDialogWidthForFloatActivity(mShareOptionDialog,
                        ((Activity) mContext).findViewById(R.id.event_info_activity), mContext);
                ((EventInfoActivity) mContext).setDialog(mShareOptionDialog);
            }
        }
    }

    /**
     * Photo sharing is limited to 20 events; above that, the dialog closes and a toast states the
     * limit. Otherwise a non-cancelable loading dialog is shown before SharePhotoHelper starts
     * generating images from the selected map. The click is reported with option code 0, while
     * text uses 1 and VCS uses 2.
     */
    private void onPhotoOptionClick(HashMap<Long, EventInfo> selectedEventMap) {
        if (mSelectedEventMap.size() > MAX_SHARING_EVENTS_COUNT) {
            dismissShareOptionDialog();
            String message = mContext.getString(R.string.exceed_max_sharing_count,
                    Integer.valueOf(MAX_SHARING_EVENTS_COUNT));
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        } else {
            showLoadingDialog(false);
            new SharePhotoHelper(mContext, this, mSelectedEventMap).generateSharingPhotos();
            dismissShareOptionDialog();
            CalendarReporter.reportEventSharing(0, selectedEventMap.size(), mSharingSource);
        }
    }

    private void onTextOptionClick(HashMap<Long, EventInfo> selectedEventMap) {
        shareEventsAsText();
        dismissShareOptionDialog();
        CalendarReporter.reportEventSharing(1, selectedEventMap.size(), mSharingSource);
    }

    /**
     * The dialog is dismissed right after the export is handed to the worker, so the file is
     * written in the background.
     */
    private void onVcsOptionClick(HashMap<Long, EventInfo> selectedEventMap) {
        shareEventsAsVcs(mSelectedEventMap);
        dismissShareOptionDialog();
        CalendarReporter.reportEventSharing(2, selectedEventMap.size(), mSharingSource);
    }

    /**
     * Replaces the organizer of the map's first event with the attendee's display name, or with
     * the attendee email when the name is empty. With no matching row the organizer keeps its
     * original value. Only the first key is read, which fits the single-event maps the attendees
     * query is started with.
     */
    private void setOrganizerName(HashMap<Long, EventInfo> selectEventMap, Cursor attendeesCursor) {
        Long[] eventId = selectEventMap.keySet().toArray(new Long[selectEventMap.size()]);
        EventInfo event = selectEventMap.get(eventId[0]);
        if (event == null) {
            CalendarLog.logErrorDetail(TAG, "No corresponding Event Info for event id: " + eventId[0]);
            return;
        }
        try {
            if (!attendeesCursor.moveToFirst()) {
                CalendarLog.logInfoDetail(TAG, "No corresponging attendee name.");
            } else {
                String name = attendeesCursor.getString(attendeesCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME));
                if (TextUtils.isEmpty(name)) {
                    name = attendeesCursor.getString(attendeesCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL));
                }
                event.setOrganizer(name);
            }
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "Some permissions error may happened");
        }
    }

    /**
     * Rejects a null or empty map. Exports of more than 100 events show a loading dialog that back
     * or an outside touch can cancel, which sets mIsCancel.
     */
    private void shareEventsAsVcs(HashMap<Long, EventInfo> selectedEventMap) {
        CalendarLog.logInfoDetail(TAG, "Clicked share as vcs option.");
        if (selectedEventMap == null || selectedEventMap.size() == 0) {
            CalendarLog.logErrorDetail(TAG, "selectedEventMap is not valid.");
            return;
        }
        if (selectedEventMap != null && selectedEventMap.size() > SHOW_LOADING_DIALOG_SIZE) {
            showLoadingDialog(true);
        }
        sendVcalEvents(selectedEventMap);
    }

    /**
     * Concatenates the text of every selected event in map iteration order, with a dashed
     * separator and a blank line between neighbours. Descriptions are included only when exactly
     * one event is shared. The result is sent as EXTRA_TEXT, not as a file; for example, three
     * events give three text blocks and two separators.
     */
    private void shareEventsAsText() {
        CalendarLog.logInfoDetail(TAG, "Clicked share as text option.");
        final StringBuilder s = new StringBuilder();
        Long[] eventId = mSelectedEventMap.keySet().toArray(new Long[mSelectedEventMap.size()]);
        boolean isSingleEvent = mSelectedEventMap.size() == 1;
        for (int i = 0; i < mSelectedEventMap.size(); ++i) {
            s.append(generateSharingText(mSelectedEventMap.get(eventId[i]), isSingleEvent));
            if (i < mSelectedEventMap.size() - 1) {
                s.append(EVENT_SEPARATOR).append(LINE_SEPARATOR);
            }
        }
        // Drop the trailing line break of the last event
        int length = s.length();
        if (length > 0 && '\n' == s.charAt(length - 1)) {
            s.delete(length - 1, length);
        }
        CharSequence msg = s;
        if (s.length() > PLAIN_TEXT_LENGTH_LIMIT) {
            msg = s.subSequence(0, PLAIN_TEXT_LENGTH_LIMIT);
        }
        openSystemSharingDialog(mContext, msg.toString(), TYPE_TEXT, false);
    }

    /**
     * Prepares shared state on the calling thread: it snapshots the events into mEventList, resets
     * status and mIsCancel, and makes sure mHandler exists, then hands the write to
     * ThreadPoolManager. An empty map posts DATA_NOT_FOUND instead and starts no work.
     */
    private void sendVcalEvents(final HashMap<Long, EventInfo> events) {
        mEventList = new ArrayList<EventInfo>(events.values());
        status = 0;
        if (mHandler == null) {
            mHandler = new UiHandler(mContext);
        }
        if (mEventList.size() == 0) {
            mHandler.obtainMessage(DATA_NOT_FOUND).sendToTarget();
            return;
        }
        mIsCancel = false;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (events != null && mContext != null) {
                    writeCalendarFile(events);
                }
            }
        });
    }

    /**
     * One flag controls both cancel by outside touch and cancel by back, and only a cancelable
     * dialog installs the listener that sets mIsCancel. Nothing is shown unless mContext is a
     * valid Activity.
     */
    private void showLoadingDialog(Boolean isCanceledOnTouchOutside) {
        mLoadingDialog = new HwProgressDialog(mContext);
        mLoadingDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        mLoadingDialog.setProgressStyle(0);
        mLoadingDialog.setMessage(mResources.getString(R.string.loading));
        mLoadingDialog.setCancelable(isCanceledOnTouchOutside);
        if (isCanceledOnTouchOutside) {
            mLoadingDialog.setOnCancelListener(dialog -> mIsCancel = true);
        }
        if (mContext instanceof Activity) {
            if (DialogUtils.isActivityValid((Activity) mContext) && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } else {
            CalendarLog.logWarnMessage(TAG,
                    "This loading dialog should be open in an interface. So context should be an instance of activity.");
        }
    }

    /**
     * Compares length only, not calendar dates, so 86,400,000 ms or less counts as a single day
     * even when the span crosses midnight.
     */
    private static boolean isSingleDayEvent(long startTime, long endTime) {
        return endTime - startTime <= A_DAY;
    }

    /**
     * The second argument is a file path when isHandleFile is true and the text itself otherwise.
     * File mode exposes the file through the FileProvider authority and grants read access both by
     * intent flag and to each receiving package. Text mode puts the string in EXTRA_TEXT. A null
     * context, empty content or empty type only logs.
     */
    public static void openSystemSharingDialog(Context context, String filePathOrContext, String type, boolean isHandleFile) {
        CalendarLog.logInfoDetail(TAG, "Open system sharing dialog.");
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "Context is null.");
            return;
        }
        if (TextUtils.isEmpty(filePathOrContext)) {
            CalendarLog.logErrorDetail(TAG, "No sharing file.");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            CalendarLog.logErrorDetail(TAG, "The given filetype is null or empty.");
            return;
        }
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType(type);
            if (isHandleFile) {
                Uri fileUri = FileProvider.getUriForFile(context, "com.android.calendar.files",
                        new File(filePathOrContext));
                sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                grandUriPermission(sharingIntent, fileUri, context);
            } else {
                sharingIntent.putExtra(Intent.EXTRA_TEXT, filePathOrContext);
            }
            Resources resources = context.getResources();
            CalendarHelper2.startActivitySafely(context, TAG,
                    Intent.createChooser(sharingIntent, resources.getString(R.string.event_share_text)));
        } catch (ActivityNotFoundException e) {
            CalendarLog.logErrorDetail(TAG, "No corresponding activity for this intent.");
        }
    }

    /**
     * Reads only the first row of the Events cursor and maps its columns into a SelectEventInfo.
     * Events from a birthday-account calendar get eventType 2 and all others 0. The extended
     * fields are set afterwards: alarm flag, status, last date, access level, timezone and
     * duration. The organizer lookup then continues the flow.
     */
    private void getSelectEventInfo(Cursor cursor) {
        if (!cursor.moveToFirst()) {
            CalendarLog.logErrorDetail(TAG, "No element is in cursor.");
            return;
        }
        int allDayState;
        int eventType;
        boolean allDay;
        boolean isBirthday;
        try {
            long begin = cursor.getLong(cursor.getColumnIndex(Events.DTSTART));
            long end = cursor.getLong(cursor.getColumnIndex(Events.DTEND));
            long calendarId = cursor.getLong(cursor.getColumnIndex(Events.CALENDAR_ID));
            isBirthday = CalendarUtils.isBirthdayAccount(calendarId, mContext);
            eventType = isBirthday ? 2 : 0;
            int displayColor = cursor.getInt(cursor
                    .getColumnIndex(Events.DISPLAY_COLOR));
            allDayState = cursor.getInt(cursor
                    .getColumnIndex(Events.ALL_DAY));
            // ALL_DAY is read as an int, and only 1 counts as all-day.
            allDay = (allDayState == 1);
            long eventId = cursor
                    .getLong(cursor.getColumnIndex(Events._ID));
            String note = cursor.getString(cursor
                    .getColumnIndex(Events.DESCRIPTION));
            String eventImageType = cursor.getString(cursor
                    .getColumnIndex("event_image_type"));
            String title = cursor.getString(cursor
                    .getColumnIndex(Events.TITLE));
            String rrule = cursor.getString(cursor
                    .getColumnIndex(Events.RRULE));
            String location = cursor.getString(cursor
                    .getColumnIndex(Events.EVENT_LOCATION));
            int calendarType = cursor.getInt(cursor
                    .getColumnIndex("event_calendar_type"));
            String organizerEmail = cursor.getString(cursor
                    .getColumnIndex(Events.ORGANIZER));
            String hasAlarm = cursor.getString(cursor
                    .getColumnIndex(Events.HAS_ALARM));
            String eventStatus = cursor.getString(cursor
                    .getColumnIndex(Events.STATUS));
            long lastDate = cursor.getLong(cursor
                    .getColumnIndex(Events.LAST_DATE));
            int accessLevel = cursor.getInt(cursor
                    .getColumnIndex(Events.ACCESS_LEVEL));
            String tz = cursor.getString(cursor
                    .getColumnIndex(Events.EVENT_TIMEZONE));
            String duration = cursor.getString(cursor
                    .getColumnIndex(Events.DURATION));
            String accountType = cursor.getString(cursor.getColumnIndex(Events.ACCOUNT_TYPE));

            int importantEvent = ImportantType.getConflictTag(cursor);
            SelectEventInfo selectedEvent = new SelectEventInfo(0, eventId, calendarId, title,
                    location, note, 0, 0, begin, end, 0, displayColor, eventType,
                    allDay, true, rrule, calendarType, eventImageType, accountType,
                    importantEvent, organizerEmail);
            selectedEvent.setExtendInfo(hasAlarm, eventStatus, lastDate, accessLevel, tz, duration);
            queryOrganizerName(selectedEvent, organizerEmail, eventId);
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "Some permissions error may happened");
        }
    }

    /**
     * Wraps the converted event in a new map keyed by its id. The same map becomes the attendees
     * query cookie, so the dialog later shows the event with its organizer name filled in.
     */
    private void queryOrganizerName(SelectEventInfo selectedEvent, String organizerEmail, long eventId) {
        CalendarLog.logInfoDetail(TAG, "Query organizer name with selectedEventId and SelectEventInfo");
        // An empty organizer email or "Phone" shows the dialog directly without querying attendees.
        HashMap<Long, EventInfo> selectedEventMap = new HashMap<Long, EventInfo>();
        selectedEventMap.put(eventId, selectedEventToEvent(selectedEvent));
        if (TextUtils.isEmpty(organizerEmail) || TextUtils.equals(organizerEmail, NO_ORGANIZER)) {
            CalendarLog.logInfoDetail(TAG, "No organizer.");
            showShareOptionsDialog(selectedEventMap);
        } else {
            mService.startQuery(TOKEN_QUERY_ATTENDEES, selectedEventMap,
                    CalendarContract.Attendees.CONTENT_URI, PROJECTION_ORGANIZER_NAME,
                    "event_id = ? AND attendeeEmail = ?",
                    new String[]{Long.toString(eventId), organizerEmail}, null);
        }
    }

    /**
     * Bound to the main looper, so toasts and dialog dismissal requested from the VCS worker
     * thread run on the UI thread. It keeps the context it was created with in its own field,
     * which hides the outer field of the same name.
     */
    private class UiHandler extends Handler {
        private final Context mContext;

        public UiHandler(Context context) {
            super(Looper.getMainLooper());
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CAN_NOT_EXPORT:
                    showToast(mContext, R.string.vcal_export_failed);
                    break;
                case DATA_NOT_FOUND:
                    showToast(mContext, R.string.event_data_not_found);
                    break;
                case SEND_FAIL:
                    showToast(mContext, R.string.failed_to_export);
                    break;
                case RELEASE_DIALOG:
                    destroyLoadingDialog();
                    break;
                default:
                    CalendarLog.logWarnMessage(TAG, "Invalid message type" + msg.what);
                    break;
            }
        }
    }

}
