package accounts;

import android.provider.CalendarContract.Calendars;

/**
 * Calendars columns that the account list (editaccount.EditAccountAdapter) reads by name: with
 * calCloudData3 where the provider has it (education calendars read it).
 */
public final class AccountRule {
    public static final String[] PROJECTION_CALENDAR_TABLE_DATA = new String[] {
        Calendars._ID,
        Calendars.ACCOUNT_TYPE,
        Calendars.ACCOUNT_NAME,
        Calendars.OWNER_ACCOUNT,
        "calendar_uuid",
        Calendars.CALENDAR_COLOR,
        Calendars.VISIBLE,
        Calendars.CALENDAR_DISPLAY_NAME,
        "service_id",
        Calendars.CAL_SYNC4,
        "cp_account_seq",
        Calendars._SYNC_ID
    };

    public static final String[] PROJECTION_CALENDAR_TABLE_DATA3 = withCloudData3(PROJECTION_CALENDAR_TABLE_DATA);

    public static final String[] PROJECTION_CALENDAR_TABLE_DATA_COMMON = PROJECTION_CALENDAR_TABLE_DATA;

    public static final String[] PROJECTION_CALENDAR_TABLE_DATA3_COMMON = PROJECTION_CALENDAR_TABLE_DATA3;

    private AccountRule() {
    }

    private static String[] withCloudData3(String[] projection) {
        String[] result = java.util.Arrays.copyOf(projection, projection.length + 1);
        result[projection.length] = "calCloudData3";
        return result;
    }
}
