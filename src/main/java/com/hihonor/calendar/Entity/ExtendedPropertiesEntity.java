package com.hihonor.calendar.Entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * EXTENDED_PROJECTION fixes the cursor order at _id, event_id, name, value (0 to 3).
 * EXTENDED_SELECTION_NAME has one placeholder and filters only on name, so it matches that
 * property across all events unless combined with an event_id condition.
 */
public class ExtendedPropertiesEntity {
    /**
     * A subset of columns to query from {@link CalendarContract.ExtendedProperties} table
     */
    public static final String[] EXTENDED_PROJECTION = new String[] {
            COLUMN._ID, // 0
            COLUMN.EVENT_ID, // 1
            COLUMN.NAME, // 2
            COLUMN.VALUE // 3
    };
    /**
     * Selection on the property name column
     */
    public static final String EXTENDED_SELECTION_NAME = COLUMN.NAME + " =?";

    /**
     * A subset of columns representing individual extended properties
     * as key-value pairs of an event.
     *
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface COLUMN {

        /**
         * The id of the extended property
         * <P>Type: INTEGER (long)</P>
         */
        String _ID = "_id";

        /**
         * The id of the event this entity belongs to.
         * <P>Type: INTEGER</P>
         */
        String EVENT_ID = "event_id";

        /**
         * The name of this property.
         * <P>Type: TEXT</P>
         */
        String NAME = "name";

        /**
         * The value of this property.
         * <P>Type: TEXT</P>
         */
        String VALUE = "value";
    }

}
