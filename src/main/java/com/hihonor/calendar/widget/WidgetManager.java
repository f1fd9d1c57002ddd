/*
 * Keeps one process-wide instance holding the application context and uses it for two jobs:
 * carrying card records and their pictures over to new widget ids, and scheduling month-widget
 * update jobs after system or calendar broadcasts. cloneWidgetIDFromLauncher accepts only the
 * launcher's allocate-id intent and passes its widget list JSON to the thread pool. cloneCards
 * matches each card row's widget_id against the old ids in a JSON array and calls cloneCardRecord,
 * which moves matching picture files through extractDigits and copyFile and then rewrites the row.
 * Only when some row changed does it queue a refresh of the important-event widgets, while
 * scheduleJob maps a broadcast action to a fixed job id for CalendarMonthWidgetService.
 */
package com.hihonor.calendar.widget;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.android.calendar.event.EventModelUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.calendar.widget.month.CalendarMonthWidgetService;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;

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
 * Widget Manager
 *
 */
public class WidgetManager {
    private static final String TAG = "CalendarWidgetManager";

    /**
     * Intents carrying any other action are ignored by cloneWidgetIDFromLauncher without logging.
     */
    private static final String LAUNCHER_ALLOCATE_WIDGET_ID =
            "com.hihonor.android.launcher.action.ALLOCATE_WIDGET_ID";

    /**
     * Intent extra key that cloneWidgetIDFromLauncher reads as the widget list JSON string.
     */
    private static final String WIDGET_LIST = "widgetList";

    /**
     * Picture files are named PICTURE_HEADER + widget id + PICTURE_SUFFIX inside the card picture
     * directories; for new id 34, for example, the path ends in /picture_34.jpg.
     */
    private static final String PICTURE_HEADER = "/picture_";

    private static final String PICTURE_SUFFIX = ".jpg";

    private static WidgetManager instance;

    /**
     * Application context, or null when the instance was built with a null context. scheduleJob
     * checks for null, while cloneCards and cloneCardRecord assume it is set.
     */
    private Context context;

    WidgetManager(Context context) {
        if (context == null) {
            return;
        }
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold a short-lived activity or service.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Later calls ignore
     * their context argument, even when the first call passed null.
     */
    public static synchronized WidgetManager getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetManager(context);
        }
        return instance;
    }

    /**
     * Returns early for a null intent or a different action. A non-empty widget list JSON is
     * handed to the thread pool so the work runs off the caller's thread; an empty or missing one
     * is only logged.
     */
    public void cloneWidgetIDFromLauncher(Intent intent) {
        if (intent == null) {
            CalendarLog.logErrorDetail(TAG, "cloneWidgetIDFromLauncher intent is null!");
            return;
        }

        String action = intent.getAction();
        if (!LAUNCHER_ALLOCATE_WIDGET_ID.equals(action)) {
            return;
        }

        String widgetIDJson = IntentUtils.getStringExtra(intent, WIDGET_LIST);
        if (!TextUtils.isEmpty(widgetIDJson)) {
            CalendarLog.logInfoDetail(TAG, "cloneWidgetIDFromLauncher widget list json: "
                    + widgetIDJson);
            ThreadPoolManager.getInstance().execute(
                    new androidx.room.e_2(8, this, widgetIDJson));
        } else {
            CalendarLog.logErrorDetail(TAG,
                    "cloneWidgetIDFromLauncher widgetIDJson is null!");
        }
    }

    /**
     * Refreshes the given important-event widget ids through
     * ImportantEventWidgetProvider.performUpdate, using the context stored in the manager.
     */
    public static void  updateWidgets(
            WidgetManager manager, AppWidgetManager appWidgetManager, int[] ids) {
        ImportantEventWidgetProvider.performUpdate(manager.context, appWidgetManager, ids);
    }

    /**
     * Clone  cards.
     *
     * @param manager manager
     *
     * @param widgetsJsonArrayStr The JSONArray String used to store the cloned card information
     */
    public static void cloneCards(WidgetManager manager, String widgetsJsonArrayStr) {
        Context context = manager.context;

        String[] event_projection = new String[]{"_id", "widget_id"};
        // Only the _id and widget_id columns are read. The cursor is closed by try-with-resources
        // on every path, including the early return and the caught exceptions.
        try (Cursor eventCursor = context.getContentResolver().query(EventModelUtils.contentUri,
            event_projection, null, null, null)) {
            // The JSON is parsed before the cursor is checked, so malformed input ends in the
            // JSONException branch even when there are no card rows.
            JSONArray cloneWidgetsJsonArr = new JSONArray(widgetsJsonArrayStr);

            // With no card rows there is nothing to move and no widget refresh.
            if (eventCursor == null || eventCursor.getCount() == 0) {
                CalendarLog.logErrorDetail(TAG, "card data is null or 0");
                return;
            }
            boolean needUpdate = false;
            String cardDirPath = CountdownUtils.getPictureDirPath(context);
            String cardTmpDirPath = CountdownUtils.getPictureTmpDirPath(context);
            // Every row is compared with every JSON entry, so the work grows as rows × entries,
            // and each entry is parsed again for each row.
            while (eventCursor.moveToNext()) {
                int databaseCardId = eventCursor.getInt(0);
                long _old_widgetId = eventCursor.getLong(1);
                for (int index = 0; index < cloneWidgetsJsonArr.length(); index++) {
                    JSONObject cloneJsonObject = cloneWidgetsJsonArr.optJSONObject(index);
                    AllocateWidgetInfoBO oldWidgetObj = new AllocateWidgetInfoBO();
                    oldWidgetObj.parseAllocateJson(cloneJsonObject);
                    // Entries with either id equal to 0 after parsing are logged as failures, once
                    // for each card row.
                    if (oldWidgetObj.getOldWidgetId() != 0 && oldWidgetObj.getNewWidgetId() != 0) {
                        // cloneCardRecord runs only when the row's widget_id equals the entry's
                        // old id. For example, a row with widget_id 12 and an entry with old 12
                        // and new 34 is moved to widget 34.
                        if (_old_widgetId == oldWidgetObj.getOldWidgetId()
                                && manager.cloneCardRecord(oldWidgetObj, databaseCardId, cardDirPath,
                                cardTmpDirPath)) {
                            CalendarLog.logInfoDetail(TAG, "old 2 new: " + oldWidgetObj.getOldWidgetId()
                                    + "---" + oldWidgetObj.getNewWidgetId());
                            needUpdate = true;
                        }
                    } else {
                        CalendarLog.logErrorDetail(TAG,
                                "cloneCalendarCard failed" + oldWidgetObj);
                    }
                }
            }
            // Widgets are refreshed only when at least one row moved. All current
            // ImportantEventWidgetProvider ids are collected and passed, together with the manager
            // and the value 3, to a task run on the thread pool.
            if (needUpdate) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] ids = appWidgetManager.getAppWidgetIds(
                        new ComponentName(context, ImportantEventWidgetProvider.class));
                ThreadPoolManager.getInstance().execute(
                        new com.google.android.exoplayer2.drm.UpdateWidgetsRunnable(manager, 3, appWidgetManager, ids));
            }
        } catch (JSONException e) {
            CalendarLog.logErrorDetail(TAG, "jsonException");
        } catch (IllegalArgumentException | SQLException e) {
            CalendarLog.logErrorDetail(TAG,
                    "Error about IllegalArgumentException or SQLException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "Error about Security");
        }
    }

    /**
     * Moves one card to the new widget id. Matching picture files are renamed in the temporary
     * directory and copied into the picture directory, and then the row is updated. Any exception,
     * including a failed copy rethrown by copyFile, is logged and returns false before the row is
     * touched.
     */
    private boolean cloneCardRecord(
            AllocateWidgetInfoBO oldWidgetObj, int databaseCardId, String cardDirPath,
            String cardTmpDirPath) {
        Context context = this.context;
        ContentValues contentValues = new ContentValues();
        contentValues.put("widget_id", oldWidgetObj.getNewWidgetId());
        try {
            // listFiles returns null for a missing or unreadable directory. In that case no
            // pictures move, but the row is still updated.
            File[] files = new File(CountdownUtils.getPictureTmpDirPath(context)).listFiles();
            if (files != null) {
                for (File file : files) {
                    String fileName = extractDigits(file.getName());
                    // A file matches when extractDigits of its name equals the old widget id
                    // written in decimal.
                    if (TextUtils.equals(fileName, String.valueOf(oldWidgetObj.getOldWidgetId()))) {
                        String cardTmpPath = cardTmpDirPath + PICTURE_HEADER + oldWidgetObj.getNewWidgetId()
                                + PICTURE_SUFFIX;
                        // resultEvent is the renamed path in the temporary directory; copyFile
                        // reads this path and then deletes it.
                        File resultEvent = new File(cardTmpPath);
                        // rename and copy image file to picture directory
                        file.renameTo(resultEvent);
                        String cardPath = cardDirPath + PICTURE_HEADER + oldWidgetObj.getNewWidgetId()
                                + PICTURE_SUFFIX;
                        // The picture directory, including any missing parents, is created before
                        // the copy target is opened.
                        File needSersultEvent = new File(cardDirPath);
                        if (!needSersultEvent.exists()) {
                            needSersultEvent.mkdirs();
                        }
                        File resultEventdir = new File(cardPath);
                        copyFile(resultEvent, resultEventdir);
                    }
                }
            }
            // move the card record from the old widget id to the new one
            int rowCount = context.getContentResolver().update(EventModelUtils.contentUri,
                    contentValues,
                    "widget_id = ? AND _id = ?",
                    new String[]{String.valueOf(oldWidgetObj.getOldWidgetId()), String.valueOf(databaseCardId)});
            // Both widget_id and _id must match. A row already moved, or one belonging to another
            // widget, updates 0 rows and gives false.
            return rowCount > 0;
        } catch (SQLException e) {
            CalendarLog.logErrorDetail(TAG, "SQLException in updateCloneWidgetID ");
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG, "updateCloneWidgetID, Exception occurred.");
        }
        return false;
    }

    /**
     * The source is deleted only after a successful copy; a failed copy throws and keeps it.
     */
    private static void copyFile(File resultEvent, File resultEventDir) {
        // copy the file, then delete the source
        try (InputStream is = new FileInputStream(resultEvent);
             OutputStream os = new FileOutputStream(resultEventDir)) {
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            CalendarLog.logErrorDetail(TAG, "IOException in file copy");
            // The IOException is rethrown as an unchecked IllegalStateException, so the catch-all
            // in cloneCardRecord turns it into false and skips the row update.
            throw new IllegalStateException("file copy failed", e);
        }
        try {
            // The boolean result of delete is ignored. A file that cannot be deleted stays in the
            // temporary directory without failing the clone.
            resultEvent.delete();
        } catch (SecurityException exception) {
            CalendarLog.logErrorDetail(TAG, "SecurityException in delete File");
        } catch (Exception exception) {
            CalendarLog.logErrorDetail(TAG, "error in delete File");
        }
    }

    /**
     * Returns an empty string for null or empty input. Otherwise it trims the string and walks it,
     * doing work only for characters from '0' to '9'.
     */
    private static String extractDigits(String src) {
        String str = "";
        if (TextUtils.isEmpty(src)) {
            return str;
        }
        src = src.trim();
        for (int i = 0; i < src.length(); i++) {
            if (src.charAt(i) >= '0' && src.charAt(i) <= '9') {
                str = androidx.appcompat.graphics.drawable.a_2.h(str).append(src.charAt(i)).toString();
            }
        }
        return str;
    }

    /**
     * Does nothing when the manager has no context, or when getWidgetIds for the arguments 0, 1
     * and 3 together return no ids.
     */
    public final void scheduleJob(String action) {
        Context context = this.context;
        if (null == context) {
            return;
        }
        int widgetCount = MonthWidgetUtils.getWidgetIds(0, context).length
                + MonthWidgetUtils.getWidgetIds(1, context).length
                + MonthWidgetUtils.getWidgetIds(3, context).length;
        if (widgetCount > 0) {
            CalendarLog.logInfoDetail(TAG, "action = " +  action);
            int jobId = -1;
            if (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) instanceof JobScheduler) {
                JobScheduler scheduler = (JobScheduler)
                        context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (scheduler != null) {
                    // action must be non-null here, because a switch on a null String throws
                    // NullPointerException. Related broadcasts share one job id, and any action
                    // not listed leaves jobId at -1, so nothing is scheduled.
                    switch(action) {
                        case Intent.ACTION_LOCALE_CHANGED:
                        case Intent.ACTION_CONFIGURATION_CHANGED :
                            jobId = 205;
                            break;
                        case Intent.ACTION_TIMEZONE_CHANGED :
                        case Intent.ACTION_TIME_CHANGED :
                        case Intent.ACTION_DATE_CHANGED :
                            jobId = 203;
                            break;
                        case "com.hihonor.calendar.APPWIDGET_SCHEDULED_UPDATE" :
                            jobId = 206;
                            break;
                        case "com.android.calendar.firstDayOfWeek.change":
                        case "com.android.calendar.weekend.change":
                            jobId = 202;
                            break;
                        case Intent.ACTION_PROVIDER_CHANGED:
                            jobId = 207;
                            break;
                        case "com.android.calendar.timezone.changed":
                            jobId = 204;
                            break;
                        default:
                            break;
                    }
                    if (jobId != -1) {
                        // Each job runs CalendarMonthWidgetService, and override deadline 0 lets
                        // it run as soon as possible with no other constraints. Scheduling an id
                        // that is still pending replaces that job, so a locale change followed by
                        // a configuration change leaves a single job with id 205.
                        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(
                                context, CalendarMonthWidgetService.class));
                        builder.setOverrideDeadline(0);
                        scheduler.schedule(builder.build());
                        CalendarLog.logInfoDetail(TAG, "Job scheduled action " + action);
                    } else {
                        CalendarLog.logInfoDetail(TAG, "not scheduled action " + action);
                    }
                }
            }
        }
    }
}
