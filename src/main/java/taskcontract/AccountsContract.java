/*
 * Content URI for the accounts path under the com.android.calendar.task authority, with
 * BaseColumns names.
 */
package taskcontract;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AccountsContract implements BaseColumns {
    public static final Uri ACCOUNTS_URI = Uri.parse("content://com.android.calendar.task" + "/accounts");

}
