/*
 * Bundled fallback year data for 2023 and 2024, in the same JSON shape the server sends, used when
 * a previous year is missing from preferences.
 */
package com.android.calendar.hap.subscription;

public class RecessData {

    private static final int YEAR_2023 = 2023;
    private static final int YEAR_2024 = 2024;

    private static final String RECESS_2023 = "{\"year\":2023, \n" +
            "\"workday\":[27,28,112,125,175,279,280], \n" +
            "\"freeday\":[-1,0,1,20,21,22,23,24,25,26,94,118,119,120,"
            + "121,122,172,173,174,271,272,273,274,275,276,277,278]}";

    private static final String RECESS_2024 = "{\"year\":2024, \n" +
            "\"workday\":[34,48,97,118,131,257,272,285], \n" +
            "\"freeday\":[-2,-1,0,40,41,42,43,44,45,46,47,94,95,96,121,122,123,"
            + "124,125,159,160,161,258,259,260,274,275,276,277,278,279,280]}";

    /**
     * Any other year yields "", which callers test with TextUtils.isEmpty and treat as no bundled
     * data.
     */
    public static String getLocalRecessByYear(int year) {
        switch (year) {
            case YEAR_2023:
                return RECESS_2023;
            case YEAR_2024:
                return RECESS_2024;
            default:
                return "";
        }
    }
}
