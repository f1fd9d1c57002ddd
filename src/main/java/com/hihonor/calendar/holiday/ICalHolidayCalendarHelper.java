package com.hihonor.calendar.holiday;

import android.content.Context;

import java.util.HashMap;

/**
 * ICalHolidayCalendarHelper
 */
public class ICalHolidayCalendarHelper {
    /**
     * Static, so both maps are shared by every instance of this helper.
     */
    private static HashMap<String, String> holidayTagMap = new HashMap<>();

    private static HashMap<String, String> enHolidayTitleMap = new HashMap<>();

    /**
     * getEnHolidayNameFromFile
     *
     * @param fileName fileName
     * @param fileSubName fileSubName
     * @param context context
     */
    public void getEnHolidayNameFromFile(String fileName, String fileSubName, Context context) {
    }

    /**
     * getHolidayTagFromFile
     *
     * @param fileName fileName
     * @param fileSubName fileSubName
     */
    public void getHolidayTagFromFile(String fileName, String fileSubName) {
    }

    /**
     * Returns the shared static map itself, so edits made through one instance are seen by all.
     */
    public HashMap<String, String> getEnHolidayTitleMap() {
        return enHolidayTitleMap;
    }

    public HashMap<String, String> getHolidayTagMap() {
        return holidayTagMap;
    }
}
