/*
 * Turns train-ticket notices delivered as awareness fence events into calendar events. handleFence
 * parses the fence payload as JSON, reads noticeNo and contentArr, and converts supported numbers
 * into TrainBrainBean entries. Each entry goes to handleEntry, on a background task with a
 * matching SMS when READ_SMS is granted, or directly with no SMS otherwise. handleEntry checks
 * times and inserts an event titled by buildEvent, or schedules an update of the event keyed by
 * train number and departure date. updateSourceTitle rewrites such a title for refund or shutdown
 * notices.
 */
package app.train;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.train.TrainBrainBean;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sms.MessageUtils;

/**
 * 火车票订阅处理类
 */
public class TrainSubHelper extends BaseSubHelper {
    /**
     * Sets the inherited context, log tag and spKey; the log tag matches the literal tag the
     * static methods below pass to CalendarLog.
     */
    public TrainSubHelper(Context context) {
        mContext = context;
        logTag = "TrainSubHelper";
        spKey = "sp_key_train_calendar";
    }

    @Override
    public String getFenceAction() {
        return "trainNotify";
    }

    @Override
    public String getFenceKey() {
        return "key_train_calendar";
    }

    /**
     * Builds a new mutable list on every call, so a caller that edits it does not change later
     * results. It holds the same seven numbers handleFence converts, including 04005, for which
     * handleEntry has no case.
     */
    @Override
    public ArrayList<String> getIntentList() {
        return new ArrayList<>(Arrays.asList("04001",
                "04003", "04004",
                "04005", "04006",
                "04007", "04008"));
    }

    /**
     * Applies one parsed entry. 04003 inserts a change event, 04004 and 04006 mark the matching
     * event refunded or shut down in its title, and 04001, 04007 and 04008 insert a plain event. Any other number is ignored, and an
     * empty smsNo is reported as a parse failure under 04000.
     */
    private static void handleEntry(Context context, TrainBrainBean trainEntry, SmsData smsData) {
        if (trainEntry == null) {
            return;
        }

        String noticeNo = trainEntry.getSmsNo();

        if (TextUtils.isEmpty(noticeNo)) {
            CalendarLog.logError("TrainSubHelper", "smsNo is empty");
            CalendarReporter.reportMessageParseFail(10, "04000",
                    "");
            return;
        }

        Event event;
        ArrayList<Integer> reminderList;
        String dateTime = trainEntry.getDepartDate();
        // Key shared by insert and update, in the form train_<trainNo>_<departDate>, so a refund
        // or shutdown notice finds the event created for the same train and date.
        String subEventTitle = "train_" + trainEntry.getTrainNo() + "_" + dateTime;
        // Milliseconds until departure; a negative value means the train has left. For example,
        // start 10:00 and now 10:05 give -300000, and the entry is rejected.
        long time = trainEntry.getStartTimeMillis() - System.currentTimeMillis();
        CalendarLog.logInfo("TrainSubHelper", "convertEventData entry’s smsNo：" + noticeNo);
        switch (trainEntry.getSmsNo()) {
            case "04003":
                // A change needs a future departure and a time range that isInvalidTimeRange
                // accepts; otherwise it counts as a parse failure and nothing is inserted.
                if (time < 0
                        || isInvalidTimeRange(trainEntry.getStartTimeMillis(), trainEntry.getEndTimeMillis())) {
                    CalendarReporter.reportMessageParseFail(10,
                            "04000", "");
                    return;
                }
                CalendarReporter.reportMessageEventOperate(noticeNo, trainEntry.getPlatform());
                event = buildEvent(context, trainEntry,
                        context.getString(R.string.train_ticket_change), smsData);
                // Remind 120 minutes ahead only when departure is more than two hours away
                reminderList = new ArrayList<>();
                // Reads the clock afresh. A departure 3 hours away gives 10800000 > 7200000 and a
                // 120-minute reminder; a departure 90 minutes away leaves the list empty.
                if (trainEntry.getStartTimeMillis() - System.currentTimeMillis() > 7200000L) {
                    reminderList.add(120);
                }
                MessageHelper.getInstance()
                        .insertMessageEvent(context, noticeNo, event, subEventTitle, null,
                                reminderList);
                break;
            case "04004":
            case "04006":
                // Refund and shutdown notices skip the time checks and build no event; they only
                // pass subEventTitle and the notice number to updateTrainEvent.
                CalendarReporter.reportMessageEventOperate(noticeNo, trainEntry.getPlatform());
                MessageHelper helper = MessageHelper.getInstance();
                // The update runs on the background executor, so it may finish after this method
                // returns.
                BackgroundExecutor.getInstance()
                        .execute(() -> MessageHelper.updateTrainEvent(helper, context,
                                subEventTitle, noticeNo));
                break;
            case "04001":
            case "04007":
            case "04008":
                if (time < 0
                        || isInvalidTimeRange(trainEntry.getStartTimeMillis(), trainEntry.getEndTimeMillis())) {
                    CalendarReporter.reportMessageParseFail(10,
                            "04000", "");
                    return;
                }
                CalendarReporter.reportMessageEventOperate(noticeNo, trainEntry.getPlatform());
                event = buildEvent(context, trainEntry, null, smsData);
                // Remind 120 minutes ahead only when departure is more than two hours away
                reminderList = new ArrayList<>();
                if (trainEntry.getStartTimeMillis() - System.currentTimeMillis() > 7200000L) {
                    reminderList.add(120);
                }
                MessageHelper.getInstance()
                        .insertMessageEvent(context, noticeNo, event, subEventTitle, null,
                                reminderList);
                break;
            default:
                break;
        }
    }

    private static Event buildEvent(Context context, TrainBrainBean entry, String changePrefix,
            SmsData smsData) {
        // Title layout: the bracketed platform and a space (or the default platform string), the
        // optional change prefix, the train number, a space and the departure station, then
        // -destination and space-seat when present. For example, platform P, train G12, stations A
        // and B and seat 2A give 【P】 G12 A-B 2A.
        Event event = new Event();
        // A null entry yields an Event with no fields set; handleEntry returns earlier on null, so
        // that path never reaches here.
        if (entry == null) {
            CalendarLog.logError("TrainSubHelper", "getEvent entry is empty");
            return event;
        }
        StringBuilder builder = new StringBuilder();
        if (MessageUtils.isValidSign(entry.getPlatform())) {
            // The 】 followed by a space written here is the separator updateSourceTitle splits on
            // to insert its tag.
            builder.append("【").append(entry.getPlatform()).append("】").append(" ");
        } else {
            builder.append(context.getString(R.string.train_platform_default));
        }
        if (!TextUtils.isEmpty(changePrefix)) {
            builder.append(changePrefix);
        }
        builder.append(entry.getTrainNo()).append(" ").append(entry.getDepartStation());
        if(!TextUtils.isEmpty(entry.getDestStation())){
            builder.append("-").append(entry.getDestStation());
        }
        if (!TextUtils.isEmpty(entry.getTrainSeat())) {
            builder.append(" ").append(entry.getTrainSeat());
        }
        event.title = builder.toString();
        event.startMillis = entry.getStartTimeMillis();
        event.endMillis = entry.getEndTimeMillis();
        // The SMS body is present only when handleFence took the READ_SMS path and the lookup
        // returned a message; otherwise the description stays null.
        event.description = smsData != null ? smsData.body : null;
        event.allDay = false;
        if (!TextUtils.isEmpty(entry.getDepartStation())) {
            event.location = entry.getDepartStation();
        }
        return event;
    }

    /**
     * 退票退款，修改日程标题
     *
     * @param context     上下文
     * @param title       标题
     * @param messageType sms类型
     * @return 更新退票退款标题
     */
    public static String updateSourceTitle(Context context, String title, String messageType) {
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(messageType)) {
            return title;
        }
        final String changeTag = context.getString(R.string.train_ticket_change);
        final String refundTag = context.getString(R.string.train_ticket_refund_success);
        final String shutdownTag = context.getString(R.string.train_shutdown);
        String fixSourceTag;
        // Only 04004 (refund) and 04006 (shutdown) map to a tag; any other type logs an error and
        // returns the title as is.
        switch (messageType) {
            case "04004":
                fixSourceTag = refundTag;
                break;
            case "04006":
                fixSourceTag = shutdownTag;
                break;
            default:
                fixSourceTag = null;
        }
        if (TextUtils.isEmpty(fixSourceTag)) {
            CalendarLog.logError("TrainSubHelper", "get update sourceTitle noticeNo is invalid");
            return title;
        }
        StringBuilder builder;
        // Checks run in order. A title that already carries the target tag is kept, so repeated
        // notices don't stack tags. A change or refund tag is replaced, so a shutdown after a
        // refund swaps the tag.
        if (title.contains(fixSourceTag)) {
            builder = new StringBuilder(title);
        } else if (title.contains(changeTag)) {
            builder = new StringBuilder(title.replace(changeTag, fixSourceTag));
        } else if (title.contains(refundTag)) {
            builder = new StringBuilder(title.replace(refundTag, fixSourceTag));
        } else {
            // An untagged title gets the tag inserted after the first 】 and space, e.g. 【P】 G12
            // A-B becomes 【P】, a space, the tag, then G12 A-B. Without that separator the split
            // gives one part and the title is returned unchanged.
            String[] titles = title.split("】" + " ");
            if (titles.length > 1) {
                builder = new StringBuilder();
                builder.append(titles[0]).append("】").append(" ")
                        .append(fixSourceTag).append(titles[1]);
            } else {
                builder = new StringBuilder(title);
            }
        }
        return builder.toString();
    }

    // Invalid when the end is not after the start, the trip spans more than 7 days,
    // or the departure is more than 90 days ahead
    private static boolean isInvalidTimeRange(long startMillis, long endMillis) {
        // Arithmetic stays in long: 7 days is 604800000 ms and 90 days is 7776000000 ms. For
        // example, a 3-hour trip starting tomorrow passes, while an end equal to the start fails.
        return endMillis <= startMillis || endMillis - startMillis > 7 * 86400000L
                || startMillis
                > System.currentTimeMillis() + 90 * 86400000L;
    }

    public static void handleFence(Context context, FenceEvent event) {
        String noticeNo = "";
        String message = MessageUtils.parseResult("TrainSubHelper", context, event, "04000");
        long timestamp = MessageUtils.getFenceTimestamp(event);
        JsonObject object = MessageUtils.parseJsonObject(message);
        // When no JSON object can be read, the failure is reported with type 2, distinct from the
        // type 10 that handleEntry uses for bad entries.
        if (object == null) {
            CalendarLog.logErrorDetail("TrainSubHelper", "message is empty");
            CalendarReporter.reportMessageParseFail(2, "04000",
                    "");
            return;
        }
        // A missing contentArr becomes an empty array, so conversion still runs for a known
        // noticeNo.
        JsonArray arr =
                object.getAsJsonArray("contentArr") == null ? new JsonArray() : object.getAsJsonArray("contentArr");
        // Without noticeNo, the empty string falls to the default case, the list stays null and
        // only the empty-list error is logged.
        if (object.get("noticeNo") != null) {
            noticeNo = object.get("noticeNo").getAsString();
        }
        List<TrainBrainBean> entryList;
        switch (noticeNo) {
            case "04001":
            case "04003":
            case "04004":
            case "04005":
            case "04006":
            case "04007":
            case "04008":
                entryList = TrainBrainBean.convertTrainDataList(noticeNo, arr);
                break;
            default:
                entryList = null;
        }
        if (entryList != null && !entryList.isEmpty()) {
            // With READ_SMS granted, the SMS lookup and every handleEntry call run on one
            // background task, in list order, all sharing the single SMS found for the fence
            // timestamp.
            if (CalendarPrefs.hasPermission(context, Manifest.permission.READ_SMS)) {
                BackgroundTaskUtils.postBackground(() -> {
                    SmsData smsData = getSmsByStartTime(CalendarUtils.getAppContext(), "TrainSubHelper", timestamp);
                    for (TrainBrainBean trainEntry : entryList) {
                        handleEntry(context, trainEntry, smsData);
                    }
                });
            } else {
                // Without the permission, entries are handled on the calling thread with no SMS,
                // so every event description is null.
                for (TrainBrainBean trainEntry : entryList) {
                    handleEntry(context, trainEntry, null);
                }
            }
        } else {
            CalendarLog.logErrorDetail("TrainSubHelper", "train entry list is empty");
        }
    }
}
