/*
 * Content URI for the tasks path under the com.android.calendar.task authority, with BaseColumns
 * names.
 */
package taskcontract;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TasksContract implements BaseColumns {
    /**
     * The URI for the table.
     */
    public static final Uri TASKS_URI = Uri.parse("content://com.android.calendar.task" + "/tasks");

}
