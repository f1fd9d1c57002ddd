/*
 * Answers voice-assistant requests to create, list or read aloud calendar events, and replies
 * through an Android Messenger. parseBundleGetJson parses the "callParams" string into
 * mSlotInfoMap, the intent, card fields and response templates, reading it either as
 * comma-separated "key:value" slots or as JSON; scheduleTask then dispatches on the intent.
 * Viewing and reading query the Instances table over a time window. Creating validates the slots,
 * then inserts an event plus one reminder on an AsyncTask. Each reply is a JSON string under
 * "serviceReply", sent with mMessageId as its what, so setReplyMessenger and setMessageId must be
 * called before parseBundleGetJson.
 */
package com.hihonor.calendar.hivoice;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiVoiceInteraction {
    /**
     * Column order here must match the EVENT_INDEX_* constants, which getEventsList uses to read
     * each cursor row.
     */
    private static final String[] EVENT_PROJECTION = new String[]{
            Instances.EVENT_ID,                      // 0
            Instances.BEGIN,                         // 1
            Instances.END,                           // 2
            Instances.TITLE,                         // 3
            Instances.ALL_DAY};                      // 4

    private static final String TAG = "HiVoiceInteraction";
    /**
     * Seven days in milliseconds, 604,800,000. It is the length of the query window when no start
     * time is given.
     */
    private static final long WEEK_MILLI_SECONDS = 7 * 24 * 60 * 60 * 1000L;
    /**
     * A start-time slot of exactly this many characters, with no end-time slot, marks the request
     * as all-day; see isAllDay.
     */
    private static final int TIME_SHORT_LENGHT = 10;

    /**
     * Root deep link, used as the card's app link and as the target of the "look more" button.
     */
    private static final String DEEPLINK_URI = "hwcalendar://calendar-app.com/calendar/";
    /**
     * Prefix of each item's deep link; getEventItems appends the event id, then the start and end
     * millis.
     */
    private static final String DEEPLINK_URI_SEARCH_ID = "hwcalendar://calendar-app.com/calendar/search?id=";

    private static final String KEY_IS_FINISH = "isFinish";
    private static final String KEY_RESPONSE_TEXT = "responseText";
    private static final String KEY_TTS_TEXT = "ttsText";
    private static final String KEY_ERROR_CODE = "errorCode";
    private static final String KEY_COMMAND = "command";
    private static final String KEY_JSON_FORMAT = "json";

    private static final String KEY_LOGOTEXT = "logoText";
    private static final String KEY_PICURL = "picUrl";
    private static final String KEY_PACKAGENAME = "packageName";
    private static final String KEY_APP_LINK = "appLink";
    private static final String KEY_BUTTON_TEXT = "buttonText";
    private static final String KEY_FINAL_LINK = "finalLink";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_CONTENT = "content";
    /**
     * Incoming JSON is read with "cardURL", while replies write the same value under "cardUrl"
     * (KEY_CARD_URL).
     */
    private static final String KEY_CARDURL = "cardURL";
    private static final String KEY_CARD_URL = "cardUrl";
    private static final String KEY_CARDID = "cardId";
    /**
     * Each object in the incoming "response" array is stored in mResponseInfoMap under the value
     * of this field.
     */
    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "time";
    private static final String KEY_NAME = "name";
    private static final String KEY_CARD_PARAMS = "cardParams";
    private static final String KEY_CALL_PARAM = "callParams";
    private static final String KEY_CALL_PARAMS_TYPE = "callParamsType";
    private static final String KEY_RESPONSE = "response";
    private static final String KEY_BUTTON_LINK_ARRAY = "buttonLinkArray";
    private static final String KEY_EVENT = "event";
    private static final String KEY_DISPLAY = "displayText";
    private static final String KEY_REMINDER = "reminder";

    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_END_TIME = "endTime";
    private static final String KEY_REPEAT = "repeat";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_SERVICE_REPLY = "serviceReply";
    private static final String KEY_INTENT = "intent";
    /**
     * Intent values compared in scheduleTask; any other value is ignored and gets no reply.
     */
    private static final String SCHEDULE_CREATE = "schedule.create";
    private static final String SCHEDULE_VIEW = "schedule.view";
    private static final String SCHEDULE_READ = "schedule.read";
    private static final String SEPRATE_SPACE = " ";
    private static final String CONNECTOR = " - ";

    /**
     * Counts characters of the speech text, not words; putTtstextEventInfo stops adding event
     * lines once the text passes this length.
     */
    private static final int MAX_READ_WORD = 500;

    /**
     * Cap on card items; when there are more events than this, a "look more" button is added as
     * well.
     */
    private static final int MAX_ITEM_COUNT = 15;

    private static final int SEARCH_FIRST_KEY_SIZE = 2;

    /**
     * Marks a time that could not be obtained; it is also passed as an error code to
     * sendMessageToHiVoice.
     */
    private static final int FAILED_VALUE = -1;
    private static final int EVENT_INDEX_ID = 0;
    private static final int EVENT_INDEX_START = 1;
    private static final int EVENT_INDEX_END = 2;
    private static final int EVENT_INDEX_TITLE = 3;
    private static final int EVENT_INDEX_ALLDAY = 4;

    private static final String SELECTION_DTEND = "end";
    private static final String SELECTION_DTSTART = "begin";
    /**
     * Sorts query results by instance start, earliest first, which decides which events survive
     * the item cap.
     */
    private static final String SORT_EVENTS_BY_BEGIN = SELECTION_DTSTART + " ASC";
    /**
     * Milliseconds per second; getEventsList compares all-day bounds in whole seconds.
     */
    private static final int MILLION_SECOND = 1000;

    private static final String DEEPLINK_URI_START_TIME = "&startTime=";
    private static final String DEEPLINK_URI_END_TIME = "&endTime=";
    /**
     * Together with TIME_STRING: an end at "00:00" is displayed as "24:00" of the previous day.
     */
    private static final String ZERO_TIME_STRING = "00:00";
    private static final String TIME_STRING = "24:00";

    private Context mContext;
    /**
     * Response templates keyed by resultCode, filled only by the JSON parser. parseBundleGetJson
     * does not clear this map, so entries from an earlier request stay until a later one brings
     * the same code.
     */
    private Map<Integer, JSONObject> mResponseInfoMap = new HashMap<>();
    /**
     * Maps slot name to raw value for the current request; it is cleared at the start of each
     * parseBundleGetJson.
     */
    private Map<String, String> mSlotInfoMap = new HashMap<>();
    /**
     * Formatted date and time for each listed event, rebuilt by getCallParams for every reply and
     * read back when composing the speech text.
     */
    private ArrayList<HiVoiceResponseInfo> mResponseInfos = new ArrayList<>();
    /**
     * Intent string; the JSON format reads it from "command", the string format from the "intent"
     * slot.
     */
    private String mBotIntent;
    private String mCardId;
    private String mCardURL;
    /**
     * Target of every reply; when it is null, replies are built but not sent.
     */
    private Messenger mReplyMessenger;
    /**
     * Copied from the incoming message's what and reused as the what of each reply.
     */
    private int mMessageId;
    private Locale mCurLocale;
    /**
     * True when callParams use the "key:value" string format; it selects the parser, the
     * validation and the reply builder.
     */
    private boolean mIsUseString;
    // Reminder choices; an input reminder is rounded up to the next one.
    private int[] mDefaultMinuteValues = {-1, 0, 5, 10, 15, 30, 60, 2 * 60, 24 * 60, 24 * 60 * 2, 24 * 60 * 7};
    /**
     * All-day reminder choices, rounded the same way as the minute choices; the largest is seven
     * days.
     */
    private int[] mDefaultDayValues = {-1, 0, 24 * 60 * 1, 24 * 60 * 2, 24 * 60 * 3, 24 * 60 * 7};

    /**
     * Only stores the Context, which is later used for resources, permission checks, preferences
     * and date formatting; no work starts until parseBundleGetJson.
     */
    public HiVoiceInteraction(Context context) {
        mContext = context;
    }

    public void parseBundleGetJson(Bundle getbundle) {
        // The locale is captured before the null check so later uppercasing follows the current
        // configuration; clearing the slot map keeps slots from a previous call out of this one.
        mCurLocale = mContext.getResources().getConfiguration().locale;
        mSlotInfoMap.clear();
        if (getbundle == null) {
            return;
        }
        String commonCurrentScheduleInfo = BundleUtils.getString(getbundle, KEY_CALL_PARAM);

        String callParamsType = BundleUtils.getString(getbundle, KEY_CALL_PARAMS_TYPE);
        // The format is decided before the empty check, because the reply builders later branch on
        // mIsUseString.
        mIsUseString = isUseString(callParamsType);
        // An empty or missing callParams ends processing without any reply.
        if (TextUtils.isEmpty(commonCurrentScheduleInfo)) {
            return;
        }
        try {
            if (mIsUseString) {
                analysisCallParamsChina(commonCurrentScheduleInfo);
            } else {
                analysisCallParamsOverSea(commonCurrentScheduleInfo);
            }
        } catch (IndexOutOfBoundsException e) {
            mSlotInfoMap.clear();
            Log.error(TAG, "IndexOutOfBoundsException: the Input is error ");
            return;
        } catch (JSONException e) {
            Log.error(TAG, "JSONException: the Input is error ");
            return;
        }
        scheduleTask();
    }

    /**
     * "json" always selects JSON parsing; any other type, including a missing one, falls back to
     * CommonUtils.getIsChinaVersion().
     */
    private boolean isUseString(String callParamsType) {
        if (KEY_JSON_FORMAT.equals(callParamsType)) {
            return false;
        }
        return CommonUtils.getIsChinaVersion();
    }

    private void analysisCallParamsOverSea(String commonCurrentScheduleInfo) throws JSONException {
        // optString yields an empty string for an absent key, so slots in this format are never
        // null; callers test them with TextUtils.isEmpty, which treats both cases alike.
        JSONObject callParamsObj = new JSONObject(commonCurrentScheduleInfo);
        mSlotInfoMap.put(KEY_START_TIME, callParamsObj.optString(KEY_START_TIME));
        mSlotInfoMap.put(KEY_END_TIME, callParamsObj.optString(KEY_END_TIME));
        mSlotInfoMap.put(KEY_REPEAT, callParamsObj.optString(KEY_REPEAT));
        mSlotInfoMap.put(KEY_EVENT, callParamsObj.optString(KEY_EVENT));
        mSlotInfoMap.put(KEY_LANGUAGE, callParamsObj.optString(KEY_LANGUAGE));
        mSlotInfoMap.put(KEY_PICURL, callParamsObj.optString(KEY_PICURL));
        mSlotInfoMap.put(KEY_REMINDER, callParamsObj.optString(KEY_REMINDER));
        mBotIntent = callParamsObj.optString(KEY_COMMAND);
        mCardId = callParamsObj.optString(KEY_CARDID);
        mCardURL = callParamsObj.optString(KEY_CARDURL);
        // Without a "response" array no templates are added, and the template lookups return null
        // unless an earlier request stored them.
        JSONArray responseObj = callParamsObj.optJSONArray(KEY_RESPONSE);
        if (null == responseObj) {
            return;
        }
        int size = responseObj.length();
        // optInt gives 0 when resultCode is missing, so such an object becomes template 0. When a
        // code repeats, the last object wins.
        for (int i = 0; i < size; i++) {
            mResponseInfoMap.put(responseObj.optJSONObject(i).optInt(KEY_RESULT_CODE),
                    responseObj.optJSONObject(i));
        }
    }

    private void analysisCallParamsChina(String commonCurrentScheduleInfo) {
        // Slots come as "key:value" pairs separated by commas.
        String[] callParamsSlotData = commonCurrentScheduleInfo.split(",");
        try {
            for (String data : callParamsSlotData) {
                // Only the first colon splits, so "a:b:c" gives key "a" and value "b:c". Parts
                // without a colon, or with an empty key, are dropped. Example:
                // "intent:schedule.read,event:lunch" gives intent=schedule.read and event=lunch.
                int i = data.indexOf(":");
                if (i != FAILED_VALUE) {
                    String slotKey = data.substring(0, i);
                    String slotValue = data.substring(i + 1, data.length());
                    if (!TextUtils.isEmpty(slotKey)) {
                        mSlotInfoMap.put(slotKey, slotValue);
                    }
                }

            }
        } catch (IndexOutOfBoundsException e) {
            Log.error(TAG, "index maybe -1, substring OutOfBound!");
        }
        // In this format the intent, card id and card URL are ordinary slots and are null when
        // absent; a null intent stops scheduleTask.
        mBotIntent = mSlotInfoMap.get(KEY_INTENT);
        mCardId = mSlotInfoMap.get(KEY_CARDID);
        mCardURL = mSlotInfoMap.get(KEY_CARDURL);
    }

    private void scheduleTask() {
        if (mBotIntent == null) {
            Log.error(TAG, "The input mBotIntent is error");
            return;
        }

        switch (mBotIntent) {
            case SCHEDULE_CREATE:
                long startTime = getCreateStartTime();
                long endTime = getCreateEndTime();
                String title = getCreateEventTitle();
                createEventAndSave(startTime, endTime, title);
                // These reports run as soon as createEventAndSave returns, before the background
                // insert finishes and whether or not validation passed.
                CalendarReporter.reportCreateCalendarFromHiVoice();
                CalendarReporter.reportEnterInNewEvent(5, "FromHiVoice");
                break;
            case SCHEDULE_VIEW:
                viewOrReadEvent(false);
                CalendarReporter.reportQueryCalendarFromHiVoice();
                break;
            case SCHEDULE_READ:
                viewOrReadEvent(true);
                CalendarReporter.reportReadCalendarFromHiVoice();
                break;
            default:
                break;
        }
    }

    /**
     * Both bounds must be usable. Read and view differ only in whether event lines are appended to
     * the speech text.
     */
    private void viewOrReadEvent(boolean isRead) {
        long startMillis = getQueryStartTime();
        long endMillis = getQueryEndTime();
        if (startMillis != FAILED_VALUE && endMillis != FAILED_VALUE) {
            ArrayList<Event> events = queryEventByTime(startMillis, endMillis);
            if (isRead) {
                sentMessageToHwVoice(events, true, false);
            } else {
                sentMessageToHwVoice(events, false, false);
            }
        } else {
            // The string format replies with the message for code -1; the JSON format replies with
            // template 3.
            Log.error(TAG, "viewOrReadEvent there is not specific time");
            if (mIsUseString) {
                sendMessageToHiVoice(FAILED_VALUE);
                return;
            }
            sendFailMessageToHiVoice(3);
        }
    }

    /**
     * A missing title becomes "", which creation validation then rejects.
     */
    private String getCreateEventTitle() {
        String title = mSlotInfoMap.get(KEY_EVENT);
        return TextUtils.isEmpty(title) ? "" : title;
    }

    /**
     * Without a start slot the start is -1, which handleErrorTime reports as a missing time.
     */
    private long getCreateStartTime() {
        String slotStartTime = mSlotInfoMap.get(KEY_START_TIME);
        long startTime = FAILED_VALUE;
        if (!TextUtils.isEmpty(slotStartTime)) {
            startTime = HiVoiceTimeUtils.formatStartTimeToMilliseconds(slotStartTime);
        }
        return startTime;
    }

    /**
     * Examples: start given and end empty, so the end is derived from the start; both given, so
     * the end slot is parsed; start empty, so the result is -1 even when an end is given.
     */
    private long getCreateEndTime() {
        String slotStartTime = mSlotInfoMap.get(KEY_START_TIME);
        String slotEndTime = mSlotInfoMap.get(KEY_END_TIME);
        if (TextUtils.isEmpty(slotEndTime) && !TextUtils.isEmpty(slotStartTime)) {
            return HiVoiceTimeUtils.generateEndTimeFromStartTime(slotStartTime);
        }
        if (TextUtils.isEmpty(slotEndTime) || TextUtils.isEmpty(slotStartTime)) {
            return FAILED_VALUE;
        } else {
            return HiVoiceTimeUtils.formatEndTimeToMilliseconds(slotEndTime);
        }
    }

    /**
     * A start slot that is empty or begins with "$" is treated as unset, and the window starts
     * now.
     */
    private long getQueryStartTime() {
        String slotStartTime = mSlotInfoMap.get(KEY_START_TIME);
        long startTime;
        if (TextUtils.isEmpty(slotStartTime) || slotStartTime.startsWith("$")) {
            startTime = System.currentTimeMillis();
        } else {
            startTime = HiVoiceTimeUtils.formatStartTimeToMilliseconds(slotStartTime);
        }
        return startTime;
    }

    /**
     * Mirrors getQueryStartTime. No usable start gives now plus seven days; a start without a
     * usable end derives the end from the start; otherwise the end slot is parsed.
     */
    private long getQueryEndTime() {
        String slotStartTime = mSlotInfoMap.get(KEY_START_TIME);
        String slotEndTime = mSlotInfoMap.get(KEY_END_TIME);
        long endTime;
        if (TextUtils.isEmpty(slotStartTime) || slotStartTime.startsWith("$")) {
            endTime = System.currentTimeMillis() + WEEK_MILLI_SECONDS;
        } else if (TextUtils.isEmpty(slotEndTime) || slotEndTime.startsWith("$")) {
            endTime = HiVoiceTimeUtils.generateEndTimeFromStartTime(slotStartTime);
        } else {
            endTime = HiVoiceTimeUtils.formatEndTimeToMilliseconds(slotEndTime);
        }
        return endTime;
    }

    /**
     * A repeat slot with a real value (non-empty, not starting with "$") yields an empty list
     * without querying, which the reply reports as no events.
     */
    private ArrayList<Event> queryEventByTime(long startMillis, long endMillis) {
        String repeat = mSlotInfoMap.get(KEY_REPEAT);
        String startMillisString = String.valueOf(startMillis);
        String endMillisString = String.valueOf(endMillis);
        // Overlap test: an instance counts if it ends after the window start and begins before the
        // window end. Example: a 10:00–11:00 window excludes an event from 09:00 to 10:00, because
        // its end is not after 10:00.
        String selection = "(end > ?) AND (begin < ?)";
        String[] selectionArgs = new String[]{startMillisString, endMillisString};
        ArrayList<Event> eventsList = new ArrayList<>();
        if (TextUtils.isEmpty(repeat) || repeat.startsWith("$")) {
            eventsList = getEventsList(startMillis, endMillis, selectionArgs, selection);
        }
        return eventsList;
    }

    private ArrayList<Event> getEventsList(long startMillis, long endMillis,
                                           String[] selectionArgs, String selection) {
        Cursor cursor = null;
        Event event;
        ArrayList<Event> eventsList = new ArrayList<>();

        try {
            // Appending begin and end to the Instances URI makes the provider expand recurring
            // events into the instances that fall in that range.
            Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startMillis);
            ContentUris.appendId(builder, endMillis);
            cursor = Utils.getAppContext().getContentResolver().query(builder.build(),
                    EVENT_PROJECTION, selection,
                    selectionArgs, SORT_EVENTS_BY_BEGIN);

            if (cursor != null && cursor.moveToFirst()) {
                // All-day instances carry UTC-midnight bounds, so they are checked again against
                // the window shifted by adjustTimeToUTC, in whole seconds. Timed instances are
                // kept as returned.
                long startMillisValueUTC = HiVoiceTimeUtils.adjustTimeToUTC(startMillis);
                long endMillisValueUTC = HiVoiceTimeUtils.adjustTimeToUTC(endMillis);
                do {
                    event = new Event();
                    event.id = cursor.getLong(EVENT_INDEX_ID);
                    event.startMillis = cursor.getLong(EVENT_INDEX_START);
                    event.endMillis = cursor.getLong(EVENT_INDEX_END);
                    event.title = cursor.getString(EVENT_INDEX_TITLE);
                    event.allDay =
                            cursor.getInt(EVENT_INDEX_ALLDAY) == 1;

                    if (event.allDay) {

                        if ((event.endMillis / MILLION_SECOND) > (startMillisValueUTC / MILLION_SECOND)
                                && (event.startMillis / MILLION_SECOND) < (endMillisValueUTC / MILLION_SECOND)) {
                            eventsList.add(event);
                        } else {
                            Log.i(TAG, "ignored  because of UTC timezone");
                        }
                    } else {
                        eventsList.add(event);
                    }

                } while (cursor.moveToNext());
            } else {
                Log.i(TAG, "NO DATA");
            }
        } catch (SecurityException e) {
            Log.error(TAG, "Some permission error may happened!");
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventsList;
    }

    /**
     * Must be called before parseBundleGetJson; every reply goes to this messenger.
     */
    void setReplyMessenger(Message msg) {
        mReplyMessenger = msg.replyTo;
    }

    /**
     * Must also be set beforehand; the stored value becomes the what of each reply.
     */
    void setMessageId(Message msg) {
        mMessageId = msg.what;
    }

    private void sentMessageToHwVoice(ArrayList<Event> events, boolean isOnlyReadEvent,
                                      boolean isCreateEvent) {
        try {
            // getCallParams runs first because it rebuilds mResponseInfos, which putEventToJson
            // reads to build the speech text.
            JSONObject params = getCallParams(events);
            Message replyMsg = Message.obtain(null, mMessageId);
            JSONObject serviceReplyJSON = new JSONObject();
            putEventToJson(events, isOnlyReadEvent, isCreateEvent, params, serviceReplyJSON);
            Bundle replyBundle = new Bundle();
            replyBundle.putString(KEY_SERVICE_REPLY, serviceReplyJSON.toString());
            replyMsg.setData(replyBundle);
            if (mReplyMessenger != null) {
                mReplyMessenger.send(replyMsg);
            }
        } catch (JSONException e) {
            Log.error(TAG, "JSONException");
        } catch (RemoteException e) {
            Log.error(TAG, "RemoteException");
        }
    }

    private void putEventToJson(ArrayList<Event> events, boolean isOnlyReadEvent,
                                boolean isCreateEvent, JSONObject params, JSONObject jsonObject)
            throws JSONException {
        if (mIsUseString) {
            putEventToJsonChina(events, isOnlyReadEvent, isCreateEvent, params, jsonObject);
        } else {
            putEventToJsonOversea(events, isOnlyReadEvent, isCreateEvent, params, jsonObject);
        }
    }

    private void putEventToJsonOversea(ArrayList<Event> events, boolean isOnlyReadEvent,
                                       boolean isCreateEvent, JSONObject params, JSONObject jsonObject)
            throws JSONException {
        // When mContext is null no fields are written, and the caller sends an empty JSON object.
        if (mContext == null) {
            return;
        }
        // getJSONArray throws JSONException if the items array is missing; sentMessageToHwVoice
        // catches and logs it.
        JSONArray items = params.getJSONObject(KEY_CARD_PARAMS).getJSONArray(KEY_ITEMS);
        if (isCreateEvent) {
            setCreateResponse(events, params, jsonObject);
        } else {
            setViewReadResponse(events, isOnlyReadEvent, params, jsonObject, items);
        }
    }

    /**
     * The template depends on the event count. Zero events use template 0. One event uses template
     * 1's display text. More events use template 2's speech text, with the count filled in by
     * formatResponse, for both display and speech.
     */
    private void setViewReadResponse(ArrayList<Event> events, boolean isOnlyReadEvent, JSONObject params, JSONObject jsonObject, JSONArray items)
            throws JSONException {
        StringBuilder sb = new StringBuilder();
        if (events.size() <= 0) {
            setNoResultRely(jsonObject);
            return;
        } else if (events.size() == 1) {
            JSONObject result = getViewRespStringIdOversea(1);
            // A missing template leaves jsonObject empty, and the caller still sends it.
            if (result == null) {
                Log.error(TAG, "can not find the response jsonObject to Hivoice in setViewReadResponse");
                return;
            }
            jsonObject.put(KEY_ERROR_CODE, 1);
            jsonObject.put(KEY_RESPONSE_TEXT, result.optString(KEY_DISPLAY));
            sb.append(result.optString(KEY_TTS_TEXT));
        } else {
            JSONObject result = getViewRespStringIdOversea(2);
            if (result == null) {
                Log.error(TAG, "can not find the response jsonObject to Hivoice in setViewReadResponse");
                return;
            }
            String searTips = HiVoiceTimeUtils.formatResponse(result.optString(KEY_TTS_TEXT),
                    events.size());
            jsonObject.put(KEY_ERROR_CODE, 2);
            jsonObject.put(KEY_RESPONSE_TEXT, searTips);
            sb.append(searTips);
        }
        // For a read request, one line per event is appended after the summary.
        putTtstextEventInfo(isOnlyReadEvent, items, sb);
        jsonObject.put(KEY_TTS_TEXT, sb.toString());
        jsonObject.put(KEY_IS_FINISH, true);
        jsonObject.put(KEY_CARDID, mCardId);
        jsonObject.put(KEY_CARD_URL, mCardURL);
        jsonObject.put(KEY_CARD_PARAMS, params.toString());
    }

    /**
     * Appends one line for each entry of mResponseInfos, which holds at most MAX_ITEM_COUNT
     * events. A same-day line reads "startDate weekday start - end title "; a multi-day line reads
     * "startDate start - endDate end title ".
     */
    private void putTtstextEventInfo(boolean isOnlyReadEvent, JSONArray items, StringBuilder sb) throws JSONException {
        if (isOnlyReadEvent && items != null) {
            if (mResponseInfos != null) {
                int mResponseListSize = mResponseInfos.size();
                HiVoiceResponseInfo mHiVoiceResponseInfoItem;
                for (int i = 0; i < mResponseListSize; i++) {
                    mHiVoiceResponseInfoItem = mResponseInfos.get(i);
                    boolean isSameDay = mHiVoiceResponseInfoItem.getIsSameDay();
                    if (isSameDay) {
                        sb.append(mHiVoiceResponseInfoItem.getStartDate()).append(SEPRATE_SPACE)
                                .append(mHiVoiceResponseInfoItem.getWeekend()).append(SEPRATE_SPACE)
                                .append(mHiVoiceResponseInfoItem.getStartTime())
                                .append(CONNECTOR)
                                .append(mHiVoiceResponseInfoItem.getEndTime()).append(SEPRATE_SPACE)
                                .append(mHiVoiceResponseInfoItem.getTitle()).append(SEPRATE_SPACE);
                    } else {
                        sb.append(mHiVoiceResponseInfoItem.getStartDate()).append(SEPRATE_SPACE)
                                .append(mHiVoiceResponseInfoItem.getStartTime())
                                .append(CONNECTOR)
                                .append(mHiVoiceResponseInfoItem.getEndDate()).append(SEPRATE_SPACE)
                                .append(mHiVoiceResponseInfoItem.getEndTime()).append(SEPRATE_SPACE)
                                .append(mHiVoiceResponseInfoItem.getTitle()).append(SEPRATE_SPACE);
                    }
                    // The length check comes after the append, so the text can exceed
                    // MAX_READ_WORD by up to one event line; all later events are dropped.
                    if (sb.toString().length() > MAX_READ_WORD) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Template 0 is the no-events reply, and no card is attached.
     */
    private void setNoResultRely(JSONObject responseJson) throws JSONException {
        JSONObject result = getViewRespStringIdOversea(0);
        if (result == null) {
            return;
        }
        responseJson.put(KEY_ERROR_CODE, 0);
        responseJson.put(KEY_RESPONSE_TEXT, result.optString(KEY_DISPLAY));
        responseJson.put(KEY_TTS_TEXT, result.optString(KEY_TTS_TEXT));
        responseJson.put(KEY_IS_FINISH, true);
    }

    /**
     * A non-empty list means the insert succeeded and gives template 0 with the card; an empty
     * list means it failed and gives template 2 without a card.
     */
    private void setCreateResponse(ArrayList<Event> events, JSONObject params, JSONObject responseJson) throws JSONException {
        if (events.size() > 0) {
            JSONObject result = getCreateRespStringIdOversea(0);
            if (result == null) {
                Log.error(TAG, "can not find the response jsonObject to Hivoice in setCreateResponse");
                return;
            }
            responseJson.put(KEY_ERROR_CODE, 0);
            responseJson.put(KEY_RESPONSE_TEXT, result.optString(KEY_DISPLAY));
            responseJson.put(KEY_TTS_TEXT, result.optString(KEY_TTS_TEXT));
            responseJson.put(KEY_IS_FINISH, true);
            responseJson.put(KEY_CARDID, mCardId);
            responseJson.put(KEY_CARD_URL, mCardURL);
            responseJson.put(KEY_CARD_PARAMS, params.toString());
        } else {
            JSONObject result = getCreateRespStringIdOversea(2);
            if (result == null) {
                Log.error(TAG, "can not find the response jsonObject to Hivoice in setCreateResponse");
                return;
            }
            responseJson.put(KEY_ERROR_CODE, 2);
            responseJson.put(KEY_RESPONSE_TEXT, result.optString(KEY_DISPLAY));
            responseJson.put(KEY_TTS_TEXT, result.optString(KEY_TTS_TEXT));
            responseJson.put(KEY_IS_FINISH, true);
        }
    }

    /**
     * String-format replies use app string resources instead of templates, and they always report
     * error code 0.
     */
    private void putEventToJsonChina(ArrayList<Event> events, boolean isOnlyReadEvent,
                                     boolean isCreateEvent, JSONObject params, JSONObject jsonObject)
            throws JSONException {
        if (events == null || mContext == null) {
            return;
        }
        // An empty list gives the no_suggest_location string for both display and speech, without
        // a card.
        if (events.size() <= 0 || null == mContext) {
            jsonObject.put(KEY_ERROR_CODE, 0);
            jsonObject.put(KEY_RESPONSE_TEXT, mContext.getString(R.string.no_suggest_location));
            jsonObject.put(KEY_TTS_TEXT, mContext.getString(R.string.no_suggest_location));
            jsonObject.put(KEY_IS_FINISH, true);
            return;
        }
        jsonObject.put(KEY_ERROR_CODE, 0);
        StringBuilder sb = new StringBuilder();
        JSONArray items = params.getJSONObject(KEY_CARD_PARAMS).getJSONArray(KEY_ITEMS);
        // Hw create schedule ok.
        if (isCreateEvent) {
            jsonObject.put(KEY_RESPONSE_TEXT, mContext.getString(R.string.hivoice_create_success_type1));
            sb.append(mContext.getString(R.string.hivoice_create_success_type1));
        } else {
            // The plural form is chosen by the count, which is also the format argument; for
            // example, 3 events pick the form for 3 and insert 3.
            jsonObject.put(KEY_RESPONSE_TEXT,
                    mContext.getResources().getQuantityString(
                            R.plurals.hivoice_search_result_view_type3, events.size(), events.size()));
            sb.append(mContext.getResources().getQuantityString(
                    R.plurals.hivoice_search_result_view_type3, events.size(), events.size()));
        }
        putTtstextEventInfo(isOnlyReadEvent, items, sb);
        jsonObject.put(KEY_TTS_TEXT, sb.toString());
        jsonObject.put(KEY_IS_FINISH, true);
        jsonObject.put(KEY_CARDID, mCardId);
        jsonObject.put(KEY_CARD_URL, mCardURL);
        jsonObject.put(KEY_CARD_PARAMS, params.toString());
    }

    // Build the card params for the events.
    private JSONObject getCallParams(ArrayList<Event> events) throws JSONException {
        // Cleared here so that mResponseInfos lists exactly the events of this reply.
        mResponseInfos.clear();
        JSONObject params = new JSONObject();
        params.put(KEY_CARDID, mCardId);
        params.put(KEY_CARD_URL, mCardURL);
        JSONObject cardParams = getCardParams(events);
        params.put(KEY_CARD_PARAMS, cardParams);
        return params;
    }

    private JSONObject getCardParams(ArrayList<Event> events) throws JSONException {
        JSONObject cardParams = new JSONObject();
        JSONArray items = getEventItems(events);
        cardParams.put(KEY_ITEMS, items);
        // Extra card fields for the json (oversea) format.
        if (!mIsUseString && mContext != null) {
            // The logo text is uppercased with the locale captured in parseBundleGetJson.
            cardParams.put(KEY_LOGOTEXT,
                    mContext.getResources().getString(R.string.app_label).toUpperCase(mCurLocale));
            cardParams.put(KEY_PICURL, mSlotInfoMap.get(KEY_PICURL));
            cardParams.put(KEY_PACKAGENAME, mContext.getPackageName());
            cardParams.put(KEY_APP_LINK, DEEPLINK_URI);
        }
        // The button appears only above the cap: exactly 15 events get no button, while 16 get
        // one.
        if (events.size() > MAX_ITEM_COUNT) {
            JSONArray buttonLinkArray = getButtonLookMore();
            cardParams.put(KEY_BUTTON_LINK_ARRAY, buttonLinkArray);
        }
        return cardParams;
    }

    // Get the event items : title, date and time.
    private JSONArray getEventItems(ArrayList<Event> events) throws JSONException {
        if (events == null) {
            return null;
        }
        JSONArray resultArray = new JSONArray();
        Map<String, String> items;
        Event event;
        JSONObject object;
        int size;
        // Example: 20 events give 15 items, which are the earliest 15 because the query sorts by
        // start ascending.
        if (events.size() < MAX_ITEM_COUNT) {
            size = events.size();
        } else {
            size = MAX_ITEM_COUNT;
        }
        for (int i = 0; i < size; i++) {
            event = events.get(i);
            object = new JSONObject();
            object.put(KEY_NAME, event.getTitle());
            // getTimeAndDate also appends to mResponseInfos, so this loop fills that list in the
            // same order as the items.
            items = getTimeAndDate(event);
            object.put(KEY_DATE, items.get(KEY_DATE));
            object.put(KEY_TIME, items.get(KEY_TIME));
            StringBuilder finalLinkBuffer = new StringBuilder();
            // The link is the prefix, the event id, "&startTime=" plus the start millis, and
            // "&endTime=" plus the end millis.
            finalLinkBuffer.append(DEEPLINK_URI_SEARCH_ID).append(String.valueOf(event.getId()))
                    .append(DEEPLINK_URI_START_TIME).append(event.getStartMillis())
                    .append(DEEPLINK_URI_END_TIME).append(event.getEndMillis());

            object.put(KEY_FINAL_LINK, finalLinkBuffer.toString());
            resultArray.put(object);
        }
        return resultArray;
    }

    // Get the "look more" button.
    private JSONArray getButtonLookMore() throws JSONException {
        JSONArray mButtonLinkArray = new JSONArray();
        JSONObject paramsButton = new JSONObject();
        String buttonText;
        // The JSON format localizes the label by the "language" slot and uppercases it; the string
        // format uses the app's own string.
        if (!mIsUseString) {
            buttonText = HiVoiceTimeUtils.getStringByCountry(mContext, R.string.hivoice_look_more,
                    mSlotInfoMap.get(KEY_LANGUAGE), mCurLocale).toUpperCase(mCurLocale);
        } else {
            buttonText = Utils.getAppContext().getString(R.string.hivoice_look_more);
        }
        paramsButton.put(KEY_BUTTON_TEXT, buttonText);
        paramsButton.put(KEY_FINAL_LINK, DEEPLINK_URI);
        mButtonLinkArray.put(paramsButton);
        return mButtonLinkArray;
    }

    /**
     * The time is "start - end". The date is a formatted range with weekday for a same-day event,
     * and "startDate - endDate" otherwise.
     */
    private Map<String, String> getTimeAndDate(Event event) {
        HiVoiceResponseInfo mHiVoiceResponseInfo = getTimeAndDateInfo(event);
        addToResponseInfoList(mHiVoiceResponseInfo, event);
        Map<String, String> map = new HashMap<>();
        map.clear();
        StringBuilder timeStr = new StringBuilder();
        timeStr.append(mHiVoiceResponseInfo.getStartTime()).append(CONNECTOR).append(mHiVoiceResponseInfo.getEndTime());
        map.put(KEY_TIME, timeStr.toString());
        StringBuilder dateStr = new StringBuilder();
        if (mHiVoiceResponseInfo.getIsSameDay()) {
            dateStr.append(Utils.formatDateRange(mContext, event.startMillis, event.endMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
        } else {
            dateStr.append(mHiVoiceResponseInfo.getStartDate()).append(CONNECTOR).append(mHiVoiceResponseInfo.getEndDate());
        }
        map.put(KEY_DATE, dateStr.toString());
        return map;
    }

    private void addToResponseInfoList(HiVoiceResponseInfo mHiVoiceResponseInfo, Event event) {
        if (mResponseInfos != null) {
            mHiVoiceResponseInfo.setTitle(event.getTitle());
            mResponseInfos.add(mHiVoiceResponseInfo);
        }
    }

    /**
     * All-day events are shown as 00:00–24:00, with the date and weekday taken from their start.
     */
    private HiVoiceResponseInfo getTimeAndDateInfo(Event event) {
        HiVoiceResponseInfo mHiVoiceResponseInfo = new HiVoiceResponseInfo(true);
        if (event.allDay) {
            mHiVoiceResponseInfo.setStartTime(ZERO_TIME_STRING);
            mHiVoiceResponseInfo.setEndTime(TIME_STRING);
            mHiVoiceResponseInfo.setWeekend(DateUtils.formatDateTime(mContext,
                    event.getStartMillis(), DateUtils.FORMAT_SHOW_WEEKDAY));
            mHiVoiceResponseInfo.setStartDate(DateUtils.formatDateTime(mContext,
                    event.getStartMillis(), DateUtils.FORMAT_SHOW_DATE));
        } else {
            mHiVoiceResponseInfo.setStartTime(DateUtils.formatDateTime(
                    mContext, event.getStartMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR));
            // The end is formatted in 24-hour form here mainly to detect an end at "00:00".
            String endTime = DateUtils.formatDateTime(
                    mContext, event.getEndMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
            mHiVoiceResponseInfo.setIsSameDay(isStartDayEqualEndDay(event, endTime));
            if (!mHiVoiceResponseInfo.getIsSameDay()) {
                mHiVoiceResponseInfo.setStartDate(DateUtils.formatDateTime(
                        mContext, event.getStartMillis(),
                        DateUtils.FORMAT_SHOW_DATE));
                // An end at midnight belongs to the previous day, so the end date is taken one day
                // earlier. An event from 22:00 until the next midnight is therefore same-day and
                // shows "22:00 - 24:00".
                if (ZERO_TIME_STRING.equals(endTime)) {
                    mHiVoiceResponseInfo.setEndTime(TIME_STRING);
                    mHiVoiceResponseInfo.setEndDate(DateUtils.formatDateTime(
                            mContext, (event.getEndMillis() - DateUtils.DAY_IN_MILLIS),
                            DateUtils.FORMAT_SHOW_DATE));
                } else {
                    mHiVoiceResponseInfo.setEndTime(DateUtils.formatDateTime(
                            mContext, event.getEndMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR));
                    mHiVoiceResponseInfo.setEndDate(DateUtils.formatDateTime(
                            mContext, event.getEndMillis(),
                            DateUtils.FORMAT_SHOW_DATE));
                }
            } else {
                if (ZERO_TIME_STRING.equals(endTime)) {
                    mHiVoiceResponseInfo.setEndTime(TIME_STRING);
                } else {
                    mHiVoiceResponseInfo.setEndTime(DateUtils.formatDateTime(
                            mContext, event.getEndMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR));
                }
                mHiVoiceResponseInfo.setStartDate(DateUtils.formatDateTime(
                        mContext, event.getStartMillis(),
                        DateUtils.FORMAT_SHOW_DATE));
                // The weekday is set only for same-day and all-day events, because only the
                // same-day line format speaks it.
                mHiVoiceResponseInfo.setWeekend(DateUtils.formatDateTime(
                        mContext, event.getStartMillis(),
                        DateUtils.FORMAT_SHOW_WEEKDAY));
            }
        }
        return mHiVoiceResponseInfo;
    }

    /**
     * Moves a midnight end back one day before comparing dates; for example, 22:00 until the next
     * 00:00 counts as one day.
     */
    private boolean isStartDayEqualEndDay(Event e, String endTime) {
        if (ZERO_TIME_STRING.equals(endTime)) {
            return HiVoiceTimeUtils.isSameDay(e.getStartMillis(),
                    (e.getEndMillis() - DateUtils.DAY_IN_MILLIS));
        } else {
            return HiVoiceTimeUtils.isSameDay(e.getStartMillis(), e.getEndMillis());
        }
    }

    /**
     * Requires both READ_CALENDAR and WRITE_CALENDAR; otherwise a warning is logged and no reply
     * is sent.
     */
    private void createEventAndSave(long startTime, long endTime, String title) {
        if (null != mContext && mContext.checkSelfPermission(android.Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED &&
                mContext.checkSelfPermission(android.Manifest.permission.READ_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            // On failure, the JSON-format check always sends a template reply, while the
            // string-format check replies only for time errors.
            if (mIsUseString) {
                if (!isValidToCreateEvent(startTime, endTime, title)) {
                    Log.error(TAG, "the input is error ");
                    return;
                }
            } else {
                if (!isValidToCreateEventOversea(startTime, endTime, title)) {
                    Log.error(TAG, "the input is error ");
                    return;
                }
            }

            // The insert runs off the main thread. onPostExecute replies on the main thread with
            // the saved event, or with an empty list if the insert failed.
            AsyncTask<Runnable, Void, Event> mAsyncInsertEvent = new AsyncTask<Runnable, Void, Event>() {
                @Override
                protected Event doInBackground(Runnable... params) {
                    SharedPreferences sharedPref = CommonUtils.getSharedPreferences(Utils.getAppContext());
                    // The calendar id comes from preferences and defaults to 1.
                    long calendarId = sharedPref.getLong("preferences_phone_account_id", 1);
                    String timeZone;
                    // All-day events are stored in UTC; timed events use the device's default
                    // zone.
                    if (!isAllDay()) {
                        timeZone = TimeZone.getDefault().getID();
                    } else {
                        timeZone = CustTime.TIMEZONE_UTC;
                    }
                    long[] result = formatUtcTime(startTime, endTime);
                    return getEvent(timeZone, result, calendarId, title);
                }

                @Override
                protected void onPostExecute(Event event) {
                    super.onPostExecute(event);
                    CalendarReporter.reportNewEventSaved(5, "FromHiVoice");
                    ArrayList<Event> events = new ArrayList<>();
                    if (null != event) {
                        events.add(event);
                    }
                    sentMessageToHwVoice(events, false, true);
                }
            };
            mAsyncInsertEvent.execute();
        } else {
            Log.warning(TAG, "Permission Denial");
            return;
        }

    }

    /**
     * Returns {start, end}. For all-day events, both times move to 00:00:00 of their dates in UTC,
     * and the end is at least start plus one day. For timed events, milliseconds are cleared and
     * the times are converted in the current zone.
     */
    private long[] formatUtcTime(long startTime, long endTime) {
        long result[] = new long[2];
        long startTimeUtc;
        long endTimeUtc;
        boolean isAllDay = isAllDay();
        String currentTimezone = TimeZone.getDefault().getID();
        final CustTime createStartTime = new CustTime(currentTimezone);
        final CustTime createEndTime = new CustTime(currentTimezone);
        createStartTime.set(startTime);
        createEndTime.set(endTime);
        if (isAllDay) {
            startTimeUtc = getTimeMillis(CustTime.TIMEZONE_UTC, createStartTime);
            endTimeUtc = getTimeMillis(CustTime.TIMEZONE_UTC, createEndTime);
            // An all-day event lasts at least one day.
            if (endTimeUtc < (startTimeUtc + DateUtils.DAY_IN_MILLIS)) {
                endTimeUtc = startTimeUtc + DateUtils.DAY_IN_MILLIS;
            }
        } else {
            createStartTime.setMillsecond(0);
            createEndTime.setMillsecond(0);
            startTimeUtc = createStartTime.toMillis(true);
            endTimeUtc = createEndTime.toMillis(true);
        }
        result[0] = startTimeUtc;
        result[1] = endTimeUtc;
        return result;
    }

    // hivoice oversea
    private boolean isValidToCreateEventOversea(long startTime, long endTime, String title) {
        // Any code other than 256, meaning a missing time or a past start, gives template 1. An
        // empty title gives template 2.
        int errorCode = handleErrorTime(startTime, endTime, true);
        if (errorCode != 256) {
            Log.error(TAG, "the input is error - RSPONSE_TIME_BEFORE_CURRENT_ERROR");
            sendFailMessageToHiVoice(1);
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            Log.error(TAG, "the input is error - RSPONSE_OTHER_CREATE_ERROR");
            sendFailMessageToHiVoice(2);
            return false;
        }
        return true;
    }

    /**
     * Looks the template up by response code, for codes 0 to 3. A
     * missing template sends nothing.
     */
    private void sendFailMessageToHiVoice(int responseCode) {
        JSONObject result = getViewRespStringIdOversea(responseCode);
        if (result == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // The error code in the reply equals the template's response code.
            object.put(KEY_ERROR_CODE, responseCode);
            object.put(KEY_RESPONSE_TEXT, result.optString(KEY_DISPLAY));
            object.put(KEY_TTS_TEXT, result.optString(KEY_TTS_TEXT));
            object.put(KEY_IS_FINISH, true);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_SERVICE_REPLY, object.toString());
            Message msg = Message.obtain(null, mMessageId);
            msg.setData(bundle);
            if (mReplyMessenger != null) {
                mReplyMessenger.send(msg);
            }
        } catch (JSONException exception) {
            Log.error(TAG, "JSONException error");
        } catch (RemoteException exception) {
            Log.error(TAG, "RemoteException error");
        }
    }

    /**
     * If the insert yields no id (-1), null is returned and no reminder is written.
     * Reminders are inserted only after the event row exists, since they need its id.
     */
    private Event getEvent(String timeZone, long[] result, long calendarId, String title) {
        Event event = new Event();
        // formatUtcTime always returns two entries; a shorter array would return an empty Event
        // without inserting anything.
        if (result.length <= 1) {
            return event;
        }
        long startTimeUtc = result[0];
        long endTimeUtc = result[1];
        boolean isAllDay = isAllDay();
        // ALL_DAY and the reminder kind both come from isAllDay, which is re-evaluated from the
        // slots.
        ContentValues values = getContentValues(timeZone, startTimeUtc, endTimeUtc, calendarId, title);
        Uri uri = Utils.getAppContext().getContentResolver().insert(Events.CONTENT_URI, values);
        long eventId = Utils.parseId(uri);
        if (eventId == -1) {
            Log.w(TAG, "event insert db fail");
            return null;
        }
        ContentValues reminderValues = new ContentValues();
        insertNewReminders(isAllDay, eventId, reminderValues);
        // The returned event carries the stored UTC values, not the times from the request.
        event.id = eventId;
        event.startMillis = startTimeUtc;
        event.endMillis = endTimeUtc;
        event.title = title;
        event.allDay = isAllDay;
        return event;
    }

    // HiVoice China
    private boolean isValidToCreateEvent(long startTime, long endTime, String title) {
        String repeat = mSlotInfoMap.get(KEY_REPEAT);
        int errorCode = -2;
        if (!TextUtils.isEmpty(repeat) && !repeat.startsWith("$")) {
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            return false;

        }
        errorCode = handleErrorTime(startTime, endTime, true);
        // 256 means the time is fine; -1 or -2 selects the error message.
        if (errorCode == 256) {
            return true;
        }
        sendMessageToHiVoice(errorCode);
        return false;
    }

    private ContentValues getContentValues(String timeZone, long startTimeUtc,
                                           long endTimeUtc, long calendarId, String title) {
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, calendarId);
        values.put(Events.EVENT_TIMEZONE, timeZone);
        values.put(Events.TITLE, title);
        values.put(Events.ALL_DAY, isAllDay() ? 1 : 0);
        values.put(Events.DTSTART, startTimeUtc);
        values.put(Events.DTEND, endTimeUtc);
        // Set because exactly one reminder row is always inserted after the event.
        values.put(Events.HAS_ALARM, 1);
        return values;
    }

    private void insertNewReminders(boolean mIsAllDay, long eventId, ContentValues reminderValues) {
        // use the default reminder set in the calendar settings when no reminder is given.
        reminderValues.put(Reminders.MINUTES, getDefaultReminders(mIsAllDay));
        reminderValues.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        reminderValues.put(Reminders.EVENT_ID, eventId);
        Utils.getAppContext().getContentResolver().insert(Reminders.CONTENT_URI,
                reminderValues);
    }

    /**
     * Without a reminder slot, the preference for the event kind is used, giving -1 when it is
     * unset or unparsable. With a slot, parseReminder maps the value onto the allowed choices.
     */
    private int getDefaultReminders(boolean isAllDay) {
        SharedPreferences sp = CommonUtils.getSharedPreferences(mContext);
        int min;
        String reminder = mSlotInfoMap.get(KEY_REMINDER);
        if (TextUtils.isEmpty(reminder)) {
            Log.i(TAG, "use default reminders");
            if (isAllDay) {
                min = Utils.parseInt(sp.getString(
                        "preferences_default_reminder_allday", "-1"), -1);
            } else {
                min = Utils.parseInt(sp.getString(
                        "preferences_default_reminder", "-1"), -1);
            }

        } else {
            Log.i(TAG, "use the input reminders from hivoice");
            min = parseReminder(reminder, isAllDay);
        }
        return min;
    }

    /**
     * An unparsable reminder becomes -1, which maps to the first choice, -1.
     */
    private int parseReminder(String reminder, boolean isAllDay) {
        int minutes = Utils.parseInt(reminder, -1);
        if (isAllDay) {
            minutes = getReminderInCalendar(minutes, mDefaultDayValues);
        } else {
            minutes = getReminderInCalendar(minutes, mDefaultMinuteValues);
        }

        return minutes;
    }

    /**
     * Returns the first choice that is not below min. Minute examples: 20 gives 30, 60 gives 60,
     * -5 gives -1; 20000 exceeds every choice, so the last, 10080, is used. The array length
     * serves as the no-match marker.
     */
    private int getReminderInCalendar(int min, int[] calendarValues) {
        int defaultValue = calendarValues.length;
        for (int i : calendarValues) {
            if (min <= i) {
                defaultValue = i;
                break;
            }
        }
        if (defaultValue == calendarValues.length) {
            defaultValue = calendarValues[calendarValues.length - 1];
        }
        return defaultValue;
    }

    /**
     * Sets the time of day to 00:00:00 and the zone to UTC, then returns the normalized millis;
     * formatUtcTime uses it for both all-day bounds.
     */
    private long getTimeMillis(String timeZone, CustTime createTime) {
        createTime.setHour(0);
        createTime.setMinute(0);
        createTime.setSecond(0);
        createTime.setTimeZone(timeZone);
        return createTime.normalize(true);
    }

    /**
     * Example: a ten-character start with no end slot is all-day. An end slot, or any other start
     * length, makes the request timed.
     */
    private boolean isAllDay() {
        String slotStartTime = mSlotInfoMap.get(KEY_START_TIME);
        String slotEndTime = mSlotInfoMap.get(KEY_END_TIME);
        if (!TextUtils.isEmpty(slotStartTime) && slotStartTime.length() == TIME_SHORT_LENGHT &&
                TextUtils.isEmpty(slotEndTime)) {
            return true;
        }
        return false;
    }

    /**
     * The string format always reports error code 0; only the text changes with errorCode.
     */
    private void sendMessageToHiVoice(int errorCode) {
        int responseTextId = getErrorMessageId(errorCode);
        try {
            JSONObject holderSlotJSON = new JSONObject();
            holderSlotJSON.put(KEY_ERROR_CODE, 0);
            // Without an app context, only the error code and the finish flag are sent.
            if (null != Utils.getAppContext()) {
                holderSlotJSON.put(KEY_RESPONSE_TEXT,
                        Utils.getAppContext().getString(responseTextId));
                holderSlotJSON.put(KEY_TTS_TEXT, Utils.getAppContext().getString(responseTextId));
            }
            holderSlotJSON.put(KEY_IS_FINISH, true);

            Bundle replyBundle = new Bundle();
            replyBundle.putString(KEY_SERVICE_REPLY, holderSlotJSON.toString());
            Message replyMsg = Message.obtain(null, mMessageId);
            replyMsg.setData(replyBundle);
            if (mReplyMessenger != null) {
                mReplyMessenger.send(replyMsg);
            }
        } catch (JSONException e) {
            Log.error(TAG, "JSONException error");
        } catch (RemoteException e) {
            Log.error(TAG, "RemoteException error");
        }
    }

    /**
     * -1 selects the hivoice_create_event_time_error_repeat string. -2 and every other code select
     * hivoice_create_event_time_error, and other codes are also logged.
     */
    private int getErrorMessageId(int errorCode) {
        int errorMessageId = R.string.hivoice_create_event_time_error;
        switch (errorCode) {
            case -2:
                errorMessageId = R.string.hivoice_create_event_time_error;
                break;
            case -1:
                errorMessageId = R.string.hivoice_create_event_time_error_repeat;
                break;
            default:
                Log.error(TAG, "getErrorMessageId errorcode is error");
        }
        return errorMessageId;
    }

    // Returns -1 for a missing time, -2 for a start in the past, 256 when the time is fine.
    private int handleErrorTime(long startTime, long endTime, boolean isCheckTimeAfter) {
        int errorCode = -1;
        if (startTime == -1 || endTime == -1) {
            errorCode = -1;
        } else if (isCheckTimeAfter && !isAllDay()) {
            if (startTime < System.currentTimeMillis()) {
                errorCode = -2;
            } else {
                errorCode = 256;
            }
        } else {
            errorCode = 256;
        }
        return errorCode;
    }

    /**
     * Codes 0 to 2 map to the templates with the same resultCode, and any other code gives null.
     * Templates exist only when a JSON request supplied them.
     */
    private JSONObject getCreateRespStringIdOversea(int responseCode) {
        JSONObject result = null;
        switch (responseCode) {
            case 0:
                result = mResponseInfoMap.get(0);
                break;
            case 1:
                result = mResponseInfoMap.get(1);
                break;
            case 2:
                result = mResponseInfoMap.get(2);
                break;
            default:
                Log.i(TAG, "responseCode is error");
        }
        return result;
    }

    /**
     * Works like the create lookup, with code 3 added; code 3 is used when a view or read has no
     * usable time.
     */
    private JSONObject getViewRespStringIdOversea(int responseCode) {
        JSONObject result = null;
        switch (responseCode) {
            case 0:
                result = mResponseInfoMap.get(0);
                break;
            case 1:
                result = mResponseInfoMap.get(1);
                break;
            case 2:
                result = mResponseInfoMap.get(2);
                break;
            case 3:
                result = mResponseInfoMap.get(3);
                break;
            default:
                Log.i(TAG, "responseCode is error");
        }
        return result;
    }
}
