/*
 * Builds display text for a time zone at a given instant: offset text from Utils.getStrName, then
 * the localized long name, which is the daylight or the standard name depending on whether that
 * instant falls in daylight time.
 */
package com.android.calendar;

import android.icu.text.TimeZoneNames;

import com.hihonor.calendar.common.utils.Log;

import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ZoneGetter {
    private static final TimeZone GMT = new SimpleTimeZone(0, "GMT");
    private static final String TAG = "ZoneGetter";

    /**
     * getTimeZoneOffsetAndName
     *
     * @param timeZoneId timeZoneId
     * @param time Date.getTime()
     * @return TimeZone offset and name
     */
    public static String getTimeZoneOffsetAndName(String timeZoneId, long time) {
        final TimeZone zone = TimeZone.getTimeZone(timeZoneId);
        final Date date = new Date(time);
        // TimeZone.getTimeZone returns GMT for ids it does not recognize, so a GMT result for a
        // non-GMT id is logged, and the method then continues using GMT.
        if (GMT.getID().equals(zone.getID()) && !GMT.getID().equals(timeZoneId)) {
            Log.error(TAG, "getTimeZoneOffsetAndName-unknown timeZoneId!");
        }
        TimeZoneNames timeZoneNames = TimeZoneNames.getInstance(Locale.getDefault());
        String offsetString = Utils.getStrName(zone, time);
        String longName = getZoneLongName(timeZoneNames, zone, date);
        // When no long name exists, only the offset is returned; otherwise the result is two
        // spaces, the offset, a space, and the name.
        if (longName == null) {
            return offsetString;
        }
        String offsetAndTimeZone = "  " + offsetString + " " + longName;
        return offsetAndTimeZone;
    }

    private static String getZoneLongName(TimeZoneNames timeZoneNames, TimeZone zone, Date date) {
        // Returns an empty string, not null, so the caller then builds the offset followed by an
        // empty name.
        if (timeZoneNames == null) {
            return "";
        }
        TimeZoneNames.NameType type;
        // The name type is chosen at the given instant, so the same zone can show different names
        // in summer and winter.
        if (zone.inDaylightTime(date)) {
            type = TimeZoneNames.NameType.LONG_DAYLIGHT;
        } else {
            type = TimeZoneNames.NameType.LONG_STANDARD;
        }
        return timeZoneNames.getDisplayName(zone.getID(), type, date.getTime());
    }
}
