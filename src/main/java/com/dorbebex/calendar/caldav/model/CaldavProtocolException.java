/*
 * Checked exception that carries only a message and adds no fields or logic.
 */
package com.dorbebex.calendar.caldav.model;

public class CaldavProtocolException extends Exception {
    private static final long serialVersionUID = -8237099919427898671L;

    public CaldavProtocolException(String message) {
        super(message);
    }
}
