/*
 * Loads calendar instances from 24 hours before to 24 hours after the current time, for the
 * desktop cards. The constructor stores the context, loader id and completion callback. It builds
 * an Instances URI for that window only when the privacy agreement is accepted and both calendar
 * permissions are granted. It then posts a LoaderStarter, carrying this object and the URI, to the
 * main thread. The package-level static accessors expose the fields to other code in the package,
 * including a settable loader, which startLoading later starts.
 */
package calendar.departure;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarTime;

/**
 * EventLoader
 */
public final class DesktopEventLoader {
    private static final String TAG = "desktop EventLoader";

    // permission constants
    private static final String[] calendarPermissions =
            new String[]{
                    Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
            };

    /**
     * Column set used when calCloudData3 is not supported. The trailing numbers are cursor column
     * positions, and code that reads by index must use them; here cloudData4 is at 22.
     */
    private static final String[] projectionBase =
            new String[]{
                    "allDay", // 0
                    "begin", // 1
                    "end", // 2
                    "title", // 3
                    "eventLocation", // 4
                    "event_id", // 5
                    "startDay", // 6
                    "endDay", // 7
                    "displayColor", // 8
                    "selfAttendeeStatus", // 9
                    "calendar_id", // 10
                    "sync_data2", // 11
                    "description", // 12
                    "meeting_link", // 13
                    "account_name", // 14
                    "account_type", // 15
                    "location_longitude", // 16
                    "location_latitude", // 17
                    "cloudData2", // 18
                    "cloudData1", // 19
                    "customAppPackage", // 20
                    "customAppUri", // 21
                    "cloudData4", // 22
                    "cloudData5", // 23
            };

    /**
     * Same columns as the base set, with calCloudData3 inserted at 22. This moves cloudData4 and
     * cloudData5 up by one, to 23 and 24, so readers must follow whichever array getProjection
     * returned.
     */
    private static final String[] projectionWithCloudData3 =
            new String[]{
                    "allDay", // 0
                    "begin", // 1
                    "end", // 2
                    "title", // 3
                    "eventLocation", // 4
                    "event_id", // 5
                    "startDay", // 6
                    "endDay", // 7
                    "displayColor", // 8
                    "selfAttendeeStatus", // 9
                    "calendar_id", // 10
                    "sync_data2", // 11
                    "description", // 12
                    "meeting_link", // 13
                    "account_name", // 14
                    "account_type", // 15
                    "location_longitude", // 16
                    "location_latitude", // 17
                    "cloudData2", // 18
                    "cloudData1", // 19
                    "customAppPackage", // 20
                    "customAppUri", // 21
                    "calCloudData3", // 22
                    "cloudData4", // 23
                    "cloudData5", // 24
            };

    /**
     * Base columns with conflict_tag inserted at 13, which shifts every later column up by one:
     * meeting_link is 13 in the base set but 14 here, and cloudData5 becomes 24.
     */
    private static final String[] projectionWithConflictTag =
            new String[]{
                    "allDay", // 0
                    "begin", // 1
                    "end", // 2
                    "title", // 3
                    "eventLocation", // 4
                    "event_id", // 5
                    "startDay", // 6
                    "endDay", // 7
                    "displayColor", // 8
                    "selfAttendeeStatus", // 9
                    "calendar_id", // 10
                    "sync_data2", // 11
                    "description", // 12
                    "conflict_tag", // 13
                    "meeting_link", // 14
                    "account_name", // 15
                    "account_type", // 16
                    "location_longitude", // 17
                    "location_latitude", // 18
                    "cloudData2", // 19
                    "cloudData1", // 20
                    "customAppPackage", // 21
                    "customAppUri", // 22
                    "cloudData4", // 23
                    "cloudData5", // 24
            };

    /**
     * Both insertions together, conflict_tag at 13 and calCloudData3 at 23, giving 26 columns with
     * cloudData4 at 24 and cloudData5 at 25.
     */
    private static final String[] projectionWithConflictTagAndCloudData3 =
            new String[]{
                    "allDay", // 0
                    "begin", // 1
                    "end", // 2
                    "title", // 3
                    "eventLocation", // 4
                    "event_id", // 5
                    "startDay", // 6
                    "endDay", // 7
                    "displayColor", // 8
                    "selfAttendeeStatus", // 9
                    "calendar_id", // 10
                    "sync_data2", // 11
                    "description", // 12
                    "conflict_tag", // 13
                    "meeting_link", // 14
                    "account_name", // 15
                    "account_type", // 16
                    "location_longitude", // 17
                    "location_latitude", // 18
                    "cloudData2", // 19
                    "cloudData1", // 20
                    "customAppPackage", // 21
                    "customAppUri", // 22
                    "calCloudData3", // 23
                    "cloudData4", // 24
                    "cloudData5", // 25
            };

    private final Context context;
    /**
     * Other code reads it only through getLoaderId; startLoading also logs it.
     */
    private final int loaderId;
    private final Loader.OnLoadCompleteListener<Cursor> callback;
    /**
     * The constructor never assigns this field; it stays null until setLoader stores a loader, and
     * also whenever the constructor returns early.
     */
    private CursorLoader loader;

    /**
     * Constructor
     *
     * @param context  Context
     * @param loaderId int
     * @param callback load callback
     */
    public DesktopEventLoader(
            Context context, int loaderId, Loader.OnLoadCompleteListener<Cursor> callback) {
        // Bound to the main looper, so the posted starter runs later on the main thread, after the
        // constructor has returned.
        Handler handle = new Handler(Looper.getMainLooper());
        this.context = context;
        this.loaderId = loaderId;
        this.callback = callback;
        // Without privacy consent no query is prepared; the object still exists with its fields
        // set, but loader stays null.
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        // READ_CALENDAR (index 0) and WRITE_CALENDAR (index 1) must both be granted; if either is
        // missing, the constructor exits the same way.
        if (!CalendarPrefs.hasPermission(context, DesktopEventLoader.calendarPermissions[0])
                || !CalendarPrefs.hasPermission(context, DesktopEventLoader.calendarPermissions[1])) {
            return;
        }

        long nowMillis = CalendarTime.nowMillis();

        // The window is 86,400,000 ms on each side of now. For nowMillis = 1,000,000,000 it runs
        // from 913,600,000 to 1,086,400,000.
        long firstDayMilis = nowMillis - 24 * 3600000L;
        long lastDayMilis = nowMillis + 24 * 3600000L;

        // Instances URIs take begin and end millis as two appended path segments, "begin/end"; the
        // provider returns the event occurrences that fall in that range.
        Uri uri =
                Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI,
                        Long.toString(firstDayMilis) + "/" + lastDayMilis);
        if (uri == null) {
            CalendarLog.logWarnMessage(DesktopEventLoader.TAG, "initLoader, uri is null.");
            return;
        }

        // Setup of the actual loader is deferred to the main thread instead of running here.
        handle.post(new LoaderStarter(this, uri));
        return;
    }

    /**
     * These static accessors take the instance as an argument, letting other classes in the
     * package read the fields and set the loader.
     */
    static Context getContext(DesktopEventLoader eventLoader) {
        return eventLoader.context;
    }

    static Loader.OnLoadCompleteListener<Cursor> getCallback(DesktopEventLoader eventLoader) {
        return eventLoader.callback;
    }

    static int getLoaderId(DesktopEventLoader eventLoader) {
        return eventLoader.loaderId;
    }

    static CursorLoader getLoader(DesktopEventLoader eventLoader) {
        return eventLoader.loader;
    }

    /**
     * The only assignment of loader in this class; startLoading depends on it having run.
     */
    static void setLoader(DesktopEventLoader eventLoader, CursorLoader loader) {
        eventLoader.loader = loader;
    }

    /**
     * getProjection
     *
     * @return String[]
     */
    public static String[] getProjection() {
        // Returns the shared static array itself, not a copy, so a caller that changes an element
        // changes it for every later caller.
        String[] strings = null;
        if (HnUtils.isSupportCalCloudData3()) {
            strings = projectionWithCloudData3;
        } else {
            strings = projectionBase;
        }
        return strings;
    }

    /**
     * getProjectionWithConflictTag
     *
     * @return String[]
     */
    public static String[] getProjectionWithConflictTag() {
        // Picks between the two conflict_tag variants using the same support check as
        // getProjection.
        String[] strings = null;
        if (HnUtils.isSupportCalCloudData3()) {
            strings = projectionWithConflictTagAndCloudData3;
        } else {
            strings = projectionWithConflictTag;
        }
        return strings;
    }

    /**
     * startLoading
     */
    public final void startLoading() {
        CalendarLog.logInfoDetail(
                TAG, "start loading event " + this.loaderId + "loadEvent: " + this);
        try {
            // If loader is still null, or starting it throws, the exception is caught and only a
            // warning is logged; nothing is retried.
            loader.startLoading();
        } catch (Exception e) {
            CalendarLog.logWarn(DesktopEventLoader.TAG, "initLoader:startLoading Exception");
        }
    }
}
