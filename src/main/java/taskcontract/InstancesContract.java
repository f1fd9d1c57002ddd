/*
 * Content URI for the instances path under the com.android.calendar.task authority.
 */
package taskcontract;

import android.net.Uri;
import android.provider.BaseColumns;

public final class InstancesContract implements BaseColumns {
    public static final Uri INSTANCES_URI = Uri.parse("content://com.android.calendar.task" + "/instances");
}
