/*
 * Keeps desktop departure cards in step with upcoming calendar events. Card payloads, parsed from
 * JSON, become departure entities that are merged with entities stored as a JSON string set in
 * shared preferences. Each entity is matched by event UUID against event instances from the next
 * day. Survivors are written back, cards for dropped entities are deleted, and each matched event
 * gets a card task. Update passes run on a shared thread pool and hold one lock, so reads and
 * writes of the stored set never interleave; the singleton keeps the context from its first
 * creation.
 */
package com.hihonor.calendar.desktopcard.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.calendar.Utils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.brain.BrainClient;
import com.hihonor.brain.ServiceConnectCallback;
import com.hihonor.calendar.Entity.DepartureEntity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.departure.DepartureDataBean;
import com.hihonor.calendar.desktopcard.departure.YoYoCardInfo;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.task.DepartureRelatedCardTask;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.ImportantTypeHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 出发卡片数据处理
 */
public class DepartureCardHelper {
    private static final String TAG = "DepartureCardHelper";
    /**
     * Preference key for the string set holding one JSON-serialized departure entity per element.
     */
    private static final String SP_KEY_CALENDAR_DEPARTURE_INFO = "calendar_departure_info";
    private static final String CARD_TYPE_FUTURE_TRAVEL = "future_travel";
    private static final String CARD_ACTION_DISPLAY = "display";
    private static final String CARD_ACTION_DISAPPEAR = "disappear";
    private static final String CARD_CALENDAR_LABEL = "CALENDAR";
    /**
     * Fifteen characters long; createDepartureEntity strips this many leading characters from a
     * business id to get the event UUID.
     */
    private static final String BUSINESS_ID_PREFIX = "calendar_event_";
    /**
     * Divisor that turns a millisecond travel time into whole minutes.
     */
    private static final int ONE_MINUTE_MILLS = 60 * 1000;
    private static final String EVENT_SELECTION = "visible=1 and deleted=0";

    // 日历事件项目列表
    private static final String[] EVENT_PROJECTIONS = new String[] {
        "allDay", "begin", "end", "title", "eventLocation",
        "event_id", "startDay", "endDay", "displayColor",
        "selfAttendeeStatus", "calendar_id", "sync_data2",
            "description", "location_longitude", "location_latitude",
            "account_name", "account_type", "cloudData2",
            "cloudData1", "meeting_link", "event_uuid"
    };

    // 检测日程冲突的项目列表
    private static final String[] EVENT_PROJECTIONS_CONFLICT = new String[] {
        "allDay", "begin", "end", "title", "eventLocation",
        "event_id", "startDay", "endDay", "displayColor",
        "selfAttendeeStatus", "calendar_id", "sync_data2",
            "description",
        "conflict_tag", "location_longitude", "location_latitude",
        "hasAlarmClock", "account_name", "account_type",
        "cloudData2",
        "cloudData1", "meeting_link", "event_uuid"
    };

    /**
     * Lazily created shared instance; it lives for the process once created.
     */
    private static DepartureCardHelper mInstance;
    /**
     * Context captured on the first getInstance call; every later background pass uses it.
     */
    private Context mContext;
    /**
     * Held by both background update paths so their read, merge and write of the stored set run
     * one at a time.
     */
    private final Object mUpdateLock = new Object();

    private DepartureCardHelper(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context argument is ignored
     * once an instance exists.
     */
    public static synchronized DepartureCardHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DepartureCardHelper(context);
        }
        return mInstance;
    }

    /**
     * 解析卡片信息
     *
     * @param jsonStr json格式的动效卡数据
     * @return 解析后的对象
     */
    public static YoYoCardInfo parseCard(String jsonStr) {
        // Empty or null input yields null without invoking Gson, so callers must null-check the
        // result.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        YoYoCardInfo yoYoCardInfo = null;

        try {
            // The TypeToken carries the generic argument, so Gson can build each item's data as a
            // DepartureDataBean instead of a generic map.
            yoYoCardInfo = new Gson().fromJson(jsonStr, new TypeToken<YoYoCardInfo<DepartureDataBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged and swallowed, leaving the result null.
            Log.error(TAG, "parseJson -> JsonSyntaxException");
        }

        return yoYoCardInfo;
    }

    /**
     * Turns a parsed card into entities, keeping only items whose type is the future-travel type
     * and whose data yields a valid calendar-labelled entity; a null card or empty item list gives
     * an empty, never null, list.
     */
    private static List<DepartureEntity> getDepartureInfoList(YoYoCardInfo cardInfo) {
        List<DepartureEntity> list = new ArrayList<>();
        if (cardInfo == null) {
            return list;
        }
        List<YoYoCardInfo.Item> items = cardInfo.getItems();
        if (items == null || items.isEmpty()) {
            Log.error(TAG, "getDepartureCard no data.");
            return list;
        }
        for (YoYoCardInfo.Item item : items) {
            if (item == null || !TextUtils.equals(item.getType(), CARD_TYPE_FUTURE_TRAVEL)) {
                continue;
            }

            DepartureDataBean dataBean;
            Object object = item.getData();
            if (object instanceof DepartureDataBean) {
                dataBean = (DepartureDataBean) object;
            } else if (object instanceof String) {
                // Data can also arrive as a raw JSON string, which is deserialized here; if that
                // fails, the null bean is rejected below.
                dataBean = (DepartureDataBean) GsonUtil.gsonToBean(DepartureDataBean.class, (String) object);
            } else {
                Log.error(TAG, "unknown item object");
                dataBean = null;
            }

            // Items whose action is not display still produce an entity, with the display flag
            // left false, so the update pass removes their cards.
            DepartureEntity entity = createDepartureEntity(dataBean, item.getAction());
            if (entity != null) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Returns null unless the bean carries the calendar label and a business id longer than the
     * prefix; numeric fields that are missing count as zero.
     */
    private static DepartureEntity createDepartureEntity(DepartureDataBean dataBean, String action) {
        if (dataBean == null || !CARD_CALENDAR_LABEL.equals(dataBean.getLabel())) {
            return null;
        }
        try {
            String businessID = dataBean.getBusinessId();
            // An id of exactly the prefix length would leave an empty UUID, so it is rejected
            // along with null.
            if (businessID == null || businessID.length() <= BUSINESS_ID_PREFIX.length()) {
                return null;
            }
            // Only the length is used here, e.g. "calendar_event_abc" yields "abc"; the leading
            // characters are not compared with the prefix.
            String eventUUID = businessID.substring(BUSINESS_ID_PREFIX.length());
            Log.info(TAG, "createDepartureEntity uuid " + eventUUID + " , action=" + action);
            // Any field that is present but not a valid integer throws NumberFormatException,
            // which discards the whole entity below.
            int overtime = Integer.parseInt(Optional.ofNullable(dataBean.getTravelTime()).orElse("0"));
            long departureTime = Long.parseLong(Optional.ofNullable(dataBean.getDepartTime()).orElse("0"));
            int distance = Integer.parseInt(Optional.ofNullable(dataBean.getDistance()).orElse("0"));
            // Integer division truncates: a travel time of 1800000 ms gives 30, and 59999 gives 0.
            overtime /= ONE_MINUTE_MILLS;
            DepartureEntity entity = new DepartureEntity(eventUUID, departureTime, overtime, distance);
            // Any action other than display, including the disappear action, leaves the entity
            // hidden.
            if (TextUtils.equals(action, CARD_ACTION_DISPLAY)) {
                entity.setDisplay(true);
            }
            return entity;
        } catch (NumberFormatException e) {
            Log.error(TAG, "createDepartureEntity invalid dataBean");
            return null;
        }
    }

    /**
     * Central reconciliation pass. It merges stored and changed entities, drops any that are
     * hidden, past their departure time or unmatched by an event in the next day, and persists the
     * rest. It then deletes cards for the dropped ones and shows cards for the matched events. A
     * null change list re-checks only the stored entities.
     */
    private void updateDepartureEventsList(Context context, List<DepartureEntity> departureChangedList) {
        if (context == null) {
            return;
        }
        // 更新缓存
        List<DepartureEntity> departureList = new ArrayList<>();
        List<DepartureEntity> adapterList = new ArrayList<>();
        // Stored entities are read fresh on every pass, because the preference set is the only
        // record that survives between passes.
        readDepartureSharedPreferences(context,adapterList);
        // Changed entities take precedence over stored ones that share a UUID.
        if (departureChangedList != null) {
            departureList = mergeDepartureList(adapterList, departureChangedList);
        } else {
            departureList.addAll(adapterList);
        }
        // 查询日程
        List<EventModel> calendarEventList = new ArrayList<>();
        // If calendar permissions are missing, this list stays empty, so every entity falls
        // through to removal below.
        queryDepartureEventList(context, calendarEventList);

        Log.info(TAG,
                "updateDepartureEventsList departureList " + departureList.size() + ", events " + calendarEventList.size());

        // Captured once so every entity in this pass is judged against the same instant.
        long now = System.currentTimeMillis();
        List<EventModel> needUpdateCardEventList = new ArrayList<>();
        List<DepartureEntity> removedList = new ArrayList<>();
        Iterator<DepartureEntity> iter = departureList.iterator();
        /**
         * 更新出发卡片数据信息：
         * 1."display"事件创建新卡片
         * 2."disappear"事件删除现有卡片
         * 3.在存量卡片上直接更新
         */
        while (iter.hasNext()) {
            DepartureEntity entity = iter.next();
            if (entity == null) {
                iter.remove();
                continue;
            }
            // An entity whose departure time equals now already counts as expired.
            if (!entity.isDisplay() || now >= entity.getDepartTime()) {
                removedList.add(entity);
                iter.remove();
                continue;
            }
            // Each matched event leaves the candidate list, so a later entity with the same UUID
            // finds no match and is removed.
            EventModel matchedEvent = getMatchedEvent(entity, calendarEventList);
            if (matchedEvent != null) {
                entity.setEventId(matchedEvent.getId());
                matchedEvent.setDeparture(entity);
                needUpdateCardEventList.add(matchedEvent);
                calendarEventList.remove(matchedEvent);
            } else {
                // No visible, non-declined event with a valid location in the next day carries
                // this UUID, so its card is removed.
                removedList.add(entity);
                iter.remove();
            }
        }
        // The store is rewritten before cards change, so it only ever holds entities whose cards
        // are about to be shown.
        updateDepartureSharedPreferences(context, departureList);

        //删除卡片
        for (DepartureEntity entity : removedList) {
            // Card keys pair a fixed prefix with the event UUID, so a deletion needs only the
            // UUID.
            DesktopCardManager.getInstance(context).deleteCard2(3, "1004_" + entity.getEventUUID());
        }
        for (EventModel event : needUpdateCardEventList) {
            // display
            displayDepartureRelatedCard(context, event);
        }
    }

    /**
     * Linear scan returning the first event whose UUID equals the entity's; null events are
     * skipped.
     */
    private EventModel getMatchedEvent(DepartureEntity entity, List<EventModel> calendarEventList) {
        for(EventModel event : calendarEventList) {
            if (event == null || !TextUtils.equals(entity.getEventUUID(), event.getEventUuid())) {
                continue;
            }
            return event;
        }
        return null;
    }

    private List<DepartureEntity> mergeDepartureList(List<DepartureEntity> currentDepartureList,
        List<DepartureEntity> departureChangedList) {
        Log.info(TAG, "mergeDepartureList curList " + currentDepartureList.size()
                + ", newList " + departureChangedList.size());
        // Result starts as every changed entity. Stored entities are appended only when their UUID
        // is absent from the changes, e.g. stored {A, B} and changed {B'} give {B', A}.
        List<DepartureEntity> resultList = new ArrayList<>(departureChangedList);
        for (DepartureEntity currentItem : currentDepartureList) {
            boolean isNewItem = true;
            for (DepartureEntity newItem : departureChangedList) {
                if (TextUtils.equals(currentItem.getEventUUID(), newItem.getEventUUID())) {
                    isNewItem = false;
                    break;
                }
            }
            if (isNewItem) {
                resultList.add(currentItem);
            }
        }
        return resultList;
    }

    /**
     * Reports whether an event instance with this id falls in the query window starting now; it
     * needs both read and write permission.
     */
    public boolean queryEventById(Context context, long id) {
        if (context == null) {
            return false;
        }
        if (!CommonUtils.hasPermission(context, Manifest.permission.READ_CALENDAR) || !CommonUtils.hasPermission(
            context, Manifest.permission.WRITE_CALENDAR)) {
            Log.warning(TAG, "queryEventById has not read calendar permission");
            return false;
        }
        // The id is a long, so concatenating it into the selection yields a plain number.
        String selection = EVENT_SELECTION + " and event_id = " + id;
        try (Cursor eventCursor = context.getContentResolver()
                .query(createEventLoaderUri(), null, selection, null, null)) {
            int count = 0;
            if (eventCursor != null) {
                count = eventCursor.getCount();
            }
            // A null cursor counts as zero rows, so the result is false.
            return count > 0;
        } catch (SecurityException exception) {
            Log.warning(TAG, " queryEventById security exception");
            // A security failure during the query is reported as true, meaning the event counts as
            // present.
            return true;
        }
    }

    /**
     * Fills the given list with the events from the next-day window that can carry a departure
     * card. The list is cleared first, so any earlier contents are lost.
     */
    private void queryDepartureEventList(Context context, List<EventModel> calendarEventList) {
        if (!CommonUtils.hasPermission(context, Manifest.permission.READ_CALENDAR) || !CommonUtils.hasPermission(
                context, Manifest.permission.WRITE_CALENDAR)) {
            Log.warning(TAG, "queryDepartureEventList has not read calendar permission");
            return;
        }
        Uri uri;
        String[] projection = EVENT_PROJECTIONS;
        // The wider projection adds conflict_tag and hasAlarmClock; initEventTimeList reads
        // conflict_tag only when its own support check also passes.
        if (HnUtils.isSupportConflictProcess(context)) {
            projection = EVENT_PROJECTIONS_CONFLICT;
        }
        String selection = EVENT_SELECTION;
        // 隐藏忽略后的提醒，使其不显示在日历和智慧文件夹中
        if (ImportantTypeHelper.isHideIgnoredEvent(context)) {
            selection = EVENT_SELECTION + " AND conflict_tag!=1";
        }

        uri = createEventLoaderUri();
        ArrayList<BaseCalendarEvent> eventlist = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null);
        if (cursor != null) {
            try {
                // Loaded once before the loop so each row can be tested against the canceled-event
                // ids without further queries.
                ArrayList<Long> eventIds = Utils.getCanceledEventsList(context);
                while (cursor.moveToNext()) {
                    initEventTimeList(context, eventlist, cursor, eventIds);
                }
            } finally {
                cursor.close();
            }
        }
        // Only EventModel entries are copied across, although initEventTimeList adds only
        // EventModel instances.
        calendarEventList.clear();
        for (BaseCalendarEvent event : eventlist) {
            if (event instanceof EventModel) {
                calendarEventList.add((EventModel) event);
            }
        }
    }

    // 查询从当前时间起一天内的日程实例
    private static Uri createEventLoaderUri() {
        long begin = getQueryBeginTime();

        long end = getQueryEndTime();

        // Appending begin/end to the Instances URI asks the provider to expand recurring events
        // into instances within that range.
        return Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI, begin + "/" + end);
    }

    // 查询开始时间后推一天
    private static long getQueryEndTime() {
        return getQueryBeginTime() + DateUtils.DAY_IN_MILLIS;
    }

    // 当前时间，精度截取到秒
    private static long getQueryBeginTime() {
        CustTime timeBegin = new CustTime();
        timeBegin.setToNow();
        long begin = timeBegin.getTimeInMillis();

        // Drops the sub-second part, e.g. 12345678 ms becomes 12345000 ms.
        long temp = begin / 1000;
        begin = temp * 1000;

        return begin;
    }

    // 从数据库中获得数据按照开始结束时间存入ArrayList容器中
    private void initEventTimeList(Context context, ArrayList<BaseCalendarEvent> timeList, Cursor cursor, ArrayList eventIds) {
        // Builds one event from the current cursor row and appends it only if it survives every
        // filter; each early return silently drops the row.
        EventModel event = new EventModel();
        event.setIsAllDay(cursor.getInt(cursor.getColumnIndex("allDay")) == 1);
        long dtend = cursor.getLong(cursor.getColumnIndex("end"));
        long begin = cursor.getLong(cursor.getColumnIndex("begin"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        long id = cursor.getLong(cursor.getColumnIndex("event_id"));
        String uuid = cursor.getString(cursor.getColumnIndex("event_uuid"));
        int selfAttendeeStatus = cursor.getInt(cursor.getColumnIndex("selfAttendeeStatus"));
        String meetingLink = cursor.getString(cursor.getColumnIndex("meeting_link"));

        // 智能文件夹增加日程是否被忽略的字段判断，默认设置为日程未被忽略
        int conflictTag = 0;

        // The default of 0 stands when conflict processing is unsupported, so no row is then
        // skipped for being ignored.
        if (HnUtils.isSupportConflictProcess()) {
            conflictTag = cursor.getInt(cursor.getColumnIndex("conflict_tag"));
        }

        // Linear contains on the id list for each row.
        boolean isCanceledEvent = eventIds.contains(id);

        // 跳过已拒绝、已忽略(conflict_tag为1)和已取消的日程
        if (selfAttendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED || conflictTag == 1
                || isCanceledEvent) {
            return;
        }

        // Begin is passed as both range ends, so only the start time is formatted.
        String startTimeStr = Utils.formatDateRange(context, begin, begin, DateUtils.FORMAT_SHOW_TIME);
        event.setId(id);
        event.setEventUuid(uuid);
        event.setStart(begin);
        event.setEnd(dtend);
        event.setEventTimeStr(startTimeStr);
        event.setTitle(title);
        event.setImportantType(conflictTag);
        event.setMeetingLink(meetingLink);
        String location = cursor.getString(cursor.getColumnIndex("eventLocation"));
        String encryptLatitude = cursor.getString(cursor.getColumnIndex("location_latitude"));
        String encryptLongitude = cursor.getString(cursor.getColumnIndex("location_longitude"));
        // A card needs a place and coordinates, so events that lack any of the three are dropped.
        if (TextUtils.isEmpty(location) || TextUtils.isEmpty(encryptLatitude) || TextUtils.isEmpty(encryptLongitude)) {
            return;
        }
        event.setWhere(location);
        // Coordinates are stored encrypted and decrypted before parsing; a result that is not a
        // number throws NumberFormatException out of the query loop.
        event.setLatitude(Double.parseDouble(EncryptUtil.decryptAES(encryptLatitude)));
        event.setLongitude(Double.parseDouble(EncryptUtil.decryptAES(encryptLongitude)));
        // -10000.0 表示经纬度无效
        if (event.getLatitude() == -10000.0
                || event.getLongitude() == -10000.0) {
            return;
        }
        int startDay = cursor.getInt(cursor.getColumnIndex("startDay"));
        int endDay = cursor.getInt(cursor.getColumnIndex("endDay"));
        int displayColor = cursor.getInt(cursor.getColumnIndex("displayColor"));
        int calendarId = cursor.getInt(cursor.getColumnIndex("calendar_id"));
        String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
        String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
        event.setStartDay(startDay);
        event.setEndDay(endDay);
        event.setColor(displayColor);

        event.setIsBirthDay(false);
        event.setAccountType(accountType);
        event.setAccountName(accountName);
        event.setCalendarId(calendarId);
        // OrThrow is safe to use here, because both projections include cloudData1.
        event.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("cloudData1")));
        // Looked up defensively; when the column is absent, the index is -1 and no event template
        // is set.
        int cloudData2 = cursor.getColumnIndex("cloudData2");
        if (cloudData2 != -1) {
            event.setEventTemplate(cursor.getInt(cloudData2));
        }

        // Skips the event when the deduplication utility reports it against the events already
        // collected, so the first copy seen wins.
        if (EventsDeduplicationUtil.isContainDeleteEvents(context, event, timeList, new ArrayList<>())) {
            return;
        }
        timeList.add(event);
    }

    /**
     * 从偏好设置中读取出发卡片数据信息
     * @param context 上下文
     * @param list 接收出发卡片数据信息
     */
    public static void readDepartureSharedPreferences(Context context, List<DepartureEntity> list) {
        if (context == null || list == null) {
            return;
        }
        SharedPreferences preferences = CommonUtils.getSharedPreferences(context);
        // An absent key yields an empty set, so a first run adds nothing.
        Set<String> departureSet = preferences.getStringSet(SP_KEY_CALENDAR_DEPARTURE_INFO, new HashSet<>(0));
        for (String str : departureSet) {
            // Elements that fail to deserialize come back null and are skipped, so one corrupt
            // entry does not block the rest.
            DepartureEntity entity = (DepartureEntity) GsonUtil.gsonToBean(DepartureEntity.class, str);
            if (entity == null) {
                continue;
            }
            list.add(entity);
        }
    }

    /**
     * 遍历删除已经失效的出发卡片数据，并返回相关缓存
     * @param list 待清理的出发卡片数据
     * @param removedList 失效的出发卡片数据
     */
    private void removeExpiredDeparture(List<DepartureEntity> list, List<DepartureEntity> removedList) {
        // Removes null entries and those whose departure time is now or earlier, moving the
        // expired ones to removedList for card deletion.
        Iterator<DepartureEntity> iter = list.iterator();

        long now = System.currentTimeMillis();
        while (iter.hasNext()) {
            DepartureEntity entity = iter.next();
            if (entity == null) {
                iter.remove();
                continue;
            }

            if (now >= entity.getDepartTime()) {
                removedList.add(entity);
                iter.remove();
            }
        }
    }

    /**
     * 更新出发卡片信息到偏好设置中
     * @param list 需要更新的上次卡片信息
     */
    private void updateDepartureSharedPreferences(Context context, List<DepartureEntity> list) {
        // The stored set is replaced wholesale; entities that serialize to identical JSON collapse
        // into one element.
        Set<String> stringSet = new HashSet<>();
        for (DepartureEntity departure : list) {
            String json = GsonUtil.beanToJson(departure);
            if (json != null) {
                Log.info(TAG, "insertDepartureRecord json =" + json);
                stringSet.add(json);
            }
        }
        SharedPreferences.Editor editor = CommonUtils.getSharedPreferences(context).edit();
        editor.putStringSet(SP_KEY_CALENDAR_DEPARTURE_INFO, stringSet);
        // apply writes asynchronously, and the in-memory preferences reflect the new set at once,
        // so a following read within this process sees it.
        editor.apply();
        Log.info(TAG, "updateDepartureSharedPreferences " + stringSet.size());
    }

    /**
     * 遍历删除出发卡片数据，用于删除事件时移除出发卡片缓存数据
     * @param list 待移除的缓存出发卡片数据
     * @param eventUUID 目标日程事件唯一服务端标识
     */
    private void deleteDeparture(List<DepartureEntity> list, String eventUUID) {
        // Removes only the first entry with the given UUID; an entry that is null would throw when
        // its UUID is read.
        Iterator<DepartureEntity> iter = list.iterator();

        while (iter.hasNext()) {
            DepartureEntity event = iter.next();
            if (TextUtils.equals(event.getEventUUID(), eventUUID)) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * 通知出发卡片数据更新
     * @param cardInfo 获取到的出发卡片接口数据
     */
    public void updateDepartureInfo(YoYoCardInfo cardInfo) {
        // 业务逻辑放到异步线程去
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The lock makes this pass wait for any running notifyEventChanged update, so the
                // two cannot race on the stored set.
                synchronized (mUpdateLock) {
                    List<DepartureEntity> departureList = getDepartureInfoList(cardInfo);
                    // An empty result skips the pass entirely, so stored entities are not checked
                    // for expiry on this path.
                    if (departureList.size() > 0) {
                        updateDepartureEventsList(mContext, departureList);
                    } else {
                        Log.info(TAG, "updateDepartureInfo no departure event.");
                    }
                }
            }
        });
    }

    /**
     * 根据日程事件信息显示出发卡片
     * @param context 上下文
     * @param event 出发卡片相关日程
     */
    public void displayDepartureRelatedCard(Context context, EventModel event) {
        // A departure entity must already be attached to the event, as updateDepartureEventsList
        // does before calling here.
        if (context == null || event == null || event.getDeparture() == null) {
            Log.error(TAG, "displayDepartureRelatedCard invalid param.");
            return;
        }

        Log.info(TAG, "displayDepartureRelatedCard");
        new DepartureRelatedCardTask(context, event).execute();
    }

    public void notifyEventChanged(Map<String, Object> triggerParam) {
        // Defaults to no forced update, which only prunes expired cards.
        notifyEventChanged(triggerParam, false);
    }

    /**
     * 通知日程发生变化
     * @param triggerParam 日程变化的触发信息
     * @param forceUpdate 是否强制更新交通信息
     */
    public void notifyEventChanged(Map<String, Object> triggerParam, boolean forceUpdate) {
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Without user consent, nothing runs: no pruning, no update and no trigger.
                if (!PrivacyUtil.isUserAgree(mContext)) {
                    Log.w(TAG, "notifyEventChanged deny, user not agree query event");
                    return;
                }
                synchronized (mUpdateLock) {
                    // A forced update re-runs full reconciliation with no changed entities,
                    // re-matching the stored ones against current events.
                    if (forceUpdate) {
                        Log.info(TAG, "forceUpdate");
                        updateDepartureEventsList(mContext, null);
                    } else {
                        // The lighter path removes entries only by departure time and does not
                        // query events.
                        removeExpiredCard();
                    }
                }
                // The trigger is sent after the lock is released, so the service connection never
                // blocks other update passes.
                BrainClient brainClient = new BrainClient(mContext);
                brainClient.connect(new ServiceConnectCallback() {
                    @Override
                    public void onConnect() {
                        Log.info(TAG, "brainClient is onConnect");
                        brainClient.executeTrigger("com.hihonor.calendar.CALENDAR_EVENT_NOTIFY",
                            "AlertAsm", triggerParam, null, -1L);
                        // Disconnecting right after the single trigger means each notification
                        // opens and closes its own connection.
                        brainClient.disconnect();
                    }

                    @Override
                    public void onDisconnect() {
                        Log.w(TAG, "brainClient is onDisconnect");
                    }
                });
            }
        });
    }

    private void removeExpiredCard() {
        List<DepartureEntity> currentlist = new ArrayList<>();
        List<DepartureEntity> removeList = new ArrayList<>();
        readDepartureSharedPreferences(mContext, currentlist);
        // Only expiry by departure time is checked; display flags and event matches are left as
        // stored.
        removeExpiredDeparture(currentlist, removeList);
        // The store is rewritten before card deletion, matching the order of the full update pass.
        updateDepartureSharedPreferences(mContext, currentlist);
        //删除缓存中已过期的卡片
        for (DepartureEntity entity : removeList) {
            DesktopCardManager.getInstance(mContext).deleteCard2(3, "1004_" + entity.getEventUUID());
        }
    }
}
