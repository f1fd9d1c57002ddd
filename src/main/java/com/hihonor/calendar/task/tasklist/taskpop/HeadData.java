/*
 * Plain data record for the header rows of the task popup, filled by static factories from string
 * and drawable resources. The five calendar-view factories share viewType 1 and
 * DEFAULT_CALENDAR_GROUP and differ only in title, icon and itemType. My-day uses viewType 2 and
 * no group, and the two subtitle rows use viewType 3, carry the group they head and leave icon and
 * itemType at 0. ListHeadersAdapter reads viewType as the row view type, itemTitle for selection,
 * taskSize as the shown count and itemType as a drag tag. Every factory needs a non-null Context,
 * because it calls getResources on it.
 */
package com.hihonor.calendar.task.tasklist.taskpop;

import android.content.Context;

import com.hihonor.calendar.R;

/**
 * header data
 */
public class HeadData {
    /**
     * Group keys put into the group field; the calendar-view rows and the calendar subtitle share
     * the first, and the to-do subtitle uses the second.
     */
    public static final String DEFAULT_CALENDAR_GROUP = "default_calendar_group_uuid";
    public static final String DEFAULT_TODO_GROUP = "default_todo_group_uuid";
    public String itemTitle;
    public int itemIcon;
    /**
     * Shown as the row count by ListHeadersAdapter; no factory sets it, so it stays 0 until a
     * caller fills it.
     */
    public int taskSize;
    /**
     * No factory sets this or isArrow.
     */
    public int noCompleteTaskSize;
    public boolean isArrow;
    /**
     * 1:按视图
     * 2:我的一天
     * 3:分组subtitle
     */
    public int viewType;
    /**
     * Each calendar-view factory and my-day set their own value (6 to 11); subtitles keep 0.
     */
    public int itemType;
    /**
     * Left null by the my-day factory.
     */
    public String group;

    /**
     * 创建我的一天
     *
     * @param context Context
     */
    public static HeadData buildMyDayHeadData(Context context) {
        HeadData data = new HeadData();
        data.itemTitle = context.getResources().getString(R.string.my_day);
        data.itemIcon = R.drawable.hwbottomtab_selector_myday;
        data.itemType = 11;
        data.viewType = 2;
        return data;
    }

    /**
     * Subtitle rows get only a title, view type and group; they have no icon resource.
     */
    public static HeadData buildToDoSubTitle(Context context) {
        HeadData data = new HeadData();
        data.itemTitle = context.getResources().getString(R.string.close_to_card_title_todo);
        data.viewType = 3;
        data.group = DEFAULT_TODO_GROUP;
        return data;
    }

    public static HeadData buildCalendarSubTitle(Context context) {
        HeadData data = new HeadData();
        data.itemTitle = context.getResources().getString(R.string.schedule_view);
        data.viewType = 3;
        data.group = DEFAULT_CALENDAR_GROUP;
        return data;
    }

    public static HeadData buildYearHeadData(Context context) {
        HeadData data = new HeadData();
        data.itemTitle = context.getResources().getString(R.string.year_view);
        data.itemIcon = R.drawable.slide_selector_calendar_year;
        data.itemType = 6;
        data.viewType = 1;
        data.group = DEFAULT_CALENDAR_GROUP;
        return data;
    }

    public static HeadData buildMonthHeadData(Context context) {
        HeadData data = new HeadData();
        data.itemTitle = context.getResources().getString(R.string.month_view);
        data.itemIcon = R.drawable.slide_selector_calendar_month;
        data.itemType = 7;
        data.viewType = 1;
        data.group = DEFAULT_CALENDAR_GROUP;
        return data;
    }

    public static HeadData buildWeekHeadData(Context context) {
        HeadData data = new HeadData();
        data.itemTitle = context.getResources().getString(R.string.week_view);
        data.itemIcon = R.drawable.slide_selector_calendar_week;
        data.itemType = 8;
        data.viewType = 1;
        data.group = DEFAULT_CALENDAR_GROUP;
        return data;
    }

    public static HeadData buildDayHeadData(Context context) {
        HeadData data = new HeadData();
        data.itemTitle = context.getResources().getString(R.string.day_view);
        data.itemIcon = R.drawable.slide_selector_calendar_day;
        data.itemType = 9;
        data.viewType = 1;
        data.group = DEFAULT_CALENDAR_GROUP;
        return data;
    }

    public static HeadData buildEventsHeadData(Context context) {
        HeadData data = new HeadData();
        data.itemTitle = context.getResources().getString(R.string.schedule_view);
        data.itemIcon = R.drawable.slide_selector_calendar_events;
        data.itemType = 10;
        data.viewType = 1;
        data.group = DEFAULT_CALENDAR_GROUP;
        return data;
    }
}
