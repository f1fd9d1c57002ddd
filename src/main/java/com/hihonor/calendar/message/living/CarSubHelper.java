/*
 * Turns a traffic-violation notice, delivered as a fence event, into an all-day task with a
 * reminder. parseResult reads the parse result for "07000" and the message time. It processes the
 * bean directly when READ_SMS is missing, and otherwise does so in the background with the
 * matching SMS attached. processData requires the car number and violation date, and takes the due
 * time from the end date or the receive day. It rejects due times before the start of today,
 * normalizes endDate, then builds the tag, title and task and inserts them through
 * MessageTaskHelper.
 */
package com.hihonor.calendar.message.living;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.google.gson.reflect.TypeToken;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.editevent.EditableWebViewUtils;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.MessageTaskHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.base.MessageArrEntity;
import com.hihonor.calendar.message.utils.MessageUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.util.ArrayList;

/**
 * 车辆短信订阅辅助类.
 *
 */
public class CarSubHelper extends LivingBaseSubHelper {

    public static final String FENCE_ACTION = "CarNotify";

    public static final String FENCE_KEY = "key_car_calendar";

    public static final String TAG = "CarSubHelper";

    public static final String MESSAGE_TAG = "car";

    /**
     * Shares the LivingBaseSubHelper.SP_KEY preference key with BroadbandSubHelper.
     */
    public CarSubHelper(Context context) {
        this.mContext = context;
        this.logTag = TAG;
        this.spKey = LivingBaseSubHelper.SP_KEY;
    }

    @Override
    public ArrayList<String> getIntentList() {
        ArrayList<String> intentList = new ArrayList<>();
        intentList.add("07001");
        return intentList;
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
     * 应用商圈解析意图.
     */
    public static void parseResult(final Context context, FenceEvent event) {
        String result = MessageUtils.getParseResult(TAG, context, event, "07000");
        long msgTime = MessageUtils.getMsgTime(event);
        // Without READ_SMS, the notice is processed synchronously with no SMS body. Otherwise the
        // SMS lookup and processing run in BackgroundTaskUtils.post.
        if (!CommonUtils.hasPermission(context, Manifest.permission.READ_SMS)) {
            processData(context, getBean(result, msgTime));
            return;
        }
        BackgroundTaskUtils.post(() -> {
            BaseSubHelper.SmsData smsData = getSmsByStartTime(context, TAG, msgTime);
            CarNluBean car = getBean(result, msgTime);
            // A null bean ends the background task without calling processData, so nothing is
            // logged here.
            if (car == null) {
                return;
            }
            car.setSmsData(smsData);
            processData(context, car);
        });
    }

    /**
     * Deserializes with Gson and delegates to CarNluBean.convertData, which returns null when
     * there is no content.
     */
    private static CarNluBean getBean(String result, long msgTime) {
        MessageArrEntity bean = MessageHelper.GsonHolder.GSON.fromJson(result,
                new TypeToken<MessageArrEntity>() {
                }.getType());
        return CarNluBean.convertData(bean, msgTime);
    }

    private static void processData(final Context context, CarNluBean carNluBean) {
        if (carNluBean == null) {
            Log.e(TAG, "msg parse entry is null.");
            return;
        }
        Log.i(TAG, "noticeNo is " + carNluBean.getNoticeNo());

        // The car number and violation date are both required because the message tag is built
        // from them. A missing one is reported with failure code 10.
        if (TextUtils.isEmpty(carNluBean.getCarNum())
                || TextUtils.isEmpty(carNluBean.getViolationDate())) {
            Log.e(TAG, "violation date or car number is null.");
            CalendarReporter.reportMessageParseFail(10, carNluBean.getNoticeNo(), carNluBean.getSign());
            return;
        }

        long dueTime = getDueDateTimeMills(carNluBean);
        // The threshold is 00:00 today, so a due time of 08:00 today passes even after 08:00 has
        // gone by. A due time of 08:00 yesterday is below the threshold and is dropped with
        // failure code 5.
        if (dueTime < MessageUtils.dateToTimeStamp(
                MessageUtils.getYearMonthDay(System.currentTimeMillis()) + " 00:00")) {
            Log.e(TAG, "due time is less than current date");
            CalendarReporter.reportMessageParseFail(5, carNluBean.getNoticeNo(), carNluBean.getSign());
            return;
        }
        // Rewrites endDate as the day string of the due time, even when that time came from the
        // receive-day fallback.
        carNluBean.setEndDate(MessageUtils.getYearMonthDay(dueTime));
        // The tag uses the car number and violation date, not the end date. For example, plate
        // "A1" and date "12月2日" give "car_A1_12月2日".
        String msgTag = getMessageInfo(carNluBean);
        CalendarReporter.reportMessageEventOperate(carNluBean.getNoticeNo(), carNluBean.getSign());
        String title = getTitle(context, carNluBean);
        EntityTask task = getTask(title, dueTime, carNluBean);
        MessageTaskHelper.getInstance().insertParsedMessageTask(carNluBean.getNoticeNo(),
                task, msgTag, null);
    }

    private static String getMessageInfo(CarNluBean carNluBean) {
        if (carNluBean == null) {
            Log.e(TAG, "nluBean is null when get msg info.");
            return null;
        }
        return MESSAGE_TAG.concat("_")
                .concat(carNluBean.getCarNum()).concat("_")
                .concat(carNluBean.getViolationDate());
    }

    /**
     * Uses 08:00 on the end date when one was extracted, and otherwise 08:00 on the day the
     * message was received. A notice received today with no end date therefore always passes the
     * "before today" check.
     */
    private static long getDueDateTimeMills(CarNluBean carNluBean) {
        if (carNluBean == null) {
            Log.e(TAG, "nluBean is null when get start time.");
            return 0L;
        }
        if (!TextUtils.isEmpty(carNluBean.getEndDate())) {
            return MessageUtils.dateToTimeStamp(carNluBean.getEndDate() + " 08:00");
        }
        return MessageUtils.dateToTimeStamp(
                MessageUtils.getYearMonthDay(carNluBean.getMsgReceiveTimeStamp()) + " 08:00");
    }

    /**
     * Builds the default string or "【sign】 ", then the subtitle label and a newline. It then adds,
     * when present, the plate, the date (followed by the time only if both exist) and the type.
     * For example, sign "X", plate "A1", date "12月2日", time "15:56" and type "超速" give the prefix,
     * subtitle label, newline, plate label "A1 ", date label "12月2日 15:56 ", then type label "超速".
     */
    private static String getTitle(Context context, CarNluBean carNluBean) {
        if (carNluBean == null) {
            Log.e(TAG, "nluBean is null when get title.");
            return context.getString(R.string.car_platform_default);
        }
        String title;
        if (TextUtils.isEmpty(carNluBean.getSign())) {
            title = context.getString(R.string.car_platform_default);
        } else {
            title = "【" + carNluBean.getSign() + "】" + " ";
        }
        StringBuilder subtitle = new StringBuilder(title);
        subtitle.append(context.getString(R.string.car_violation_sub_title)).append("\n");
        if (!TextUtils.isEmpty(carNluBean.getCarNum())) {
            subtitle.append(context.getString(R.string.car_violation_num))
                    .append(carNluBean.getCarNum()).append(" ");
        }
        if (!TextUtils.isEmpty(carNluBean.getViolationDate())) {
            subtitle.append(context.getString(R.string.car_violation_date))
                    .append(carNluBean.getViolationDate()).append(" ");
            if (!TextUtils.isEmpty(carNluBean.getViolationTime())) {
                subtitle.append(carNluBean.getViolationTime()).append(" ");
            }
        }
        if (!TextUtils.isEmpty(carNluBean.getViolationType())) {
            subtitle.append(context.getString(R.string.car_violation_type))
                    .append(carNluBean.getViolationType());
        }
        return subtitle.toString();
    }

    private static EntityTask getTask(String title, long dueTime, CarNluBean carNluBean) {
        EntityTask task = new EntityTask();
        task.title = title;
        task.dueDate = dueTime;
        task.isAllDay = true;
        // Unlike the broadband task, this task sets reminderType to 1.
        task.reminderType = 1;
        // The body and its HTML form are filled only when an SMS with a non-empty body was
        // attached.
        if (carNluBean.getSmsData() != null && !TextUtils.isEmpty(carNluBean.getSmsData().body)) {
            task.body = carNluBean.getSmsData().body;
            task.htmlContent = EditableWebViewUtils.getHtmlData(Utils.getAppContext(),
                    carNluBean.getSmsData().body, 1);
        }
        return task;
    }
}
