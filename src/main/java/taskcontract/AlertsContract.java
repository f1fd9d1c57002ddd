/*
 * Content URI for the alerts path under the com.android.calendar.task authority.
 */
package taskcontract;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AlertsContract implements BaseColumns {
    public static final Uri ALERTS_URI = Uri.parse("content://com.android.calendar.task" + "/alerts");
}
