package com.hihonor.calendar.Entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Instance columns used by the EventEntity projections. begin and end are UTC milliseconds,
 * startDay and endDay are Julian day numbers, and startMinute and endMinute count minutes within
 * the day; for example, 14:00 is 840.
 */
public class InstancesEntity {

    /**
     * @hide
     */

    @Retention(RetentionPolicy.SOURCE)
    public @interface COLUMN {

        /**
         * The instances' id
         * Type: INTEGER
         */
        String _ID = "_id";

        /**
         * The instances' event id
         * Type: INTEGER
         */
        String EVENT_ID = "event_id";

        /**
         * The instances' UTC beginning time
         * Type: INTEGER
         */
        String BEGIN = "begin";

        /**
         * The instances' UTC ending time
         * Type: INTEGER
         */
        String END = "end";

        /**
         * The instances' Julian starting day
         * Type: INTEGER
         */
        String START_DAY = "startDay";

        /**
         * The instances' Julian ending day
         * Type: INTEGER
         */
        String END_DAY = "endDay";
        /**
         * The instances' starting minute of the day
         * Type: INTEGER
         */
        String START_MINUTE = "startMinute";
        /**
         * The instances' ending minute of the day
         * Type: INTEGER
         */
        String END_MINUTE = "endMinute";

    }
}
