package com.android.calendar;

/**
 * File checks of the holiday data loader.
 */
public final class PathUtils {
    private PathUtils() {
    }

    public static boolean fileExists(String path) {
        return CalendarUtils.isFileExist(path);
    }
}
