package com.android.calendar.hap.importexport;

/**
 * A request to cancel a running import or export.
 */
public class CancelRequest {
}
