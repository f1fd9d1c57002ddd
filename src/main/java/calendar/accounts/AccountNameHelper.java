/*
 * Static helpers: one maps stored names of certain account types to localized labels, and the
 * other recognises a local account by its exact type and a name prefix.
 */
package calendar.accounts;

import android.text.TextUtils;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;

public final class AccountNameHelper {
    public static volatile boolean isEnabled;

    /**
     * 获取账户显示名称
     *
     * @param calendarActivity CalendarActivity
     * @param accountType 账户类型
     * @param oldName 原名称
     * @return displayName
     */
    public static String getAccountDisplayName(CalendarActivity calendarActivity, String accountType, String oldName) {
        // Without an activity there are no resources to read, so the stored name is kept; an empty
        // type does the same.
        if (calendarActivity == null) {
            return oldName;
        }
        if (TextUtils.isEmpty(accountType)) {
            return oldName;
        }
        // Birthday accounts are relabelled only while their name is still exactly "Birthday
        // calendar", so a renamed one keeps its name; message accounts are relabelled whatever
        // their name.
        if ("com.android.hihonor.birthday".equals(accountType)
                && "Birthday calendar".equals(oldName)) {
            return calendarActivity.getResources().getString(R.string.account_birthday);
        } else if ("com.android.hihonor.message".equals(accountType)) {
            return calendarActivity.getResources().getString(R.string.account_messase_name);
        }
        return oldName;
    }

    /**
     * The check is case-sensitive: ("LOCAL", "ObreVo1") gives true, but ("local", "ObreVo1") gives
     * false.
     */
    public static boolean isObreVoLocalAccount(String accountType, String accountName) {
        return !TextUtils.isEmpty(accountType)
                && !TextUtils.isEmpty(accountName)
                && TextUtils.equals("LOCAL", accountType)
                && accountName.startsWith("ObreVo");
    }
}
