/*
 * Turns a request Bundle into calendar reads or a calendar insert, and answers with a JSON string
 * sent back through a Messenger. handleIntent resets the per-request state and picks a parse mode.
 * It then fills params, intent, cardId and cardUrl, and dispatches read and view to queryEvents,
 * and create to validation followed by an EventLoadTask. Every reply goes out as a Message whose
 * what comes from setReplyWhat, sent to the messenger from setReplyMessenger, so both setters must
 * run before handleIntent. In JSON mode the reply texts come from the request's own "response"
 * array, held in responseMap by resultCode; in key-value mode they come from app string resources.
 * buildEventItemJson rebuilds the cards list that appendEventsText later reads, so card building
 * must come before any speech text is assembled.
 */
package com.hihonor.calendar.hivoice;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CalendarHelper;
import app.util.CommonUtils;

/**
 * Handles schedule create, read and view requests from the voice assistant.
 */
public class HiVoiceScheduleHandler {
    /**
     * The column order here fixes the cursor indexes 0 to 4 that queryEvents reads, so reorder
     * both together.
     */
    private static final String[] PROJECTION = new String[] {
            Instances.EVENT_ID, Instances.BEGIN, Instances.END, Instances.TITLE, Instances.ALL_DAY
    };
    // input constants
    private static final String LANGUAGE = "language";
    /**
     * Keys of params. parseJsonParams reads each of them from the request JSON, with COMMAND
     * becoming intent. parseKeyValueParams stores whatever keys arrive, so key-value requests must
     * use these exact spellings.
     */
    private static final String COMMAND = "command";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String REPEAT = "repeat";
    private static final String EVENT_NAME = "event";
    private static final String REMINDER = "reminder";
    private static final String PIC_URL = "picUrl";

    // callParams params
    private static final String CARD_ID = "cardId";
    /**
     * Both are echoed back in successful replies and in the card parameters.
     */
    private static final String CARD_URL = "cardURL";
    private static final String CALL_PARAMS_TYPE = "callParamsType";

    private final static String HIVOICE_TAG = "HiVoiceInteraction";

    /**
     * Key-value requests are split into pairs at every comma, and each pair at its first colon
     * only. So "event:lunch,reminder:15" gives {event=lunch, reminder=15}, and "startTime:a:b"
     * keeps "a:b" as the value.
     */
    private static final String REGEX = ",";
    private static final String KEYVALUE_REGEX = ":";

    // what of the reply message
    private int replyWhat;

    /**
     * Caps the card rows and the spoken titles; a "look more" button is added only when more
     * events than this were found.
     */
    private static final int MAX_RESULT_COUNT_TO_CARD = 15;

    // display to card
    private ArrayList<VoiceCommand> cards = new ArrayList<VoiceCommand>();
    /**
     * True selects key-value parsing and string-resource replies; false selects JSON parsing and
     * the texts from responseMap. It is decided again on every handleIntent.
     */
    private boolean isHiVoice;
    private String cardId;
    private String cardUrl;
    /**
     * Raw map whose values are always Strings, because both parsers only store strings; readers
     * cast without checks. It is cleared at the start of each request.
     */
    private HashMap params = new HashMap();
    private String intent;
    private Messenger replyMessenger;
    private Context context;
    private Locale locale;

    /**
     * Maps an Integer resultCode to a JSON object carrying displayText and ttsText; only JSON
     * requests fill it. The create and view lookups share these keys, so for example entry 2
     * serves both "not created" and "several results".
     */
    private HashMap responseMap = new HashMap();

    /**
     * regular reminder minutes
     */
    private int[] regularReminderMinutes = {
            -1, // default
            0, 5, 10, 15, 30, 60, // 1 hour
            2 * 60, // 2 hours
            24 * 60, // 1 day
            2 * 60 * 24, // 2 day
            7 * 60 * 24 // 7 day
    };

    /**
     * Both reminder tables are ascending, and createEvent picks the first entry at or above the
     * requested minutes, or the last entry when the request exceeds all of them. For example, 20
     * on a timed event gives 30, 3000 on an all-day event gives 4320, and 20000 gives 10080.
     */
    private int[] allDayReminderMinutes = {
            -1, // default
            0, 24 * 60, // 1 day
            2 * 60 * 24, // 2 day
            3 * 60 * 24, // 3 day
            7 * 60 * 24, // 7 days before
    };

    /**
     * handleIntent reads this context's configuration without a null check, so it must be
     * non-null.
     */
    public HiVoiceScheduleHandler(Context context) {
        this.context = context;
    }

    /**
     * send result
     */
    private void sendResultReply(ArrayList<Event> records, boolean IsReadEvent, boolean isCreate) {
        try {
            // Card params are built first because buildEventItemJson refills cards, which
            // appendEventsText reads inside setReplys.
            JSONObject cardParams = buildCardParams(records);
            // The what value is whatever setReplyWhat last stored; the default is 0 if it was
            // never called.
            Message msg = Message.obtain(null, replyWhat);

            JSONObject retObj = setReplys(records, IsReadEvent, isCreate, cardParams);
            Bundle data = new Bundle();
            data.putString("serviceReply", retObj.toString());
            msg.setData(data);
            // Without a reply messenger, the fully built reply is dropped silently.
            if (replyMessenger != null) {
                replyMessenger.send(msg);
            }
        } catch (JSONException e) {
            CalendarLog.logError(HIVOICE_TAG, "JSONException");
        } catch (RemoteException e) {
            CalendarLog.logError(HIVOICE_TAG, "RemoteException");
        }
    }

    /**
     * handle return Result
     */
    private JSONObject setReplys(ArrayList<Event> records, boolean IsReadEvent,
            boolean isCreate, JSONObject cardParams) throws JSONException {
        JSONObject replyObj = new JSONObject();

        Context appContext = this.context;
        // The key-value path builds its texts from app resources; the JSON path further down looks
        // them up in responseMap.
        if (isHiVoice) {
            if (appContext != null) {
                if (records.size() > 0) {
                    StringBuilder sb = new StringBuilder();

                    replyObj.put("errorCode", 0);
                    // The items array sits two levels deep, as buildCardParams wraps
                    // buildEventItemJson's object under "cardParams"; here it is used only as a
                    // non-null guard for appendEventsText.
                    JSONArray mItems = cardParams.getJSONObject("cardParams")
                            .getJSONArray("items");
                    if (isCreate) {
                        replyObj.put("responseText", appContext
                                .getString(R.string.hivoice_create_success_type1));
                        sb.append(appContext.getString(R.string.hivoice_create_success_type1));
                    } else {
                        // The plural form is chosen by the record count, and that count is also
                        // inserted into the text; for 3 records both arguments are 3.
                        replyObj.put("responseText", appContext.getResources()
                                .getQuantityString(R.plurals.hivoice_search_result_view_type3,
                                        records.size(), records.size()));
                        sb.append(appContext.getResources()
                                .getQuantityString(R.plurals.hivoice_search_result_view_type3,
                                        records.size(), records.size()));
                    }
                    // Only reads append the per-event text, so responseText keeps the summary
                    // while ttsText gets the summary plus the event details.
                    appendEventsText(IsReadEvent, mItems, sb);
                    replyObj.put("ttsText", sb.toString());
                    replyObj.put("isFinish", true);
                    replyObj.put("cardId", cardId);
                    replyObj.put("cardUrl", cardUrl);
                    replyObj.put("cardParams", cardParams.toString());
                } else {
                    // An empty result still reports errorCode 0, with the same resource text for
                    // display and speech, and carries no card.
                    replyObj.put("errorCode", 0);
                    replyObj.put("responseText",
                            appContext.getString(R.string.no_suggest_location));
                    replyObj.put("ttsText", appContext.getString(R.string.no_suggest_location));
                    replyObj.put("isFinish", true);
                }

            }

        } else { // not in HiVoice
            // If the context is null, the JSON path returns an empty object, which is still sent.
            if (appContext != null) {
                JSONArray mItems = cardParams.getJSONObject("cardParams").getJSONArray("items");
                if (isCreate) { // create event
                    if (records.size() > 0) { // success
                        // Entry 0 of the request's response array supplies the success texts; if
                        // the request lacked it, the empty replyObj is returned and sent as it is.
                        JSONObject createObj = getCreateResponse(0);
                        if (createObj == null) {
                            CalendarLog.logError(HIVOICE_TAG,
                                    "can not find the response jsonObject to Hivoice in setCreateResponse");
                            return replyObj;
                        }

                        replyObj.put("errorCode", 0);
                        replyObj.put("responseText", createObj.optString("displayText"));
                        replyObj.put("ttsText", createObj.optString("ttsText"));
                        replyObj.put("isFinish", true);
                        replyObj.put("cardId", cardId);
                        replyObj.put("cardUrl", cardUrl);
                        replyObj.put("cardParams", cardParams.toString());
                    } else { // no event created
                        // Failure uses entry 2 and reports errorCode 2 with no card attached.
                        JSONObject createObj = getCreateResponse(2);
                        if (createObj == null) {
                            CalendarLog.logError(HIVOICE_TAG,
                                    "can not find the response jsonObject to Hivoice in setCreateResponse");
                            return replyObj;
                        }
                        replyObj.put("errorCode", 2);
                        replyObj.put("responseText", createObj.optString("displayText"));
                        replyObj.put("ttsText", createObj.optString("ttsText"));
                        replyObj.put("isFinish", true);
                    }
                } else {  // read or view
                    StringBuilder sb = new StringBuilder();
                    // No events: setNoResultRely fills the reply from entry 0, or leaves it empty
                    // when that entry is absent.
                    if (records.size() <= 0) { // NO DATA
                        setNoResultRely(replyObj);
                    } else { // have data
                        if (records.size() == 1) { // only one event
                            // A single event uses entry 1 and errorCode 1; its ttsText starts the
                            // spoken text that appendEventsText may extend.
                            JSONObject viewObj = getViewResponse(1);
                            if (viewObj == null) {
                                CalendarLog.logError(HIVOICE_TAG,
                                        "can not find the response jsonObject to Hivoice in setViewReadResponse");
                                return replyObj;
                            }
                            replyObj.put("errorCode", 1);
                            replyObj.put("responseText", viewObj.optString("displayText"));
                            sb.append(viewObj.optString("ttsText"));
                        } else { // more than one event
                            JSONObject viewObj = getViewResponse(2);
                            if (viewObj == null) {
                                CalendarLog.logError(HIVOICE_TAG,
                                        "can not find the response jsonObject to Hivoice in setViewReadResponse");
                                return replyObj;
                            }
                            // With several events, entry 2's ttsText serves as both display and
                            // speech text, with each "{number}" replaced by the count. For
                            // example, "{number} events" with 4 records becomes "4 events".
                            String display = viewObj.optString("ttsText");
                            int length = records.size();

                            if (!TextUtils.isEmpty(display)) {
                                if (display.indexOf("{number}") >= 0) {
                                    display = display.replace("{number}", String.valueOf(length));
                                }
                            }

                            replyObj.put("errorCode", 2);
                            replyObj.put("responseText", display);
                            sb.append(display);
                        }

                        // The card and its link fields are attached only when at least one event
                        // was found.
                        appendEventsText(IsReadEvent, mItems, sb);
                        replyObj.put("ttsText", sb.toString());
                        replyObj.put("isFinish", true);
                        replyObj.put("cardId", cardId);
                        replyObj.put("cardUrl", cardUrl);
                        replyObj.put("cardParams", cardParams.toString());
                    }
                }
            }
        }
        return replyObj;
    }

    /**
     * Looks up the entry stored under the same Integer key, because get(0) autoboxes to Integer
     * just as parseJsonParams' optInt keys do. It returns null for an unknown code or a missing
     * entry.
     */
    private JSONObject getCreateResponse(int errorCode) {
        JSONObject res = null;
        HashMap resMap = responseMap;
        switch (errorCode) {
            case 0:
                JSONObject resCreatePlace = (JSONObject) resMap.get(0);
                res = resCreatePlace;
                break;
            case 1:
                JSONObject resDistance = (JSONObject) resMap.get(1);
                res = resDistance;
                break;
            case 2:
                JSONObject resNotFoundlocation = (JSONObject) resMap.get(2);
                res = resNotFoundlocation;
                break;
            default:
                CalendarLog.logInfo(HIVOICE_TAG, "responseCode is error");
                break;
        }
        return res;
    }

    /**
     * Same lookup as getCreateResponse but also accepts code 3, which queryEvents uses when no
     * usable time could be parsed. A null result makes each caller skip its reply.
     */
    private JSONObject getViewResponse(int errorCode) {
        JSONObject res = null;
        HashMap resMap = responseMap;
        switch (errorCode) {
            case 0:
                JSONObject resNoResult = (JSONObject) resMap.get(0);
                res = resNoResult;
                break;
            case 1:
                JSONObject resOneRecord = (JSONObject) resMap.get(1);
                res = resOneRecord;
                break;
            case 2:
                JSONObject resSomeRecord = (JSONObject) resMap.get(2);
                res = resSomeRecord;
                break;
            case 3:
                JSONObject resCurrentRecord = (JSONObject) resMap.get(3);
                res = resCurrentRecord;
                break;
            default:
                CalendarLog.logInfo(HIVOICE_TAG, "responseCode is error");
                break;
        }
        return res;
    }

    /**
     * Returns 256 if the range is usable, -1 if a time is missing and -2 if a timed event
     * would start in the past.
     */
    private int checkTimeRange(long startMillis, long endMillis) {
        if (startMillis == -1 || endMillis == -1) {
            return -1;
        }
        // Only the start is compared with now, and date-only requests skip that check, so an
        // all-day event for today is accepted even though its midnight has passed.
        if (!isDateOnly() && startMillis < System.currentTimeMillis()) {
            return -2;
        }
        return 256;
    }

    /**
     * Wraps the card items together with cardId and cardUrl; setReplys reaches the items through
     * the "cardParams" key set here.
     */
    private JSONObject buildCardParams(ArrayList<Event> events) throws JSONException {
        JSONObject retObj = new JSONObject();
        retObj.put("cardId", cardId);
        retObj.put("cardUrl", cardUrl);
        JSONObject cardObj = buildEventItemJson(events);
        retObj.put("cardParams", cardObj);
        return retObj;
    }

    private boolean isDateOnly() {
        HashMap paramsMap = params;
        String startTime = (String)paramsMap.get(START_TIME);
        String endTime = (String)paramsMap.get(END_TIME);
        // A request counts as date-only only when the start has exactly 10 characters and no end
        // is given; any longer start, or any end, means a timed event.
        if (TextUtils.isEmpty(startTime) == false && startTime.length() == 10 &&
                TextUtils.isEmpty(endTime) == true) {
            return true;
        }

        return false;
    }

    /**
     * send an error reply for a time range check result
     *
     * @param timeRangeCheckResult result of checkTimeRange
     */
    private void sendTimeErrorReply(int timeRangeCheckResult) {
        // Unknown codes fall back to the general time-error text after logging, so a reply is
        // still sent.
        int msgId = R.string.hivoice_create_event_time_error;
        switch (timeRangeCheckResult) {
        case -1:
            msgId = R.string.hivoice_create_event_time_error_repeat;
            break;
        case -2:
            msgId = R.string.hivoice_create_event_time_error;
            break;
        default:
            CalendarLog.logError(HIVOICE_TAG, "getErrorMessageId errorcode is error");
            break;
        }
        try {
            JSONObject retObj = new JSONObject();
            // The reply carries errorCode 0; the failure is conveyed only through the text, which
            // is omitted when there is no app context.
            retObj.put("errorCode", 0);
            if (CalendarUtils.getAppContext() != null) {
                retObj.put("responseText", CalendarUtils.getAppContext().getString(msgId));
                retObj.put("ttsText", CalendarUtils.getAppContext().getString(msgId));
            }
            retObj.put("isFinish", true);
            Bundle data = new Bundle();
            data.putString("serviceReply", retObj.toString());
            Message msg = Message.obtain(null, replyWhat);
            msg.setData(data);
            if (replyMessenger != null) {
                replyMessenger.send(msg);
            }
        } catch (JSONException e) {
            CalendarLog.logError(HIVOICE_TAG, "JSONException error");
        } catch (RemoteException e) {
            CalendarLog.logError(HIVOICE_TAG, "RemoteException error");
        }
    }

    /**
     * Takes its texts from getViewResponse, so only codes 0 to 3 can produce a reply, and a
     * request without that entry gets no reply at all.
     */
    private void sendErrorReply(int errorCode) {
        JSONObject retObj = new JSONObject();
        JSONObject errObj = getViewResponse(errorCode);
        if (errObj == null) {
            return;
        }
        try {
            retObj.put("errorCode", errorCode);
            retObj.put("responseText", errObj.optString("displayText"));
            retObj.put("ttsText", errObj.optString("ttsText"));
            retObj.put("isFinish", true);
            Bundle data = new Bundle();
            data.putString("serviceReply", retObj.toString());
            Message msg = Message.obtain(null, replyWhat);
            msg.setData(data);
            if (replyMessenger != null) {
                replyMessenger.send(msg);
            }
        } catch (JSONException e) {
            CalendarLog.logError(HIVOICE_TAG, "JSONException error");
        } catch (RemoteException e) {
            CalendarLog.logError(HIVOICE_TAG, "RemoteException error");
        }
    }

    /**
     * Leaves retObj untouched when the request supplied no entry 0, so the caller then sends an
     * empty object.
     */
    private void setNoResultRely(JSONObject retObj) throws JSONException {
        JSONObject viewObj = getViewResponse(0);
        if (viewObj == null) {
            return;
        }
        retObj.put("errorCode", 0);
        retObj.put("responseText", viewObj.optString("displayText"));
        retObj.put("ttsText", viewObj.optString("ttsText"));
        retObj.put("isFinish", true);
    }

    /**
     * Builds speech text from the cards list that buildEventItemJson just filled; it does nothing
     * for views or a missing items array.
     */
    private void appendEventsText(boolean isReadEvent,
                                    JSONArray mItems, StringBuilder sb) {
        if (!isReadEvent || mItems == null) {
            return;
        }

        ArrayList<VoiceCommand> mCardCommand = cards;
        if (mCardCommand == null) {
            return;
        }
        int count = mCardCommand.size();
        for (int i = 0; i < count; i++) {
            VoiceCommand command = mCardCommand.get(i);
            // Enabled marks a same-day card, giving "date weekday start - end title"; a multi-day
            // card gives "startDate startTime - endDate endTime title". For example, a same-day
            // event reads like "<date> <weekday> 09:00 - 10:00 Lunch".
            if (command.getEnabled() == true) {
                sb.append(command.getUrl()).append(" ").append(command.getType()).append(" ")
                        .append(command.getVoiceId()).append(" - ")
                        .append(command.getTitle()).append(" ")
                        .append(command.getReply()).append(" ");
            } else {
                sb.append(command.getUrl()).append(" ").append(command.getVoiceId()).append(" - ")
                        .append(command.getText()).append(" ")
                        .append(command.getTitle()).append(" ")
                        .append(command.getReply()).append(" ");
            }
            // The length is checked after appending, so the text stops at the first entry that
            // pushes it past 500 characters and can exceed that limit by one entry.
            if (sb.toString().length() > 500) { // 防止文本过长
                break;
            }
        }
    }

    private JSONObject buildEventItemJson(ArrayList<Event> events) throws JSONException {
        // The read-out lists only this request's events.
        cards.clear();
        JSONObject paramIntent = new JSONObject();
        JSONObject paramsIntent = paramIntent;
        JSONArray eventsArray = new JSONArray();
        JSONArray mItemsArray = eventsArray;
        Context context = this.context;
        int readEventTitlesCount = 0;
        // Takes min(events, MAX_RESULT_COUNT_TO_CARD); for example, 20 events produce 15 rows and
        // cards.
        if (events.size() < MAX_RESULT_COUNT_TO_CARD) {
            readEventTitlesCount = events.size();
        } else {
            readEventTitlesCount = MAX_RESULT_COUNT_TO_CARD;
        }

        for (int i = 0; i < readEventTitlesCount; i++) {
            Event event = events.get(i);
            JSONObject row = new JSONObject();

            row.put("name", event.getTitle());

            VoiceCommand command = new VoiceCommand();
            // All-day ends are shown for the end minus one day, 86400000 ms, so an event ending at
            // the next midnight counts as a single day. Its time is shown as "00:00 - 24:00".
            if (event.allDay) {
                command.setVoiceId("00:00");
                command.setTitle("24:00");
                command.setEnabled(CalendarHelper.isSameDay(event.getStartMillis(),
                        event.getEndMillis() - 86400000L));
                command.setText(DateUtils.formatDateTime(context,
                        event.getEndMillis() - 86400000L, DateUtils.FORMAT_SHOW_DATE));
                command.setType(DateUtils.formatDateTime(context, event.getStartMillis(),
                        DateUtils.FORMAT_SHOW_WEEKDAY));
                command.setUrl(DateUtils.formatDateTime(context, event.getStartMillis(),
                        DateUtils.FORMAT_SHOW_DATE));
            } else {
                command.setVoiceId(DateUtils.formatDateTime(context, event.getStartMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR));
                String endTime = DateUtils.formatDateTime(context, event.getEndMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
                // An end formatted as "00:00" is compared with one day subtracted, so 22:00 to the
                // next midnight counts as the same day and is displayed as ending at "24:00".
                boolean isSameDay = "00:00".equals(endTime)
                        ? CalendarHelper.isSameDay(event.getStartMillis(), event.getEndMillis()
                                - 86400000L)
                        : CalendarHelper.isSameDay(event.getStartMillis(), event.getEndMillis());
                command.setEnabled(isSameDay);
                if (!command.getEnabled()) { // spans several days
                    command.setUrl(DateUtils.formatDateTime(context, event.getStartMillis(),
                            DateUtils.FORMAT_SHOW_DATE));
                    // A multi-day event ending at midnight shows its last covered day with "24:00"
                    // rather than the following date at "00:00".
                    if ("00:00".equals(endTime)) {
                        command.setTitle("24:00");
                        command.setText(
                                DateUtils.formatDateTime(context,
                                        event.getEndMillis() - 86400000L,
                                        DateUtils.FORMAT_SHOW_DATE));
                    } else {
                        command.setTitle(DateUtils.formatDateTime(context, event.getEndMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR));
                        command.setText(DateUtils.formatDateTime(context, event.getEndMillis(),
                                DateUtils.FORMAT_SHOW_DATE));
                    }
                } else { // same day
                    if ("00:00".equals(endTime)) {
                        command.setTitle("24:00");
                    } else {
                        command.setTitle(DateUtils.formatDateTime(context, event.getEndMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR));
                    }

                    command.setUrl(DateUtils.formatDateTime(context, event.getStartMillis(),
                            DateUtils.FORMAT_SHOW_DATE));
                    command.setType(DateUtils.formatDateTime(context, event.getStartMillis(),
                            DateUtils.FORMAT_SHOW_WEEKDAY));
                }
            }
            if (cards != null) {
                // The title is stored as the card reply, so appendEventsText speaks it last for
                // each event.
                command.setReply(event.getTitle());
                cards.add(command);
            }

            // This local map shadows the params field; it only carries the time and date strings
            // for this row.
            HashMap params = new HashMap();
            params.clear();
            // Yields for example "09:00 - 10:00", or "00:00 - 24:00" for an all-day event.
            params.put("time", command.getVoiceId() + " - " + command.getTitle());
            StringBuilder dateBuilder = new StringBuilder();
            // Same-day cards use the date-range text with the weekday; multi-day cards use
            // "startDate - endDate" built from the card fields.
            if (command.getEnabled()) {
                long startMillis = event.getStartMillis();
                long endMillis = event.getEndMillis();
                dateBuilder.append(CalendarUtils.getDateRangeText(context, startMillis,
                        endMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
            } else {
                dateBuilder.append(command.getUrl()).append(" - ").append(command.getText());
            }
            params.put("date", dateBuilder.toString());
            row.put("date", params.get("date"));
            row.put("time", params.get("time"));
            StringBuilder link = new StringBuilder();
            // Each row link carries the event id and this instance's start and end millis as query
            // parameters.
            link.append("hwcalendar://calendar.example/calendar/");
            link.append("search?id=");
            link.append(String.valueOf(event.getId()));
            link.append("&startTime=").append(event.getStartMillis()).append("&endTime=")
                    .append(event.getEndMillis());
            row.put("finalLink", link.toString());
            mItemsArray.put(row);
        }

        paramsIntent.put("items", mItemsArray);

        String language = null;
        HashMap paramsMap = params;
        // judge is HiVoice
        boolean isHiVoice = this.isHiVoice;
        String packageName = null;

        // Only JSON requests get the logo, picture, package name and app link fields. The logo is
        // the app label upper-cased in the locale captured in handleIntent.
        if (!isHiVoice) { // not in HiVoice
            if (context != null) {
                Resources r = context.getResources();
                paramsIntent.put("logoText",
                        r.getString(R.string.app_label).toUpperCase(locale));
                packageName = this.context.getPackageName();
                paramsIntent.put("picUrl", paramsMap.get(PIC_URL));
                // 未在hivoice,启动不带参数只包含包名的app链接
                paramsIntent.put("packageName", packageName);
                paramsIntent.put("appLink", "hwcalendar://calendar.example/calendar/");
            }
        }

        // The button appears only when more events than the cap were found, and the card shows
        // just the first rows.
        if (events.size() > MAX_RESULT_COUNT_TO_CARD) { // 显示'>MAX_RESULT_COUNT_TO_CARD'次数据
            JSONArray btnLinkArrays = new JSONArray();
            JSONObject btnObj = new JSONObject();
            String text = "";
            if (isHiVoice) {
                text = CalendarUtils.getAppContext().getString(R.string.hivoice_look_more);
            } else {

                // JSON requests resolve the button text in the request language. A two-part value
                // such as "en_US" gives Locale("en", "US"), while any other shape logs and keeps
                // the current configuration.
                language = (String) paramsMap.get(LANGUAGE);
                if (context != null) {
                    Resources res = context.getResources();
                    Resources newResources = null;
                    if (res == null) {
                        newResources = null;
                    } else {
                        String[] strings = language.split("_");
                        Configuration newConfiguration = new Configuration(
                                res.getConfiguration());
                        if (strings.length == 2) {
                            Locale newlocale = new Locale(strings[0], strings[1]);
                            newConfiguration.locale = newlocale;
                        } else {
                            CalendarLog.logError("HiVoiceTimeUtils", "the input language is error ");
                        }
                        // The separate Resources instance is used only for this lookup, leaving
                        // the context's own resources in their current locale.
                        newResources = new Resources(res.getAssets(), res.getDisplayMetrics(),
                                newConfiguration);
                    }
                    if (newResources != null) {
                        text = newResources.getString(R.string.hivoice_look_more);
                        Configuration newConfiguration = new Configuration(
                                newResources.getConfiguration());
                        newConfiguration.locale = locale;
                        newResources = new Resources(newResources.getAssets(),
                                newResources.getDisplayMetrics(), newConfiguration);
                        // The text is upper-cased with the device locale captured at the start of
                        // handleIntent.
                        text = text.toUpperCase(locale);
                    }
                }
            }
            btnObj.put("buttonText", text);
            btnObj.put("finalLink", "hwcalendar://calendar.example/calendar/");
            btnLinkArrays.put(btnObj);
            paramsIntent.put("buttonLinkArray", btnLinkArrays);
        }
        return paramsIntent;
    }

    private void queryEvents(boolean isRead) {
        HashMap paramsMap = params;
        ArrayList<Event> result = new ArrayList<Event>();
        long startMillis;
        String startTime = (String) paramsMap.get(START_TIME);
        // A missing start, or one starting with "$", means the window starts at the current time.
        if (TextUtils.isEmpty(startTime) || startTime.startsWith("$")) {
            startMillis = System.currentTimeMillis();
        } else {
            startMillis = CalendarHelper.parseMillis(startTime);
        }

        long endMillis;
        String startTims = (String) paramsMap.get(START_TIME);
        String endTime = (String) paramsMap.get(END_TIME);
        // Without a usable start, the window is now plus 604800000 ms, which is seven days. With a
        // start but no usable end, parseEndMillisOrDefault derives the end from the start.
        if (TextUtils.isEmpty(startTims) || startTims.startsWith("$")) {
            endMillis = System.currentTimeMillis() + 604800000L;
        } else {
            if (TextUtils.isEmpty(endTime) || endTime.startsWith("$")) {
                endMillis = CalendarHelper.parseEndMillisOrDefault(startTims);
            } else {
                endMillis = CalendarHelper.parseEndMillis(endTime);
            }
        }
        // A parse result of -1 means no usable time. Key-value requests get the repeat-time text,
        // and JSON requests get response entry 3.
        if (startMillis == -1 || endMillis == -1) { // there is not specific time
            CalendarLog.logError(HIVOICE_TAG, "viewOrReadEvent there is not specific time");
            if (isHiVoice) {
                sendTimeErrorReply(-1);
            } else {
                sendErrorReply(3);
            }
            return;
        }

        String repeat = (String) paramsMap.get(REPEAT);

        String[] selectArgs = new String[] {String.valueOf(startMillis), String.valueOf(endMillis)};
        // Only requests without a usable repeat value query the provider; otherwise the result
        // stays empty and the reply is the no-result case.
        if (TextUtils.isEmpty(repeat) || repeat.startsWith("$")) { // no repeat
            result = new ArrayList<Event>();
            Cursor cur = null;
            Context context = CalendarUtils.getAppContext();
            try {
                // The Instances URI needs the window's begin and end appended as path segments;
                // the selection repeats that overlap test on the expanded rows.
                Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, startMillis);
                ContentUris.appendId(builder, endMillis);
                cur = context.getContentResolver().query(builder.build(),
                        PROJECTION,
                        Instances.END + " > ? AND " + Instances.BEGIN + " < ?",
                        selectArgs,
                        Instances.BEGIN + " ASC");
                if (cur == null || !cur.moveToFirst()) {
                    CalendarLog.logInfo(HIVOICE_TAG, "NO DATA");
                } else {
                    // All-day rows expanded in UTC can fall outside the local window. Such rows
                    // are kept only when they overlap the day starts of the window, compared in
                    // whole seconds.
                    long queryStart = CalendarHelper.getDayStart(startMillis);
                    long queryEnd = CalendarHelper.getDayStart(endMillis);
                    do {
                        // get event info from cursor
                        Event event = new Event();
                        event.id = cur.getLong(0);
                        event.startMillis = cur.getLong(1);
                        event.endMillis = cur.getLong(2);
                        event.title = cur.getString(3);
                        int allDay = cur.getInt(4);
                        event.allDay = allDay == 1;

                        boolean add = false;
                        if (event.allDay) {
                            // all day & repeat event, may contain other time zone event.
                            // we need to filter event out of range.
                            if (event.endMillis / 1000 > queryStart / 1000
                                    && event.startMillis / 1000 < queryEnd / 1000) {
                                add = true;
                            } else {
                                CalendarLog.logInfo(HIVOICE_TAG, "ignored  because of UTC timezone");
                            }
                        } else {
                            add = true;
                        }
                        if (add) {
                            result.add(event);
                        }
                    } while (cur.moveToNext());
                }
            } catch (SecurityException e) {
                CalendarLog.logError(HIVOICE_TAG, "Some permission error may happened!");
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        // Read and view differ only in whether the event details are appended to the spoken text.
        if (isRead) { // read query
            sendResultReply(result, true, false);
        } else { // view query
            sendResultReply(result, false, false);
        }
    }

    public final void handleIntent(final Bundle msg) {
        Context context = this.context;
        // The locale is captured before the null check; it is later used for upper-casing card
        // texts.
        locale = context.getResources().getConfiguration().locale;
        // Per-request state is reset here. intent, cardId and cardUrl are overwritten by both
        // parsers, and that always happens before dispatch.
        params.clear();
        responseMap.clear();
        if (msg == null) {
            return;
        }

        String paramString = CommonUtils.getString(msg, "callParams");
        String paramType = CommonUtils.getString(msg, CALL_PARAMS_TYPE);

        // "json" forces JSON parsing. Any other type uses key-value parsing only when
        // CalendarPrefs.isInChina() is true, and JSON parsing otherwise.
        if ("json".equals(paramType)) { // json params are not from HiVoice
            isHiVoice = false;
        } else {
            if (CalendarPrefs.isInChina()) {
                isHiVoice = true;
            } else {
                isHiVoice = false;
            }
        }

        if (TextUtils.isEmpty(paramString)) {
            return;
        }

        try {
            if (isHiVoice) {
                parseKeyValueParams(paramString);
            } else {
                parseJsonParams(paramString);
            }
        } catch (IndexOutOfBoundsException error) {
            params.clear();
            CalendarLog.logError(HIVOICE_TAG, "IndexOutOfBoundsException: the Input is error ");
            return;
        } catch (JSONException error) {
            CalendarLog.logError(HIVOICE_TAG, "JSONException: the Input is error ");
            return;
        }

        // Only key-value parsing can leave intent null. A JSON request without a command gets an
        // empty string and falls to the default case.
        if (intent == null) {
            CalendarLog.logError(HIVOICE_TAG, "The input mBotIntent is error");
            return;
        }

        HashMap paramsMap = params;

        switch (intent) {
            case "schedule.read":
                queryEvents(true);
                CalendarReporter.reportEvent227();
                break;
            case "schedule.view":
                queryEvents(false);
                CalendarReporter.reportEvent226();
                break;
            case "schedule.create":
                String startTime = (String) paramsMap.get(START_TIME);
                // An empty start becomes -1, which checkTimeRange reports as a missing time.
                long startMillis = TextUtils.isEmpty(startTime) ? -1 : CalendarHelper.parseMillis(startTime);
                String startTimes = (String) paramsMap.get(START_TIME);
                String endTime = (String) paramsMap.get(END_TIME);
                long endMillis;
                // An end exists only when a start exists. It is derived from the start when no end
                // is given, parsed when one is, and -1 otherwise.
                if (TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(startTimes)) {
                    endMillis = CalendarHelper.parseEndMillisOrDefault(startTimes);
                } else if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(startTimes)) {
                    endMillis = CalendarHelper.parseEndMillis(endTime);
                } else {
                    endMillis = -1;
                }

                String event = (String) paramsMap.get(EVENT_NAME);
                String eventTitle = TextUtils.isEmpty(event) ? "" : event;

                // the reports below are sent whether or not the event gets created
                checkAndCreate:
                {
                    // Both calendar permissions are required. On denial, only a warning is logged
                    // and no reply is sent.
                    if (context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                            || context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        CalendarLog.logWarnMessage(HIVOICE_TAG, "Permission Denial");
                        break checkAndCreate;
                    }

                    if (isHiVoice) {
                        String repeat = (String) paramsMap.get(REPEAT);
                        // Key-value creation rejects repeating events and empty titles without
                        // sending any reply.
                        if ((TextUtils.isEmpty(repeat) == false && !repeat.startsWith("$"))
                                || TextUtils.isEmpty(eventTitle)) {
                            CalendarLog.logError(HIVOICE_TAG, "the input is error ");
                            break checkAndCreate;
                        }

                        int errorcode = checkTimeRange(startMillis, endMillis);
                        if (errorcode != 256) {
                            sendTimeErrorReply(errorcode);
                            CalendarLog.logError(HIVOICE_TAG, "the input is error ");
                            break checkAndCreate;
                        }
                    } else { // not HiVoice
                        // JSON creation answers a bad time with entry 1 and a missing name with
                        // entry 2.
                        int errorcode = checkTimeRange(startMillis, endMillis);
                        String eventName = event;
                        if (errorcode != 256) {
                            CalendarLog.logError(HIVOICE_TAG,
                                    "the input is error - RSPONSE_TIME_BEFORE_CURRENT_ERROR");
                            sendErrorReply(1);
                            CalendarLog.logError(HIVOICE_TAG, "the input is error ");
                            break checkAndCreate;
                        } else if (TextUtils.isEmpty(eventName)) {
                            CalendarLog.logError(HIVOICE_TAG,
                                    "the input is error - RSPONSE_OTHER_CREATE_ERROR");
                            sendErrorReply(2);
                            CalendarLog.logError(HIVOICE_TAG, "the input is error ");
                            break checkAndCreate;
                        }
                    }

                    // Every path that reaches this line has a non-empty title, and a time range
                    // that passed checkTimeRange.
                    new EventLoadTask(this, startMillis, endMillis, eventTitle).execute();
                }
                CalendarReporter.reportEvent225();
                CalendarReporter.reportEnterNewEvent(5, "FromHiVoice");
                break;
            default:
                break;
        }
    }

    static long[] getEventTimeRange(HiVoiceScheduleHandler client, long startMillis, long endMillis) {
        // All-day requests are truncated to whole days, and timed requests only lose their
        // milliseconds.
        boolean allDay = client.isDateOnly();
        String timezone = TimeZone.getDefault().getID();
        CalendarTime start = new CalendarTime(timezone);
        CalendarTime end = new CalendarTime(timezone);
        start.set(startMillis);
        end.set(endMillis);
        long rangeStart;
        long rangeEnd;
        if (allDay) {
            // all-day events start at midnight in the all-day timezone and last at least one day
            String allDayTimezone = CalendarTime.TIMEZONE_UTC;
            // The zeroed wall-clock fields are given the UTC timezone before conversion, and the
            // end is raised to at least one day, 86400000 ms, after the start. For example, an end
            // equal to the start becomes start plus 86400000.
            start.setHour(0);
            start.setMinute(0);
            start.setSecond(0);
            start.setTimezone(allDayTimezone);
            rangeStart = start.normalizeToMillis();
            end.setHour(0);
            end.setMinute(0);
            end.setSecond(0);
            end.setTimezone(allDayTimezone);
            rangeEnd = end.normalizeToMillis();
            long minEnd = 86400000L + rangeStart;
            if (rangeEnd < minEnd) {
                rangeEnd = minEnd;
            }
        } else {
            start.setMillisecond(0);
            end.setMillisecond(0);
            rangeStart = start.toMillis();
            rangeEnd = end.toMillis();
        }
        return new long[] {rangeStart, rangeEnd};
    }

    static Event createEvent(HiVoiceScheduleHandler client, String timezone,
            long[] millis, long calendarId, String title) {
        Event event = new Event();
        // With fewer than two millis entries, nothing is inserted and a blank Event is returned.
        if (millis.length > 1) {
            long startMillis = millis[0];
            long endMillis = millis[1];
            boolean allDay = client.isDateOnly();
            ContentValues values = new ContentValues();
            values.put(Events.CALENDAR_ID, calendarId);
            values.put(Events.EVENT_TIMEZONE, timezone);
            values.put(Events.TITLE, title);
            values.put(Events.ALL_DAY, client.isDateOnly() ? 1 : 0);
            values.put(Events.DTSTART, startMillis);
            values.put(Events.DTEND, endMillis);
            // The alarm flag is set because a reminder row is inserted right after a successful
            // event insert.
            values.put(Events.HAS_ALARM, 1);
            Uri uri = CalendarUtils.getAppContext().getContentResolver()
                    .insert(Events.CONTENT_URI, values);
            long eventId = CalendarUtils.parseEventIdFromUri(uri);
            // When the insert fails, no reminder is written and the returned Event keeps its
            // default fields.
            if (eventId == -1) {
                CalendarLog.logWarn(HIVOICE_TAG, "event insert db fail");
            } else { // add a reminder for the new event
                values = new ContentValues();
                SharedPreferences prefs = CalendarPrefs.getPreferences(client.context);
                String reminder = (String) client.params.get(REMINDER);

                int minutes;
                // Without a reminder parameter, the saved default for all-day or timed events is
                // used. Missing or non-numeric settings become -1.
                if (TextUtils.isEmpty(reminder)) {
                    CalendarLog.logInfo(HIVOICE_TAG, "use default reminders");
                    if (allDay) {
                        String setting =
                                prefs.getString("preferences_default_reminder_allday", "-1");

                        minutes = CalendarUtils.parseIntOrDefault(-1, setting);
                    } else {
                        String setting = prefs.getString("preferences_default_reminder", "-1");
                        minutes = CalendarUtils.parseIntOrDefault(-1, setting);
                    }
                } else {
                    CalendarLog.logInfo(HIVOICE_TAG, "use the input reminders from hivoice");
                    // A non-numeric reminder becomes -1, which matches the first table entry, -1.
                    int read_reminder = CalendarUtils.parseIntOrDefault(-1, reminder);
                    if (allDay) {
                        int[] candicate = client.allDayReminderMinutes;
                        minutes = candicate[candicate.length - 1];
                        for (int x : candicate) {
                            if (read_reminder <= x) {
                                minutes = x;
                                break;
                            }
                        }
                    } else {
                        int[] candicate = client.regularReminderMinutes;
                        minutes = candicate[candicate.length - 1];
                        for (int x : candicate) {
                            if (read_reminder <= x) {
                                minutes = x;
                                break;
                            }
                        }
                    }
                }
                values.put(Reminders.MINUTES, minutes);
                // A method of 1 is Reminders.METHOD_ALERT in CalendarContract.
                values.put(Reminders.METHOD, 1);
                values.put(Reminders.EVENT_ID, eventId);
                CalendarUtils.getAppContext().getContentResolver()
                        .insert(Reminders.CONTENT_URI, values);

                // The Event is filled only after both inserts ran, so its fields describe the
                // stored row.
                event.id = eventId;
                event.startMillis = startMillis;
                event.endMillis = endMillis;
                event.title = title;
                event.allDay = allDay;
            }
        }
        return event;
    }

    static boolean isAllDay(HiVoiceScheduleHandler client) {
        return client.isDateOnly();
    }

    static void sendEvents(HiVoiceScheduleHandler target, ArrayList<Event> events) {
        // Sends the create reply, listing the given events; an empty list produces the failure
        // reply.
        target.sendResultReply(events, false, true);
    }

    final void setReplyMessenger(Message msg) {
        // Must run before handleIntent; a null replyTo means every reply is dropped.
        replyMessenger = msg.replyTo;
    }

    /**
     * Every reply Message reuses this what value.
     */
    final void setReplyWhat(Message msg) {
        replyWhat = msg.what;
    }

    private void parseJsonParams(final String paramString) throws JSONException {
        JSONObject json = new JSONObject(paramString);
        // optString stores an empty string for a missing key, so params never holds null in JSON
        // mode.
        params.put(START_TIME, json.optString(START_TIME));
        params.put(END_TIME, json.optString(END_TIME));
        params.put(REPEAT, json.optString(REPEAT));
        params.put(EVENT_NAME, json.optString(EVENT_NAME));
        params.put(LANGUAGE, json.optString(LANGUAGE));
        params.put(PIC_URL, json.optString(PIC_URL));
        params.put(REMINDER, json.optString(REMINDER));
        intent = json.optString(COMMAND);
        cardId = json.optString(CARD_ID);
        cardUrl = json.optString(CARD_URL);

        JSONArray jsonArray = json.optJSONArray("response");
        // Without a response array, responseMap stays empty and every JSON-mode reply text lookup
        // yields null.
        if (jsonArray == null) { // if the json lacks the response params, it would not return
            return;
        }
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject temp = jsonArray.optJSONObject(i);
            // Keys are Integers from optInt, and a missing resultCode becomes 0. Duplicate codes
            // keep the last entry in the array.
            responseMap.put(temp.optInt("resultCode"), temp);
        }
    }

    private void parseKeyValueParams(final String paramString) {
        HashMap paramsMap = params;
        int ind;

        try {
            String[] pairs = paramString.split(REGEX);
            for (String kv : pairs) {
                // Pairs without a colon are dropped, as are pairs with an empty key; a repeated
                // key keeps its last value.
                ind = kv.indexOf(KEYVALUE_REGEX);
                if (ind != -1) {
                    String key = kv.substring(0, ind);
                    String value = kv.substring(ind + 1, kv.length());
                    if (TextUtils.isEmpty(key) == false) {
                        paramsMap.put(key, value);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            CalendarLog.logError(HIVOICE_TAG, "index maybe -1, substring OutOfBound!");
        }

        // Key-value requests name the command "intent", unlike the JSON "command" field. Missing
        // keys leave null here, and handleIntent stops when intent is null.
        intent = (String) paramsMap.get("intent");
        cardId = (String) paramsMap.get(CARD_ID);
        cardUrl = (String) paramsMap.get(CARD_URL);
    }
}
