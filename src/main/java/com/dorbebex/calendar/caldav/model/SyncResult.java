package com.dorbebex.calendar.caldav.model;

/**
 * Outcome of a sync or account check. Only SUCCESS means the run completed.
 */
public enum SyncResult {
    /**
     * The credential is wrong
     */
    WRONG_CREDENTIAL,
    /**
     * The URL is not correct
     */
    WRONG_URL,
    /**
     * The server returns a status that is not expected by the protocol, or the server can't be reached
     */
    WRONG_SERVER_STATUS,
    /**
     * The server answer is not correct, and the client cannot understand the response from server
     */
    WRONG_ANSWER,

    /**
     * Successful synchronization
     */
    SUCCESS;
}
