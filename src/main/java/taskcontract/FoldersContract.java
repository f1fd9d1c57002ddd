/*
 * Content URI for the folders path under the com.android.calendar.task authority.
 */
package taskcontract;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FoldersContract implements BaseColumns {
    public static final Uri FOLDERS_URI = Uri.parse("content://com.android.calendar.task" + "/folders");
}
