/*
 * Helper methods that read Event, EntityTask and ClockAlarmBean through one Object-typed
 * interface, so callers can handle mixed lists. The getters check each type in turn and fall back
 * to 0 or false for any other type, including null, since instanceof is false for null. isExpired
 * and isFinished combine these getters with the current wall-clock time. Other methods compute
 * today's Julian day for a time zone and pick a display name for an event's source from its
 * calendar and account fields.
 */
package com.hihonor.calendar.myday.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.ClockAlarmBean;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

public class MyDayModelUtils {

    private static final String TAG = "MyDayModelUtils";
    public static final int DEFAULT_EVENT_ID = 0;

    /**
     * 获取当前时区下今天的儒略日
     */
    public static int getMyDayJulianDay(String tag, Context context, CustTime custTime, String timeZone) {
        if (null == context) {
            Log.error(tag, "Exception in getMyDayJulianDay(). Context is null.");
            return 0;
        }
        if (null == custTime) {
            Log.error(tag, "Exception in getMyDayJulianDay(). custTime is null.");
            return 0;
        }
        custTime.setTimeZone(timeZone);
        custTime.setToNow();
        return CustTime.getJulianDay(CustTime.getCurrentMillis(), custTime.getGmtoff(), custTime);
    }

    /**
     * 根据时间判断是否是过期时间
     */
    public static boolean isExpired(Object task) {
        // All-day items are never expired. An unsupported type has start 0, so any current time is
        // later and it counts as expired.
        return System.currentTimeMillis() > getStart(task) && !isAllDay(task);
    }
    /**
     * 判断是否已结束
     */
    public static boolean isFinished(Object task) {
        // getEnd returns the same value as getStart for EntityTask and ClockAlarmBean, so for
        // those types this matches isExpired.
        return System.currentTimeMillis() > getEnd(task) && !isAllDay(task);
    }

    /**
     * 判断是否是全天
     */
    public static boolean isAllDay(Object task) {
        if (task instanceof Event) {
            return ((Event) task).allDay;
        }
        if (task instanceof EntityTask) {
            return ((EntityTask) task).isAllDay();
        }
        return false;
    }

    /**
     * Returns null if tag is empty or context or event is null; an empty tag is logged under this
     * class's own TAG. The checks run in order, so a matching calendar UUID wins over the account
     * type, and a display name equal to the account name is replaced only when no earlier rule
     * matched.
     */
    public static String getEventSourceName(String tag, Context context, Event event) {
        if (TextUtils.isEmpty(tag)) {
            Log.error(TAG, "Exception in getEventSourceName(). tag is null.");
            return null;
        }
        if (null == context) {
            Log.error(tag, "Exception in getEventSourceName(). context is null.");
            return null;
        }
        if (null == event) {
            Log.error(tag, "Exception in getEventSourceName(). event is null.");
            return null;
        }
        String eventSoucre = event.getDisplayName();
        String accountName = event.getAccountName();
        String accountType = event.getAccountType();
        String calendarUuid = event.getCalendarUuid();
        if (TextUtils.equals("Phone_com.android.hihonor.phone_Phone", calendarUuid)) {
            eventSoucre = context.getString(R.string.my_calendar);
        } else if (TextUtils.equals(accountType, "com.android.hihonor.message")) {
            eventSoucre = context.getString(R.string.account_messase_name);
        } else if ("com.android.hihonor.birthday".equals(accountType)) {
            eventSoucre = context.getString(R.string.account_birthday);
        } else if (eventSoucre != null && eventSoucre.equals(accountName)) {
            eventSoucre = context.getString(R.string.schedule_view);
        }
        return eventSoucre;
    }

    /**
     * 获取事项的开始时间
     */
    public static long getStart(Object task) {
        if (task instanceof Event) {
            return ((Event) task).startMillis;
        }
        if (task instanceof EntityTask) {
            return ((EntityTask) task).getBegin();
        }
        if (task instanceof ClockAlarmBean) {
            return ((ClockAlarmBean) task).startTime;
        }
        return 0L;
    }

    /**
     * 判断是否已被忽略
     */
    public static boolean isIgnored(Object task) {
        // Only Event and EntityTask report their own state; any other type gives false.
        if (task instanceof Event) {
            return ((Event) task).isIgnored();
        }
        if (task instanceof EntityTask) {
            return ((EntityTask) task).isIgnored();
        }
        if (task instanceof ClockAlarmBean) {
        }
        return false;
    }

    /**
     * 获取事项的结束时间
     */
    public static long getEnd(Object task) {
        // Only Event has a separate end time; the other two types return their start value here.
        if (task instanceof Event) {
            return ((Event) task).endMillis;
        }
        if (task instanceof EntityTask) {
            return ((EntityTask) task).getBegin();
        }
        if (task instanceof ClockAlarmBean) {
            return ((ClockAlarmBean) task).startTime;
        }
        return 0L;
    }

}
