/*
 * Turns train-ticket notices delivered through an awareness fence into calendar events, and
 * rewrites the titles of stored events for refunds and shutdowns. As a BaseSubHelper it supplies
 * the notice codes it accepts, its fence action and key, and the preference key. parseResult
 * extracts a JSON object from the fence event. realParseMessage turns the object's contentArr into
 * beans for the accepted codes and converts each bean, on a background task with the matching SMS
 * body when READ_SMS is granted, otherwise inline without it. Conversion inserts booking,
 * availability and transfer events, or updates events stored under the train_trainNo_departDate
 * key. getTrainNum and getUpdateTitle work on that key and on titles built by getTitle.
 */
package com.hihonor.calendar.message.train;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.utils.MessageUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Train processor
 *
 */
public class TrainSubHelper extends BaseSubHelper {
    public static final String TAG = "TrainSubHelper";

    /**
     * sp key
     */
    public static final String SP_KEY = "sp_key_train_calendar";

    /**
     * fence key
     */
    public static final String FENCE_KEY = "key_train_calendar";

    /**
     * fence action
     */
    public static final String FENCE_ACTION = "trainNotify";

    /**
     * MESSAGE TAG
     */
    public static final String MESSAGE_TAG = "train";

    /**
     * Fills the fields inherited from BaseSubHelper that tag the logs and name the on/off
     * preference.
     */
    public TrainSubHelper(Context context) {
        mContext = context;
        logTag = TAG;
        spKey = SP_KEY;
    }

    @Override
    public ArrayList<String> getIntentList() {
        // Builds a fresh list of the seven notice codes on each call, so a caller may modify it
        // without affecting later calls.
        return new ArrayList<>(Arrays.asList("04001", "04003",
                "04004", "04005", "04006",
                "04007", "04008"));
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
     * Parsing train ticket information that has been contained in fence
     *
     * @param context context
     * @param event   event
     */
    public static void parseResult(Context context, FenceEvent event) {
        // MessageUtils takes the parse result for the 04000 family and the message time from the
        // fence event. A result that does not parse to a JSON object is reported with code 2 and
        // dropped.
        String result = MessageUtils.getParseResult(TAG, context, event,
                "04000");
        long startTime = MessageUtils.getMsgTime(event);
        JsonObject jsonObject = MessageUtils.parseJson(result);
        if (jsonObject == null) {
            Log.error(TAG, "message is empty");
            CalendarReporter.reportMessageParseFail(2, "04000", "");
            return;
        }
        realParseMessage(context, jsonObject, startTime);
    }

    private static void realParseMessage(Context context, JsonObject jsonObject, long startTime) {
        // A missing contentArr becomes an empty array and a missing noticeNo an empty string, so
        // the switch below never sees null and an absent code reaches default.
        JsonArray contentArray = jsonObject.getAsJsonArray("contentArr") == null ? new JsonArray() :
                jsonObject.getAsJsonArray("contentArr");
        String noticeNo = jsonObject.get("noticeNo") == null ? "" :
                jsonObject.get("noticeNo").getAsString();
        List<TrainBrainBean> list;
        // Only the seven codes from getIntentList are converted. Any other noticeNo leaves list
        // null, and the method returns without reporting a failure.
        switch (noticeNo) {
            case "04001":
            case "04003":
            case "04004":
            case "04006":
            case "04008":
            case "04007":
            case "04005":
                list = TrainBrainBean.convertTrainDataList(noticeNo, contentArray);
                break;
            default:
                list = null;
                break;
        }
        if (list == null || list.isEmpty()) {
            Log.error(TAG, "train entry list is empty");
            return;
        }
        // With READ_SMS, the SMS matching startTime is looked up on a background task and shared
        // by every entry. Without it, the entries are converted synchronously on the calling
        // thread with no SMS data.
        if (CommonUtils.hasPermission(context, "android.permission.READ_SMS")) {
            BackgroundTaskUtils.post(() -> {
                SmsData smsData = getSmsByStartTime(Utils.getAppContext(), TAG, startTime);
                for (TrainBrainBean entry : list) {
                    convertEventData(context, entry, smsData);
                }
            });
        } else {
            for (TrainBrainBean entry : list) {
                convertEventData(context, entry, null);
            }
        }
    }

    private static void convertEventData(Context context, TrainBrainBean entry, SmsData smsData) {
        if (entry == null) {
            return;
        }
        String smsNo = entry.getSmsNo();
        if (TextUtils.isEmpty(smsNo)) {
            Log.e(TAG, "smsNo is empty");
            CalendarReporter.reportMessageParseFail(10, "04000", "");
            return;
        }
        // For example, trainNo K1 and departDate D give train_K1_D. The refund and discontinuation
        // cases use this key to find the event inserted for the booking.
        String messageInfo = getMessageInfo(entry.getDepartDate(), entry.getTrainNo());
        // Milliseconds until departure; a negative value means the train has left, and booking or
        // transfer entries are rejected.
        long currentTime = entry.getStartTimeMillis() - System.currentTimeMillis();
        Log.i(TAG, "convertEventData entry’s smsNo：" + smsNo);
        // Entries with code 04005 pass the filter in realParseMessage but match no case here, so
        // they neither create nor update an event.
        switch (entry.getSmsNo()) {
            // Booked a ticket and Ticket availability
            case "04001":
            case "04007":
            case "04008":
                if (currentTime < 0 || isInvalidTime(entry.getStartTimeMillis(),
                        entry.getEndTimeMillis())) {
                    CalendarReporter.reportMessageParseFail(10, "04000", "");
                    return;
                }
                CalendarReporter.reportMessageEventOperate(smsNo, entry.getPlatform());
                MessageHelper.getInstance().insertMessageEvent(
                        context, smsNo, getEvent(context, entry, null, smsData), messageInfo, null,
                        getReminders(entry.getStartTimeMillis()));
                break;
            // Transfer ticket
            case "04003":
                if (currentTime < 0 || isInvalidTime(entry.getStartTimeMillis(),
                        entry.getEndTimeMillis())) {
                    CalendarReporter.reportMessageParseFail(10, "04000", "");
                    return;
                }
                CalendarReporter.reportMessageEventOperate(smsNo, entry.getPlatform());
                // The transfer phrase is read from resources on every transfer entry;
                // getUpdateTitle later looks for this same text when replacing it.
                MessageHelper.getInstance().insertMessageEvent(
                        context, smsNo, getEvent(context, entry,
                                context.getString(R.string.train_ticket_change), smsData),
                        messageInfo, null,
                        getReminders(entry.getStartTimeMillis()));
                break;
            // Ticket refund and discontinuation
            case "04004":
            case "04006":
                // Refund and discontinuation only rewrite events already stored under messageInfo;
                // no time checks apply to them.
                CalendarReporter.reportMessageEventOperate(smsNo, entry.getPlatform());
                // Update the corresponding events according to the trainNumber information
                MessageHelper.updateTrainEvent(MessageHelper.getInstance(), context, messageInfo, smsNo);
                break;
            default:
                break;
        }
    }

    private static boolean isInvalidTime(long startTime, long endTime) {
        // The window is invalid when end is not after start, when it lasts more than 604,800,000
        // ms (7 days), or when start lies more than 7,776,000,000 ms (90 days) ahead. Example: a
        // start 1 hour ahead with an end 3 hours later is valid.
        return endTime <= startTime || endTime - startTime > 604800000L
                || startTime > System.currentTimeMillis() + 7776000000L;
    }

    /**
     * Filter train No.
     *
     * @param sourceTitle sourceTitle
     * @return train No
     */
    public static String getTrainNum(String sourceTitle) {
        // Recovers the train number from a messageInfo key by taking the second part split on
        // underscores, so train_K1_D gives K1. Empty input returns null, and input without an
        // underscore returns an empty string.
        if (TextUtils.isEmpty(sourceTitle)) {
            return null;
        }
        String[] simpleTopic = sourceTitle.split("_");
        return simpleTopic.length > 1 ? simpleTopic[1] : "";
    }

    private static Event getEvent(Context context, TrainBrainBean entry,
                                  String changeSplicingStr, SmsData smsData) {
        Event event = new Event();
        if (entry == null) {
            Log.e(TAG, "getEvent entry is empty");
            return event;
        }
        event.title = getTitle(context, changeSplicingStr, entry);
        event.startMillis = entry.getStartTimeMillis();
        event.endMillis = entry.getEndTimeMillis();
        event.allDay = false;
        // The description holds the matching SMS body when one was found, and is null otherwise.
        event.description = smsData != null ? smsData.body : null;
        if (!TextUtils.isEmpty(entry.getDepartStation())) {
            event.location = entry.getDepartStation();
        }
        return event;
    }

    private static String getTitle(Context context, String changeSplicingStr, TrainBrainBean entry) {
        // The title is the badge or default platform text, then the optional transfer phrase, the
        // train number and a space, the departure station, and then -destination and a space plus
        // the seat when present. For example, platform P, train K1, stations A and B and seat S
        // give 【P】 K1 A-B S. getUpdateTitle relies on the 】 separator followed by a space.
        StringBuilder builder = new StringBuilder();
        // The platform badge
        if (MessageUtils.isValidSign(entry.getPlatform())) {
            builder.append("【").append(entry.getPlatform()).append("】 ");
        } else {
            // No valid platform sign
            builder.append(context.getString(R.string.train_platform_default));
        }
        // Transfer ticket phrase
        if (!TextUtils.isEmpty(changeSplicingStr)) {
            builder.append(changeSplicingStr);
        }
        // Train num
        builder.append(entry.getTrainNo()).append(" ");
        // Start station
        builder.append(entry.getDepartStation());
        if (!TextUtils.isEmpty(entry.getDestStation())) {
            // Terminal station
            builder.append("-").append(entry.getDestStation());
        }
        if (!TextUtils.isEmpty(entry.getTrainSeat())) {
            // Seat
            builder.append(" ").append(entry.getTrainSeat());
        }
        return builder.toString();
    }

    private static ArrayList<Integer> getReminders(long startTime) {
        ArrayList<Integer> results = new ArrayList<>();
        // Adds the single value 120 only when departure is more than 7,200,000 ms (2 hours) away;
        // otherwise the list is empty and no reminder is requested.
        if (startTime - System.currentTimeMillis() > 7200000L) {
            results.add(120);
        }
        return results;
    }

    private static String getMessageInfo(String departDate, String trainNo) {
        // Joins the prefix, train number and departure date with underscores; getTrainNum depends
        // on the train number sitting in the second position.
        return MESSAGE_TAG + "_" + trainNo + "_" + departDate;
    }

    /**
     * get new event title for a train refund or shutdown notice
     *
     * @param context     context
     * @param sourceTitle sourceTitle
     * @param noticeNo    noticeNo
     * @return modifiedTitle
     */
    public static String getUpdateTitle(Context context, String sourceTitle, String noticeNo) {
        // A missing context, title or code returns the title unchanged.
        if (context == null || TextUtils.isEmpty(sourceTitle) || TextUtils.isEmpty(noticeNo)) {
            return sourceTitle;
        }
        String changeStatus = context.getString(R.string.train_ticket_change);
        String refundSuccess = context.getString(R.string.train_ticket_refund_success);
        String modyfyStatus = null;
        // Only 04004 (refund-success text) and 04006 (shutdown text) produce a status; any other
        // code returns the title unchanged.
        switch (noticeNo) {
            case "04004":
                modyfyStatus = refundSuccess;
                break;
            case "04006":
                modyfyStatus = context.getString(R.string.train_shutdown);
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(modyfyStatus)) {
            Log.e(TAG, "get update sourceTitle noticeNo is invalid");
            return sourceTitle;
        }
        StringBuilder modifiedTitle;
        // The checks run in order. A title that already shows the target status is kept as it is,
        // so repeated notices do not stack. Otherwise a transfer phrase, or an earlier refund
        // phrase, is replaced in place by the new status.
        if (sourceTitle.contains(modyfyStatus)) {
            modifiedTitle = new StringBuilder(sourceTitle);
        } else if (sourceTitle.contains(changeStatus)) {
            modifiedTitle = new StringBuilder(sourceTitle.replace(changeStatus, modyfyStatus));
        } else if (sourceTitle.contains(refundSuccess)) {
            modifiedTitle = new StringBuilder(sourceTitle.replace(refundSuccess, modyfyStatus));
        } else {
            // Otherwise the status is inserted right after the platform badge: 【P】 K1 A-B with
            // code 04004 becomes 【P】 followed by a space, the refund text, then K1 A-B. A title
            // without the 】 separator followed by a space is returned unchanged.
            String[] simpleTopic = sourceTitle.split("】 ");
            if (simpleTopic.length > 1) {
                modifiedTitle = new StringBuilder();
                modifiedTitle.append(simpleTopic[0]).append("】 ");
                modifiedTitle.append(modyfyStatus).append(simpleTopic[1]);
            } else {
                modifiedTitle = new StringBuilder(sourceTitle);
            }
        }
        return modifiedTitle.toString();
    }
}
