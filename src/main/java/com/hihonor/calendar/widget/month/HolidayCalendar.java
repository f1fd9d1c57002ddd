package com.hihonor.calendar.widget.month;

/**
 * Abstract holiday lookup: subclasses implement getHolidayInfo to return HolidayInfoData entries
 * for a span of days starting at a Julian day, for a holiday type and color.
 */
public abstract class HolidayCalendar {
    private static final String HOLIDAY_SEPERATOR = " / ";

    public static class HolidayType {
        static final int HOLIDAY_TYPE_NORMAL = 1;
        static final int HOLIDAY_TYPE_SPECIAL = 2;
    }

    public static class HolidayInfoData {
    }

    public abstract HolidayInfoData[] getHolidayInfo(int firstJulianDay, int numOfDays, int holidayType, int nondefaultPrimaryColor);


}
