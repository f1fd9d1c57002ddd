/*
 * Loads to-do tasks due on one day from the task content provider and turns each row into a
 * TaskEvent for the month view. It first checks both calendar permissions and the task-showing
 * switch. The constructor keeps an application-level context and checks whether the notepad
 * package contains a given application class. A true result is stored in a static flag shared by
 * all instances, so later checks return at once. Completion changes are written on a background
 * thread.
 */
package com.android.calendar.month.data;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.TaskContract;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.helper.TaskSwitchHelper;

import java.util.ArrayList;

public class TaskDataHelper {

    private static final String TAG = "TodoDataHelper";

    private static final String COM_HIHONOR_NOTES = "com.hihonor.notepad";

    private static final String NOTEPAD_APPLICATION =
            "com.hihonor.notes.HnNotePadApplication";

    private static final String[] CALENDAR_PERMISSIONS = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    /**
     * Sort clause for getTasks, so rows come back earliest due date first.
     */
    private static final String TASK_QUERY_SQL_ORDER_BY = "due_date ASC ";


    private Context mContext;
    /**
     * Shared by every instance and set only to true in the shown code, so once the class is found,
     * isNewVersionNotepad never loads it again.
     */
    private static boolean IS_NEW_NOTEPAD_APP = false;

    public TaskDataHelper(Context context) {
        // Prefers the application context so the helper does not hold on to an Activity, and falls
        // back to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Uses Utils.getAppContext rather than the context passed in, and refreshes the static
        // flag on every construction until it becomes true.
        IS_NEW_NOTEPAD_APP = isNewVersionNotepad(Utils.getAppContext());
    }

    /**
     * Returns the tasks for the given Julian day, or an empty list, never null, when there is no
     * context, either calendar permission is denied, or tasks are switched off.
     */
    public ArrayList<TaskEvent> loadTaskDataByDate(int julianDayFrom) {
        ArrayList<TaskEvent> taskEvents = new ArrayList<>();
        if (mContext == null) {
            return taskEvents;
        }
        if (!CommonUtils.hasPermission(mContext, CALENDAR_PERMISSIONS[0]) ||
                !CommonUtils.hasPermission(mContext, CALENDAR_PERMISSIONS[1])) {
            return taskEvents;
        }
        if (!TaskSwitchHelper.isShowingTask(mContext)) {
            return taskEvents;
        }
        int color = Utils.getTodoDefaultColor(mContext);
        // A count of 1 gives a one-day window, and every task gets the same default to-do color.
        getTasks(julianDayFrom, true, taskEvents, color, 1);
        return taskEvents;
    }

    /**
     * Converts the Julian day to the millisecond start of that day with CustTime and appends every
     * matching row to eventList. It queries the window from that start through start plus count
     * days.
     */
    private void getTasks(int startDate, boolean allDay, ArrayList<TaskEvent> eventList,
                          int color, int count) {
        CustTime custTime = new CustTime();
        custTime.setJulianDay(startDate);
        long startMSec = custTime.getTimeInMillis();
        // For example, count 1 adds 86,400,000 ms. BETWEEN includes both ends, so a task due
        // exactly at the next day's start also matches.
        long endMSec = startMSec + count * 86400000L;
        ContentResolver cr = mContext.getContentResolver();
        // Keeps undeleted rows with reminder_type 1 or 3, the given complete value and a due_date
        // inside the window. The two times are bound as arguments rather than pasted into the
        // text.
        String selection = "delete_flag = 0"
                + " AND "
                + "(reminder_type = 1"
                + " OR "
                + "reminder_type = 3)"
                + " AND "
                + "complete = "
                + (allDay ? 1 : 0)
                + " AND "
                + "due_date between ? and ?";
        String[] selectionArgs = new String[]{String.valueOf(startMSec), String.valueOf(endMSec)};
        Cursor tasks = null;
        try {
            tasks = cr.query(TaskContract.Tasks.CONTENT_URI, null,
                    selection, selectionArgs, TASK_QUERY_SQL_ORDER_BY);
            if (tasks != null) {
                while (tasks.moveToNext()) {
                    TaskEvent task = new TaskEvent();
                    long dueDate = tasks.getLong(tasks.getColumnIndexOrThrow(
                            "due_date"));
                    task.setTitle(tasks.getString(tasks.getColumnIndexOrThrow(
                            "title")));
                    task.setTime(dueDate);
                    // Reads complete as a string, so anything other than "0", including a null
                    // column, marks the task complete.
                    task.setComplete(!TextUtils.equals(tasks.getString(tasks.getColumnIndexOrThrow(
                            "complete")), "0"));
                    task.setId(tasks.getLong(tasks.getColumnIndexOrThrow(
                            "_id")));
                    // Only an importance value of 2 counts as important.
                    task.setImportant(tasks.getInt(tasks.getColumnIndexOrThrow(
                            "importance")) == 2);
                    task.setColor(color);
                    task.setUuid(tasks.getString(tasks.getColumnIndexOrThrow(
                            "uuid")));
                    eventList.add(task);
                }
            }
        } catch (SQLException e) {
            // Errors are logged and swallowed, so the caller gets whatever rows were added before
            // the failure, possibly none.
            Log.e(TAG, "queryTaskByGuid SQLException");
        } catch (IllegalStateException illegalStateException) {
            Log.e(TAG, "notepad dp maybe migration exception..");
        } finally {
            // Closing in finally releases the cursor on success and on both caught exceptions.
            if (null != tasks) {
                tasks.close();
            }
        }
    }

    /**
     * <P>description: 判断便签应用是否为新版本 </P>
     *
     * @param context 上下文
     * @return true 是新版本
     */
    public static boolean isNewVersionNotepad(Context context) {
        // Returns early once a previous call has found the class, which avoids loading the other
        // package's code again.
        boolean origin = IS_NEW_NOTEPAD_APP;
        if (origin) {
            return true;
        }
        if (context == null) {
            return false;
        }

        try {
            // Loads the notepad package's code with security checks ignored, only to test whether
            // its application class exists. NameNotFoundException means the package is absent, and
            // ClassNotFoundException means the class is absent; both leave the flag unchanged.
            Context notepadContext =
                    context.createPackageContext(COM_HIHONOR_NOTES,
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Class<?> applicationClass =
                    notepadContext.getClassLoader().loadClass(NOTEPAD_APPLICATION);
            if (applicationClass != null) {
                IS_NEW_NOTEPAD_APP = true;
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            Log.w(TAG, " isNewVersionNotepad exception ");
        }
        // Returns the shared flag, so a failed check still returns true if an earlier call
        // succeeded.
        return IS_NEW_NOTEPAD_APP;
    }

    /**
     * <P>description: 在后台更新任务完成状态 </P>
     *
     * @param task 待修改的完成状态任务
     */
    public void updateTodoComplete(EntityTask task) {
        // Runs off the calling thread. The fully qualified name picks the task database helper,
        // whose simple name matches this class.
        BackgroundTaskUtils.post(() -> com.hihonor.calendar.task.common.db.helper.TaskDataHelper
                .updateTaskComplete(mContext, task));
    }

}
