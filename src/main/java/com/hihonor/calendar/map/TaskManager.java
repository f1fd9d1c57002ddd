/*
 * Saves location-based reminders through GeoAlarmContract. The static tryDoSave compares an old
 * and a new reminder and adds, deletes or updates accordingly. When a manager is given, the
 * manager's mReminder keeps the saved result. For reminder types 1 and 3, the manager's start time
 * is formatted into static fields shared by every instance. The instance overloads pass null for
 * both reminders, so the comparison step succeeds without touching GeoAlarmContract.
 */
package com.hihonor.calendar.map;

import android.content.Context;
import android.text.format.DateUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.alert.Reminder;

public class TaskManager {

    public static final int SAVE_NO_ERROR = 0;
    public static final int SAVE_REMINDER_OPERATION_FAILED = 1;

    private boolean mIsGeoReminderEnable = false;

    private Context mContext;
    private Reminder mReminder;

    /**
     * Static, so each save that reaches the formatting step overwrites these values for all
     * instances.
     */
    private static String mStartReminder = "";
    private static long mStartReminderTime;

    /**
     * tryDoSave
     *
     * @return int
     */
    public int tryDoSave() {
        return tryDoSave(true);
    }

    /**
     * tryDoSave
     *
     * @param save save
     * @return int
     */
    public int tryDoSave(boolean save) {
        return tryDoSave(mContext, this, null, null, save);
    }

    /**
     * tryDoSave
     *
     * @param context context
     * @param taskModuleManager taskModuleManager
     * @param oldReminder oldReminder
     * @param newReminder newReminder
     * @param save save
     * @return int
     */
    public static final int tryDoSave(Context context, TaskManager taskModuleManager,
            Reminder oldReminder, Reminder newReminder, boolean save) {
        // With no context, nothing is checked or formatted and success is reported.
        if (context == null) {
            return SAVE_NO_ERROR;
        }
        // Without a manager, geo reminders count as enabled.
        boolean isGeoReminderEnable = taskModuleManager != null ? taskModuleManager.mIsGeoReminderEnable : true;
        // The save flag handed to the check is whether a manager exists, which keeps the helpers
        // from writing mReminder on a null manager. A failed check returns the error only when
        // save is true; otherwise execution continues to the formatting step.
        if (isGeoReminderEnable
                && !checkSaveOperationForReminder(context, taskModuleManager, taskModuleManager != null, oldReminder, newReminder, false)
                && save) {
            return SAVE_REMINDER_OPERATION_FAILED;
        }

        if (taskModuleManager != null) {
            if (taskModuleManager.mReminder != null && (taskModuleManager.mReminder.getType() == 1
                    || taskModuleManager.mReminder.getType() == 3)) {
                mStartReminderTime = taskModuleManager.mReminder.getStartTime();
                String startReminderDate = DateUtils.formatDateTime(context, mStartReminderTime,
                        DateUtils.FORMAT_SHOW_TIME);
                mStartReminder = String.format(context.getResources().getString(R.string.time_place_info),
                        startReminderDate);
            }
        }
        return SAVE_NO_ERROR;
    }

    private static boolean checkSaveOperationForReminder(Context context,
            TaskManager taskModuleManager, boolean save, Reminder oldReminder, Reminder newReminder,
            boolean returnValue) {
        // Both null means there is nothing to sync, so the result is true. Each other combination
        // picks add, delete or update.
        if (oldReminder == null && newReminder != null) {
            returnValue = addNewReminder(context, taskModuleManager, save, newReminder);
        } else if (oldReminder != null && newReminder == null) {
            returnValue = deleteOldReminder(context, taskModuleManager, save, oldReminder);
        } else if (oldReminder != null && newReminder != null) {
            returnValue = updateOldReminder(context, taskModuleManager, save, oldReminder,
                    newReminder);
        } else if (oldReminder == null && newReminder == null) {
            returnValue = true;
        }
        return returnValue;
    }

    private static boolean addNewReminder(Context context, TaskManager taskModuleManager,
            boolean save, Reminder newReminder) {
        // A successful add clears the updated flag, and with save it stores a new Reminder built
        // from newReminder.
        boolean returnValue = GeoAlarmContract.addReminder(context, newReminder);
        if (returnValue) {
            newReminder.setUpdated(false);
        }
        if (returnValue && save) {
            taskModuleManager.mReminder = new Reminder(newReminder);
        }
        return returnValue;
    }

    private static boolean deleteOldReminder(Context context, TaskManager taskModuleManager,
            boolean save, Reminder oldReminder) {
        boolean returnValue;
        // The delete's outcome is not inspected, so this path always returns true.
        GeoAlarmContract.deleteReminder(context, oldReminder.getTaskUuid());
        returnValue = true;
        if (save) {
            taskModuleManager.mReminder = null;
        }
        return returnValue;
    }

    private static boolean updateOldReminder(Context context, TaskManager taskModuleManager,
            boolean save, Reminder oldReminder, Reminder newReminder) {
        boolean returnValue = true;
        // On a type change the new reminder is added first, and the old one is deleted only if
        // that add succeeded and save is set. setUpdated(false) runs even when the add fails.
        if (oldReminder.getType() != newReminder.getType()) {
            returnValue = GeoAlarmContract.addReminder(context, newReminder);
            newReminder.setUpdated(false);
            if (returnValue && save) {
                GeoAlarmContract.deleteReminder(context, oldReminder.getTaskUuid());
                taskModuleManager.mReminder = new Reminder(newReminder);
            }
        } else {
            // With the same type, nothing happens unless newReminder is flagged updated, and the
            // result stays true. Copying the old task UUID makes the update target the stored
            // record.
            if (newReminder.isUpdated()) {
                newReminder.setTaskUuid(oldReminder.getTaskUuid());
                returnValue = GeoAlarmContract.updateReminder(context, newReminder);
                if (returnValue) {
                    newReminder.setUpdated(false);
                }
                if (returnValue && save) {
                    taskModuleManager.mReminder = new Reminder(newReminder);
                }
            }
        }
        return returnValue;
    }
}
