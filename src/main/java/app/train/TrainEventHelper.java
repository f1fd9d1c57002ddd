/*
 * Turns train entries parsed from SMS into calendar events through one shared, lazily created
 * instance that holds the application context. handleTrainMessage is the gate: it stops and
 * reports a parse failure when the preference switch is off, calendar read or write permission is
 * missing, the input is null, or conversion yields no entries; otherwise it posts importTrains to
 * a background task after 2000 ms. importTrains dispatches each entry on its SMS code to insert a
 * new event, insert one titled with a change label, or run an update on the thread pool.
 * buildEvent and getRemindList supply the event and reminder list for the inserts.
 */
package app.train;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.train.TrainBrainBean;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import app.sms.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Train Event Helper
 */
public class TrainEventHelper {
    private static final String TAG = "TrainBrainSubHelper";
    /**
     * Guards the check-and-create in getInstance so concurrent first calls still produce a single
     * instance.
     */
    private static final Object lock = new Object();

    /**
     * getRemindList adds a reminder only when departure is more than this far ahead.
     */
    private static final long TWO_HOURS_MILLIS = 2 * 60 * 60 * 1000;
    private static final long SEVEN_DAYS_MILLIS = 7L * 24 * 60 * 60 * 1000;
    /**
     * isOutOfWindow rejects events longer than the seven-day span or starting more than the
     * ninety-day span after now.
     */
    private static final long NINETY_DAYS_MILLIS = 90L * 24 * 60 * 60 * 1000;

    private final Context context;

    /**
     * Cached change-label text, loaded from resources on the first 04003 entry and reused by later
     * ones on this shared instance.
     */
    private String changeLabel;

    private static TrainEventHelper instance = null;

    private TrainEventHelper(Context context) {
        // Only the context from the first getInstance call is kept; contexts passed on later calls
        // are ignored.
        this.context = context.getApplicationContext();
    }

    public static TrainEventHelper getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                CalendarLog.logInfo(TAG, "getInstance");
                instance = new TrainEventHelper(context);
            }
            return instance;
        }
    }

    /**
     * parse sms brain result.
     *
     * @param trainEntry train entries from the sms brain
     */
    public final void handleTrainMessage(JsonArray trainEntry) {
        // The preference defaults to true, so processing only stops when the key is stored as
        // false.
        boolean hardCodeSwitch = CalendarHelper2.getBooleanPreference(context, "sp_key_train_calendar", true);

        if (!hardCodeSwitch) {
            CalendarLog.logWarn(TAG, "fence switch is close");
            CalendarReporter.reportMessageParseFail(13,
                    "04000", "");
            return;
        }
        // 读日历权限检查
        CalendarLog.logInfo(TAG, "parseTR start");
        boolean isHasReadPermission = CalendarHelper2.hasPermission(context, Manifest.permission.READ_CALENDAR);
        // Write permission is only queried when read permission is granted; either one missing
        // leads to the same failure report.
        boolean isHasWritePermission = isHasReadPermission
                && CalendarHelper2.hasPermission(context, Manifest.permission.WRITE_CALENDAR);
        if (!isHasReadPermission || !isHasWritePermission) {
            CalendarLog.logError(TAG, "has no read calendar permission");
            CalendarReporter.reportMessageParseFail(7,
                    "04000", "");
            return;
        }
        if (trainEntry == null) {
            CalendarLog.logError(TAG, "train message is empty");
            CalendarReporter.reportMessageParseFail(1,
                    "04000", "");
            return;
        }
        // An empty list after conversion is treated as a failure just like null input, so no
        // background work is posted.
        List<TrainBrainBean> trainBrainList = TrainBrainBean.convertDataList(trainEntry);
        // 集合为空判断
        if (trainBrainList.isEmpty()) {
            CalendarLog.logError(TAG, "train entry list is empty");
            CalendarReporter.reportMessageParseFail(2,
                    "04000", "");
            return;
        }
        // Parsed entries are not imported here but posted with a 2000 ms delay.
        BackgroundTaskUtils.postBackgroundDelayed(() -> importTrains(this, trainBrainList), 2000);
    }

    /**
     * Example: start one hour from now with end eight days after start gives a span over seven
     * days, so the entry is out of window; end equal to start is also rejected.
     */
    private static boolean isOutOfWindow(long startMillis, long endMillis) {
        return endMillis <= startMillis ||
                endMillis - startMillis > SEVEN_DAYS_MILLIS ||
                startMillis > System.currentTimeMillis() + NINETY_DAYS_MILLIS;
    }

    /**
     * Entries are handled independently: a null entry or empty SMS code skips only that entry, and
     * codes not listed in the switch are ignored without a report.
     */
    public static void importTrains(TrainEventHelper helper, List<TrainBrainBean> entries) {
        for (TrainBrainBean entry : entries) {
            if (entry == null) {
                continue;
            }
            String smsNo = entry.getSmsNo();
            if (TextUtils.isEmpty(smsNo)) {
                CalendarLog.logError(TAG, "smsNo is empty");
                CalendarReporter.reportMessageParseFail(10,
                        "04000", "");
                continue;
            }
            String startTime = entry.getDepartDate();
            // The same key is passed to both the insert calls and the update call, tying them to
            // one train number and departure date.
            String eventKey = "train_" + entry.getTrainNo() + "_" + startTime;// 最终全串做主键
            // Negative when the start time has already passed; the insert branches treat that as
            // expired.
            long convertTime = entry.getStartTimeMillis() - System.currentTimeMillis();
            CalendarLog.logInfo(TAG, "convertEventData entry’s smsNo：" + smsNo);
            Context context = helper.context;
            // Switching on a null String would throw, but the empty check above already skipped
            // null codes.
            switch (entry.getSmsNo()) {
                case "04001":
                case "04007":
                case "04008":
                    // Expired or out-of-window entries are reported as parse failures and nothing
                    // is inserted for them.
                    if (convertTime < 0 || isOutOfWindow(entry.getStartTimeMillis(), entry.getEndTimeMillis())) {
                        // 过期不响应
                        CalendarReporter.reportMessageParseFail(10,
                                "04000", "");
                        break;
                    }
                    CalendarReporter.reportMessageEventOperate(smsNo, entry.getPlatform());
                    MessageHelper.getInstance().insertMessageEvent(context, smsNo,
                            helper.buildEvent(entry, null), eventKey, null,
                            helper.getRemindList(entry.getStartTimeMillis()));
                    break;
                case "04003":
                    if (convertTime < 0 || isOutOfWindow(entry.getStartTimeMillis(), entry.getEndTimeMillis())) {
                        // 过期不响应
                        CalendarReporter.reportMessageParseFail(10,
                                "04000", "");
                        break;
                    }
                    // The label is inserted into the title by buildEvent before the train number.
                    if (TextUtils.isEmpty(helper.changeLabel)) {
                        helper.changeLabel = context.getString(R.string.train_ticket_change);
                    }
                    CalendarReporter.reportMessageEventOperate(smsNo, entry.getPlatform());
                    MessageHelper.getInstance().insertMessageEvent(context, smsNo,
                            helper.buildEvent(entry, helper.changeLabel), eventKey, null,
                            helper.getRemindList(entry.getStartTimeMillis()));
                    break;
                case "04004":
                // Unlike the insert branches, this path has no expiry or window check and hands
                // the update to the thread pool instead of running it here.
                case "04006": {
                    CalendarReporter.reportMessageEventOperate(smsNo, entry.getPlatform());
                    MessageHelper messageHelper = MessageHelper.getInstance();
                    ThreadPoolManager.getInstance().execute(
                            () -> MessageHelper.updateTrainEvent(messageHelper, context, eventKey, smsNo));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Example: a departure three hours ahead yields a list holding 120; one exactly two hours or
     * less ahead yields an empty list.
     */
    private ArrayList<Integer> getRemindList(long startTimeMillis) {
        ArrayList<Integer> remindList = new ArrayList<>();
        if ((startTimeMillis - System.currentTimeMillis()) > TWO_HOURS_MILLIS) {
            remindList.add(120);
        }
        return remindList;
    }

    /**
     * Builds a title of platform part, optional label, train number, departure station, then
     * optional "-destination" and " seat"; for instance a valid platform P and all fields present
     * gives "【P】 " followed by label, number, station, destination and seat.
     */
    private Event buildEvent(TrainBrainBean entry, String label) {
        Event event = new Event();
        StringBuilder title = new StringBuilder();
        if (MessageUtils.isValidSign(entry.getPlatform())) {
            title.append("【").append(entry.getPlatform()).append("】 ");
        } else {
            title.append(context.getString(R.string.train_platform_default));
        }
        if (!TextUtils.isEmpty(label)) {
            title.append(label);
        }
        title.append(entry.getTrainNo()).append(" ").append(entry.getDepartStation());
        if (!TextUtils.isEmpty(entry.getDestStation())) {
            title.append("-").append(entry.getDestStation());
        }
        if (!TextUtils.isEmpty(entry.getTrainSeat())) {
            title.append(" ").append(entry.getTrainSeat());
        }
        event.title = title.toString();
        event.startMillis = entry.getStartTimeMillis();
        event.endMillis = entry.getEndTimeMillis();
        event.allDay = false;
        // Location is only set when a departure station is present, leaving the Event's own
        // default otherwise.
        if (!TextUtils.isEmpty(entry.getDepartStation())) {
            event.location = entry.getDepartStation();
        }
        return event;
    }

}
