package com.android.calendar.hap.importexport;

/**
 * A request to export events to a file.
 */
public class ExportRequest {
}
