/*
 * Holds shared constants for the widgets: broadcast action names, the extra key under which
 * WidgetClickUtils passes a widget type, and integer codes. The codes come in separate series that
 * reuse values. For example, WIDGET_EVENTS, SMALL_EVENT_WIDGET and MEDIUM_MONTH_WIDGET_DETAIL all
 * equal 2, so a code only has meaning next to the constant it is compared with.
 */
package com.hihonor.calendar.widget;

public class WidgetUtils {
    public static final String ACTION_FIRST_DAY_OF_WEEK_CHANGED = "com.android.calendar.firstDayOfWeek.change";
    public static final String ACTION_TODO_CHANGED = "com.android.intent.todo.changed";
    public static final String ACTION_WEEKEND_CHANGED = "com.android.calendar.weekend.change";
    public static final String FROM_NEW_MONTH_WIDGET = "from_new_large_month_widget";
    public static final String INTENT_EXTRA_WIDGET_TYPE = "intent_extra_widget_type";
    public static final int MEDIUM_MONTH_WIDGET = 3;
    public static final int SMALL_MONTH_WIDGET = 1;
    public static final int WIDGET_EVENTS = 2;
    /**
     * WIDGET_LOADING, WIDGET_NOEVENTS and WIDGET_EVENTS form their own series, 0 to 2.
     */
    public static final int WIDGET_LOADING = 0;
    public static final int WIDGET_NOEVENTS = 1;
    public static final int LARGE_MONTH_WIDGET = 5;
    public static final int MEDIUM_MONTH_WIDGET_DETAIL = 2;
    public static final int SMALL_EVENT_WIDGET = 2;
    public static final int MEDIUM_EVENT_WIDGET = 4;
    public static final int LARGE_EVENT_WIDGET = 6;
    public static final int SMALL_EVENT_WIDGET_DETAIL = 1;
    public static final int MEDIUM_EVENT_WIDGET_DETAIL = 3;
    public static final int LARGE_EVENT_WIDGET_DETAIL = 4;
    public static final int IMPORTANT_EVENT_WIDGET = 7;
    /**
     * Unlike WidgetClickUtils.NOTE_PAD_PACKAGE_NAME, this value carries a "package:" scheme
     * prefix.
     */
    public static final String NOTEPAD_PACKAGE_NAME = "package:com.hihonor.notepad";
    public static final int WIDGET_GOTO_EVENT_DETAIL = 1;
    public static final int INWARD_FOLD_WIDGET = 8;
    public static final int MAGIC_VOICE_EVENT_CARD = 9;
}
