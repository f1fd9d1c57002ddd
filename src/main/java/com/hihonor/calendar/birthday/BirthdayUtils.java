/*
 * Static helpers for a birthday calendar kept in the Android calendar provider under one fixed
 * account name, account type and display name. createBirthdayCalendarIfRequired and
 * getBirthdayCalendarId find that calendar's id, and the former inserts the calendar when it is
 * absent. cleanContactsBirthdayEvent and getCalendarBirthdayEvents delete or read event rows whose
 * sync_data1 is 10 or 11. parseBirthdayDate turns contact date strings into millis, getBirthdayAge
 * and getAgeFromNow turn millis into ages, and getBirthdayEventTitle uses an age to build a
 * display title. Each query acquires an unstable ContentProviderClient and closes it in finally.
 * Provider errors are logged and, where a value is returned, become -1 or an empty or partial
 * list.
 */
package com.hihonor.calendar.birthday;

import app.log.ActionDispatcher;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.text.format.Time;

import app.helper.CommonUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarDate;
import com.android.calendar.month.eventholder.ImportantEventEntity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.countdown.CountdownUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class BirthdayUtils {
    private static final String BIRTHDAY_ACCOUNT_NAME = "Phone";
    private static final String BIRTHDAY_ACCOUNT_TYPE = "com.android.hihonor.birthday";
    private static final String BIRTHDAY_CALENDAR_NAME = "Birthday calendar";
    /**
     * Selection arguments for the three "=?" placeholders, in the order account name, account
     * type, display name; both calendar lookups depend on this order.
     */
    private static final String[] BIRTHDAY_CALENDAR_ACCOUNT = {BIRTHDAY_ACCOUNT_NAME,
            BIRTHDAY_ACCOUNT_TYPE, BIRTHDAY_CALENDAR_NAME};
    private static final String TAG = "BirthdayUtils";
    /**
     * A birth date whose year is before this makes getBirthdayAge and getAgeFromNow return -1
     * instead of an age.
     */
    private static final int CN_CALENDAR_MIN_YEAR = 1910;
    private static final int INVALID_VALUE = -1;
    /**
     * Birthday details live in the event row's sync_data columns; these constants name the column
     * each role uses in queries and projections.
     */
    private static final String LUNAR_AND_TIME_KEY = "sync_data4";
    private static final String NOTIFICATION_TIME_KEY = "sync_data3";
    private static final String USER_ID_KEY = "sync_data2";
    private static final String CONTACT_ID_KEY = "sync_data1";
    private static final String BIRTHDAY_UUID_KEY = "sync_data5";
    /**
     * Year put in front of a yearless birthday string in parseBirthdayDate, so SimpleDateFormat
     * still sees a full yyyy-MM-dd date.
     */
    private static final int DATE_APPEAR_YEAR = 2000;
    /**
     * Column order matters: getCalendarBirthdayEvents reads the cursor by index 0 to 6, so
     * reordering or inserting a column shifts every field it fills.
     */
    private static final String[] EVENT_PROJECTION = new String[]{
            CONTACT_ID_KEY, USER_ID_KEY, NOTIFICATION_TIME_KEY,
            LUNAR_AND_TIME_KEY, BIRTHDAY_UUID_KEY, Events.TITLE, Events.DTSTART
    };

    /**
     * Looks up the birthday calendar and creates it when it does not exist yet.
     *
     * @param context context
     * @return the birthday calendar id, or -1 if it is unavailable
     */
    public static long createBirthdayCalendarIfRequired(Context context) {
        if (context == null) {
            return INVALID_VALUE;
        }
        // Without user consent the provider is not touched and no calendar is created.
        if (!PrivacyUtil.isUserAgreed()) {
            return INVALID_VALUE;
        }
        long id = INVALID_VALUE;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        if (contentResolver != null) {
            ContentProviderClient contentProviderClient = null;
            try {
                // An unstable client lets a provider crash reach this code as a RemoteException
                // instead of taking down the calling process; finally releases it on every path,
                // including the returns inside this try.
                contentProviderClient = contentResolver.acquireUnstableContentProviderClient(
                        Calendars.CONTENT_URI);
                if (contentProviderClient != null) {
                    cursor = contentProviderClient.query(Calendars.CONTENT_URI,
                            new String[]{Calendars._ID},
                            Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE
                                    + "=? AND " + Calendars.CALENDAR_DISPLAY_NAME + "=?",
                            BIRTHDAY_CALENDAR_ACCOUNT, null);
                } else {
                    CalendarLog.logError(TAG, "contentProviderClient is null");
                    return INVALID_VALUE;
                }
            } catch (IllegalArgumentException e) {
                CalendarLog.logError(TAG,
                        "createBirthdayCalendarIfRequired Illegal Argument exception"
                                + " got while querying for birthday calendar in checking "
                                + "read calendar step.");
                return INVALID_VALUE;
            } catch (RemoteException e) {
                CalendarLog.logError(TAG,
                        "createBirthdayCalendarIfRequired RemoteException got while"
                                + " querying for birthday calendar in checking read"
                                + " calendar step.");
                return INVALID_VALUE;
            } catch (Exception e) {
                // Unlike the two cases above, other exceptions do not return: cursor stays null,
                // id stays -1, and the code goes on to try inserting a new calendar.
                CalendarLog.logError(TAG,
                        "createBirthdayCalendarIfRequired Exception got while querying"
                                + " for birthday calendar in checking read calendar step.");
            } finally {
                if (contentProviderClient != null) {
                    contentProviderClient.close();
                }
            }
            if (cursor != null) {
                // Only the first matching row's id is used; a query with no rows leaves the result
                // at -1, which triggers creation below.
                id = cursor.moveToFirst() ? cursor.getLong(0) : INVALID_VALUE;
                cursor.close();
            }
        } else {
            CalendarLog.logError(TAG, "contentResolver is null");
            return INVALID_VALUE;
        }
        // Creation runs only when the lookup found nothing or threw a generic exception; the
        // values use the same name, account name and account type the lookup matches on, so later
        // lookups find this calendar.
        if (id == INVALID_VALUE) {
            ContentValues values = new ContentValues();
            values.put(Calendars.CALENDAR_DISPLAY_NAME, BIRTHDAY_CALENDAR_NAME);
            values.put(Calendars.ACCOUNT_NAME, BIRTHDAY_ACCOUNT_NAME);
            values.put(Calendars.ACCOUNT_TYPE, BIRTHDAY_ACCOUNT_TYPE);
            values.put(Calendars.OWNER_ACCOUNT, BIRTHDAY_ACCOUNT_NAME);
            values.put(Calendars.SYNC_EVENTS, 1);
            values.put(Calendars.VISIBLE, 1);
            values.put(Calendars.CALENDAR_COLOR,
                    CalendarUtils.getAppContext().getColor(
                            R.color.magic_color_1_translucent));
            values.put(Calendars.CALENDAR_TIME_ZONE, Time.getCurrentTimezone());
            values.put(Calendars.CALENDAR_ACCESS_LEVEL, 200);

            Uri uri = null;
            try {
                Uri calendarBase = Calendars.CONTENT_URI;
                // The calendar provider accepts calendar inserts only from sync adapters, so the
                // URI carries caller_is_syncadapter plus the account name and type of the new
                // calendar.
                uri = contentResolver.insert(calendarBase == null ? null : calendarBase
                        .buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter("account_name", BIRTHDAY_ACCOUNT_NAME)
                        .appendQueryParameter("account_type", BIRTHDAY_ACCOUNT_TYPE).build(),
                        values);
            } catch (IllegalArgumentException e) {
                CalendarLog.logError(TAG,
                        "createBirthdayCalendarIfRequired Illegal Argument exception got"
                                + " while querying for birthday calendar in checking write"
                                + " calendar step.");
            }
            // A null URI, from a rejected insert or the caught IllegalArgumentException, keeps -1;
            // a returned URI without a numeric last segment also keeps -1 after optional debug
            // logging.
            if (uri != null) {
                try {
                    id = ContentUris.parseId(uri);
                } catch (UnsupportedOperationException | NumberFormatException e) {
                    if (CalendarLog.isDebugEnabled()) {
                        CalendarLog.logError(TAG,
                                "createBirthdayCalendarIfRequired Failed: "
                                        + e.getClass().getSimpleName());
                    }
                }
                CalendarLog.logInfo(TAG, "Birthday Account created on Boot completed.");
            } else {
                CalendarLog.logInfo(TAG,
                        "Birthday Account could not be created on Boot completed.");
            }
        } else {
            CalendarLog.logDebug(TAG, "Birthday Account creation not required.");
        }
        return id;
    }

    /**
     * Parses a yyyy-MM-dd string and adds the default zone's offset, so the millis read as that
     * date's midnight in UTC; for example, in UTC+8 "1990-05-20" parses to 1990-05-19T16:00Z and
     * becomes 1990-05-20T00:00Z. Empty input, or text that fails both parse attempts, gives
     * Long.MIN_VALUE.
     */
    public static long parseBirthdayDate(String birthdayDate) {
        if (TextUtils.isEmpty(birthdayDate)) {
            return Long.MIN_VALUE;
        }
        // The ParsePosition overload returns null on failure instead of throwing and ignores text
        // after a parsed date; the format is lenient by default, so out-of-range fields roll over.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(birthdayDate, pos);
        // Fallback for yearless dates: the first character is dropped and 2000 is put in front, so
        // "--05-20" becomes "2000-05-20"; the position is reset so the second parse starts at
        // index 0.
        if (date == null) {
            CalendarLog.logInfo(TAG, "date for birthday without year.");
            pos.setIndex(0);
            String birthday;
            if (TextUtils.isEmpty(birthdayDate)) {
                birthday = String.valueOf(DATE_APPEAR_YEAR);
            } else {
                int startYearIndex = 1;
                birthday = DATE_APPEAR_YEAR + birthdayDate.substring(startYearIndex,
                        birthdayDate.length());
            }
            date = format.parse(birthday, pos);
        }
        if (date == null) {
            return Long.MIN_VALUE;
        }
        long ret = date.getTime();
        return ret + TimeZone.getDefault().getOffset(ret);
    }

    /**
     * Age in years between two millis values: birthdayCalendar 0 compares Gregorian year, month
     * and day, and any other value compares the LunarDate equivalents. Returns -1 when the birth
     * year is before 1910, otherwise a value of at least 0.
     */
    public static int getBirthdayAge(int birthdayCalendar, long birthdayTimeMills,
                                     long currentDateMills) {
        CalendarTime birthday = ActionDispatcher.timeFromMillis(birthdayTimeMills);
        if (birthday.getYear() < CN_CALENDAR_MIN_YEAR) {
            return -1;
        }
        CalendarTime now = ActionDispatcher.timeFromMillis(currentDateMills);
        int age = 0;
        if (birthdayCalendar == 0) {
            // The year difference gains one only when now is after the birth instant and the birth
            // month and day fall strictly earlier in the year; born 2000-03-01, the result is 25
            // at 2024-05-01 and 24 at 2024-02-01. When now is not after the birth instant, the age
            // is 0.
            age = now.getYear() - birthday.getYear();
            if (now.isAfter(birthday)) {
                if (birthday.getMonth() < now.getMonth()
                        || (birthday.getMonth() == now.getMonth()
                        && birthday.getMonthDay() < now.getMonthDay())) {
                    age = age + 1;
                }
            } else {
                age = 0;
            }
        } else {
            LunarDate birthdayLunar = new LunarDate();
            birthdayLunar.set(birthday);
            LunarDate nowLunar = new LunarDate();
            nowLunar.set(now);
            // The lunar branch applies the same rule to lunar year, month and day, while
            // CalendarTime.isAfter still decides on the Gregorian instants.
            age = nowLunar.lunarYear - birthdayLunar.lunarYear;
            if (now.isAfter(birthday)) {
                if ((birthdayLunar.lunarMonth < nowLunar.lunarMonth) || (birthdayLunar.lunarMonth == nowLunar.lunarMonth
                        && birthdayLunar.lunarDay < nowLunar.lunarDay)) {
                    // When now's lunar year has a leap month (a nonzero getLeapMonthOfLunar) whose
                    // number equals now's lunar month, the extra year is added only if now falls
                    // in the leap instance of that month, not in the regular month with the same
                    // number.
                    boolean leapCheck = LunarDate.getLeapMonthOfLunar(nowLunar.lunarYear) != 0
                            && LunarDate.getLeapMonthOfLunar(nowLunar.lunarYear) == nowLunar.lunarMonth;
                    if (leapCheck) {
                        if (nowLunar.lunarLeapMonth) {
                            age = age + 1;
                        }
                    } else {
                        age = age + 1;
                    }
                }
            } else {
                age = 0;
            }
        }
        if (age > 0) {
            return age;
        } else {
            return 0;
        }
    }

    /**
     * Deletes, on BackgroundExecutor, event rows of the birthday calendar whose sync_data1 is 10
     * or 11. It returns at once with no completion signal, does nothing without a context or user
     * consent, and only logs failures.
     */
    public static void cleanContactsBirthdayEvent(final Context context) {
        if (context == null) {
            return;
        }
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long calendarId = getBirthdayCalendarId(context);
                    // When the birthday calendar id is unavailable, nothing is deleted, so this
                    // method never deletes rows from other calendars.
                    if (calendarId != -1) {
                        String selectionKey = CONTACT_ID_KEY + " IN ( ? , ? ) AND "
                                + "calendar_id" + " = ?";
                        ContentResolver contentResolver = context.getContentResolver();
                        contentResolver.delete(Events.CONTENT_URI, selectionKey,
                                new String[]{String.valueOf(10), String.valueOf(11),
                                        String.valueOf(calendarId)});
                    }
                } catch (Exception e) {
                    CalendarLog.logError(TAG, "cleanContactsBirthdayEvent failed.");
                }
            }
        });
    }

    /**
     * Same Gregorian rule as getBirthdayAge with the current time as now: -1 for a birth year
     * before 1910, 0 when ms is not in the past, and 25 for a 2000-03-01 birth on 2024-05-01.
     */
    public static int getAgeFromNow(long ms) {
        CalendarTime birth = new CalendarTime();
        CalendarTime now = new CalendarTime();
        birth.set(ms);
        if (birth.getYear() < CN_CALENDAR_MIN_YEAR) {
            return -1;
        }
        now.setToNow();
        int age = now.getYear() - birth.getYear();
        if (now.isAfter(birth)) {
            if (birth.getMonth() < now.getMonth()
                    || (birth.getMonth() == now.getMonth() && birth.getMonthDay() < now.getMonthDay())) {
                age = age + 1;
            }
        } else {
            age = 0;
        }
        if (age > 0) {
            return age;
        } else {
            return 0;
        }
    }

    /**
     * Same lookup as createBirthdayCalendarIfRequired but with no consent check and no insert; a
     * RemoteException or other exception leaves the cursor null, so every failure ends as -1.
     */
    public static long getBirthdayCalendarId(Context context) {
        if (context == null) {
            return INVALID_VALUE;
        }
        long id = INVALID_VALUE;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        if (contentResolver != null) {
            ContentProviderClient contentProviderClient = null;
            try {
                contentProviderClient = contentResolver.acquireUnstableContentProviderClient(
                        Calendars.CONTENT_URI);
                if (contentProviderClient != null) {
                    cursor = contentProviderClient.query(Calendars.CONTENT_URI,
                            new String[]{Calendars._ID},
                            Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE
                                    + "=? AND " + Calendars.CALENDAR_DISPLAY_NAME + "=?",
                            BIRTHDAY_CALENDAR_ACCOUNT, null);
                } else {
                    CalendarLog.logError(TAG, "contentProviderClient is null");
                    return INVALID_VALUE;
                }
            } catch (IllegalArgumentException e) {
                CalendarLog.logError(TAG, "getBirthdayCalendarId Illegal Argument exception.");
                return INVALID_VALUE;
            } catch (RemoteException e) {
                CalendarLog.logError(TAG, "getBirthdayCalendarId RemoteException.");
            } catch (Exception e) {
                CalendarLog.logError(TAG, "getBirthdayCalendarId Exception.");
            } finally {
                if (contentProviderClient != null) {
                    contentProviderClient.close();
                }
            }
            if (cursor != null) {
                id = cursor.moveToFirst() ? cursor.getLong(0) : INVALID_VALUE;
                cursor.close();
            }
        } else {
            CalendarLog.logError(TAG, "contentResolver is null");
            return INVALID_VALUE;
        }
        return id;
    }

    /**
     * Returns a raw ArrayList of BirthdayEvent for every event row whose sync_data1 is 10 or 11,
     * in any calendar, since the selection has no calendar_id filter. The list is empty when the
     * context is null, consent is missing or the query fails; a cursor error partway through keeps
     * the events read before it.
     */
    public static ArrayList getCalendarBirthdayEvents(Context context) {
        ArrayList events = new ArrayList();
        if (context == null) {
            return events;
        }
        Cursor cursor = null;
        if (PrivacyUtil.isUserAgreed()) {
            ContentProviderClient contentProviderClient = null;
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                try {
                    contentProviderClient = contentResolver.acquireUnstableContentProviderClient(
                            Events.CONTENT_URI);
                    if (contentProviderClient == null) {
                        CalendarLog.logError(TAG,
                                "getCalendarBirthdayEvent contentProviderClient is null");
                        return events;
                    }
                    cursor = contentProviderClient.query(Events.CONTENT_URI,
                            EVENT_PROJECTION, CONTACT_ID_KEY + " IN (10, 11)",
                            null, null);
                } catch (IllegalArgumentException e) {
                    CalendarLog.logError(TAG,
                            "getCalendarBirthdayEvent IllegalArgumentException");
                    return events;
                } catch (RemoteException e2) {
                    CalendarLog.logError(TAG, "getCalendarBirthdayEvent RemoteException.");
                } catch (Exception e3) {
                    CalendarLog.logError(TAG, "getCalendarBirthdayEvent Exception.");
                } finally {
                    if (contentProviderClient != null) {
                        contentProviderClient.close();
                    }
                }
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            BirthdayEvent event = new BirthdayEvent();
                            // Fields are filled by position from EVENT_PROJECTION: sync_data1 to
                            // eventId, sync_data2 to rawContactId, sync_data3 to notificationTime,
                            // sync_data4 to lunarAndTime, sync_data5 to birthdayUuid, TITLE to
                            // syncData5 and DTSTART to dtStart; accountName, eventType and flags
                            // keep their defaults, which getUniqueKey then includes.
                            event.eventId = cursor.getInt(0);
                            event.rawContactId = cursor.getLong(1);
                            event.notificationTime = cursor.getLong(2);
                            event.lunarAndTime = cursor.getString(3);
                            event.birthdayUuid = cursor.getString(4);
                            event.syncData5 = cursor.getString(5);
                            event.dtStart = cursor.getLong(6);
                            events.add(event);
                        }
                    } catch (Exception e4) {
                        CalendarLog.logError(TAG, "getCalendarBirthdayEvent cursor exception.");
                    } finally {
                        cursor.close();
                    }
                }
                return events;
            }
            CalendarLog.logError(TAG, "getCalendarBirthdayEvent contentResolver is null");
            return events;
        }
        CalendarLog.logWarn(TAG, "getCalendarBirthdayEvent no permission.");
        return events;
    }

    /**
     * Builds the display title for an event and sets the entity's flag through setIsBirthday;
     * birthdayEvent must be non-null. An empty title falls back to no_title_label, and a
     * non-birthday event returns that name unchanged.
     */
    public static String getBirthdayEventTitle(Context context, long eventTime,
                                               ImportantEventEntity birthdayEvent) {
        if (context == null) {
            return "";
        }
        String name = birthdayEvent.getTitle();
        if (TextUtils.isEmpty(name)) {
            name = context.getResources().getString(R.string.no_title_label);
        }
        // An event counts as a birthday when it belongs to the birthday account type or its
        // template value is 2; its title then starts as the birthday_event_title string filled
        // with the name.
        if (TextUtils.equals(birthdayEvent.getAccountType(), BIRTHDAY_ACCOUNT_TYPE)
                || birthdayEvent.getEventTemplate() == 2) {
            boolean noAge = CommonUtils.isInvalidDate(eventTime);
            String title = context.getResources().getString(
                    R.string.birthday_event_title, name);
            // An age is added only when CommonUtils.isInvalidDate(eventTime) and getHaveNoEvent
            // are both false; otherwise the birthday_event_title text is kept.
            if (!noAge && !birthdayEvent.getHaveNoEvent()) {
                long startTime = birthdayEvent.getStart();
                // eventTime is passed as the birth date and the entity's start as the current
                // date, so the age is the one reached by that start.
                int age = getBirthdayAge(birthdayEvent.getEventCalendarType(), eventTime, startTime);
                // For a positive age, the title becomes the result of a_2.h(name) with
                // CountdownUtils.getBirthdayTitle appended; an age of 0 or -1 keeps the
                // birthday_event_title text.
                if (age > 0) {
                    title = androidx.appcompat.graphics.drawable.a_2.h(name)
                            .append(CountdownUtils.getBirthdayTitle(context, age))
                            .toString();
                }
            }
            name = title;
            birthdayEvent.setIsBirthday(true);
        } else {
            birthdayEvent.setIsBirthday(false);
        }
        return name;
    }
}
