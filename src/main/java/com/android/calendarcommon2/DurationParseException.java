package com.android.calendarcommon2;

/**
 * Checked exception carrying a message.
 */
public class DurationParseException extends Exception {

    /**
     * Constructor of the exception with exception message.
     *
     * @param message The info of the exception.
     */
    public DurationParseException(String message) {
        // Only a message is kept; no cause is chained.
        super(message);
    }
}
