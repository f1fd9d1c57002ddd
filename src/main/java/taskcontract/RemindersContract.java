/*
 * Content URI for the reminders path under the com.android.calendar.task authority.
 */
package taskcontract;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RemindersContract implements BaseColumns {
    public static final Uri REMINDERS_URI = Uri.parse("content://com.android.calendar.task" + "/reminders");
}
