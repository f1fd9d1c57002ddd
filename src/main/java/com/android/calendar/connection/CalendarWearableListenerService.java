/*
 * Serves calendar data to a paired wearable through the Google Play services Wearable APIs.
 * Incoming messages on two request paths become Handler messages. An events request is delayed and
 * coalesced. The Events table of the calendar provider is then rendered into a vCalendar-like text
 * in the shared eventsBuilder and put into a data item as an asset. A recess request carries a
 * four-byte year; the string stored for that year in shared preferences is put back in its own
 * data item. The GoogleApiClient that both send paths use is connected in onCreate and
 * disconnected in onDestroy.
 */
package com.android.calendar.connection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.DataBufferIterator;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.hihonor.calendar.common.utils.CalendarLog;
import app.database.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarWearableListenerService extends WearableListenerService {

    private static final String TAG = "CalendarWearableListenerService";

    /**
     * Message path on which the wearable asks for all events; onDataChanged also logs data items
     * on this path.
     */
    private static final String PATH_GET_CALENDAR_EVENTS = "/get_calendar_events";

    /**
     * Prefix of the data item path for the events reply; a timestamp suffix is added per send.
     */
    private static final String PATH_SEND_CALENDAR_EVENTS = "/send_calendar_events";

    /**
     * Message path on which the wearable asks for the recess info of one year.
     */
    private static final String PATH_REQUEST_RECESS_INFOS = "/path_request_recess_infos";

    private static final String PATH_RESPONSE_RECESS_INFOS = "/path_response_recess_infos";

    /**
     * Declared in the SUMMARY line so the receiver knows how to read the escaped title.
     */
    private static final String SUMMARY_CHARSET = "UTF-8";

    /**
     * Zone ID used for an event whose own time zone column is empty.
     */
    private static final String TIME_ZONE = "UTC";

    /**
     * builds and sends all calendar events to the wearable
     */
    private static final int MSG_SEND_DATA = 0x00;

    /**
     * sends the recess info of the requested year to the wearable
     */
    private static final int MSG_SEND_RECESS_INFO = 0x01;

    /**
     * StringBuilder for all calendar events data to send
     */
    private StringBuilder eventsBuilder = null;

    /**
     * Built and connected in onCreate. Both send methods pass it to Wearable.DataApi.putDataItem.
     */
    private GoogleApiClient googleApiClient;

    public CalendarWearableListenerService() {
        CalendarLog.logInfo(TAG, "CalendarWearableListenerService() enter");
    }

    /**
     * Created with the no-argument constructor while the service instance is built, so messages
     * run on that thread's looper and the shared builder is used one request at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_DATA:
                    // Coalesces bursts of requests. If a second request arrives 100 ms after the
                    // first, it is due at 400 ms. When the first runs at 300 ms, the second is
                    // removed, so one build answers both.
                    if (handler.hasMessages(MSG_SEND_DATA)) {
                        CalendarLog.logInfo(TAG, "handleMessage() remove message MSG_SEND_DATA");
                        handler.removeMessages(MSG_SEND_DATA);
                    }
                    CalendarLog.logInfo(TAG, "handleMessage() MSG_SEND_DATA");
                    sendCalendarData(CalendarWearableListenerService.this);
                    break;

                case MSG_SEND_RECESS_INFO:
                    CalendarLog.logInfo(TAG, "handleMessage() MSG_SEND_RECESS_INFO");
                    Object dataObject = msg.obj;
                    // Only a byte array payload is handled; any other payload is dropped without a
                    // reply.
                    if (dataObject instanceof byte[]) {
                        byte[] data = (byte[]) dataObject;
                        sendRecessInfo(CalendarWearableListenerService.this, data);
                    }
                    break;

                default:
                    CalendarLog.logInfo(TAG, "handleMessage() Message is error");
                    break;
            }
        }
    };

    @Override
    public final void onDataChanged(DataEventBuffer dataEventBuffer) {
        e(dataEventBuffer);
    }

    /**
     * Walks the changed data items and only logs a get-events item; sending is driven by
     * onMessageReceived, not here.
     */
    public final void e(DataEventBuffer dataEventBuffer) {
        try {
            CalendarLog.logInfo(TAG, "onDataChanged()");
            DataBufferIterator iterator = new DataBufferIterator<>(dataEventBuffer);
            while (iterator.hasNext()) {
                DataEvent dataEvent = (DataEvent) iterator.next();
                // A null event, item, URI or path ends the walk, so later events in the same
                // buffer are not looked at.
                if (dataEvent == null || dataEvent.getDataItem() == null
                        || dataEvent.getDataItem().getUri() == null
                        || dataEvent.getDataItem().getUri().getPath() == null) {
                    return;
                }
                if (PATH_GET_CALENDAR_EVENTS.equals(dataEvent.getDataItem().getUri().getPath())) {
                    CalendarLog.logInfo(TAG, "onDataChanged() get Comand PATH_GET_CALENDAR_EVENTS!");
                }
            }
        } catch (Exception e) {
            // Any exception thrown while iterating is logged and swallowed, so the listener
            // callback never throws.
            CalendarLog.logError(TAG, "Some error happen in onDataChanged");
        }
    }

    @Override
    public final void onMessageReceived(MessageEvent messageEvent) {
        f(messageEvent);
    }

    /**
     * Routes a wearable message by its path. It only queues Handler work, so the building and
     * sending happen later on the handler's thread.
     */
    public final void f(MessageEvent messageEvent) {
        try {
            CalendarLog.logInfo(TAG, "onMessageReceived()");
            if (messageEvent == null) {
                CalendarLog.logError(TAG, "onMessageReceived() messageEvent is null!");
                return;
            }

            String path = messageEvent.getPath();
            if (TextUtils.isEmpty(path)) {
                CalendarLog.logError(TAG, "onMessageReceived() error, path is empty.");
                return;
            }

            if (PATH_GET_CALENDAR_EVENTS.equals(path)) {
                // The 300 ms delay gives repeated requests time to queue, so the handler can drop
                // the extras.
                handler.sendEmptyMessageDelayed(MSG_SEND_DATA, 300);
            } else if (PATH_REQUEST_RECESS_INFOS.equals(path)) {
                Message message = handler.obtainMessage();
                message.what = MSG_SEND_RECESS_INFO;
                // The raw payload is passed on unchecked; sendRecessInfo checks that it is exactly
                // four bytes.
                message.obj = messageEvent.getData();
                handler.sendMessage(message);
            } else {
                CalendarLog.logError(TAG, "onMessageReceived() error, path is invalid.");
            }
        } catch (Exception e) {
            CalendarLog.logError(TAG, "Some error happen in onMessageReceived");
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        CalendarLog.logInfo(TAG, "onCreate()");
        // Fresh, empty builder per service instance; it must exist before the first MSG_SEND_DATA
        // is handled.
        eventsBuilder = new StringBuilder();
        try {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addApi(Wearable.API);
            GoogleApiClient build = builder.build();
            this.googleApiClient = build;
            // connect() is asynchronous, so a send that runs soon after creation may use a client
            // that is not yet connected.
            build.connect();

        } catch (Exception e) {
            CalendarLog.logError(TAG, "Some error happen in onCreate");
        }
    }

    @Override
    public final void onDestroy() {
        try {
            super.onDestroy();
            CalendarLog.logInfo(TAG, "onDestroy()");
            GoogleApiClient googleApiClient = this.googleApiClient;
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
        } catch (Exception e) {
            CalendarLog.logError(TAG, "Some error happen in onDestroy");
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        CalendarLog.logInfo(TAG, "onStartCommand()");
        if (intent == null) {
            CalendarLog.logError(TAG, "onStartCommand() intent=null...");
            // 2 is Service.START_NOT_STICKY, so the system does not recreate the service just to
            // redeliver a null intent.
            return 2;
        }
        try {
            return super.onStartCommand(intent, flags, startId);
        } catch (Exception e) {
            CalendarLog.logError(TAG, "Some error happen in onStartCommand");
            return 2;
        }
    }

    /**
     * Clears the shared builder, rebuilds the calendar text, then sends it; this order is required
     * because createCalendar skips the build when the builder is not empty.
     */
    static void sendCalendarData(CalendarWearableListenerService calendarWearableListenerService) {
        CalendarLog.logInfo(TAG, "sendCalendarData()");
        if (calendarWearableListenerService.eventsBuilder != null) {
            try {
                calendarWearableListenerService.eventsBuilder.delete(0,
                        calendarWearableListenerService.eventsBuilder.length());
            } catch (StringIndexOutOfBoundsException e) {
                CalendarLog.logInfo(TAG, "sendCalendarData -> index out of bound");
            }
        }
        createCalendar(calendarWearableListenerService);
        sendCalendarEvent(calendarWearableListenerService);
    }

    private static void createCalendar(CalendarWearableListenerService calendarWearableListenerService) {
        CalendarLog.logInfo(TAG, "createCalendar() enter");
        Cursor cursor = null;
        // Anything left over in the builder makes the build skip, so only the text from
        // sendCalendarData's cleared builder is ever produced.
        if (calendarWearableListenerService.eventsBuilder == null
                || calendarWearableListenerService.eventsBuilder.length() != 0) {
            CalendarLog.logError(TAG, "createCalendar() mEventsBuilder is null!");
        } else {
            StringBuilder headerBuilder = new StringBuilder()
                    .append("BEGIN:VCALENDAR").append(System.lineSeparator());
            // append returns the same builder, so versionBuilder already holds both the
            // BEGIN:VCALENDAR line and the VERSION line.
            StringBuilder versionBuilder = headerBuilder.append("VERSION:1.0").append(
                    System.lineSeparator());
            calendarWearableListenerService.eventsBuilder.append(versionBuilder);
            // One Calendar instance is reused for every row, so a UTC fallback set on it in
            // getEventTimeZone stays for later rows.
            Calendar instance = Calendar.getInstance();
            try {
                cursor = calendarWearableListenerService.getContentResolver().query(
                        CalendarContract.Events.CONTENT_URI, null, null, null,
                        "eventTimezone ASC");
                // An empty result still yields a header and footer with no events, which
                // sendCalendarEvent still sends.
                if (cursor == null || !cursor.moveToFirst()) {
                    CalendarLog.logError(TAG, "createCalendar() cursor is null!");
                } else {
                    do {
                        long startTime = cursor.getLong(
                                cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                        String rrule =
                                cursor.getString(
                                        cursor.getColumnIndex(CalendarContract.Events.RRULE));
                        // The end time comes from DTEND, or from DURATION for a recurring event
                        // with no DTEND.
                        long endTime = getEndTime(cursor, startTime, rrule);
                        String eventTimeZone = getEventTimeZone(instance, cursor);
                        // Each event is preceded by its own TZ line, written outside the
                        // BEGIN:VEVENT block.
                        calendarWearableListenerService.eventsBuilder.append("TZ:").append(
                                eventTimeZone).append(System.lineSeparator());
                        calendarWearableListenerService.eventsBuilder.append(
                                "BEGIN:VEVENT").append(System.lineSeparator());
                        calendarWearableListenerService.eventsBuilder.append("DTSTART:").append(
                                String.valueOf(startTime)).append(System.lineSeparator());
                        calendarWearableListenerService.eventsBuilder.append("DTEND:").append(
                                String.valueOf(endTime)).append(
                                System.lineSeparator());
                        calendarWearableListenerService.appendSummary(cursor.getString(
                                cursor.getColumnIndex(CalendarContract.Events.TITLE)));
                        calendarWearableListenerService.appendEventFields(cursor.getInt(
                                cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)),
                                cursor.getInt(cursor.getColumnIndex("event_calendar_type")),
                                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)),
                                rrule);
                        calendarWearableListenerService.eventsBuilder.append("END:VEVENT").append(
                                System.lineSeparator());
                    } while (cursor.moveToNext());
                }
            } catch (CursorIndexOutOfBoundsException e) {
                // A cursor or SQL failure stops at the failing row; the events already appended
                // are kept and the footer below still closes the text.
                CalendarLog.logWarn(TAG, "createCalendar -> has index out of bound exception");
            } catch (SQLException e) {
                CalendarLog.logWarn(TAG, "createCalendar -> has exception");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Appended on every build path, so the text always ends with END:VCALENDAR.
            calendarWearableListenerService.eventsBuilder.append("END:VCALENDAR").append(
                    System.lineSeparator());
        }
    }

    /**
     * Uses DTEND unless it is 0 and the event has an RRULE. In that case the end is the start plus
     * the DURATION. The last character picks the unit, S or D, and StringUtils2.cutBothEnds(1, 1,
     * duration) supplies the number. For example, 3600 seconds adds 3,600,000 ms, and 1 day adds
     * 86,400,000 ms.
     */
    private static long getEndTime(Cursor cursor, long startTime, String rrule) {
        long endTime =
                cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND));
        if (endTime == 0 && rrule != null) {
            String duration =
                    cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DURATION));
            if (duration == null) {
                CalendarLog.logError(TAG, "createVCalendar() duration is null!");
                // With no duration the stored DTEND, here 0, is returned as is.
                return endTime;
            }
            long durationMilliSeconds = 0;
            String unitChar = null;
            if (duration.length() > 0) {
                unitChar = duration.substring(duration.length() - 1);
            }
            if ("S".equals(unitChar)) {
                String strSeconds = StringUtils2.cutBothEnds(1, 1, duration);
                try {
                    durationMilliSeconds = TimeUnit.MILLISECONDS.convert(
                            Integer.parseInt(strSeconds), TimeUnit.SECONDS);
                } catch (NumberFormatException e) {
                    CalendarLog.logError(TAG,
                            "parseDurationToMilliSeconds() strSeconds cannot transform Integer");
                }
            } else if ("D".equals(unitChar)) {
                String strDays = StringUtils2.cutBothEnds(1, 1, duration);
                try {
                    durationMilliSeconds = TimeUnit.MILLISECONDS.convert(
                            Integer.parseInt(strDays), TimeUnit.DAYS);
                } catch (NumberFormatException e) {
                    CalendarLog.logError(TAG,
                            "parseDurationToMilliSeconds() strDays cannot transform Integer");
                }
            } else {
                CalendarLog.logInfo(TAG,
                        "parseDurationToMilliSeconds need do nothing!");
            }
            // An unknown unit or an unparsable number leaves the duration at 0, so the end equals
            // the start.
            return startTime + durationMilliSeconds;
        }
        return endTime;
    }

    /**
     * Returns the row's time zone text. If that is empty, the shared Calendar is switched to UTC
     * and its display name is returned. A null Calendar yields an empty string.
     */
    private static String getEventTimeZone(Calendar calendar, Cursor cursor) {
        String timeZone;
        if (calendar == null) {
            return "";
        }
        String string = cursor.getString(
                cursor.getColumnIndex("eventTimeZone"));
        if (string != null && string.length() != 0) {
            timeZone = string;
        } else {
            // Logs the zone the Calendar held before the switch; after the first fallback that is
            // already UTC.
            CalendarLog.logWarn(TAG, "createVCalendar() calendar.getTimeZone() = " + calendar.getTimeZone().getDisplayName());
            calendar.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
            timeZone = calendar.getTimeZone().getDisplayName();
        }
        return timeZone;
    }

    /**
     * Writes the all-day flag and the calendar-type column as integers, the RRULE verbatim when
     * present, and the location with line breaks collapsed, so "A\r\nB" becomes "A B". An empty
     * location writes no line.
     */
    private void appendEventFields(int allDay, int eventType, String location, String rrule) {
        this.eventsBuilder.append("ALLDAY:").append(String.valueOf(allDay)).append(
                System.lineSeparator());
        this.eventsBuilder.append("EVENT_TYPE:").append(String.valueOf(eventType)).append(
                System.lineSeparator());
        if (rrule != null) {
            this.eventsBuilder.append("RRULE:").append(rrule).append(System.lineSeparator());
        }
        if (TextUtils.isEmpty(location)) {
            CalendarLog.logInfo(TAG, "createCalendar(), eventLocation is empty");
        } else {
            this.eventsBuilder.append("EVENTLOCATION:").append(location.replaceAll("[\r\n]+", " ")).append(
                    System.lineSeparator());
        }
    }

    /**
     * The title goes in a SUMMARY line marked as quoted-printable UTF-8. A null title is sent as
     * the text "null" because String.valueOf maps null that way.
     */
    private void appendSummary(String summary) {
        this.eventsBuilder.append("SUMMARY;CHARSET=");
        this.eventsBuilder.append(SUMMARY_CHARSET);
        this.eventsBuilder.append(";ENCODING=QUOTED-PRINTABLE:");
        this.eventsBuilder.append(encodeQuotedPrintable(String.valueOf(summary)));
        this.eventsBuilder.append(System.lineSeparator());
    }

    /**
     * Escapes only '=' and control characters such as line breaks, for example "a\nb" gives
     * "a=0Ab", so the title stays on its line. Every other character is sent as before.
     */
    private static String encodeQuotedPrintable(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < ' ' || c == '=') {
                // Two hex digits always fit, since only chars below 0x20 or '=' reach here. For
                // example, '=' becomes "=3D" and a tab becomes "=09".
                builder.append(String.format(Locale.ROOT, "=%02X", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Sends the built text as UTF-8 bytes in an asset, unless the builder is missing or empty.
     */
    private static void sendCalendarEvent(CalendarWearableListenerService calendarWearableListenerService) {
        byte[] eventsBytes;
        CalendarLog.logInfo(TAG, "sendCalendarEvent() enter");
        if (calendarWearableListenerService.eventsBuilder == null
                || calendarWearableListenerService.eventsBuilder.length() <= 0) {
            CalendarLog.logWarn(TAG, "sendCalendarEvent() mEventsBuilder is null!");
            return;
        }
        try {
            eventsBytes = calendarWearableListenerService.eventsBuilder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            CalendarLog.logWarn(TAG, "sendCalendarEvent -> Encoding exception");
            eventsBytes = null;
        }
        try {
            Asset asset = Asset.createFromBytes(eventsBytes);
            // The elapsed-time suffix gives each send its own data item path, so a repeated reply
            // is a new item rather than an update of the previous one.
            PutDataMapRequest request = PutDataMapRequest.create(PATH_SEND_CALENDAR_EVENTS + "-" + SystemClock.elapsedRealtime());
            request.getDataMap().putAsset("calendar_events", asset);
            request.getDataMap().putLong("timestamp", System.currentTimeMillis());
            PutDataRequest putDataRequest = request.asPutDataRequest();
            // The returned pending result is not awaited, so this returns before delivery; any
            // failure here is only logged.
            Wearable.DataApi.putDataItem(calendarWearableListenerService.googleApiClient, putDataRequest);
        } catch (Exception e) {
            CalendarLog.logError(TAG, "Some error happen in sendCalendarEvent");
        }
    }

    /**
     * Replies to a recess request. The payload must be exactly four bytes. Any year that gets past
     * that check gets a reply, with recess_infos null when the year is below 2013, the preferences
     * are null or the year key is absent.
     */
    static void sendRecessInfo(CalendarWearableListenerService calendarWearableListenerService, byte[] data) {
        String allRecessInfos = null;
        if (data == null || data.length != 4) {
            CalendarLog.logError(TAG, "handleMessage() data is invalid.");
            return;
        }
        byte[] yearBytes = new byte[4];
        System.arraycopy(data, 0, yearBytes, 0, 4);
        // the requested year arrives as a big-endian int
        int year = ((yearBytes[0] & 0xFF) << 24) | ((yearBytes[1] & 0xFF) << 16)
                | ((yearBytes[2] & 0xFF) << 8) | (yearBytes[3] & 0xFF);
        if (year < 2013) {
            CalendarLog.logError("SubscriptionUtils", "getAllRecessInfo() error, year =" + year + " is invalid.");
        } else {
            SharedPreferences preferences = calendarWearableListenerService.getSharedPreferences(
                    "subscription_settings_preferences", 0);
            if (preferences == null) {
                CalendarLog.logError("SubscriptionUtils", "getAllRecessInfo() error, pref is null.");
            } else if (preferences.contains(Integer.toString(year))) {
                allRecessInfos = preferences.getString(Integer.toString(year), null);
            } else {
                CalendarLog.logError("SubscriptionUtils", "getAllRecessInfo() error, year =" + year + " is not exist.");
            }
        }
        // As with events, the elapsed-time suffix makes each reply a distinct data item.
        String path = PATH_RESPONSE_RECESS_INFOS + "-" + SystemClock.elapsedRealtime();
        try {
            PutDataMapRequest request = PutDataMapRequest.create(path);
            request.getDataMap().putString("recess_infos", allRecessInfos);
            PutDataRequest putDataRequest = request.asPutDataRequest();
            Wearable.DataApi.putDataItem(calendarWearableListenerService.googleApiClient, putDataRequest);
        } catch (Exception e) {
            CalendarLog.logError(TAG, "Some error happen in sendRecessInfo");
        }
    }
}
