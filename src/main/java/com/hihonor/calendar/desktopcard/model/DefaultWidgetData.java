package com.hihonor.calendar.desktopcard.model;

/**
 * DefaultWidgetData
 *
 */

public final class DefaultWidgetData extends WidgetData {
}
