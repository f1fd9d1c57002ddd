/*
 * Holds one calendar card's content for a watch clip and converts it between event data, JSON and
 * a TLV byte array. The two event-based constructors put short text in the card fields and fuller
 * text in the detail fields, and set status to record the source and event type. The String
 * constructor restores the fields from JSON whose keys are the field names, and toString produces
 * that JSON form through Gson. getWatchData encodes the current fields using the tag numbers in
 * their TlvField annotations.
 */
package com.android.calendar.wear;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.model.DefaultWidgetData;
import com.hihonor.calendar.desktopcard.model.DayCardInfo;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;
import com.hihonor.serialization.tlv.Tlv;
import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.core.TlvException;

import calendar.card.EventDynamicDataInfo;

public class WatchClipDataInfo {
    private static final String COLOR = "#CB2C2A";
    private static final String TAG = "WatchDynamicTodayInfo";

    /**
     * The row constructor copies endTime into this field, while the day-card constructor uses the
     * current time in milliseconds.
     */
    @TlvField(dataType = DataType.INT64, tag = 7)
    private long batchNo;

    @TlvField(tag = 17)
    private String cardContent0;

    @TlvField(tag = 18)
    private String cardContent1;

    /**
     * Every constructor except the String one keeps this default; that constructor overwrites it
     * with the JSON value, or null when the key is missing.
     */
    @TlvField(tag = 1)
    private String cardServiceName = "newcalendar";

    @TlvField(tag = 19)
    private String cardSubContent;

    @TlvField(tag = 16)
    private String cardTitle;

    @TlvField(tag = 20)
    private String cardTip;

    @TlvField(tag = 21)
    private String cardTipColor;

    /**
     * Stays 1 unless restored from JSON, since neither event constructor sets it.
     */
    @TlvField(tag = 2)
    private short detailType = 1;

    @TlvField(dataType = DataType.INT64, tag = 5)
    private long endTime;

    @TlvField(tag = 64)
    private String detailTitle;

    @TlvField(tag = 65)
    private String detailTime;

    @TlvField(tag = 66)
    private String detailTip;

    @TlvField(tag = 67)
    private String detailTipColor;

    @TlvField(tag = 68)
    private String detailContent0;

    @TlvField(tag = 69)
    private String detailContent1;

    @TlvField(tag = 70)
    private String detailSubContent0;

    @TlvField(tag = 71)
    private String detailSubContent1;

    /**
     * Set to 1 or 2 from an event row and 3 or 4 from a day card, depending on whether the event
     * type is 0. It remains 0 when a constructor returns early.
     */
    @TlvField(tag = 3)
    private int status;

    /**
     * Event count, held in an int but encoded as UINT16, which spans 0 to 65535.
     */
    @TlvField(dataType = DataType.UINT16, tag = 6)
    private int version;

    public WatchClipDataInfo() {
    }

    /**
     * Gson maps keys straight onto the fields. When it yields null, as for empty input, a default
     * instance is returned, so callers never receive null.
     */
    public static WatchClipDataInfo fromJson(String json) {
        WatchClipDataInfo watchClipDataInfo = new GsonBuilder()
                .create()
                .fromJson(json, WatchClipDataInfo.class);
        if (watchClipDataInfo == null) {
            CalendarLog.logError(TAG, "fromJson watchClipDataInfo == null");
            watchClipDataInfo = new WatchClipDataInfo();
        }
        return watchClipDataInfo;
    }

    /**
     * Returns null for a null object, a missing key, a JSON null, or a value with no string form
     * such as a nested object. Numbers come back as text, so 5 becomes "5" for the String
     * constructor to parse.
     */
    public static String getString(JsonObject jsonObject, String str) {
        if (jsonObject == null) {
            return null;
        }
        JsonElement jsonElement = jsonObject.get(str);
        if (jsonElement == null) {
            return null;
        }
        if (jsonElement.isJsonNull()) {
            return null;
        }
        try {
            return jsonElement.getAsString();
        } catch (UnsupportedOperationException e) {
            CalendarLog.logInfoDetail(TAG, "get string exception");
            return null;
        }
    }

    /**
     * Returns null for null or empty text and for malformed JSON. It also returns null for valid
     * JSON that is not an object, such as an array, which getAsJsonObject reports as
     * IllegalStateException.
     */
    public static JsonObject parseJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return new JsonParser().parse(str).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException unused) {
            CalendarLog.logErrorDetail(TAG, "parseJson err.");
            return null;
        }
    }

    /**
     * On an encoding failure the error is logged and a zero-length array is returned, so callers
     * always get an array rather than null.
     */
    public byte[] getWatchData() {
        byte[] generateTlv = new byte[0];
        try {
            return Tlv.encode(this);
        } catch (TlvException e) {
            CalendarLog.logError(TAG, "getWatchData TlvException:" + e.getMessage());
            return generateTlv;
        }
    }

    /**
     * True when detailContent0 is null or empty, which is the state a constructor leaves when it
     * returns early for lack of events.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(this.detailContent0);
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this, WatchClipDataInfo.class);
    }

    /**
     * Fills the card from the visible row at index row. version counts tasks plus scheduled
     * events, so 2 tasks and 3 events give 5. With no events it returns before touching
     * visibleRows and keeps the defaults; otherwise row must be a valid index.
     */
    public WatchClipDataInfo(Context context, DefaultWidgetData defaultWidgetData, int row, long endTime) {
        TodayCardRowModel rowModel = defaultWidgetData.getAppWidgetModel();
        int schedulesNum = rowModel.eventModels.size();
        int eventsVisibleRows = rowModel.taskEvents.size() + schedulesNum;
        if (eventsVisibleRows <= 0) {
            return;
        }
        TodayCardRowModel.RowItem rowItem = (TodayCardRowModel.RowItem) rowModel.visibleRows.get(row);
        EventDynamicDataInfo eventDynamicDataInfo =
                new EventDynamicDataInfo(context, rowItem, rowModel);
        this.cardTitle = eventDynamicDataInfo.getTimeText();
        this.cardContent0 = eventDynamicDataInfo.getItemTitle();
        this.cardSubContent = eventDynamicDataInfo.getMoreText();
        // Conflict takes precedence over importance: when both flags are 1, only the conflict text
        // is shown. With neither flag set, the tip and its colour stay null.
        if (eventDynamicDataInfo.getConflict() == 1) {
            this.cardTip = context.getResources().getString(R.string.event_conflict);
            this.cardTipColor = "#CB2C2A";
        } else if (eventDynamicDataInfo.getImportant() == 1) {
            this.cardTip = context.getResources().getString(R.string.important);
            this.cardTipColor = "#CB2C2A";
        }
        this.status = eventDynamicDataInfo.getType() == 0 ? 1 : 2;
        this.endTime = endTime;
        // The batch number repeats endTime here, unlike in the day-card constructor.
        this.batchNo = endTime;
        this.version = eventsVisibleRows;
        this.detailTitle = context.getResources().getString(R.string.app_label);
        this.detailTime = eventDynamicDataInfo.getTitle();
        if (eventDynamicDataInfo.getConflict() == 1) {
            this.detailTip = context.getResources().getString(R.string.event_conflict);
            this.detailTipColor = "#CB2C2A";
        } else if (eventDynamicDataInfo.getImportant() == 1) {
            this.detailTip = context.getResources().getString(R.string.important);
            this.detailTipColor = "#CB2C2A";
        }
        this.detailContent0 = eventDynamicDataInfo.getItemTitle();
        // The detail lines reuse the time text shown as cardTitle and add the event location.
        this.detailSubContent0 = eventDynamicDataInfo.getTimeText();
        this.detailSubContent1 = eventDynamicDataInfo.getLocation();
    }

    /**
     * Builds a card from a day summary, using the summary as title and the reminder text as first
     * line. cardSubContent and cardTip stay null. A count of zero or less returns early with
     * defaults.
     */
    public WatchClipDataInfo(Context context, DayCardInfo dayCardInfo, long endTime) {
        int allEvent = dayCardInfo.getEventCount();
        if (allEvent <= 0) {
            return;
        }
        EventDynamicDataInfo eventDynamicDataInfo =
                new EventDynamicDataInfo(context, dayCardInfo);
        this.cardTitle = eventDynamicDataInfo.getSummary();
        this.cardContent0 = eventDynamicDataInfo.getRemindText();
        this.status = eventDynamicDataInfo.getType() == 0 ? 3 : 4;
        this.endTime = endTime;
        // Stamped with the current time, so two builds from the same day card get different batch
        // numbers.
        this.batchNo = System.currentTimeMillis();
        this.version = allEvent;
        this.detailTitle = context.getResources().getString(R.string.app_label);
        this.detailTime = eventDynamicDataInfo.getTitle();
        if (eventDynamicDataInfo.getConflict() == 1) {
            this.detailTip = context.getResources().getString(R.string.event_conflict);
            this.detailTipColor = "#CB2C2A";
        } else if (eventDynamicDataInfo.getImportant() == 1) {
            this.detailTip = context.getResources().getString(R.string.important);
            this.detailTipColor = "#CB2C2A";
        }
        this.detailContent0 = eventDynamicDataInfo.getItemTitle();
        this.detailSubContent0 = eventDynamicDataInfo.getTimeText();
        this.detailSubContent1 = eventDynamicDataInfo.getLocation();
    }

    /**
     * Rebuilds the card from JSON saved under a business id. Empty or non-object text leaves the
     * defaults. detailType, status, endTime, batchNo and version must be present as numeric strings
     * because their parse results are unboxed.
     */
    public WatchClipDataInfo(String str) {
        if (TextUtils.isEmpty(str)) {
            CalendarLog.logInfoDetail(TAG, "STCardData jsonText is empty，businessId:");
            return;
        }
        JsonObject jsonObject = parseJson(str);
        if (jsonObject == null) {
            CalendarLog.logInfoDetail(TAG, "jsonObject is null, businessId:");
            return;
        }
        // Missing string keys become null instead of keeping their defaults, so cardServiceName
        // loses its default this way.
        this.cardServiceName = getString(jsonObject, "cardServiceName");
        // Numbers pass through as text, so both 1 and "1" in the JSON parse. A value outside the
        // short range, such as 70000, throws NumberFormatException.
        this.detailType =
                Short.valueOf(getString(jsonObject, "detailType")).shortValue();
        this.status = Integer.valueOf(getString(jsonObject, "status")).intValue();
        this.endTime = Long.valueOf(getString(jsonObject, "endTime")).longValue();
        this.batchNo = Long.valueOf(getString(jsonObject, "batchNo")).longValue();
        this.version = Integer.valueOf(getString(jsonObject, "version")).intValue();
        this.cardTitle = getString(jsonObject, "cardTitle");
        this.cardContent0 = getString(jsonObject, "cardContent0");
        this.cardContent1 = getString(jsonObject, "cardContent1");
        this.cardSubContent = getString(jsonObject, "cardSubContent");
        this.cardTip = getString(jsonObject, "cardTip");
        this.cardTipColor = getString(jsonObject, "cardTipColor");
        this.detailTitle = getString(jsonObject, "detailTitle");
        this.detailTime = getString(jsonObject, "detailTime");
        this.detailTip = getString(jsonObject, "detailTip");
        this.detailTipColor = getString(jsonObject, "detailTipColor");
        this.detailContent0 = getString(jsonObject, "detailContent0");
        this.detailContent1 = getString(jsonObject, "detailContent1");
        this.detailSubContent0 = getString(jsonObject, "detailSubContent0");
        this.detailSubContent1 = getString(jsonObject, "detailSubContent1");
    }
}
