/*
 * Loads calendar event instances for a range of Julian days from the calendar provider, turns each
 * row into an Event and drops duplicates. The two public loaders check both calendar permissions
 * and privacy consent, build WHERE clauses from preferences, and call queryInstances twice: once
 * for timed rows and once for all-day rows. Each resulting MatrixCursor goes through buildEvents,
 * which maps rows with generateEventFromCursor, groups them and removes duplicates through
 * EventsDeduplicationUtil. Static state is shared across calls: the loaders refresh conflictIds
 * and meetingIds before building, and buildEvents sets the default strings and colors that
 * generateEventFromCursor and getEventTitle read.
 */
package app.calendar.eventdata;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.AppContext;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.Entity.EventEntity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.EventBehavior;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.PrivacyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.sms.MessageUtils;

/**
 * 事件列表帮助类
 *
 */
public final class EventDataHelper {

    /**
     * Static defaults are assigned in buildEvents on each non-empty build. getEventTitle also
     * fills the two strings lazily when defaultName is still null.
     */
    private static String defaultTitle;//默认标题
    /**
     * Used by generateEventFromCursor when the color column is null. It keeps the int default 0
     * until buildEvents has run once.
     */
    private static int eventColor;//默认颜色
    /**
     * Passed to HnUtils.getDisplayColorFromCursor as its extra color argument. Like eventColor, it
     * is only set inside buildEvents.
     */
    private static int magicColor;//默认magic颜色
    private static String defaultName;
    public static final String[] meetingStatusColumns =
            new String[] { "meeting_status" };
    /**
     * The loaders check index 0 and index 1 separately, and both must be granted before any query
     * runs.
     */
    private static final String[] permissions = new String[] {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR };
    private static final Pattern EMAIL_PATTERN =  AppContext.EMAIL_PATTERN;
    /**
     * Both lists are replaced wholesale by the loaders before each build. generateEventFromCursor
     * then tests event ids against them, so their content is whatever the most recent load
     * fetched.
     */
    private static ArrayList conflictIds = new ArrayList();//已取消事件的id
    private static ArrayList meetingIds = new ArrayList();//会议id

    /**
     * 通过Cursor构建事件
     *
     * @param events events列表
     * @param cursor 指针
     * @param context 上下文
     * @param firstJulianDay 第一天
     * @param lastJulianDay  最后一天
     */
    private static void buildEvents(ArrayList events, MatrixCursor cursor, Context context, int firstJulianDay, int lastJulianDay) {
        // Reused twice: first as the size of each group, then as the number of events marked for
        // deletion.
        int deleteEvents = 0;
        boolean hasHotelRecord = false;
        // Holds the date key of the hotel grouping. It stays set across loop iterations, so events
        // after the first hotel match all land under the key computed at that first match.
        String searchTimeKey = "";
        // A null cursor is possible because queryInstances returns null when its query throws. In
        // that case the events list is left untouched.
        if (cursor == null || events == null || context == null) {
            CalendarLog.error("EventDataHelper", "buildEventsFromCursor: null cursor or null events list!");
            return;
        }
        int numEvents = cursor.getCount();
        if (numEvents == 0) {
            return;
        }
        Resources res = context.getResources();
        // 初始化通用字符串
        defaultTitle = res.getString(R.string.no_title_label);
        eventColor = res.getColor(R.color.event_center);
        magicColor = res.getColor(R.color.magic_color_1);
        defaultName = res.getString(R.string.no_name);
        TimeUtils.getCurrentGMTOff(context);
        // Keyed by the running position of each kept event. The dedup step later removes entries
        // by that same key.
        Map<Integer, Event> monthEvents = new HashMap<Integer, Event>();
        ArrayList<BaseCalendarEvent> deleteEventsList = new ArrayList<BaseCalendarEvent>();
        ArrayList<BaseCalendarEvent> dayEvents = new ArrayList<BaseCalendarEvent>();
        Map<String, ArrayList<BaseCalendarEvent>> allEventMap = new HashMap<String, ArrayList<BaseCalendarEvent>>();
        // Rewinds before the first row so the loop sees every row, whatever the cursor's current
        // position is.
        cursor.moveToPosition(-1);
        Event event;
        int position = 0;
        while (cursor.moveToNext()) {
            // 从cursor中获取event
            event = generateEventFromCursor(context, cursor);
            // Drops instances lying wholly outside the requested day range. Positions are assigned
            // only to the events that are kept, so they stay dense from 0.
            if(event.startDay > lastJulianDay || event.endDay < firstJulianDay){
                continue;
            }
            event.setPosition(position);
            // The first event whose message contains "hotel" switches grouping mode for the rest
            // of the cursor. Groups built so far are discarded and rebuilt under date keys from
            // MessageUtils.formatDate.
            if (!hasHotelRecord && !TextUtils.isEmpty(event.getMessage()) && event.getMessage().contains("hotel")) {
                hasHotelRecord = true;
                allEventMap.clear();
                // 首次遇到酒店卡片，将之前所有的卡片全部放入一个列表中
                for (Object object : monthEvents.entrySet()) {
                    Map.Entry entry = (Map.Entry) object;
                    Event mEvent = (Event) entry.getValue();
                    if (mEvent == null) {
                        continue;
                    }
                    searchTimeKey = MessageUtils.formatDate(event.getStartMillis());
                    if (allEventMap.containsKey(searchTimeKey)) {
                        allEventMap.get(searchTimeKey).add(mEvent);
                    } else {
                        ArrayList<BaseCalendarEvent> pendingList = new ArrayList<>();
                        pendingList.add(mEvent);
                        allEventMap.put(searchTimeKey, pendingList);
                    }
                }
                searchTimeKey = MessageUtils.formatDate(event.getStartMillis());
                if (allEventMap.containsKey(searchTimeKey)) {
                    allEventMap.get(searchTimeKey).add(event);
                } else {
                    ArrayList<BaseCalendarEvent> pendingList = new ArrayList<>();
                    pendingList.add(event);
                    allEventMap.put(searchTimeKey, pendingList);
                }
            }
            // Once hotel mode is on, each event (including the triggering one) is appended to the
            // group under the current searchTimeKey.
            if (hasHotelRecord) {
                if (allEventMap.containsKey(searchTimeKey)) {
                    allEventMap.get(searchTimeKey).add(event);
                } else {
                    ArrayList<BaseCalendarEvent> pendingList = new ArrayList<>();
                    pendingList.add(event);
                    allEventMap.put(searchTimeKey, pendingList);
                }
            } else {
                // 普通卡片处理，按开始时间（分钟）分组
                CalendarTime calendarTime = new CalendarTime();
                calendarTime.set(event.startMillis);
                calendarTime.setSecond(0);
                calendarTime.setMillisecond(0);
                String timeKey = String.valueOf(calendarTime.toMillis() / 60000L);
                if (allEventMap.containsKey(timeKey)) {
                    allEventMap.get(timeKey).add(event);
                } else {
                    ArrayList<BaseCalendarEvent> pendingList = new ArrayList<>();
                    pendingList.add(event);
                    allEventMap.put(timeKey, pendingList);
                }
            }
            monthEvents.put(position, event);
            position++;
        }
        // Deduplication runs only within a group, so events in different groups are never compared
        // with each other.
        for (Object object : allEventMap.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            ArrayList<BaseCalendarEvent> mList = (ArrayList<BaseCalendarEvent>) entry.getValue();
            if (mList == null || mList.isEmpty()) {
                continue;
            }
            // Cleared per group: dayEvents holds the events already accepted in the current group.
            // isContainDeleteEvents compares each candidate against them and records rejected ones
            // in deleteEventsList.
            dayEvents.clear();

            deleteEvents = mList.size();
            for (int i = 0; i < deleteEvents; i++) {
                Event eventDelete = (Event) mList.get(i);
                if (!EventsDeduplicationUtil.isContainDeleteEvents(context, eventDelete, dayEvents, deleteEventsList)) {
                    dayEvents.add(eventDelete);
                }
            }
        }

        dayEvents.clear();
        allEventMap.clear();

        // Each rejected event is removed from monthEvents by the position it was given in the row
        // loop.
        deleteEvents = deleteEventsList.size();
        for (int i = 0; i < deleteEvents; i++) {
            monthEvents.remove(deleteEventsList.get(i).getPosition());
        }
        deleteEventsList.clear();
        // Appends rather than replaces, so the loaders can call buildEvents for the all-day cursor
        // and then the timed cursor into one list. Order within one call follows HashMap
        // iteration, not cursor order.
        events.addAll(monthEvents.values());
    }


    /**
     * 从游标中Map出Event
     *
     * @param context context
     * @param cursor Event游标
     * @return 事件
     */
    public static Event generateEventFromCursor(Context context, Cursor cursor) {
        // The fixed column indexes below must match the column order of the projection the cursor
        // was queried with. Optional columns that the loaders append are found by name and skipped
        // when getColumnIndex returns -1.
        Event event = new Event();
        event.id = cursor.getLong(5);
        event.instanceId = cursor.getLong(8);
        event.title = cursor.getString(0);
        event.location = cursor.getString(1);
        event.description = cursor.getString(27);
        event.timezone = cursor.getString(4);
        event.allDay = cursor.getInt(2) != 0;
        event.organizer = cursor.getString(17);
        event.guestsCanModify = cursor.getInt(18) != 0;
        event.originalStartMillis = cursor.getLong(6);
        // Each current start/end value starts as a copy of its original; only startDay and endDay
        // can be recomputed further down.
        event.startMillis = event.originalStartMillis;
        event.originalStartTime = cursor.getInt(11);
        event.startTime = event.originalStartTime;
        event.originalStartDay = cursor.getInt(9);
        event.startDay = event.originalStartDay;
        event.originalEndMillis = cursor.getLong(7);
        event.endMillis = event.originalEndMillis;
        event.originalEndTime = cursor.getInt(12);
        event.endTime = event.originalEndTime;
        event.originalEndDay = cursor.getInt(10);
        event.endDay = event.originalEndDay;
        event.hasAlarm = cursor.getInt(13) != 0;
        // Unlike the other named lookups, this one throws IllegalArgumentException if the column
        // is missing, so every projection must include event_uuid.
        int eventUuidColumnIndex = cursor.getColumnIndexOrThrow("event_uuid");
        event.eventUuid = cursor.getString(eventUuidColumnIndex);
        event.setCalendarDisplayName(cursor.getString(cursor.getColumnIndex("calendar_displayName")));
        event.setCalendarUuid(cursor.getString(cursor.getColumnIndex("calendar_uuid")));
        if (cursor.getColumnIndex(CalendarContract.Events.CUSTOM_APP_PACKAGE) != -1) {
            event.setCustomAppPackage(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.CUSTOM_APP_PACKAGE)));
            event.setCustomAppUri(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.CUSTOM_APP_URI)));
        }
        int eventTemplateIndex = cursor.getColumnIndex("cloudData2");
        int attendeeNameIndex =  cursor.getColumnIndex("attendeeName");
        if (eventTemplateIndex != -1) {
            event.setEventTemplate(cursor.getInt(eventTemplateIndex));
        }
        if (attendeeNameIndex != -1) {
            event.setAttendeeNames(cursor.getString(attendeeNameIndex));
            event.setServiceKey(cursor.getString(cursor.getColumnIndex("cal_sync4")));
            event.setAttendeeRelationship(cursor.getString(cursor.getColumnIndex("attendeeRelationship")));
        }

        // 消息事件按类型前缀分类
        if (TextUtils.equals(event.organizer, "Message")) {
            int eventTypeIndex = cursor.getColumnIndex("cloudData1");
            if (eventTypeIndex != -1) {
                String type = cursor.getString(cursor.getColumnIndex("cloudData1"));
                event.mClassifyEventType = type;
                if (TextUtils.isEmpty(type)) {
                    event.mClassifyEventType = "0";
                } else {
                    String[] tagsName = type.split("_");
                    // split never returns null, but it can return an empty array. For example,
                    // "_".split("_") has length 0, which takes this branch and gives "0".
                    if (tagsName == null || tagsName.length == 0) {
                        event.mClassifyEventType = "0";
                    } else {
                        String servicekeyTag;
                        switch (tagsName[0]) {
                            case "catering":
                                servicekeyTag = "4";
                                break;
                            case "traffic":
                            case "flight":
                            case "train":
                                servicekeyTag = "1";
                                break;
                            case "scenicSpot":
                            case "hotel":
                                servicekeyTag = "3";
                                break;
                            case "talentService":
                                servicekeyTag = "2";
                                break;
                            case "medical":
                                servicekeyTag = "10";
                                break;
                            case "prefix":
                                servicekeyTag = "7";
                                break;
                            case "showTickets":
                            case "moviePro":
                                servicekeyTag = "5";
                                break;
                            case "living":
                            case "insurance":
                            case "groupBuy":
                            case "livingPayment":
                            case "car":
                            case "lend":
                                servicekeyTag = "9";
                                break;
                            case "express":
                            case "training":
                            case "broadband":
                                servicekeyTag = "6";
                                break;
                            case "others":
                            default:
                                servicekeyTag = "0";
                                break;
                        }
                        event.mClassifyEventType = servicekeyTag;
                    }
                }
            }
        } else {
            // Non-message rows take their classification unchanged from cloudData6 when that
            // column is projected. It may still be overridden to "2" further down for certain
            // accounts.
            int classifyTypeIndex = cursor.getColumnIndex("cloudData6");
            if (classifyTypeIndex != -1) {
                event.mClassifyEventType = cursor.getString(cursor.getColumnIndex("cloudData6"));
            }
        }

        // 行为信息列
        int originalLocationIndex = cursor.getColumnIndex("originalLocation");
        // Behavior columns exist only when the loader asked for them. Their presence is detected
        // through originalLocation, and the other six columns are then read by name without a -1
        // check.
        if (originalLocationIndex != -1) {
            EventBehavior eventHolder = new EventBehavior();

            String action = cursor.getString(cursor.getColumnIndex("action"));
            String behaviorClass = cursor.getString(cursor.getColumnIndex("behaviorClass"));
            String originalLocationAdd = cursor.getString(originalLocationIndex);
            String originalLocationSource = cursor.getString(cursor.getColumnIndex("originalLocationSource"));
            String fixedLocation = cursor.getString(cursor.getColumnIndex("fixedLocation"));
            String fixedlocationSource = cursor.getString(cursor.getColumnIndex("fixedLocationSource"));
            String fixedLocationClass = cursor.getString(cursor.getColumnIndex("fixedLocationClass"));
            eventHolder.action = action;
            eventHolder.behaviorClass = behaviorClass;
            eventHolder.originalLocation = originalLocationAdd;
            eventHolder.originalLocationSource = originalLocationSource;
            eventHolder.fixedLocation = fixedLocation;
            eventHolder.fixedLocationSource = fixedlocationSource;
            eventHolder.fixedLocationClass = fixedLocationClass;
            event.setBehavior(eventHolder);
        }

        // 起止日期无效时按本地时区重新计算儒略日
        if (!event.allDay) {
            // For timed events whose stored start day is at or below this bound, the day is
            // recomputed from startMillis using the GMT offset of the app's time zone.
            if (event.startDay <= 2440588) {
                CalendarTime calendarTime = new CalendarTime();
                calendarTime.set(event.startMillis);
                calendarTime.setTimezone(AppContext.getTimeZoneId(context, null));
                event.startDay = TimeUtils.getJulianDay(event.startMillis, calendarTime.getGmtOffset());
            }

            if (event.endDay <= 2440588) {
                CalendarTime calendarTime = new CalendarTime();
                calendarTime.set(event.endMillis);
                calendarTime.setTimezone(AppContext.getTimeZoneId(context, null));
                event.endDay = TimeUtils.getJulianDay(event.endMillis, calendarTime.getGmtOffset());

                // 结束时间为 00:00 的事件，结束日记为前一天
                int offset = calendarTime.getHour() * 60;
                if (calendarTime.getMinute() + offset == 0 && event.endDay > event.startDay) {
                    event.endDay = event.endDay - 1;
                }
            }
        }
        event.rRule = cursor.getString(14);
        String rDate = cursor.getString(15);
        // Only when both the RRULE and RDATE columns are empty is the event treated as
        // non-repeating.
        if (TextUtils.isEmpty(event.rRule) && TextUtils.isEmpty(rDate)) {
            // 不包含 RRULE 和 RDATE，为单次事件
            event.isRepeating = false;
        } else {
            event.isRepeating = true;
        }
        event.selfAttendeeStatus = cursor.getInt(16);

        event.imageType = cursor.getString(22);

        // Map 相关信息设置
        String latitudeValue = cursor.getString(29);
        String longitudeValue = cursor.getString(28);
        // Coordinates are stored encrypted and are decrypted before parsing. A value that is not a
        // number is logged, leaving latitude and longitude at their previous values.
        if (latitudeValue != null && longitudeValue != null) {
            try {
                event.latitude = Double.valueOf(EncryptUtil.decryptAES(latitudeValue));
                event.longitude = Double.valueOf(EncryptUtil.decryptAES(longitudeValue));
            } catch (NumberFormatException e) {
                CalendarLog.warn("MapSupport","setModelLongitudeAndLatitude NumberFormatException1!");
            }
        }

        event.calendarId = cursor.getInt(19);
        // An event counts as a birthday only if it is all-day, repeating, and on a birthday
        // account. In that case the contact id is parsed from column 20; a null or non-numeric
        // value makes Long.parseLong throw, and the id falls back to -1.
        if (!event.allDay || !event.isRepeating || !AppContext.isBirthdayAccount(event.calendarId, context)) {
            event.contactId = -1;
            event.isBirthday = false;
        } else {
            event.isBirthday = true;
            try {
                event.contactId = Long.parseLong(cursor.getString(20));
            } catch (NumberFormatException e) {
                CalendarLog.debug("EventDataHelper", "generateEventFromCursor the sync data 2 column parse to long error");
                event.contactId = -1;
            }
        }
        // Must run after isBirthday is settled, because birthday events get their title wrapped by
        // the somebody_birthday format.
        event.title = getEventTitle(context, event.title, event.isBirthday, event.getEventTemplate());
        if (!cursor.isNull(3)) {
            event.color = HnUtils.getDisplayColorFromCursor(cursor, 3, magicColor);
        } else {
            event.color = eventColor;
        }
        long firstInSeriesMillis = cursor.getLong(23);
        // Marks the instance whose start equals the series start value in column 23.
        event.isFirstEventInSeries = event.startMillis == firstInSeriesMillis;
        event.syncId = cursor.getString(26);
        String origEmail = cursor.getString(24);
        // Null becomes empty, so the equals calls below never dereference null. An empty origEmail
        // then matches only an empty organizer.
        if (origEmail == null) {
            origEmail ="";
        }
        // isOrganizer needs an exact match, while origIgnoreEmail, which drives meeting and modify
        // checks, ignores case.
        event.isOrganizer = origEmail.equals(event.organizer);
        boolean origIgnoreEmail = origEmail.equalsIgnoreCase(event.organizer);

        if (conflictIds.contains(event.id)) {
            event.isCanceled = true;
        }
        // A non-birthday event is a meeting when its organizer differs from column 24 ignoring
        // case, or when its id is in meetingIds.
        if (!event.isBirthday && (!origIgnoreEmail || meetingIds.contains(event.id))) {
            event.isMeetingEvent = true;
        }

        // A NumberFormatException from any getInt here, such as a non-numeric string in the copied
        // MatrixCursor, skips the rest of this block. The fields already set are kept.
        try {
            event.setEventCalendarType(cursor.getInt(30));
            event.setAvailability(cursor.getInt(31));
            event.setAccessLevel(cursor.getInt(32));
            event.meetingLink = cursor.getString(cursor.getColumnIndex("meeting_link"));
            event.accountName = cursor.getString(cursor.getColumnIndex("account_name"));
            event.accountType = cursor.getString(cursor.getColumnIndex("account_type"));
            boolean isHonorLocalAccount = !TextUtils.isEmpty(event.accountName) && event.accountName.contains("HONOR E") && TextUtils
                    .equals("LOCAL", event.accountType);
            // The Exchange account type, or a LOCAL account whose name contains "HONOR E", forces
            // classification "2" over any value set above.
            if (TextUtils.equals(event.accountType, "com.android.email.exchange") || isHonorLocalAccount) {
                // Exchange 账户及该类本地账户的分类设为 2
                event.mClassifyEventType = "2";
            }
            // Columns 33 and 34 exist only in the conflict projection, which the loaders pick
            // under the same HnUtils.isSupportConflictProcess check. The conflict tag also becomes
            // importantType.
            if (HnUtils.isSupportConflictProcess()) {
                event.conflictTag = cursor.getInt(33);
                event.hasClockAlarm = cursor.getInt(34) == 1;
                event.importantType = event.conflictTag;
                event.setMessage(cursor.getString(cursor.getColumnIndex("cloudData1")));
                event.setServiceKey(cursor.getString(cursor.getColumnIndex("cal_sync4")));
            }
        } catch (NumberFormatException e) {
            CalendarLog.debug("EventDataHelper", "generateEventFromCursor getInt error");
        }

        // All three conditions must hold: the organizer matches column 24 ignoring case, column 25
        // is at least 500, and the account passes HnUtils.isCanModifyByAccountInfo.
        boolean hasPermissionCalendar = cursor.getInt(25) >= 500;
        event.isCanModify = (origIgnoreEmail) && hasPermissionCalendar && HnUtils.isCanModifyByAccountInfo(event.accountType, event.accountName);

        // 教育日历事件读取扩展云数据列
        if (EduCalendarUtils.isEduCalendarByName(origEmail)) {
            int cloudData3Index = cursor.getColumnIndex("calCloudData3");
            int cloudData4Index = cursor.getColumnIndex("cloudData4");
            int cloudData5Index = cursor.getColumnIndex("cloudData5");
            if (cloudData3Index != -1) {
                event.setCalCloudData3(cursor.getString(cloudData3Index));
            }
            if (cloudData4Index != -1) {
                event.setCloudData4(cursor.getString(cloudData4Index));
            }
            if (cloudData5Index != -1) {
                event.setCloudData5(cursor.getString(cloudData5Index));
            }
        }
        return event;
    }


    /**
     * 获取事件Title
     *
     * @param context 上下文
     * @param origTitle 原始标题
     * @param isBirthdayEvent 是否是生日事件
     * @param eventTemplate 事件模板，2 为生日模板
     * @return 最终的标题
     */
    public static String getEventTitle(Context context, String origTitle, boolean isBirthdayEvent, int eventTemplate) {
        // Without a context no resources can be read, so the stored title is returned unchanged,
        // even for birthdays.
        if (context == null) {
            return origTitle;
        }
        String title = origTitle;
        // Lazy initialization lets callers outside buildEvents get default strings. It checks only
        // defaultName, assuming both strings are always set together.
        if (defaultName == null) {
            Resources resources = context.getResources();
            defaultTitle = resources.getString(R.string.no_title_label);
            defaultName = resources.getString(R.string.no_name);
        }
        // Either the birthday flag or template 2 makes the result a birthday title.
        boolean isBirthdayTemplate = eventTemplate == 2;
        // Null or empty titles are replaced. A birthday gets the no_name string inside the
        // birthday format; anything else gets the no_title_label string. A non-empty birthday
        // title such as "Ann" becomes the format applied to "Ann".
        if (title == null || title.length() == 0) {
            if (isBirthdayEvent || isBirthdayTemplate) {
                title = context.getResources().getString(R.string.somebody_birthday, defaultName);
            } else {
                title = defaultTitle;
            }
        } else {
            if (isBirthdayEvent || isBirthdayTemplate) {
                title = context.getResources().getString(R.string.somebody_birthday, title);
            }
        }
        return title;
    }


    /***
     * 获取未删除日历的ID
     *
     * @param resolver ContentResolver
     * @return 日历ID
     */
    public static ArrayList getValidCalendarIds(ContentResolver resolver) {
        ArrayList<Integer> calendarIds = new ArrayList<>();
        // Without privacy consent no query is made and an empty list is returned.
        if (!PrivacyUtil.isUserAgreed()) {
            return calendarIds;
        }

        Uri calendarUri = Uri.parse("content://com.android.calendar/calendars");
        String[] projection = {CalendarContract.Calendars._ID,  CalendarContract.Calendars.NAME, CalendarContract.Calendars.ACCOUNT_NAME};
        String whereClause = CalendarContract.Calendars.DELETED + "=0";
        // Only calendars with DELETED=0 are kept. Any exception is logged, and the ids collected
        // before it are still returned.
        try (Cursor calendarCursor = resolver.query(calendarUri, projection, whereClause, null, null)) {
            if (calendarCursor != null) {
                while (calendarCursor.moveToNext()) {
                    int calId = calendarCursor.getInt(calendarCursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID));
                    calendarIds.add(calId);
                }
            }
        } catch (Exception e) {
            CalendarLog.logException("EventDataHelper", "getValidCalendarId error.", e);
        }
        return calendarIds;
    }

    /**
     * 按天查询event实例
     *
     * @param startDay 开始
     * @param endDay 结束
     * @param instancesSelection selection
     * @param instancesSortOrder sort order 排序
     * @param skipCalendarIdFilter 为true时不按有效日历ID过滤
     * @return 返回的event游标
     */
    private static MatrixCursor queryInstances(ContentResolver resolver, String[] projection, int startDay, int endDay, String instancesSelection, String instancesSortOrder,
            boolean queryAttendeeName, boolean queryBehavior, boolean skipCalendarIdFilter) {
        // The single "?" is bound to "1" below, so only visible calendars are included. Unless
        // skipped, the valid calendar ids are also inlined into an IN list.
        String calendarIdSelection = "visible=? ";

        String selection = calendarIdSelection;
        if (!skipCalendarIdFilter) {
            ArrayList<Integer> validCalendarIds = getValidCalendarIds(resolver);
            calendarIdSelection = calendarIdSelection + "and calendar_id in (";
            selection = calendarIdSelection + validCalendarIds.stream().map(String::valueOf).collect(Collectors.joining(",")) + ") ";
        }
        String[] selectionArgs = new String[] {"1"};
        if (!TextUtils.isEmpty(instancesSelection)) {
            // The caller's filter is wrapped in parentheses, so its own AND/OR terms cannot change
            // how the visible and calendar-id terms are grouped.
            selection = "(" + instancesSelection + ") AND " + selection;
        }
        Cursor instancesCursor = null;
        MatrixCursor matrixCursor = null;
        Uri.Builder instancesBuilder = null;
        // Behavior takes precedence over attendees when both flags are set. Each choice selects a
        // different instances path, and the plain case uses the standard by-day URI.
        if (queryBehavior) {
            instancesBuilder = Uri.parse("content://com.android.calendar/instances/whenbydaybehaviors").buildUpon();
        } else if (queryAttendeeName) {
            instancesBuilder = Uri.parse("content://com.android.calendar/instances/whenbydayattendees").buildUpon();
        } else {
            instancesBuilder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
        }
        // Start and end Julian days are appended as path segments in that order, and the provider
        // returns instances that overlap the range.
        ContentUris.appendId(instancesBuilder, startDay);
        ContentUris.appendId(instancesBuilder, endDay);

        try {
            instancesCursor = resolver.query(instancesBuilder.build(),
                    projection,
                    selection,
                    selectionArgs,
                    instancesSortOrder);
            // The provider cursor is copied into a MatrixCursor and then closed in finally. Only
            // the copy is returned, and the caller owns and closes it. Any of the three caught
            // exceptions results in null.
            matrixCursor = AppContext.toMatrixCursor(instancesCursor);
        } catch (SQLiteException ex) {
            CalendarLog.error("EventDataHelper", "SQLite query exception!");
        } catch (IllegalStateException ex) {
            CalendarLog.error("EventDataHelper", "SQLite query state is error!");
        } catch (IllegalArgumentException ex) {
            CalendarLog.error("EventDataHelper", "instancesQuery SQLite illegal argument ex!");
        } finally {
            if (instancesCursor != null) {
                instancesCursor.close();
            }
        }

        return matrixCursor;
    }

    /**
     * 通过指定的天数来加载时间列表数据
     *
     * @param context 上下文
     * @param events  events
     * @param startDay 开始Day
     */
    public static void loadEvents(Context context, ArrayList<Event> events, int startDay) {
        // Returns before clearing, so without permission or consent the caller's list keeps its
        // previous contents.
        if (context == null || !CalendarPrefs.hasPermission(context, permissions[0])
                || !CalendarPrefs.hasPermission(context, permissions[1]) || !PrivacyUtil.isUserAgreed()) {
            return;
        }
        events.clear();
        // This loader always covers exactly one day.
        int endDay = startDay;
        String stringWhere = "dispAllday = 0 and deleted = 0";
        String stringAlldayWhere = "dispAllday = 1 and deleted = 0";
        MatrixCursor cursor = null;//Cursor
        MatrixCursor alldayCursor = null;//Cursor
        // The hide-declined preference adds a filter on selfAttendeeStatus to both the timed and
        // the all-day clause.
        boolean isHideDeclined = context.getSharedPreferences(
                "com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean(
                        "preferences_hide_declined", false);
        if (isHideDeclined) {
            stringWhere = "dispAllday = 0 and deleted = 0 AND selfAttendeeStatus!=2";
            stringAlldayWhere = "dispAllday = 1 and deleted = 0 AND selfAttendeeStatus!=2";
        }
        // When ImportantType.isDisplayRangeFull holds, rows with conflict_tag 1 are excluded.
        if (ImportantType.isDisplayRangeFull(context)) {
            stringWhere = stringWhere + " AND conflict_tag!=1";
            stringAlldayWhere = stringAlldayWhere + " AND conflict_tag!=1";
        }
        // The deduplication filter string is appended as is, so it must begin with its own
        // connector, such as " AND".
        String deduplicationFilterString = CalendarPrefs.getDeduplicationFilter(context);
        stringWhere = stringWhere + deduplicationFilterString;
        stringAlldayWhere = stringAlldayWhere + deduplicationFilterString;

        try {
            // The projection must match the fixed indexes in generateEventFromCursor; the conflict
            // variant adds columns 33 and 34.
            String[] projection = HnUtils.isSupportConflictProcess() ? EventEntity.getEventProjectionConflict() : EventEntity.getEventProjection();
            cursor = queryInstances(context.getContentResolver(), projection, startDay, endDay, stringWhere, "begin ASC, end DESC, title ASC", false, false, false);
            alldayCursor = queryInstances(context.getContentResolver(), projection, startDay, endDay, stringAlldayWhere, "startDay ASC, begin ASC, end DESC, title ASC", false, false, false);
            // The id lists must be refreshed before buildEvents, because generateEventFromCursor
            // reads them for isCanceled and isMeetingEvent.
            conflictIds.clear();
            meetingIds.clear();
            conflictIds = AppContext.getCanceledEventIds(context);
            meetingIds = AppContext.getMeetingEventIds(context);
            // All-day events are added first, followed by timed events, because buildEvents
            // appends.
            buildEvents(events, alldayCursor, context, startDay, endDay);
            buildEvents(events, cursor, context, startDay, endDay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (alldayCursor != null) {
                alldayCursor.close();
            }
        }
    }


    /**
     * 通过RequestId和指定的天数来加载时间列表数据
     *
     * @param context 上下文
     * @param events  events
     * @param startDay 开始Day
     * @param numDays 天数
     * @param requestId 请求Id
     * @param eventDataMgr 当前有效的请求Id
     * @param isNeedAttendeeInfo 是否需要参加者信息
     * @param isNeedBehavior 是否需要行为信息
     * @param isHideConflictEvent 是否过滤冲突事件
     * @param isNeedCustomAppInfo 是否需要自定义应用信息
     * @param skipCalendarIdFilter 为true时不按有效日历ID过滤
     */
    public static void loadEventsWithRequest(Context context, ArrayList<Event> events, int startDay, int numDays, int requestId, AtomicInteger eventDataMgr,
            boolean isNeedAttendeeInfo, boolean isNeedBehavior, boolean isHideConflictEvent, boolean isNeedCustomAppInfo,
            boolean skipCalendarIdFilter) {
        CalendarLog.info("EventDataHelper", "loadEventsBase requestId: " + requestId);
        if (context == null || !CalendarPrefs.hasPermission(context, permissions[0])
                || !CalendarPrefs.hasPermission(context, permissions[1]) || !PrivacyUtil.isUserAgreed()) {
            return;
        }
        // A null list is checked only after the permission checks, and both cases return without
        // querying.
        if (events == null) {
            return;
        }
        events.clear();

        MatrixCursor cursor = null;
        MatrixCursor alldayCursor = null;
        boolean isHideDeclined = context.getSharedPreferences(
                "com.android.calendar_preferences", Context.MODE_PRIVATE).getBoolean(
                        "preferences_hide_declined", false);
        String stringWhere = "dispAllday = 0" + " and deleted = 0";
        String stringAlldayWhere = "dispAllday = 1" + " and deleted = 0";
        String[] eventColumn = null;
        if (HnUtils.isSupportConflictProcess()) {
            eventColumn = EventEntity.getEventProjectionConflict();
        } else {
            // Unlike loadEvents, the non-conflict case uses the EVENT_PROJECTIONS constant instead
            // of getEventProjection().
            eventColumn = EventEntity.EVENT_PROJECTIONS;
        }
        // Optional columns are appended after the base projection, so the fixed indexes that
        // generateEventFromCursor relies on stay in place. That method then finds the extras by
        // name.
        if (isNeedAttendeeInfo) {
            int length = eventColumn.length;
            String[] isEventColumn = Arrays.copyOf(eventColumn, length + 3);
            isEventColumn[length] = "attendeeName";
            isEventColumn[length + 1] = "cal_sync4";
            isEventColumn[length + 2] = "attendeeRelationship";
            eventColumn = isEventColumn;
        }
        if (isNeedBehavior) {
            int length = eventColumn.length;
            String[] isEventColumn = Arrays.copyOf(eventColumn, length + 7);
            isEventColumn[length] = "action";
            isEventColumn[length + 1] = "behaviorClass";
            isEventColumn[length + 2] = "originalLocation";
            isEventColumn[length + 3] = "originalLocationSource";
            isEventColumn[length + 4] = "fixedLocation";
            isEventColumn[length + 5] = "fixedLocationSource";
            isEventColumn[length + 6] = "fixedLocationClass";
            eventColumn = isEventColumn;
        }
        if (isNeedCustomAppInfo) {
            int length = eventColumn.length;
            String[] isEventColumn = Arrays.copyOf(eventColumn, length + 2);
            isEventColumn[length] = CalendarContract.Events.CUSTOM_APP_PACKAGE;
            isEventColumn[length + 1] = CalendarContract.Events.CUSTOM_APP_URI;
            eventColumn = isEventColumn;
        }

        // Rebuilds both clauses from scratch rather than appending, so this must stay before the
        // conflict and deduplication additions.
        if (isHideDeclined) {
            stringWhere = "dispAllday = 0" + " and deleted = 0" + " AND selfAttendeeStatus!=2";
            stringAlldayWhere = "dispAllday = 1" + " and deleted = 0" + " AND selfAttendeeStatus!=2";
        }
        if (isHideConflictEvent) {
            stringWhere = stringWhere + " AND conflict_tag!=1";
            stringAlldayWhere = stringAlldayWhere + " AND conflict_tag!=1";
        }
        String deduplicationFilterString = CalendarPrefs.getDeduplicationFilter(context);
        stringWhere = stringWhere + deduplicationFilterString;
        stringAlldayWhere = stringAlldayWhere + deduplicationFilterString;

        try {
            String sortOrder = "begin ASC, end DESC, title ASC";
            String sortOrderAllday = "startDay ASC, begin ASC, end DESC, title ASC";
            // The range is inclusive. For example, startDay 2460000 with numDays 7 gives endDay
            // 2460006; numDays 1 gives a single day.
            int endDay = startDay + numDays - 1; // 结束的儒略日
            cursor = queryInstances(context.getContentResolver(), eventColumn, startDay, endDay, stringWhere, sortOrder, isNeedAttendeeInfo, isNeedBehavior, skipCalendarIdFilter);
            alldayCursor = queryInstances(context.getContentResolver(), eventColumn, startDay, endDay, stringAlldayWhere, sortOrderAllday, isNeedAttendeeInfo, isNeedBehavior, skipCalendarIdFilter);

            conflictIds.clear();
            meetingIds.clear();
            conflictIds = AppContext.getCanceledEventIds(context);
            meetingIds = AppContext.getMeetingEventIds(context);

            // Building happens only if requestId is still the current value in eventDataMgr. A
            // stale or null manager leaves events cleared and empty, although both queries have
            // already run.
            if (eventDataMgr != null && requestId == eventDataMgr.get()) {
                buildEvents(events, alldayCursor, context, startDay, endDay);
                buildEvents(events, cursor, context, startDay, endDay);
                CalendarLog.info("EventDataHelper", "events built, size: " + events.size());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (alldayCursor != null) {
                alldayCursor.close();
            }
        }
    }
}
