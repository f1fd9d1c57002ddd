/*
 * Static helpers that read, update and delete alert and task-reminder rows through a
 * ContentResolver, using the application context from CommonUtils except in updateAlert, which
 * takes its own context. Each lookup runs one selection query, turns the first matching row into
 * an entity, and closes the cursor through try-with-resources. Failures are logged and swallowed
 * rather than thrown, so a null result means either no row or a failed query. The deletes and the
 * update return nothing, and the caller cannot tell whether they succeeded.
 */
package reminder2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.common.CommonUtils;
import taskcontract.AlertsContract;
import taskcontract.RemindersContract;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityAlert;
import com.hihonor.calendar.task.common.db.entity.EntityTaskReminder;

public final class AlertDataHelper {
    /**
     * Only the first row is converted, even if several reminders share this task_id.
     */
    public static EntityTaskReminder getTaskReminderByTaskId(long taskId) {
        try (Cursor cursor = CommonUtils.getAppContext().getContentResolver()
                .query(RemindersContract.REMINDERS_URI, null, "task_id = ? ", new String[]{String.valueOf(taskId)}, null)) {
            // A null cursor and an empty result both fall through to the null return at the end.
            if (cursor != null && cursor.moveToFirst()) {
                return EntityTaskReminder.getEntityTaskReminderFromCursor(cursor);
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getByUuid long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getByUuid Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getByUuid cursor query occur Exception ");
        }
        return null;
    }

    /**
     * There is no type filter and no sort order, so if a task has several alerts, the provider's
     * row order decides which one comes back.
     */
    public static EntityAlert getAlertByTaskUuid(String taskUuid) {
        try (Cursor cursor = CommonUtils.getAppContext().getContentResolver()
                .query(AlertsContract.ALERTS_URI, null, "task_uuid = ? ", new String[]{taskUuid}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return EntityAlert.getEntityAlertsFromCursor(cursor);
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getByTask long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getByTask Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getByTask cursor query occur Exception ");
        }
        return null;
    }

    /**
     * Only rows with type 2 for this task_uuid are removed, and alerts of other types for the same
     * task are kept. The deleted-row count is discarded.
     */
    public static void deleteAlertByTaskUuid(String taskUuid) {
        try {
            CommonUtils.getAppContext().getContentResolver().delete(AlertsContract.ALERTS_URI, "task_uuid = ?  AND type = ? ", new String[]{taskUuid, String.valueOf(2)});
        } catch (Exception e) {
            CalendarLog.logError("AlertDataHelper", "deleteAlert occur Exception ");
        }
    }

    /**
     * The lookup is by the _id key, with the id bound as a string argument.
     */
    public static EntityAlert getAlertById(long alertId) {
        try (Cursor cursor = CommonUtils.getAppContext().getContentResolver()
                .query(AlertsContract.ALERTS_URI, null, "_id = ? ", new String[]{String.valueOf(alertId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return EntityAlert.getEntityAlertsFromCursor(cursor);
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getById long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getById Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getById cursor query occur Exception");
        }
        return null;
    }

    /**
     * Deleting a missing row is not an error here, and on failure only the exception message is
     * logged.
     */
    public static void deleteAlertById(long alertId) {
        try {
            ContentResolver contentResolver = CommonUtils.getAppContext().getContentResolver();
            String[] selectionArgs = {String.valueOf(alertId)};
            contentResolver.delete(AlertsContract.ALERTS_URI, "_id = ? ", selectionArgs);
        } catch (Exception e) {
            CalendarLog.logError("AlertDataHelper", e.getMessage());
        }
    }

    public static EntityAlert getAlertByTaskUuidAndType(int type, String taskUuid) {
        try (Cursor cursor = CommonUtils.getAppContext().getContentResolver()
                .query(AlertsContract.ALERTS_URI, null, "task_uuid = ?  AND type = ? ", new String[]{taskUuid, String.valueOf(type)}, null)) {
            // The cursor starts before the first row, so moveToNext alone visits every row. The
            // getCount check just skips the loop for an empty result.
            if (cursor != null && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) {
                    EntityAlert entityAlert = EntityAlert.getEntityAlertsFromCursor(cursor);
                    // The type is checked again on the parsed entity, and if no row matches, the
                    // method returns null.
                    if (entityAlert.type == type) {
                        return entityAlert;
                    }
                }
            }
            return null;
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getWithTaskUuid long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getWithTaskUuid Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("AlertDataHelper", "getWithTaskUuid cursor query occur Exception ");
        }
        return null;
    }

    /**
     * Rows are matched on entity.uuid, so the uuid must be set, and every value from
     * getValuesFromEntityAlerts is written.
     */
    public static void updateAlert(Context context, EntityAlert entityAlert) {
        if (context == null || entityAlert == null) {
            CalendarLog.logWarnMessage("AlertDataHelper", "updateAlert context or alert is null ,context =" + context);
            return;
        }
        try {
            context.getContentResolver().update(AlertsContract.ALERTS_URI, EntityAlert.getValuesFromEntityAlerts(entityAlert), "uuid = ? ", new String[]{entityAlert.uuid});
        } catch (Exception e) {
            CalendarLog.logError("AlertDataHelper", e.getMessage());
        }
    }
}
