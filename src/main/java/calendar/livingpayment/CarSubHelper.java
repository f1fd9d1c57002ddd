/*
 * Turns traffic-violation message events into all-day calendar tasks. onFenceEvent takes the
 * parsed result and receive time from a FenceEvent. With READ_SMS it runs handleMessage in the
 * background so the matching SMS body can be attached; otherwise it parses at once without SMS
 * text. createCarTask validates plate number and violation date and computes a reminder day that
 * must not be before today. It then builds a multi-part title and a client id, and inserts the
 * task through MessageTaskHelper. The overridden getters supply this listener's fence key, fence
 * action and intent code.
 */
package calendar.livingpayment;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import app.sms.MessageUtils;

import com.android.calendar.AppContext;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.MessageTaskHelper;
import com.hihonor.calendar.message.base.MessageArrEntity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 车辆违章消息listener.
 */
public class CarSubHelper extends MessageSubHelper {
    /**
     * 车辆违章消息listener.
     *
     * @param context context
     */
    public CarSubHelper(Context context) {
        // Uses the same spKey as BroadbandSubHelper.
        mContext = context;
        logTag = "CarSubHelper";
        spKey = "sp_key_living_calendar";
    }

    /**
     * The SMS is looked up before parsing so its body can be attached. A null bean from
     * fromMessage ends the call without creating or reporting anything.
     */
    public static void handleMessage(Context context, long msgReceiveTimeStamp, String result) {
        // 获取当前时间戳并获取短信内容
        SmsData smsData = getSmsByStartTime(context, "CarSubHelper", msgReceiveTimeStamp);
        Type type = new CarTypeToken().getType();
        MessageArrEntity data = MessageHelper.GsonHolder.GSON
                .fromJson(result, type);
        CarNluBean carData = CarNluBean.fromMessage(data, msgReceiveTimeStamp);
        if (carData != null) {
            carData.setSmsData(smsData);
            // 创建车辆违章信息任务
            createCarTask(context, carData);
        }
    }

    @Override
    public String getFenceKey() {
        return "key_car_calendar";
    }

    @Override
    public String getFenceAction() {
        return "CarNotify";
    }

    @Override
    public ArrayList<String> getIntentList() {
        ArrayList<String> intentList = new ArrayList<>();
        // The only intent code this listener returns.
        intentList.add("07001"); // 车辆违章信息
        return intentList;
    }

    /**
     * 报文解析接口回调，收到解析后的消息
     */
    public static void onFenceEvent(final Context context, FenceEvent event) {
        final String result = MessageUtils.parseResult("CarSubHelper", context,
                event, "07000"); // 车辆违章信息
        final long msgReceiveTimeStamp = MessageUtils.getFenceTimestamp(event);
        // With READ_SMS, a lambda calling handleMessage is posted to a background thread. Without
        // it, parsing runs on the calling thread and no SmsData is set.
        if (CalendarPrefs.hasPermission(context, Manifest.permission.READ_SMS)) {
            BackgroundTaskUtils.postBackground(() -> handleMessage(context, msgReceiveTimeStamp, result));
        } else {
            CarNluBean carData = CarNluBean.fromMessage((MessageArrEntity) MessageHelper.GsonHolder.GSON
                    .fromJson(result, new CarTypeToken().getType()), msgReceiveTimeStamp);
            // 创建车辆违章信息任务
            createCarTask(context, carData);
        }
    }

    /**
     * 生成车辆违章信息日历提醒
     *
     * @param context Context
     * @param carData 车辆违章信息Data
     */
    private static void createCarTask(Context context, CarNluBean carData) {
        //(1). 判空
        if (carData == null) {
            CalendarLog.logError("CarSubHelper", "msg parse entry is null.");
            return;
        }
        CalendarLog.logInfo("CarSubHelper", "noticeNo is " + carData.getNoticeNo());

        //(2). 违章日期、车牌号校验
        if (TextUtils.isEmpty(carData.getCarNumber())
                || TextUtils.isEmpty(carData.getViolationDate())) {
            CalendarLog.logError("CarSubHelper", "violation date or car number is null.");
            CalendarReporter.reportMessageParseFail(
                    10, carData.getNoticeNo(), carData.getSign());
            return;
        }

        //(3). 过期判定，取截止日期当天早上8:00时间戳，且不能小于当天0点
        long nowDayTimeStamp = MessageUtils.dateToTimeStamp(MessageUtils.formatDate(System.currentTimeMillis())
                + " 00:00");
        long alert = 0;
        // With an end_date the reminder is 08:00 on that day. Otherwise it is 08:00 on the day the
        // message was received, so a message received at 15:00 today still gets today 08:00, which
        // is not below today's midnight and therefore passes.
        if (!TextUtils.isEmpty(carData.getDueDate())) {
            alert = MessageUtils.dateToTimeStamp(carData.getDueDate() + " 08:00");
        } else {
            alert = MessageUtils.dateToTimeStamp(MessageUtils.formatDate(carData.getMsgReceiveTimeStamp())
                    + " 08:00");
        }
        // Only a reminder day before today is rejected, with failure code 5; a reminder earlier
        // today is still accepted.
        if (alert < nowDayTimeStamp) {
            CalendarLog.logError("CarSubHelper", "due time is less than current date");
            CalendarReporter.reportMessageParseFail(
                    5, carData.getNoticeNo(), carData.getSign());
            return;
        }
        // Rewrites the bean's due date from the computed alert, so it holds the formatted reminder
        // day even when the message had no end_date.
        carData.setDueDate(MessageUtils.formatDate(alert));

        //(4). task 唯一键: car_车牌号_违章日期
        String clientId = "car".concat("_")
                .concat(carData.getCarNumber()).concat("_")
                .concat(carData.getViolationDate());
        // Reported before the title is built and the task inserted, unlike the broadband flow,
        // which reports just before inserting.
        CalendarReporter.reportMessageEventOperate(carData.getNoticeNo(), carData.getSign());

        //(5). 日历提醒标题
        StringBuilder sb = new StringBuilder(TextUtils.isEmpty(carData.getSign())
                ? context.getString(R.string.car_platform_default) : "【" + carData.getSign() + "】 ");
        // A newline separates the subtitle from the detail fields that follow.
        sb.append(context.getString(R.string.car_violation_sub_title)).append("\n");
        // Step (2) guarantees a plate number and violation date here, so this branch and the
        // violation-date branch below are taken for every bean that reaches them.
        if (!TextUtils.isEmpty(carData.getCarNumber())) {
            sb.append(context.getString(R.string.car_violation_num)).append(carData.getCarNumber())
                    .append(" ");
        }
        if (!TextUtils.isEmpty(carData.getViolationDate())) {
            sb.append(context.getString(R.string.car_violation_date)).append(carData.getViolationDate())
                    .append(" ");
            // The violation time is appended only together with the violation date, never on its
            // own.
            if (!TextUtils.isEmpty(carData.getViolationTime())) {
                sb.append(carData.getViolationTime()).append(" ");
            }
        }
        if (!TextUtils.isEmpty(carData.getViolationType())) {
            sb.append(context.getString(R.string.car_violation_type)).append(carData.getViolationType());
        }

        String title = sb.toString();

        // 插入task
        EntityTask task = new EntityTask();
        task.title = title;
        task.dueDate = alert;
        task.isAllDay = true;
        // reminderType is set here but not in the broadband task.
        task.reminderType = 1;
        // 短信内容
        if (carData.getSmsData() != null && !TextUtils.isEmpty(carData.getSmsData().body)) {
            task.body = carData.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(AppContext.getAppContext(), 1,
                    carData.getSmsData().body);
        }

        MessageTaskHelper.getInstance().insertParsedMessageTask(carData.getNoticeNo(), task, clientId, null);
    }
}
