/*
 * Turns flight SMS recognition results into calendar events: parseResult decodes the JSON carried
 * by a fence event, realParseMessage turns its content array into FlightNluBean entries, and
 * convertEventData sends each entry to MessageHelper to insert a new event, reschedule a changed
 * one, or retitle a cancelled one. Each event is keyed by an underscore-joined "splicing" string
 * (tag, flight number plus date, order number, ticket number, notice number). The public static
 * helpers getFlightInfo, getUpdateMessage and getUpdateEvent read and rewrite that string and the
 * event title. They rely on the exact layout that getMessageSplicingInfo and getTitle produce.
 */
package com.hihonor.calendar.message.flight;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.utils.MessageUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机票逻辑处理类
 */
public class FlightSubHelper extends BaseSubHelper {
    /**
     * 机票类的tag
     */
    public static final String MESSAGE_TAG = "flight";

    public static final String TAG = "FlightSubHelper";

    /**
     * Length of the date suffix that getFlightInfo strips from the "flight number + date" segment
     * of a splicing string.
     */
    public static final int DATE_STRING_LENGTH = 10;

    public static final String FENCE_KEY = "key_flight_calendar";

    public static final String SP_KEY = "sp_key_flight_calendar";

    public static final String FENCE_ACTION = "flightNotify";

    /**
     * Segment count of a splicing string with a single key, as in "flight_KEY_noticeNo";
     * getUpdateMessage handles that case and the longer case differently.
     */
    public static final int MIN_MESSAGE_SPLIT_SIZE = 3;

    /**
     * Sets the fields inherited from BaseSubHelper, so that its shared logic logs under this
     * class's tag and stores its state under the flight preference key.
     */
    public FlightSubHelper(Context context) {
        this.mContext = context;
        logTag = TAG;
        spKey = SP_KEY;
    }

    @Override
    public ArrayList<String> getIntentList() {
        // These are the same eight notice numbers that realParseMessage accepts; any code added
        // here also needs a case there, or its messages are reported as parse failures.
        String[] intentList = {"01001", "01003", "01004", "01008",
            "01011", "01012", "01019", "01029"};
        return new ArrayList<>(Arrays.asList(intentList));
    }

    @Override
    public String getFenceAction() {
        return FENCE_ACTION;
    }

    @Override
    public String getFenceKey() {
        return FENCE_KEY;
    }

    /**
     * 解析机票短信识别结果
     */
    public static void parseResult(Context context, FenceEvent fenceEvent) {
        // If the result string cannot be parsed, parseJson yields null and the method stops after
        // logging, so nothing is reported and no event is made.
        String resultStr = MessageUtils.getParseResult(TAG, context, fenceEvent, "01000");
        long msgTime = MessageUtils.getMsgTime(fenceEvent);

        JsonObject jsonObject = MessageUtils.parseJson(resultStr);
        if (jsonObject == null) {
            Log.error(TAG, "flight message is empty");
            return;
        }
        realParseMessage(context, jsonObject, msgTime);
    }

    private static void realParseMessage(Context context, JsonObject jsonObject, long msgTime) {
        // A missing "contentArr" becomes an empty array, and a missing "noticeNo" becomes "",
        // which falls to the default case below; both end in the empty-list report, not in an
        // exception.
        JsonArray jsonArray = jsonObject.getAsJsonArray("contentArr") == null
                ? new JsonArray() : jsonObject.getAsJsonArray("contentArr");
        String noticeNo = jsonObject.get("noticeNo") == null ? "" : jsonObject.get("noticeNo").getAsString();

        List<FlightNluBean> entryList;
        switch (noticeNo) {
            case "01001":
            case "01003":
            case "01004":
            case "01008":
            case "01011":
            case "01012":
            case "01019":
            case "01029":
                entryList = FlightNluBean.convertDataList(noticeNo, jsonArray, msgTime);
                break;
            default:
                entryList = null;
                break;
        }
        // Notice numbers outside the list, and content that converts to no entries, are reported
        // with failure code 8 and an empty platform, since no entry exists to supply one.
        if (entryList == null || entryList.isEmpty()) {
            Log.error(TAG, "flight entry list is empty");
            CalendarReporter.reportMessageParseFail(8, noticeNo, "");
            return;
        }

        // Without SMS permission, entries are converted at once on the calling thread and their
        // SMS data stays unset, so events get no description. With permission, the SMS lookup runs
        // in a background task, and each entry gets that SMS before conversion.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_SMS)
                != PermissionChecker.PERMISSION_GRANTED) {
            for (FlightNluBean entry : entryList) {
                convertEventData(context, entry, noticeNo);
            }
        } else {
            BackgroundTaskUtils.post(() -> {
                SmsData smsData = getSmsByStartTime(context, TAG, msgTime);
                for (FlightNluBean entry : entryList) {
                    entry.setSmsData(smsData);
                    convertEventData(context, entry, noticeNo);
                }
            });
        }
    }

    /**
     * Routes one entry by notice number: "01001"/"01003" insert a new event, "01004"/"01011" move
     * an existing event to new times, and "01008"/"01012"/"01019"/"01029" only update the title of
     * a matching event. Each MessageHelper call gets its own copy of the key map.
     */
    private static void convertEventData(Context context, FlightNluBean entity, String noticeNo) {
        if (entity == null) {
            Log.e(TAG, "entry is empty");
            return;
        }

        // Built from the original departure date; the change branch below builds a second string
        // from the new date instead.
        String messageSplicingInfo = getMessageSplicingInfo(entity, false);
        Map<String, String> messageMap = getMessageKeys(entity);

        switch (noticeNo) {
            case "01001":
            case "01003":
                // A new booking is dropped with failure code 11 when it is already in the past,
                // has no departure place, or has an implausible time span.
                if (isInvalidTicket(entity) || isInvalidTime(entity)) {
                    CalendarReporter.reportMessageParseFail(11, noticeNo, entity.getPlatform());
                    return;
                }
                CalendarReporter.reportMessageEventOperate(noticeNo, entity.getPlatform());
                MessageHelper.getInstance().insertMessageEvent(
                        context, noticeNo, getEvent(context, entity, null), messageSplicingInfo, new HashMap<>(messageMap), null);
                break;
            case "01004":
            case "01011":
                // For a change notice whose new times fail either check, the existing event is
                // still retitled instead of being rescheduled, so the user sees the change without
                // a bad time being saved.
                if (isInvalidTicket(entity)) {
                    CalendarReporter.reportMessageEventOperate(noticeNo, entity.getPlatform());
                    MessageHelper.getInstance().updateFlightEventTitleAsync(context, noticeNo, new HashMap<>(messageMap), entity.getSmsData());
                    return;
                }

                if (isInvalidTime(entity)) {
                    CalendarReporter.reportMessageEventOperate(noticeNo, entity.getPlatform());
                    MessageHelper.getInstance().updateFlightEventTitleAsync(context, noticeNo, new HashMap<>(messageMap), entity.getSmsData());
                    return;
                }

                String changeSplicingInfo = getMessageSplicingInfo(entity, true);
                CalendarReporter.reportMessageEventOperate(noticeNo, entity.getPlatform());
                // "01004" and "01011" get different header strings, which getTitle puts in front
                // of the flight number in the rescheduled title.
                String changeHeader = TextUtils.equals("01004", noticeNo)
                    ? context.getString(R.string.flight_change)
                    : context.getString(R.string.flight_ticket_change);
                MessageHelper.getInstance().updateFlight(context, noticeNo,
                        getEvent(context, entity, changeHeader), changeSplicingInfo, new HashMap<>(messageMap));
                break;
            case "01008":
            case "01012":
            case "01019":
            case "01029":
                // Title updates need at least one of order number, ticket number or departure date
                // to find the event; with none of them the entry is reported with code 10 and
                // dropped.
                if (TextUtils.isEmpty(entity.getOrderNo()) && TextUtils.isEmpty(entity.getTicketNo())
                    && TextUtils.isEmpty(entity.getDepFormatDate())) {
                    Log.e(TAG, "convert event data is not valid and return. noticeNo:" + noticeNo);
                    CalendarReporter.reportMessageParseFail(10, noticeNo, entity.getPlatform());
                    return;
                }
                CalendarReporter.reportMessageEventOperate(noticeNo, entity.getPlatform());
                MessageHelper.getInstance()
                        .updateFlightEventTitleAsync(context, noticeNo, new HashMap<>(messageMap), entity.getSmsData());
                break;
            default:
                break;
        }
    }

    /**
     * True when the flight cannot be a usable upcoming event. For "01004"/"01011" it checks the
     * new departure and arrival timestamps, otherwise the original ones. Either timestamp earlier
     * than now rejects it, as does an empty departure city together with an empty departure
     * airport.
     */
    private static boolean isInvalidTicket(FlightNluBean entry) {
        if (entry == null) {
            Log.e(TAG, "entry is empty");
            return true;
        }
        if (TextUtils.equals(entry.getNoticeNo(), "01011")
                || TextUtils.equals(entry.getNoticeNo(), "01004")) {
            if (entry.getDepNewTimestamp() < System.currentTimeMillis()) {
                Log.e(TAG, "depNewTimestamp less than current time");
                return true;
            }
            if (entry.getArrNewTimestamp() < System.currentTimeMillis()) {
                Log.e(TAG, "arrNewTimestamp less than current time");
                return true;
            }
        } else {
            if (entry.getDepTimestamp() < System.currentTimeMillis()) {
                Log.e(TAG, "depTimestamp less than current time");
                return true;
            }
            if (entry.getArrTimestamp() < System.currentTimeMillis()) {
                Log.e(TAG, "arrTimestamp less than current time");
                return true;
            }
        }
        if (TextUtils.isEmpty(entry.getDepCityName()) && TextUtils.isEmpty(entry.getDepAirport())) {
            Log.e(TAG, "depCityName or depAirport is null");
            return true;
        }
        return false;
    }

    /**
     * True when the times are implausible. Arrival must be strictly after departure, so equal
     * timestamps fail. The span may be at most 604800000 ms (7 × 24 × 3600 × 1000, one week), and
     * departure may be at most 15552000000 ms (180 days) after now. Only the last check also
     * reports a failure (code 6).
     */
    private static boolean isInvalidTime(FlightNluBean entry) {
        if (entry == null) {
            Log.e(TAG, "entry is empty");
            return true;
        }
        if (TextUtils.equals(entry.getNoticeNo(), "01011")
            || TextUtils.equals(entry.getNoticeNo(), "01004")) {
            if (entry.getArrNewTimestamp() <= entry.getDepNewTimestamp()) {
                Log.e(TAG, "arrNewTimestamp less than depNewTimestamp");
                return true;
            }

            if (entry.getArrNewTimestamp() - entry.getDepNewTimestamp() > 604800000L) {
                Log.e(TAG, "arrNewTimestamp move than depNewTimestamp a week");
                return true;
            }

            // The same 15552000000 ms limit as the else branch, applied here to the new departure
            // time.
            if (entry.getDepNewTimestamp() > (System.currentTimeMillis() + 15552000000L)) {
                Log.e(TAG, "depNewTimestamp is more than current time three months");
                CalendarReporter.reportMessageParseFail(6, entry.getNoticeNo(), entry.getPlatform());
                return true;
            }
        } else {
            if (entry.getArrTimestamp() <= entry.getDepTimestamp()) {
                Log.e(TAG, "arrTimestamp less than depTimestamp");
                return true;
            }

            if (entry.getArrTimestamp() - entry.getDepTimestamp() > 604800000L) {
                Log.e(TAG, "arrTimestamp move than depTimestamp a week");
                return true;
            }

            if (entry.getDepTimestamp() > (System.currentTimeMillis() + 15552000000L)) {
                Log.e(TAG, "depTimestamp is more than current time three months");
                CalendarReporter.reportMessageParseFail(6, entry.getNoticeNo(), entry.getPlatform());
                return true;
            }
        }

        return false;
    }

    /**
     * A null entry yields a blank Event and not null, so callers always get an object. Start and
     * end use the new timestamps for change notices, and getTitle adds the change header when one
     * is given.
     */
    private static Event getEvent(Context context, FlightNluBean entry, String changeHeader) {
        Event event = new Event();
        if (entry == null) {
            Log.e(TAG, "getEvent entry is empty");
            return event;
        }
        if (TextUtils.equals(entry.getNoticeNo(), "01011")
            || TextUtils.equals(entry.getNoticeNo(), "01004")) {
            event.startMillis = entry.getDepNewTimestamp();
            event.endMillis = entry.getArrNewTimestamp();
        } else {
            event.startMillis = entry.getDepTimestamp();
            event.endMillis = entry.getArrTimestamp();
        }
        event.title = getTitle(context, entry, changeHeader);
        event.allDay = false;

        // The SMS body becomes the description only when realParseMessage attached SMS data, which
        // needs the READ_SMS permission.
        event.description = entry.getSmsData() != null ? entry.getSmsData().body : null;
        // Location is set only for booking and change notices. It holds departure details only,
        // and an empty result leaves the field untouched.
        if (TextUtils.equals(entry.getNoticeNo(), "01001")
                || TextUtils.equals(entry.getNoticeNo(), "01003")
                || TextUtils.equals(entry.getNoticeNo(), "01004")
                || TextUtils.equals(entry.getNoticeNo(), "01011")) {
            String location = getLocation(entry);
            if (!TextUtils.isEmpty(location)) {
                event.location = location;
            }
        }

        return event;
    }

    /**
     * Builds "【platform】 " + header + flightNo + " " + departure + "-" + arrival. For example,
     * platform P, no header, flight XY123, departure city A and arrival city B give "【P】 XY123
     * A-B". The company name replaces the platform when the platform is empty or fails
     * isValidSign. If both fail, a default string without brackets is used, which getUpdateEvent
     * then cannot split.
     */
    private static String getTitle(Context context, FlightNluBean entry, String changeHeader) {
        StringBuilder title = new StringBuilder();
        if (!TextUtils.isEmpty(entry.getPlatform()) && MessageUtils.isValidSign(entry.getPlatform())) {
            title.append("【").append(entry.getPlatform()).append("】").append(" ");
        } else if (!TextUtils.isEmpty(entry.getCompanyName()) && MessageUtils.isValidSign(entry.getCompanyName())) {
            title.append("【").append(entry.getCompanyName()).append("】").append(" ");
        } else {
            title.append(context.getString(R.string.flight_platform_default)).append(" ");
        }

        // There is no separator between the header and the flight number, so any spacing has to
        // come from the header string itself.
        if (!TextUtils.isEmpty(changeHeader)) {
            title.append(changeHeader);
        }

        if (!TextUtils.isEmpty(entry.getFlightNo())) {
            title.append(entry.getFlightNo());
        }

        String depInfo = "";
        if (!TextUtils.isEmpty(entry.getDepCityName())) {
            depInfo += entry.getDepCityName();
        }
        if (!TextUtils.isEmpty(entry.getDepAirport())) {
            depInfo += entry.getDepAirport();
        }
        if (!TextUtils.isEmpty(entry.getDepTerminal())) {
            depInfo += entry.getDepTerminal();
        }
        String arrInfo = "";
        if (!TextUtils.isEmpty(entry.getArrCityName())) {
            arrInfo += entry.getArrCityName();
        }
        if (!TextUtils.isEmpty(entry.getArrAirport())) {
            arrInfo += entry.getArrAirport();
        }
        if (!TextUtils.isEmpty(entry.getArrTerminal())) {
            arrInfo += entry.getArrTerminal();
        }
        // The arrival part gets its "-" even when the departure part is empty, giving "…XY123-B".
        if (!TextUtils.isEmpty(depInfo)) {
            title.append(" ").append(depInfo);
        }
        if (!TextUtils.isEmpty(arrInfo)) {
            title.append("-").append(arrInfo);
        }
        return title.toString();
    }

    /**
     * The departure city, airport and terminal are joined with no separators; empty parts are
     * skipped, so the result may be "".
     */
    private static String getLocation(FlightNluBean entry) {
        String location = "";
        if (!TextUtils.isEmpty(entry.getDepCityName())) {
            location += entry.getDepCityName();
        }
        if (!TextUtils.isEmpty(entry.getDepAirport())) {
            location += entry.getDepAirport();
        }
        if (!TextUtils.isEmpty(entry.getDepTerminal())) {
            location += entry.getDepTerminal();
        }
        return location;
    }

    /**
     * Produces "flight[_flightNoDate][_orderNo][_ticketNo]_noticeNo". isGetNewDate picks the new
     * departure date, for reschedules, or the original one. The flight segment is left out unless
     * both flight number and date are present, so segment 1 is whichever key was appended first;
     * for example "flight_O1_01008" when only an order number exists.
     */
    private static String getMessageSplicingInfo(FlightNluBean entity, boolean isGetNewDate) {
        StringBuilder infoBuilder = new StringBuilder(MESSAGE_TAG);
        if (isGetNewDate) {
            if (!TextUtils.isEmpty(entity.getFlightNo()) && !TextUtils.isEmpty(entity.getDepNewFormatDate())) {
                infoBuilder.append("_").append(entity.getFlightNo()).append(entity.getDepNewFormatDate());
            }
        } else {
            if (!TextUtils.isEmpty(entity.getFlightNo()) && !TextUtils.isEmpty(entity.getDepFormatDate())) {
                infoBuilder.append("_").append(entity.getFlightNo()).append(entity.getDepFormatDate());
            }
        }

        if (!TextUtils.isEmpty(entity.getOrderNo())) {
            infoBuilder.append("_").append(entity.getOrderNo());
        }
        if (!TextUtils.isEmpty(entity.getTicketNo())) {
            infoBuilder.append("_").append(entity.getTicketNo());
        }
        infoBuilder.append("_").append(entity.getNoticeNo());
        return infoBuilder.toString();
    }

    /**
     * 根据措辞获取航班号
     *
     * @param messageSplicingInfo 措辞
     * @return 航班号
     */
    public static String getFlightInfo(String messageSplicingInfo) {
        // Null or empty input gives null; input with no "_" gives "", not null.
        if (TextUtils.isEmpty(messageSplicingInfo)) {
            return null;
        }
        String flightNoAndDate = "";
        String[] flightInfos = messageSplicingInfo.split("_");
        int len = flightInfos.length;
        if (len > 1) {
            flightNoAndDate = flightInfos[1];
            int length = flightNoAndDate.length();
            // Strips a trailing ten-character date only when MessageUtils accepts it as a date.
            // For example, "XY123" followed by a ten-character date returns "XY123", while a
            // segment of ten characters or fewer is returned whole.
            if (length > DATE_STRING_LENGTH
                    && MessageUtils.isDateFormat(flightNoAndDate.substring(length - DATE_STRING_LENGTH, length))) {
                flightNoAndDate = flightNoAndDate.substring(0, length - DATE_STRING_LENGTH);
            }
        }
        return flightNoAndDate;
    }

    /**
     * Gathers the lookup keys that MessageHelper uses to find an existing event. Each key is
     * present only when its parts are non-empty.
     */
    private static Map<String, String> getMessageKeys(FlightNluBean entity) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(entity.getFlightNo()) && !TextUtils.isEmpty(entity.getDepNewFormatDate())) {
            String newNumAndDate = entity.getFlightNo() + entity.getDepNewFormatDate();
            map.put("newNumDate", newNumAndDate);
        }
        if (!TextUtils.isEmpty(entity.getDepOldFormatDate())) {
            // The old key prefers the old flight number and falls back to the current one, so a
            // change notice without an old flight number still matches the event saved under the
            // original date.
            if (!TextUtils.isEmpty(entity.getOldFlightNo())) {
                String oldNumAndDate = entity.getOldFlightNo() + entity.getDepOldFormatDate();
                map.put("oldNumDate", oldNumAndDate);
            } else if (!TextUtils.isEmpty(entity.getFlightNo())) {
                String oldNumAndDate = entity.getFlightNo() + entity.getDepOldFormatDate();
                map.put("oldNumDate", oldNumAndDate);
            }
        }
        if (!TextUtils.isEmpty(entity.getFlightNo()) && !TextUtils.isEmpty(entity.getDepFormatDate())) {
            String numAndDate = entity.getFlightNo() + entity.getDepFormatDate();
            map.put("numDate", numAndDate);
        }
        if (!TextUtils.isEmpty(entity.getOrderNo())) {
            map.put("orderNum", entity.getOrderNo());
        }
        if (!TextUtils.isEmpty(entity.getTicketNo())) {
            map.put("ticketNum", entity.getTicketNo());
        }
        return map;
    }

    /**
     * 获取变更后的消息拼接信息
     */
    public static String getUpdateMessage(String message, Map<String, String> messageMap, String num, String noticeNo) {
        if (messageMap == null) {
            return message;
        }
        if (!TextUtils.equals(noticeNo, "01004")
                && !TextUtils.equals(noticeNo, "01011")) {
            return num;
        }
        String[] oriFlights = message.split("_");
        int len = oriFlights.length;
        // A stored message with only three segments has no key beyond the first, so num is used as
        // is.
        if (len == MIN_MESSAGE_SPLIT_SIZE) {
            return num;
        }
        if (len > MIN_MESSAGE_SPLIT_SIZE) {
            String oriFlightNumAndDate = "";
            // Joins the segments between the first key and the notice number. For
            // "flight_A_O1_T1_01004" that is indices 2 and 3, giving "O1T1", which is used only
            // when the map has neither order nor ticket number.
            for (int index = 0; index < len; index++) {
                if (index > 1 && index < len - 1) {
                    oriFlightNumAndDate += oriFlights[index];
                }
            }
            String newNumAndDate = messageMap.get("newNumDate");
            String orderNum = messageMap.get("orderNum");
            String ticketNum = messageMap.get("ticketNum");
            StringBuilder changeSplicing = new StringBuilder(MESSAGE_TAG);
            // Without a new flight number and date there is nothing to re-key the event with, so
            // num is returned.
            if (TextUtils.isEmpty(newNumAndDate)) {
                Log.e(TAG, "newNumAndDate is null." + num);
                return num;
            }
            changeSplicing.append("_").append(newNumAndDate);
            if (TextUtils.isEmpty(orderNum) && TextUtils.isEmpty(ticketNum)) {
                changeSplicing.append("_").append(oriFlightNumAndDate);
            } else {
                if (!TextUtils.isEmpty(orderNum)) {
                    changeSplicing.append("_").append(orderNum);
                }
                if (!TextUtils.isEmpty(ticketNum)) {
                    changeSplicing.append("_").append(ticketNum);
                }
            }
            changeSplicing.append("_").append(noticeNo);
            return changeSplicing.toString();
        }
        return message;
    }

    /**
     * Returns a partial Event carrying only a rewritten message and title for a status change, or
     * null when context, event, message or title is missing. A header exists only for the listed
     * notices; any other notice gets "" and keeps its old wording.
     */
    public static Event getUpdateEvent(Context context, Event event, String noticeNo) {
        if (context == null || event == null || TextUtils.isEmpty(event.getMessage())
            || TextUtils.isEmpty(event.getTitle())) {
            return null;
        }
        Log.i(TAG, "start noticeNo:" + noticeNo);
        String changeHeader = "";
        switch (noticeNo) {
            case "01004":
                changeHeader = context.getString(R.string.flight_change_header);
                break;
            case "01012":
            case "01019":
            case "01029":
                changeHeader = context.getString(R.string.flight_order_cancel);
                break;
            case "01011":
                changeHeader = context.getString(R.string.flight_ticket_change_header);
                break;
            case "01008":
                changeHeader = context.getString(R.string.flight_cancel);
                break;
            default:
                break;
        }
        StringBuilder newMessage = new StringBuilder();
        String[] messageSplit = event.getMessage().split("_");
        int len = messageSplit.length;
        // Replaces the last segment (the stored notice number) with the new one. For
        // "flight_XY123D_O1_01001" and "01008" the result is "flight_XY123D_O1_01008". With two
        // segments or fewer, the new message stays "".
        if (len > 2) {
            for (int index = 0; index < len - 1; index++) {
                newMessage.append(messageSplit[index]).append("_");
            }
            newMessage.append(noticeNo);
        }

        // The split of a non-empty message always has at least one element, so the last one can be
        // read as the previous notice number.
        String oldNoticeNo = messageSplit[len - 1];
        Log.i(TAG, "old noticeNo:" + oldNoticeNo);
        StringBuilder newTitle = new StringBuilder();
        // Cancel-type notices keep the "【…】 " prefix and put the header after it. For
        // "01004"/"01011", the header goes in front of the first "【" and anything before it is
        // dropped.
        if (!TextUtils.equals(noticeNo, "01004")
                && !TextUtils.equals(noticeNo, "01011")) {
            String[] titleStr = event.getTitle().split("】 ");
            if (titleStr.length > 1) {
                newTitle.append(titleStr[0]).append("】").append(" ");
                // A title from a booking notice has no header yet, so the header is simply
                // inserted. Otherwise everything up to the first full-width colon in the remainder
                // is replaced, and the title is kept whole when there is no such colon.
                if (TextUtils.equals("01001", oldNoticeNo)
                        || TextUtils.equals("01003", oldNoticeNo)) {
                    newTitle.append(changeHeader).append(titleStr[1]);
                } else {
                    String[] str = titleStr[1].split("：");
                    if (str.length > 1) {
                        newTitle.append(changeHeader).append(str[1]);
                    } else {
                        newTitle = new StringBuilder(event.getTitle());
                    }
                }
            } else {
                newTitle = new StringBuilder(event.getTitle());
            }
        } else {
            // Only the text between the first and second "【" is kept, so a title without "【" stays
            // unchanged.
            String[] titleStr = event.getTitle().split("【");
            if (titleStr.length > 1) {
                newTitle.append(changeHeader).append("【").append(titleStr[1]);
            } else {
                newTitle = new StringBuilder(event.getTitle());
            }
        }
        Log.i(TAG, "end noticeNo:" + noticeNo);
        // The result is a new Event with only message and title set; times and other fields are
        // left at their defaults.
        Event currentEvent = new Event();
        currentEvent.setMessage(newMessage.toString());
        currentEvent.title = newTitle.toString();
        return currentEvent;
    }
}
