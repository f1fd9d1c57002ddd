/*
 * Keeps a process-wide singleton bound to the application context that handles two widget jobs:
 * scheduling a month-widget refresh through JobScheduler, and moving widget ids after the launcher
 * reallocates them. updateMonthWidget counts existing month widgets and, if any exist,
 * scheduleWidgetJob maps the triggering action to a fixed job id and schedules
 * CalendarMonthWidgetService. cloneWidgetIDFromLauncher accepts the launcher's allocation intent
 * and passes its JSON list to cloneWidgetID. On a pool thread that method matches rows of the
 * widget-id table against old ids, calls updateCloneWidgetID to move each widget's picture file
 * and rewrite the row, and refreshes important-event widgets if any row changed.
 */
package com.hihonor.calendar.widget;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.android.calendar.event.EditEventHelper;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;
import com.hihonor.calendar.widget.month.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a util class to update Calendar Widget.
 *
 */
public class CalendarWidgetManager {
    private static final String TAG = "CalendarWidgetManager";

    /**
     * Action handled by the switch in scheduleWidgetJob; being a compile-time constant lets it
     * serve as a case label there, where it maps to job id 206.
     */
    private static final String APPWIDGET_SCHEDULED_UPDATE
            = "com.hihonor.calendar.APPWIDGET_SCHEDULED_UPDATE";

    private static CalendarWidgetManager sCalendarWidgetManager;

    private Context mContext;

    /**
     * The first caller's context fixes the instance; later calls ignore their argument and get the
     * same object, and synchronization keeps two threads from building two instances.
     */
    public static synchronized CalendarWidgetManager getInstance(Context context) {
        if (sCalendarWidgetManager == null) {
            sCalendarWidgetManager = new CalendarWidgetManager(context);
        }
        return sCalendarWidgetManager;
    }

    /**
     * A null context leaves mContext null, and updateMonthWidget and scheduleWidgetJob then return
     * early; otherwise the application context is kept so the singleton does not hold on to an
     * activity or service that was passed in.
     */
    CalendarWidgetManager(Context context) {
        if (context == null) {
            return;
        }
        mContext = context.getApplicationContext();
    }

    /**
     * update Month Widget.
     *
     * @param triggerAtMillis trigger time
     * @param app action that caused the update
     */
    public void updateMonthWidget(long triggerAtMillis, String app) {
        if (mContext == null) {
            return;
        }
        // Sums the widgets returned by Utils.getAllMonthWidgets for the arguments 0, 1 and 3; when
        // the sum is zero no job is scheduled.
        int widgetCount = Utils.getAllMonthWidgets(mContext, 0).length
                + Utils.getAllMonthWidgets(mContext, 1).length
                + Utils.getAllMonthWidgets(mContext, 3).length;
        if (widgetCount > 0) {
            scheduleWidgetJob(triggerAtMillis, app);
        }
    }

    private void scheduleWidgetJob(long triggerAtMillis, String app) {
        // The null check on app has to come before the switch below, since switching on a null
        // String throws NullPointerException.
        if (mContext == null || app == null) {
            Log.error(TAG, "scheduleWidgetJob is null : context = "
                    + mContext + ",action = " + app);
            return;
        }
        Log.info(TAG, "action = " + app);
        Object builderObj = mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // instanceof is false for null, so this also covers a missing service.
        if (!(builderObj instanceof JobScheduler)) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        // job id depends on the kind of change that triggered the update
        int jobId;
        // Each kind of trigger gets its own job id. JobScheduler replaces a pending job that has
        // the same id, so repeated triggers of one kind, such as several time changes in a row,
        // collapse into one pending job while different kinds stay separate. Unlisted actions are
        // logged and nothing is scheduled.
        switch (app) {
            case "com.android.calendar.timezone.changed":
                jobId = 204;
                break;
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_DATE_CHANGED:
                jobId = 203;
                break;
            case Intent.ACTION_LOCALE_CHANGED:
            case Intent.ACTION_CONFIGURATION_CHANGED:
                jobId = 205;
                break;
            case "com.android.calendar.firstDayOfWeek.change":
            case "com.android.calendar.weekend.change":
                jobId = 202;
                break;
            case APPWIDGET_SCHEDULED_UPDATE:
                jobId = 206;
                break;
            case Intent.ACTION_PROVIDER_CHANGED:
                jobId = 207;
                break;
            default:
                Log.info(TAG, "not scheduled action " + app);
                return;
        }
        JobInfo.Builder builder = new JobInfo.Builder(jobId,
                new ComponentName(mContext,
                        CalendarMonthWidgetService.class));
        // triggerAtMillis is passed unchanged as the override deadline, the longest the job may
        // wait before it runs.
        builder.setOverrideDeadline(triggerAtMillis);
        scheduler.schedule(builder.build());
        Log.info(TAG, "Job scheduled action " + app);
    }

    /**
     * Intent extra key under which the launcher's JSON array of allocation entries is read by
     * cloneWidgetIDFromLauncher.
     */
    public static final String WIDGET_ID_LIST = "widgetList";

    public static final String APPWIDGET_CLONE_FLAG = "widget_data3";

    private static final int CLONE_FLAG = 1;

    /**
     * Column names of the widget-id table; the projection in cloneWidgetID lists _id first and
     * widget_id second, so cursor index 0 is the row id and index 1 the widget id.
     */
    private static final String APPWIDGET_WIDGET_ID = "widget_id";

    private static final String APPWIDGET_ID = "_id";

    /**
     * Any action other than the launcher's allocation action is ignored without logging; an empty
     * or missing list is logged and nothing else happens.
     */
    public void cloneWidgetIDFromLauncher(Intent intent) {
        if (intent == null) {
            Log.error(TAG, "cloneWidgetIDFromLauncher intent is null!");
            return;
        }
        final String action = intent.getAction();
        if ("com.hihonor.android.launcher.action.ALLOCATE_WIDGET_ID".equals(action)) {
            final String widgetList = IntentUtils.getStringExtra(intent, WIDGET_ID_LIST);
            if (!TextUtils.isEmpty(widgetList)) {
                Log.info(TAG, "cloneWidgetIDFromLauncher widget list json: " + widgetList);
                cloneWidgetID(widgetList);
            } else {
                Log.error(TAG, "cloneWidgetIDFromLauncher widgetIDJson is null!");
            }
        }
    }

    /**
     * clone old widget ID to new widget can
     * Clone the original card to the clone card display
     *
     * @param widgetList widgetList
     */
    private void cloneWidgetID(String widgetList) {
        // All database and file work runs on the shared pool, so the caller returns before any of
        // it is done and failures are only logged on that thread.
        CalendarThreadPool.getInstance().execute(() -> {
            Uri uri = EditEventHelper.APPWIDGETID_TABLE_URI;
            String[] projection = new String[]{APPWIDGET_ID, APPWIDGET_WIDGET_ID};
            try {
                ContentResolver cr = mContext.getContentResolver();
                // try-with-resources closes the cursor on every exit, including the early return
                // below and each caught exception.
                try (Cursor cursor = cr.query(uri, projection, null, null, null)) {
                    JSONArray re = new JSONArray(widgetList);
                    // The JSON is parsed before this check, so a malformed list ends in the
                    // JSONException branch even when the table is empty.
                    if (cursor == null || cursor.getCount() == 0) {
                        Log.error(TAG, "card data is null or 0");
                        return;
                    }
                    JSONObject json;
                    AllocateWidgetInfoBO allocateWidgetInfoBO;
                    boolean isCloned = false;
                    final String rootPath = CountdownUtils.getPictureDirPath(mContext);
                    final String tempPath = CountdownUtils.getPictureTmpDirPath(mContext);
                    // Each row is compared with every allocation entry. Example: a row with _id 3
                    // and widget_id 5 and an entry with oldWidgetId 5 and newWidgetId 12 lead
                    // updateCloneWidgetID to rewrite that row to 12; entries with other old ids
                    // leave it alone.
                    while (cursor.moveToNext()) {
                        int cursorId = cursor.getInt(0);
                        long widgetId = cursor.getLong(1);
                        // re数组的长度为原始卡片列表数，原始数据widgetId很有可能跟re的某一个json对象相匹配
                        // 如果widgetId与旧id相等，则将其更新为新id
                        for (int i = 0; i < re.length(); i++) {
                            // optJSONObject yields null for a non-object element;
                            // parseAllocateJson then leaves both ids at 0, so the check below
                            // skips it.
                            json = re.optJSONObject(i);
                            allocateWidgetInfoBO = new AllocateWidgetInfoBO();
                            allocateWidgetInfoBO.parseAllocateJson(json);
                            // Zero stands for a missing id, because optInt returns 0 for absent
                            // keys.
                            if (allocateWidgetInfoBO.getOldWidgetId() == 0
                                    || allocateWidgetInfoBO.getNewWidgetId() == 0) {
                                Log.error(TAG, "cloneCalendarCard failed" + allocateWidgetInfoBO);
                                continue;
                            }
                            if (widgetId == allocateWidgetInfoBO.getOldWidgetId()) {
                                if (updateCloneWidgetID(allocateWidgetInfoBO, cursorId, rootPath, tempPath)) {
                                    isCloned = true;
                                    Log.info(TAG, "old 2 new: " + allocateWidgetInfoBO.getOldWidgetId() + "---"
                                            + allocateWidgetInfoBO.getNewWidgetId());
                                }
                            }
                        }
                    }
                    // One refresh after the whole pass, and only when at least one row was
                    // actually updated.
                    if (isCloned) {
                        refreshAllCard();
                    }
                }
            } catch (JSONException e) {
                Log.error(TAG, "jsonException");
            } catch (IllegalArgumentException | SQLException e) {
                Log.error(TAG, "Error about IllegalArgumentException or SQLException");
            } catch (SecurityException e) {
                Log.error(TAG, "Error about Security");
            }
        });
    }

    /**
     * Widget ids are read on the calling thread, then ImportantEventWidgetProvider.performUpdate
     * runs for all of them on the pool; only that provider's widgets are refreshed.
     */
    private void refreshAllCard() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName cn = new ComponentName(mContext, ImportantEventWidgetProvider.class);
        final int[] ids = appWidgetManager.getAppWidgetIds(cn);
        CalendarThreadPool.getInstance().execute(
                () -> ImportantEventWidgetProvider.performUpdate(mContext, appWidgetManager, ids));
    }

    /**
     * Returns true only when the row update changes at least one row. Picture files are moved
     * first; any exception, including the IllegalStateException from a failed copy, is caught and
     * yields false before the update runs, so the row keeps its old id.
     */
    private boolean updateCloneWidgetID(AllocateWidgetInfoBO allocateWidgetInfoBO, int cursorId,
            String rootPath, String tempPath) {
        ContentValues values = new ContentValues();
        values.put(APPWIDGET_WIDGET_ID, allocateWidgetInfoBO.getNewWidgetId());
        try {
            // listFiles returns null when the directory does not exist or cannot be read, and then
            // only the row is updated.
            File file = new File(CountdownUtils.getPictureTmpDirPath(mContext));
            File[] files = file.listFiles();
            if (files != null) {
                for (File item : files) {
                    // Only the digits of the name are compared. Example: with old id 5 and new id
                    // 12, picture_5.jpg gives 5 and matches; it is renamed to picture_12.jpg under
                    // tempPath, copied to picture_12.jpg under rootPath, and the temporary copy
                    // deleted.
                    if (TextUtils.equals(getNumberFromString(item.getName()),
                            String.valueOf(allocateWidgetInfoBO.getOldWidgetId()))) {
                        String tmpFile = tempPath + "/picture_"
                                + allocateWidgetInfoBO.getNewWidgetId() + ".jpg";
                        File newFile = new File(tmpFile);
                        item.renameTo(newFile);
                        String path = rootPath + "/picture_"
                                + allocateWidgetInfoBO.getNewWidgetId() + ".jpg";
                        // rootPath is created before the copy because FileOutputStream cannot
                        // create missing parent directories.
                        File fileTmp = new File(rootPath);
                        if (!fileTmp.exists()) {
                            fileTmp.mkdirs();
                        }
                        File localFile = new File(path);
                        copyFileToDestination(newFile, localFile);
                    }
                }
            }
            // The where clause requires both the old widget id and this row's _id, so only the row
            // the cursor is on changes in this call.
            return (mContext.getContentResolver().update(EditEventHelper.APPWIDGETID_TABLE_URI,
                    values, APPWIDGET_WIDGET_ID + " = ? AND " + APPWIDGET_ID + " = ?",
                    new String[]{String.valueOf(allocateWidgetInfoBO.getOldWidgetId()),
                            String.valueOf(cursorId)})) > 0;
        } catch (SQLException e) {
            Log.error(TAG, "SQLException in updateCloneWidgetID ");
        } catch (Exception e) {
            Log.error(TAG, "updateCloneWidgetID, Exception occurred.");
        }
        return false;
    }

    /**
     * Copies in 1 KB chunks, then deletes the source. An IOException is logged and rethrown as
     * IllegalStateException, which skips the delete, so the source file survives a failed copy.
     */
    private void copyFileToDestination(File oldLocation, File newLocation) {
        try {
            try (InputStream inputStream = new FileInputStream(oldLocation);
                 OutputStream outputStream = new FileOutputStream(newLocation)) {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            Log.error(TAG, "IOException in file copy");
            throw new IllegalStateException("file copy failed", e);
        }
        try {
            // The source is deleted after a successful copy.
            oldLocation.delete();
        } catch (SecurityException e) {
            Log.error(TAG, "SecurityException in delete File");
        } catch (Exception e) {
            Log.error(TAG, "error in delete File");
        }
    }

    /**
     * Returns every ASCII digit of the trimmed name in order, joining separate runs, so
     * picture_12.jpg gives 12 and p1_2.jpg also gives 12; null or empty input gives an empty
     * string, which never equals the nonzero old id it is compared with.
     */
    private String getNumberFromString(String person) {
        StringBuilder numberBlock = new StringBuilder();
        if (!TextUtils.isEmpty(person)) {
            person = person.trim();
            for (int i = 0; i < person.length(); i++) {
                if (person.charAt(i) >= '0' && person.charAt(i) <= '9') {
                    numberBlock.append(person.charAt(i));
                }
            }
        }
        return numberBlock.toString();
    }
}
