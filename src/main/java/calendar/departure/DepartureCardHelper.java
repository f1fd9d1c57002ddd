/*
 * Keeps a stored set of departure records, saved as JSON strings under one shared preferences key,
 * in step with the desktop departure cards. Incoming card info goes through parseYoYoCardInfo and
 * createDepartureEntities. Then, on a pooled thread and under the instance lock,
 * updateDepartureEvents merges it with the stored records and matches each one by event UUID
 * against calendar instances of the next 24 hours that have a location and coordinates. Matched
 * departures get a related-card task, and the rest lose their card and leave storage.
 * loadDepartureEvents only prunes expired records, and DepartureUpdateTask reaches the context and
 * lock through static accessors.
 */
package calendar.departure;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.calendar.Entity.DepartureEntity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.departure.DepartureDataBean;
import com.hihonor.calendar.desktopcard.departure.YoYoCardInfo;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.task.DepartureRelatedCardTask;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.ImportantType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class DepartureCardHelper {
    /**
     * Instance columns read when conflict processing is unsupported; CONFLICT_PROJECTION below
     * adds conflict_tag and hasAlarmClock to the same list.
     */
    private static final String[] BASIC_PROJECTION = {"allDay", "begin", "end", "title", "eventLocation", "event_id", "startDay", "endDay", "displayColor", "selfAttendeeStatus", "calendar_id", "sync_data2", "description", "location_longitude", "location_latitude", "account_name", "account_type", "cloudData2", "cloudData1", "meeting_link", "event_uuid"};
    private static final String[] CONFLICT_PROJECTION = {"allDay", "begin", "end", "title", "eventLocation", "event_id", "startDay", "endDay", "displayColor", "selfAttendeeStatus", "calendar_id", "sync_data2", "description", "conflict_tag", "location_longitude", "location_latitude", "hasAlarmClock", "account_name", "account_type", "cloudData2", "cloudData1", "meeting_link", "event_uuid"};
    /**
     * Created lazily by getInstance and never cleared here, so its context is whichever one the
     * first caller passed.
     */
    private static DepartureCardHelper instance = null;
    private Context context = null;
    /**
     * Serializes updateDepartureInfo and DepartureUpdateTask so that their load, merge and save of
     * the stored departure set never interleave.
     */
    private final Object lock = new Object();

    private DepartureCardHelper(Context context) {
        this.context = context;
    }

    /**
     * Static accessors let DepartureUpdateTask reach the private context and lock.
     */
    static Context getContext(DepartureCardHelper helper) {
        return helper.context;
    }

    static Object getLock(DepartureCardHelper helper) {
        return helper.lock;
    }

    /**
     * The synchronized modifier and the inner block both lock the class monitor, which is
     * reentrant. Later calls ignore their context argument and return the first instance.
     */
    public static synchronized DepartureCardHelper getInstance(Context context) {
        DepartureCardHelper departureCardHelper;
        synchronized (DepartureCardHelper.class) {
            if (instance == null) {
                instance = new DepartureCardHelper(context);
            }
            departureCardHelper = instance;
        }
        return departureCardHelper;
    }

    /*
     * Merges the new departures with the stored ones, matches them against today's events
     * and shows the related cards; departures without a matching event are dropped.
     */
    static void updateDepartureEvents(DepartureCardHelper helper, Context context, ArrayList<DepartureEntity> newList) {
        // A null context returns before storage or any card is touched.
        if (context == null) {
            return;
        }
        ArrayList<DepartureEntity> departureList = new ArrayList<>();
        ArrayList<DepartureEntity> currentList = new ArrayList<>();
        loadDeparturesFromPreferences(context, currentList);
        if (newList != null) {
            CalendarLog.logInfoDetail("DepartureCardHelper", "mergeDepartureList curList " + currentList.size() + ", newList " + newList.size());
            // New entries come first, followed by stored entries whose UUID appears in no new
            // entry, so a new record replaces the stored one for the same event. Example: stored
            // {A, B} and new {B2, C}, where B2 shares B's UUID, give {B2, C, A}.
            departureList = new ArrayList<>(newList);
            outer:
            for (DepartureEntity current : currentList) {
                for (DepartureEntity entity : newList) {
                    if (TextUtils.equals(current.getEventUUID(), entity.getEventUUID())) {
                        continue outer;
                    }
                }
                departureList.add(current);
            }
        } else {
            // A null list, as the forced refresh passes, just re-checks the stored records against
            // the current events.
            departureList.addAll(currentList);
        }
        ArrayList<EventModel> events = new ArrayList<>();
        // Without both permissions, events stays empty, so the loop below treats every departure
        // as unmatched, deletes its card and leaves storage empty.
        if (CalendarHelper2.hasPermission(context, "android.permission.READ_CALENDAR")
                && CalendarHelper2.hasPermission(context, "android.permission.WRITE_CALENDAR")) {
            // The conflict projection adds the conflict_tag column that the row loop may read.
            String[] projection = HnUtils.isSupportConflictProcess(context) ? CONFLICT_PROJECTION : BASIC_PROJECTION;
            // Keeps visible, undeleted instances, optionally drops those tagged as conflicts, and
            // appends the deduplication filter.
            String selection = (ImportantType.isFilterConflictEvents(context) ? "visible=1 and deleted=0 AND conflict_tag!=1" : "visible=1 and deleted=0")
                    .concat(CalendarHelper2.getDeduplicationFilter(context));
            ContentResolver contentResolver = context.getContentResolver();
            CalendarTime startTime = new CalendarTime();
            startTime.setToNow();
            // Dividing and then multiplying by 1000 truncates to whole seconds, so 1700000000789
            // becomes 1700000000000.
            long begin = startTime.toMillis() / 1000L * 1000L;
            CalendarTime endTime = new CalendarTime();
            endTime.setToNow();
            // query window: the next 24 hours
            long end = endTime.toMillis() / 1000L * 1000L + 86400000L;
            // The Instances URI takes begin/end in its path and returns each occurrence
            // overlapping that range, with recurring events expanded into separate rows.
            Cursor cursor = contentResolver.query(Uri.withAppendedPath(CalendarContract.Instances.CONTENT_URI,
                    begin + "/" + end), projection, selection, null, null);
            ArrayList<BaseCalendarEvent> eventList = new ArrayList<>();
            if (cursor != null) {
                try {
                // Fetched once per query; rows whose event id is in this list are skipped below.
                ArrayList<Long> filteredEventIds = CalendarUtils.getFilteredEventIds(context);
                while (cursor.moveToNext()) {
                    EventModel model = new EventModel();
                    model.setIsAllDay(cursor.getInt(cursor.getColumnIndex("allDay")) == 1);
                    long endMillis = cursor.getLong(cursor.getColumnIndex("end"));
                    long beginMillis = cursor.getLong(cursor.getColumnIndex("begin"));
                    if (model.isIsAllDay()) {
                        // All-day times are kept at local midnight, as the today card's models hold them.
                        String tz = CalendarUtils.getTimeZoneId(context, null);
                        endMillis = CalendarUtils.convertAllDayToLocal(null, endMillis, tz);
                        beginMillis = CalendarUtils.convertAllDayToLocal(null, beginMillis, tz);
                    }
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    long eventId = cursor.getLong(cursor.getColumnIndex("event_id"));
                    String eventUuid = cursor.getString(cursor.getColumnIndex("event_uuid"));
                    int attendeeStatus = cursor.getInt(cursor.getColumnIndex("selfAttendeeStatus"));
                    String meetingLink = cursor.getString(cursor.getColumnIndex("meeting_link"));
                    int conflictTag;
                    // Without conflict support the tag counts as 0, so the conflict check below
                    // never drops a row.
                    if (HnUtils.isSupportConflictProcess()) {
                        conflictTag = cursor.getInt(cursor.getColumnIndex("conflict_tag"));
                    } else {
                        conflictTag = 0;
                    }
                    boolean filtered = filteredEventIds.contains(eventId);
                    // Skips rows the user declined (selfAttendeeStatus 2 is the platform's
                    // declined status), rows with conflict tag 1, and filtered event ids.
                    if (attendeeStatus != 2 && conflictTag != 1 && !filtered) {
                        // Begin is passed as both ends of the range, so the text describes only
                        // the start time.
                        String eventTimeStr = CalendarUtils.formatDateRange(context, beginMillis, beginMillis, 1);
                        model.setId(eventId);
                        model.setEventUuid(eventUuid);
                        model.setStart(beginMillis);
                        model.setEnd(endMillis);
                        model.setEventTimeStr(eventTimeStr);
                        model.setTitle(title);
                        model.setImportantType(conflictTag);
                        model.setMeetingLink(meetingLink);
                        String location = cursor.getString(cursor.getColumnIndex("eventLocation"));
                        String latitude = cursor.getString(cursor.getColumnIndex("location_latitude"));
                        String longitude = cursor.getString(cursor.getColumnIndex("location_longitude"));
                        // only events with a location and stored coordinates get a departure card
                        if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(latitude)
                                && !TextUtils.isEmpty(longitude)) {
                            model.setWhere(location);
                            try {
                                // Coordinates are stored encrypted and are decrypted before
                                // parsing; a value that does not parse skips the whole row through
                                // the continue.
                                model.setLatitude(Double.parseDouble(EncryptUtil.decryptAES(latitude)));
                                model.setLongitude(Double.parseDouble(EncryptUtil.decryptAES(longitude)));
                            } catch (NumberFormatException e) {
                                CalendarLog.logErrorDetail("DepartureCardHelper", "invalid event coordinate");
                                continue;
                            }
                            // Rows where either coordinate equals -10000.0 get no departure card.
                            if (model.getLatitude() != -10000.0 && model.getLongitude() != -10000.0) {
                                int startDay = cursor.getInt(cursor.getColumnIndex("startDay"));
                                int endDay = cursor.getInt(cursor.getColumnIndex("endDay"));
                                int displayColor = cursor.getInt(cursor.getColumnIndex("displayColor"));
                                int calendarId = cursor.getInt(cursor.getColumnIndex("calendar_id"));
                                String accountName = cursor.getString(cursor.getColumnIndex("account_name"));
                                String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                                model.setStartDay(startDay);
                                model.setEndDay(endDay);
                                model.setColor(displayColor);
                                model.setIsBirthDay(false);
                                model.setAccountType(accountType);
                                model.setAccountName(accountName);
                                model.setCalendarId(calendarId);
                                // getColumnIndexOrThrow throws when cloudData1 is absent; both
                                // projections include it.
                                model.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("cloudData1")));
                                // cloudData2 is read only when the column is present; otherwise
                                // the template stays unset.
                                int columnIndex = cursor.getColumnIndex("cloudData2");
                                if (columnIndex != -1) {
                                    model.setEventTemplate(cursor.getInt(columnIndex));
                                }
                                // Rows judged duplicates of events already collected are dropped,
                                // so repeated copies of one event yield a single model.
                                if (!EventsDeduplicationUtil.isContainDeleteEvents(context, model, eventList,
                                        new ArrayList<>())) {
                                    eventList.add(model);
                                }
                            }
                        }
                    }
                }
                } finally {
                    // Closing in finally releases the cursor even if a read throws.
                    cursor.close();
                }
            }
            // Only EventModel entries are copied, and eventList only ever receives EventModel
            // objects above.
            events.clear();
            for (BaseCalendarEvent event : eventList) {
                if (event instanceof EventModel) {
                    events.add((EventModel) event);
                }
            }
        } else {
            CalendarLog.logWarnMessage("DepartureCardHelper", "queryDepartureEventList has not read calendar permission");
        }
        CalendarLog.logInfoDetail("DepartureCardHelper", "updateDepartureEventsList departureList " + departureList.size() + ", events " + events.size());
        // One timestamp serves every record in this pass.
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList<EventModel> displayEvents = new ArrayList<>();
        ArrayList<DepartureEntity> removedList = new ArrayList<>();
        Iterator<DepartureEntity> iterator = departureList.iterator();
        while (iterator.hasNext()) {
            DepartureEntity entity = iterator.next();
            if (entity == null) {
                iterator.remove();
                continue;
            }
            // A record survives only if it is flagged for display, its depart time is still ahead,
            // and an event with the same UUID was found. Example: a depart time of 10:30 with now
            // at 10:00, the display flag set and a matching event keeps the record; at 10:30 or
            // later it is removed.
            if (entity.isDisplay() && currentTimeMillis < entity.getDepartTime()) {
                EventModel matched = null;
                for (EventModel model : events) {
                    if (model != null && TextUtils.equals(entity.getEventUUID(), model.getEventUuid())) {
                        matched = model;
                        break;
                    }
                }
                if (matched != null) {
                    // The record takes the event's id, and the event carries the record, which
                    // DepartureRelatedCardTask receives with the model.
                    entity.setEventId(matched.getId());
                    matched.setDeparture(entity);
                    displayEvents.add(matched);
                    // Removing the matched event pairs it with at most one record; a later record
                    // with the same UUID finds no match and is removed.
                    events.remove(matched);
                    continue;
                }
            }
            // Hidden, past or unmatched records leave the list that is saved and are queued for
            // card deletion.
            removedList.add(entity);
            iterator.remove();
        }
        // Storage is rewritten before any card changes, so afterwards it holds only the records
        // about to be displayed.
        saveDeparturesToPreferences(context, departureList);
        for (DepartureEntity entity : removedList) {
            // Cards are keyed by the UUID with the 1004_ prefix, the same key loadDepartureEvents
            // deletes.
            DesktopCardManager.getInstance(context).deleteCard2(3, "1004_" + entity.getEventUUID());
        }
        for (EventModel model : displayEvents) {
            if (model != null && model.getDeparture() != null) {
                CalendarLog.logInfoDetail("DepartureCardHelper", "displayDepartureRelatedCard");
                // Each matched event starts its own card task.
                new DepartureRelatedCardTask(context, model).execute(new Void[0]);
                continue;
            }
            CalendarLog.logErrorDetail("DepartureCardHelper", "displayDepartureRelatedCard invalid param.");
        }
    }

    /**
     * Drops null and expired records (now at or past the depart time), saves the rest and deletes
     * the expired cards. Unlike updateDepartureEvents, it neither queries the calendar nor checks
     * the display flag.
     */
    static void loadDepartureEvents(DepartureCardHelper helper) {
        ArrayList<DepartureEntity> departures = new ArrayList<>();
        ArrayList<DepartureEntity> expiredDepartures = new ArrayList<>();
        Context context = helper.context;
        loadDeparturesFromPreferences(context, departures);
        Iterator<DepartureEntity> iterator = departures.iterator();
        long currentTimeMillis = System.currentTimeMillis();
        while (iterator.hasNext()) {
            DepartureEntity entity = iterator.next();
            if (entity == null) {
                iterator.remove();
            } else if (currentTimeMillis >= entity.getDepartTime()) {
                expiredDepartures.add(entity);
                iterator.remove();
            }
        }
        saveDeparturesToPreferences(context, departures);
        Iterator<DepartureEntity> expiredIterator = expiredDepartures.iterator();
        while (expiredIterator.hasNext()) {
            DepartureEntity departureEntity = expiredIterator.next();
            DesktopCardManager.getInstance(context).deleteCard2(3, "1004_" + departureEntity.getEventUUID());
        }
    }

    /**
     * Appends to the caller's list rather than replacing it, and a null context leaves the list
     * unchanged. Entries that GsonUtil cannot turn into an entity are skipped. The stored set
     * keeps no order, so records come back in arbitrary order.
     */
    public static void loadDeparturesFromPreferences(Context context, ArrayList<DepartureEntity> departures) {
        if (context != null) {
            Iterator<String> iterator = context.getSharedPreferences("com.android.calendar_preferences", 0)
                    .getStringSet("calendar_departure_info", new HashSet<>(0)).iterator();
            while (iterator.hasNext()) {
                DepartureEntity departureEntity = (DepartureEntity) GsonUtil.gsonToBean(DepartureEntity.class, iterator.next());
                if (departureEntity != null) {
                    departures.add(departureEntity);
                }
            }
        }
    }

    /**
     * Replaces the whole stored set with the given records, so an empty list clears it, and equal
     * JSON strings collapse into one entry. apply writes to disk asynchronously.
     */
    private static void saveDeparturesToPreferences(Context context, ArrayList<DepartureEntity> departures) {
        HashSet<String> jsonSet = new HashSet<>();
        Iterator<DepartureEntity> iterator = departures.iterator();
        while (iterator.hasNext()) {
            String json = GsonUtil.beanToJson(iterator.next());
            if (json != null) {
                CalendarLog.logInfoDetail("DepartureCardHelper", "insertDepartureRecord json =" + json);
                jsonSet.add(json);
            }
        }
        SharedPreferences.Editor edit = CalendarHelper2.getPreferences(context).edit();
        edit.putStringSet("calendar_departure_info", jsonSet);
        edit.apply();
        CalendarLog.logInfoDetail("DepartureCardHelper", "updateDepartureSharedPreferences " + jsonSet.size());
    }

    /**
     * Building the entities and running the update both happen on a pool thread while holding the
     * instance lock. When no entity is produced, the stored records and cards stay as they are.
     */
    public void updateDepartureInfo(YoYoCardInfo yoYoCardInfo) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (lock) {
                    ArrayList<DepartureEntity> createDepartureEntities = createDepartureEntities(yoYoCardInfo);
                    if (createDepartureEntities.size() > 0) {
                        updateDepartureEvents(DepartureCardHelper.this, context, createDepartureEntities);
                    } else {
                        CalendarLog.logInfoDetail("DepartureCardHelper", "updateDepartureInfo no departure event.");
                    }
                }
            }
        });
    }

    /**
     * Queues a DepartureUpdateTask. forceUpdate picks a full re-match over expiry pruning, and
     * extras go to the trigger that task sends.
     */
    public final void notifyEventChanged(HashMap extras, boolean forceUpdate) {
        ThreadPoolManager.getInstance().execute(new DepartureUpdateTask(this, forceUpdate, extras));
    }

    /**
     * Returns null for null or empty text and for malformed JSON. The TypeToken gives the item
     * data a DepartureDataBean type, so Gson can build it directly.
     */
    public static YoYoCardInfo parseYoYoCardInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        YoYoCardInfo yoYoCardInfo = null;
        try {
            yoYoCardInfo = (YoYoCardInfo) new Gson().fromJson(json, new TypeToken<YoYoCardInfo<DepartureDataBean>>() {
            }.getType());
            return yoYoCardInfo;
        } catch (JsonSyntaxException e) {
            CalendarLog.logErrorDetail("DepartureCardHelper", "parseJson -> JsonSyntaxException");
            return yoYoCardInfo;
        }
    }

    /**
     * Never returns null; an empty list means nothing usable was found. Only items of type
     * future_travel whose data has the label CALENDAR and a business id longer than 15 characters
     * yield an entity.
     */
    static ArrayList<DepartureEntity> createDepartureEntities(YoYoCardInfo yoYoCardInfo) {
        DepartureDataBean departureDataBean;
        DepartureEntity departureEntity;
        ArrayList<DepartureEntity> entities = new ArrayList<>();

        if (yoYoCardInfo != null) {

            List<YoYoCardInfo.Item> items = yoYoCardInfo.getItems();
            if (items == null || items.isEmpty()) {
                CalendarLog.logErrorDetail("DepartureCardHelper", "getDepartureCard no data.");
            } else {
                Iterator<YoYoCardInfo.Item> iterator = items.iterator();
                while (iterator.hasNext()) {
                    YoYoCardInfo.Item item = iterator.next();
                    if (item == null || !TextUtils.equals(item.getType(), "future_travel")) {
                        continue;
                    } else {
                        // Data may arrive as an already built bean or as a JSON string to convert.
                        Object data = item.getData();
                        if (data instanceof DepartureDataBean) {
                            departureDataBean = (DepartureDataBean) data;
                        } else if (data instanceof String) {
                            departureDataBean = (DepartureDataBean) GsonUtil.gsonToBean(DepartureDataBean.class, (String) data);
                        } else {
                            departureDataBean = null;
                            CalendarLog.logErrorDetail("DepartureCardHelper", "unknown item object");
                        }
                        String action = item.getAction();
                        if (departureDataBean == null || !"CALENDAR".equals(departureDataBean.getLabel())) {
                            departureEntity = null;
                        } else {
                            try {
                                String businessId = departureDataBean.getBusinessId();
                                // A business id of 15 characters or fewer has no UUID part, so the
                                // item is skipped.
                                if (businessId == null || businessId.length() <= 15) {
                                    departureEntity = null;
                                } else {
                                    // the event uuid follows a 15 character prefix
                                    String substring = businessId.substring(15);
                                    CalendarLog.logInfoDetail("DepartureCardHelper", "createDepartureEntity uuid " + substring + " , action=" + action);
                                    // A missing depart time, travel time or distance defaults to
                                    // "0". Travel time is divided by 60000, so "1800000" becomes
                                    // 30. Non-numeric text, or a number outside int or long range,
                                    // throws NumberFormatException and skips the item.
                                    departureEntity = new DepartureEntity(substring, Long.parseLong((String) Optional.ofNullable(departureDataBean.getDepartTime()).orElse("0")), Integer.parseInt((String) Optional.ofNullable(departureDataBean.getTravelTime()).orElse("0")) / 60000, Integer.parseInt((String) Optional.ofNullable(departureDataBean.getDistance()).orElse("0")));
                                    // The display flag is set only for the action display; any
                                    // other action leaves a record that updateDepartureEvents
                                    // later removes.
                                    if (TextUtils.equals(action, "display")) {
                                        departureEntity.setDisplay(true);
                                    }
                                }
                            } catch (NumberFormatException e) {
                                departureEntity = null;
                                CalendarLog.logErrorDetail("DepartureCardHelper", "createDepartureEntity invalid dataBean");
                            }

                            if (departureEntity != null) {
                                entities.add(departureEntity);
                            }

                        }
                    }
                }

            }
        }
        return entities;
    }

}
