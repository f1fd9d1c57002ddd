/*
 * Declares a final class with no fields or methods.
 */
package com.hihonor.calendar.subscription.report;

public final class ReportUtils {
}
