/*
 * Turns parsed train-ticket JSON into calendar events through one shared instance. parseResult
 * checks a preference that defaults to on, the calendar read and write permissions, null input and
 * an empty bean list, reporting a different failure code under 04000 for each. It then schedules a
 * delayed background task that passes every entry to convertEventData. Booking, availability and
 * transfer entries that pass the time checks are inserted as new events with a title, times,
 * departure station and reminders. Refund and discontinuation entries update events already stored
 * under the same train-and-date key. The transfer phrase is cached on the instance once it has
 * been loaded.
 */
package com.hihonor.calendar.message.train;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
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
import java.util.List;

/**
 * Train processor
 *
 */
public class TrainBrainSubHelper {
    public static final String TAG = "TrainBrainSubHelper";

    /**
     * Delay in milliseconds before the background task in parseResult starts converting entries;
     * 2000 ms is two seconds.
     */
    private static final int DELAY_MILLIS = 2000;

    /**
     * Guards the creation of sInstance, so concurrent getInstance calls cannot build two helpers.
     */
    private static final Object LOCK = new Object();

    private static TrainBrainSubHelper sInstance;

    private final Context mContext;

    // Notify the phrase of transfer trains
    private String changeSplicingStr;

    private TrainBrainSubHelper(Context context) {
        // Keeps the application context rather than the caller's, so the process-wide singleton
        // does not hold on to a shorter-lived Activity or Service.
        mContext = context.getApplicationContext();
    }

    /**
     * get Instance
     *
     * @param context context
     * @return TrainBrainSubHelper instance
     */
    public static TrainBrainSubHelper getInstance(Context context) {
        // Only the first call creates the instance; the context passed to later calls is ignored.
        synchronized (LOCK) {
            if (sInstance == null) {
                Log.i(TAG, "getInstance");
                sInstance = new TrainBrainSubHelper(context);
            }
            return sInstance;
        }
    }

    /**
     * Parsing train ticket information that has not been contained in fence
     *
     * @param contentArr content array
     * @param startTime start time
     */
    public void parseResult(JsonArray contentArr, long startTime) {
        // The preference defaults to true, so the flow runs unless the switch has been stored as
        // false.
        boolean isOpen = CommonUtils.getSharedPreference(mContext, "sp_key_train_calendar", true);
        if (!isOpen) {
            Log.w(TAG, "fence switch is close");
            CalendarReporter.reportMessageParseFail(13, "04000", "");
            return;
        }
        Log.i(TAG, "parseTR start");
        if (!CommonUtils.hasPermission(mContext, "android.permission.READ_CALENDAR")
                || !CommonUtils.hasPermission(mContext, "android.permission.WRITE_CALENDAR")) {
            Log.e(TAG, "has no read calendar permission");
            CalendarReporter.reportMessageParseFail(7, "04000", "");
            return;
        }
        if (contentArr == null) {
            Log.e(TAG, "train message is empty");
            CalendarReporter.reportMessageParseFail(1, "04000", "");
            return;
        }
        final List<TrainBrainBean> list = TrainBrainBean.convertDataList(contentArr);
        if (list.isEmpty()) {
            Log.e(TAG, "train entry list is empty");
            CalendarReporter.reportMessageParseFail(2, "04000", "");
            return;
        }
        // Conversion runs on the background task after DELAY_MILLIS, not on the calling thread.
        // smsData is null on this path, so no message body reaches the events.
        BackgroundTaskUtils.postDelayed(() -> {
            for (TrainBrainBean entry : list) {
                convertEventData(entry, null);
            }
        }, DELAY_MILLIS);
    }

    private void convertEventData(TrainBrainBean entry, BaseSubHelper.SmsData smsData) {
        if (entry == null) {
            return;
        }
        String smsNo = entry.getSmsNo();
        if (TextUtils.isEmpty(smsNo)) {
            Log.e(TAG, "smsNo is empty");
            CalendarReporter.reportMessageParseFail(10, "04000", "");
            return;
        }
        // The key is shared by insertion and update. For example, trainNo K1 and departDate D give
        // train_K1_D, so a later refund for the same train and date can find the event that the
        // booking inserted.
        String messageInfo = getMessageInfo(entry.getDepartDate(), entry.getTrainNo());
        // Milliseconds until departure; a negative value means the train has already left, and
        // booking or transfer entries are then dropped.
        long currentTime = entry.getStartTimeMillis() - System.currentTimeMillis();
        Log.i(TAG, "convertEventData entry’s smsNo：" + smsNo);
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
                        mContext, smsNo, getEvent(entry, null, smsData), messageInfo, null,
                        getReminders(entry.getStartTimeMillis()));
                break;
            // Transfer ticket
            case "04003":
                if (currentTime < 0 || isInvalidTime(entry.getStartTimeMillis(),
                        entry.getEndTimeMillis())) {
                    CalendarReporter.reportMessageParseFail(10, "04000", "");
                    return;
                }
                // The transfer phrase is loaded from resources on the first transfer entry and
                // reused by the singleton for later ones.
                if (TextUtils.isEmpty(changeSplicingStr)) {
                    changeSplicingStr = mContext.getString(R.string.train_ticket_change);
                }
                CalendarReporter.reportMessageEventOperate(smsNo, entry.getPlatform());
                MessageHelper.getInstance().insertMessageEvent(
                        mContext, smsNo, getEvent(entry, changeSplicingStr, smsData),
                        messageInfo, null,
                        getReminders(entry.getStartTimeMillis()));
                break;
            // Ticket refund and discontinuation
            case "04004":
            case "04006":
                // Refund and discontinuation create no event and skip the time checks; they only
                // change existing events matched by messageInfo. Codes not listed fall to default
                // and are ignored without a report.
                CalendarReporter.reportMessageEventOperate(smsNo, entry.getPlatform());
                // Update the corresponding events according to the trainNumber information
                MessageHelper.updateTrainEvent(MessageHelper.getInstance(), mContext, messageInfo, smsNo);
                break;
            default:
                break;
        }
    }

    /**
     * The window is invalid when end is not after start, when it lasts more than 604,800,000 ms (7
     * days), or when start is more than 7,776,000,000 ms (90 days) from now. Example: a start 1
     * hour from now with an end 3 hours later passes all three checks.
     */
    private boolean isInvalidTime(long startTime, long endTime) {
        return endTime <= startTime || endTime - startTime > 604800000L
                || startTime > System.currentTimeMillis() + 7776000000L;
    }

    /**
     * Builds an unsaved Event; a null entry yields an empty Event. smsData is not read here, so
     * the description stays unset.
     */
    private Event getEvent(TrainBrainBean entry, String changeSplicingStr,
                           BaseSubHelper.SmsData smsData) {
        Event event = new Event();
        if (entry == null) {
            Log.e(TAG, "getEvent entry is empty");
            return event;
        }
        event.title = getTitle(changeSplicingStr, entry);
        event.startMillis = entry.getStartTimeMillis();
        event.endMillis = entry.getEndTimeMillis();
        event.allDay = false;
        if (!TextUtils.isEmpty(entry.getDepartStation())) {
            event.location = entry.getDepartStation();
        }
        return event;
    }

    /**
     * The title is the badge or default platform text, then the optional transfer phrase, the
     * train number and a space, the departure station, then -destination and a space plus the seat
     * when present. For example, platform P, trainNo K1, stations A and B and seat S give 【P】 K1
     * A-B S. A null departure station is appended as the text null.
     */
    private String getTitle(String changeSplicingStr, TrainBrainBean entry) {
        StringBuilder builder = new StringBuilder();
        // The platform badge
        if (MessageUtils.isValidSign(entry.getPlatform())) {
            builder.append("【").append(entry.getPlatform()).append("】 ");
        } else {
            // No valid platform sign
            builder.append(mContext.getString(R.string.train_platform_default));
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

    private ArrayList<Integer> getReminders(long startTime) {

        ArrayList<Integer> results = new ArrayList<>();
        // Adds the single value 120 only when departure is more than 7,200,000 ms (2 hours) away;
        // otherwise the list is empty and the event gets no reminder entry.
        if (startTime - System.currentTimeMillis() > 7200000L) {
            results.add(120);
        }
        return results;
    }

    private String getMessageInfo(String departDate, String trainNo) {
        // Same key format as TrainSubHelper.getMessageInfo, so TrainSubHelper.getTrainNum can
        // split the train number back out of it.
        return "train" + "_" + trainNo + "_" + departDate;
    }

}
