/*
 * Loads calendar event instances from the Calendar provider for a window from one day before to
 * one day after the current time. It does this either asynchronously, through a CursorLoader that
 * delivers results to a caller-supplied listener, or synchronously, through the static getEvents
 * query. The constructor runs initLoader, which returns silently unless privacy consent and both
 * calendar permissions are present; otherwise it posts creation of the loader to the main thread,
 * registers the listener and starts loading. The column list is picked from four fixed arrays by
 * two feature checks, and rows are limited to visible, undeleted events sorted by start day,
 * begin, end and title. The instance methods setUri, setSelection, forceLoad, reset and loadEvent
 * all act on the loader built in that posted task.
 */
package com.hihonor.calendar.desktopcard.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.core.os.OperationCanceledException;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.ImportantTypeHelper;

public class EventLoader {
    /**
     * Minimum delay in milliseconds between reloads the loader runs when its data changes;
     * initLoader applies it through setUpdateThrottle.
     */
    private static final int WIDGET_UPDATE_THROTTLE = 500;

    private final Context mContext;
    private final int mLoadId;
    private final Loader.OnLoadCompleteListener<Cursor> mLoadCompleteListener;
    /**
     * Stays null until the runnable posted by initLoader has run, and stays null for good when
     * initLoader returned early, so the instance methods that use it assume the load was set up.
     */
    private CursorLoader mLoader;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Base column list. The other three arrays add conflict_tag after DESCRIPTION, calCloudData3
     * before cloudData4, or both, and each insertion shifts the index of every later column. Code
     * reading the cursor must therefore match the array that was used.
     */
    private static final String[] EVENT_PROJECTIONS = {
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.START_DAY,
            CalendarContract.Instances.END_DAY,
            CalendarContract.Instances.DISPLAY_COLOR,
            CalendarContract.Instances.SELF_ATTENDEE_STATUS,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.SYNC_DATA2,
            CalendarContract.Instances.DESCRIPTION,
            "meeting_link",
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            "location_longitude",
            "location_latitude",
            "cloudData2",
            "cloudData1",
            "customAppPackage",
            "customAppUri",
            "cloudData4",
            "cloudData5"
    };
    private static final String[] EVENT_PROJECTIONS_CAL_CLOUD_DATA3 = {
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.START_DAY,
            CalendarContract.Instances.END_DAY,
            CalendarContract.Instances.DISPLAY_COLOR,
            CalendarContract.Instances.SELF_ATTENDEE_STATUS,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.SYNC_DATA2,
            CalendarContract.Instances.DESCRIPTION,
            "meeting_link",
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            "location_longitude",
            "location_latitude",
            "cloudData2",
            "cloudData1",
            "customAppPackage",
            "customAppUri",
            "calCloudData3",
            "cloudData4",
            "cloudData5"
    };
    private static final String[] EVENT_PROJECTIONS_CONFLICT = {
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.START_DAY,
            CalendarContract.Instances.END_DAY,
            CalendarContract.Instances.DISPLAY_COLOR,
            CalendarContract.Instances.SELF_ATTENDEE_STATUS,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.SYNC_DATA2,
            CalendarContract.Instances.DESCRIPTION,
            "conflict_tag",
            "meeting_link",
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            "location_longitude",
            "location_latitude",
            "cloudData2",
            "cloudData1",
            "customAppPackage",
            "customAppUri",
            "cloudData4",
            "cloudData5"
    };
    private static final String[] EVENT_PROJECTIONS_CONFLICT_CAL_CLOUD_DATA3 = {
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.START_DAY,
            CalendarContract.Instances.END_DAY,
            CalendarContract.Instances.DISPLAY_COLOR,
            CalendarContract.Instances.SELF_ATTENDEE_STATUS,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.SYNC_DATA2,
            CalendarContract.Instances.DESCRIPTION,
            "conflict_tag",
            "meeting_link",
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            "location_longitude",
            "location_latitude",
            "cloudData2",
            "cloudData1",
            "customAppPackage",
            "customAppUri",
            "calCloudData3",
            "cloudData4",
            "cloudData5"
    };

    /**
     * Base row filter for both the loader and getEvents; initLoader may append a conflict_tag
     * condition to it.
     */
    private static final String EVENT_SELECTION = "visible=1 and deleted=0";
    private static final String EVENT_SORT_ORDER = CalendarContract.Instances.START_DAY
            + " ASC, " + CalendarContract.Instances.BEGIN
            + " ASC, " + CalendarContract.Instances.END + " ASC, "
            + CalendarContract.Instances.TITLE + " ASC";
    private static final String TAG = "desktop EventLoader";
    /**
     * Index 0 is the read permission and index 1 the write permission; both are checked before any
     * query, so lacking either one stops loading.
     */
    private static final String[] CALENDARPERMISSIONS =
            {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * Creates the loader and starts loading when the user agreed and calendar permissions are granted.
     */
    public EventLoader(Context context, int loaderId,
            Loader.OnLoadCompleteListener<Cursor> funcBack) {
        mContext = context;
        mLoadId = loaderId;
        mLoadCompleteListener = funcBack;
        initLoader();
    }

    private void initLoader() {
        // Without user consent, or without either calendar permission, the method returns before
        // posting anything, so no loader is created and the listener is never called.
        if (!PrivacyUtil.isUserAgree(mContext)) {
            return;
        }
        if (!CommonUtils.hasPermission(mContext, CALENDARPERMISSIONS[0])
                || !CommonUtils.hasPermission(mContext, CALENDARPERMISSIONS[1])) {
            return;
        }

        // The window is computed once here; the loader keeps this URI unless setUri replaces it
        // later.
        final Uri uri = createLoaderUri();
        if (uri == null) {
            Log.warning(TAG, "initLoader, uri is null.");
            return;
        }

        // Loader creation, listener registration and the first load run on the main looper rather
        // than on the caller's thread, so mLoader is not set until this runnable has executed.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                final String[] projections = HnUtils.isSupportConflictProcess()
                        ? getEventProjectionConflict() : getEventProjection();

                // When ignored events are hidden, rows whose conflict_tag equals 1 are excluded;
                // otherwise the base filter is used unchanged.
                String eventSelection = ImportantTypeHelper.isHideIgnoredEvent(mContext)
                        ? EVENT_SELECTION + " AND " + "conflict_tag"
                        + "!=1" : EVENT_SELECTION;
                mLoader = new CursorLoader(mContext,
                        uri, projections, eventSelection, null,
                        EVENT_SORT_ORDER) {
                    // Query failures become a null result instead of an exception, so the
                    // registered listener may receive a null cursor and has to handle it.
                    @Override
                    public Cursor loadInBackground() {
                        try {
                            return super.loadInBackground();
                        } catch (SQLException exception) {
                            Log.error(TAG, "cursor occur exception in loadInBackGround");
                            return null;
                        } catch (OperationCanceledException e) {
                            Log.error(TAG, "cursor occur OperationCanceledException "
                                    + "in loadInBackGround");
                            return null;
                        }
                    }
                };
                mLoader.setUpdateThrottle(WIDGET_UPDATE_THROTTLE);
                // The listener is registered under mLoadId before loadEvent starts the loader, so
                // the first result already has a receiver.
                mLoader.registerListener(mLoadId, mLoadCompleteListener);
                loadEvent();
            }
        });
    }

    /**
     * get events.
     *
     * @param context context
     * @return cursor of result.
     */
    public static Cursor getEvents(Context context) {
        // Unlike the loader path, this one checks no privacy consent, always uses the base
        // selection without the conflict_tag condition, and queries on the calling thread.
        if (!CommonUtils.hasPermission(context, CALENDARPERMISSIONS[0])
                || !CommonUtils.hasPermission(context, CALENDARPERMISSIONS[1])) {
            return null;
        }

        if (context == null) {
            return null;
        } else {
            Uri uri = createLoaderUri();
            if (uri == null) {
                Log.warning(TAG, "initLoader, uri is null.");
                return null;
            }

            final String[] projections = HnUtils.isSupportConflictProcess()
                    ? getEventProjectionConflict() : getEventProjection();
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = null;
            // A SecurityException or IllegalArgumentException is logged and leaves cursor null;
            // otherwise the caller receives the provider's cursor and must close it.
            try {
                cursor = cr.query(uri, projections, EVENT_SELECTION, null, EVENT_SORT_ORDER);
            } catch (SecurityException | IllegalArgumentException exception) {
                Log.error(TAG, "Some permission error may happened!");
            }
            return cursor;
        }
    }

    /**
     * Builds the Instances URI whose last two path segments are the window's begin and end in
     * milliseconds, each 86400000 ms (one day) from now. For example, a current time of
     * 1000000000000 gives .../999913600000/1000086400000.
     */
    private static Uri createLoaderUri() {
        long currMillis = CustTime.getCurrentMillis();
        long start = currMillis - 86400000;
        long end = currMillis + 86400000;

        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI,
                Long.toString(start) + "/" + end);
    }

    public void setUri(Uri uri) {
        mLoader.setUri(uri);
    }

    public void setSelection(String selelect) {
        mLoader.setSelection(selelect);
    }

    /**
     * Returns the list with calCloudData3 when the feature check allows it, otherwise the base
     * list; getEventProjectionConflict makes the same choice between the two lists that carry
     * conflict_tag.
     */
    private static String[] getEventProjection() {
        if (HnUtils.isSupportCalCloudData3()) {
            return EVENT_PROJECTIONS_CAL_CLOUD_DATA3;
        }
        return EVENT_PROJECTIONS;
    }

    private static String[] getEventProjectionConflict() {
        if (HnUtils.isSupportCalCloudData3()) {
            return EVENT_PROJECTIONS_CONFLICT_CAL_CLOUD_DATA3;
        }
        return EVENT_PROJECTIONS_CONFLICT;
    }

    public void forceLoad() {
        mLoader.forceLoad();
    }

    public void reset() {
        mLoader.reset();
    }

    /**
     * Any exception from startLoading is logged and swallowed, so a failed start produces no
     * callback and no error for the caller.
     */
    public void loadEvent() {
        Log.info(TAG, "start loading event " + mLoadId + "loadEvent: " + this);
        try {
            mLoader.startLoading();
        } catch (Exception e) {
            Log.w(TAG, "initLoader:startLoading Exception");
        }

    }
}
