/*
 * Turns broadband-payment message events into all-day calendar tasks. onFenceEvent takes the
 * parsed result string and receive time from a FenceEvent. With READ_SMS permission it posts a
 * LendSmsTask to a background thread; otherwise it parses at once, without any SMS text.
 * handleMessage finds the SMS received at that time, deserialises the result into a
 * MessageArrEntity and builds a BroadbandNluBean. It then hands the bean to createBroadbandTask,
 * which validates it, builds a title and client id, and inserts the task through
 * MessageTaskHelper. The overridden getters supply this listener's fence key, fence action and
 * intent code.
 */
package calendar.livingpayment;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import app.lend.LendSmsTask;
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
 * 宽带消息listener.
 */
public class BroadbandSubHelper extends MessageSubHelper {
    /**
     * BroadbandSubHelper.
     *
     * @param context context
     */
    public BroadbandSubHelper(Context context) {
        // Uses the same spKey as CarSubHelper, so both listeners share one preference key.
        mContext = context;
        logTag = "BroadbandSubHelper";
        spKey = "sp_key_living_calendar";
    }

    /**
     * The SMS lookup runs before parsing so that its body can be attached to the bean. If
     * fromMessage returns null, no task is created and, unlike the checks inside
     * createBroadbandTask, no failure is reported.
     */
    public static void handleMessage(Context context, long msgReceiveTimeStamp, String result) {
        // 获取当前时间戳并获取短信内容
        SmsData smsData = getSmsByStartTime(context, "BroadbandSubHelper", msgReceiveTimeStamp);
        // The TypeToken subclass gives Gson the full MessageArrEntity type to deserialise into.
        Type type = new BroadbandTypeToken().getType();
        MessageArrEntity data = MessageHelper.GsonHolder.GSON
                .fromJson(result, type);
        BroadbandNluBean broadbandData = BroadbandNluBean.fromMessage(data, msgReceiveTimeStamp);
        // 创建宽带缴费信息任务
        if (broadbandData != null) {
            broadbandData.setSmsData(smsData);
            createBroadbandTask(context, broadbandData);
        }
    }

    @Override
    public String getFenceKey() {
        return "key_broadband_calendar";
    }

    @Override
    public String getFenceAction() {
        return "BroadBandNotify";
    }

    @Override
    public ArrayList<String> getIntentList() {
        ArrayList<String> intentList = new ArrayList<>();
        // The only intent code this listener returns.
        intentList.add("09001"); // 宽带缴费信息
        return intentList;
    }

    /**
     * 报文解析接口回调，收到解析后的消息
     */
    public static void onFenceEvent(final Context context, FenceEvent event) {
        // result is the parsed message JSON extracted from the event; the same string is later
        // deserialised by either branch below.
        final String result = MessageUtils.parseResult(
                "BroadbandSubHelper", context, event, "09000"); // 宽带缴费信息
        final long msgReceiveTimeStamp = MessageUtils.getFenceTimestamp(event);

        // With READ_SMS, the work is posted as a LendSmsTask built from the same context,
        // timestamp and result. Without it, parsing runs on the calling thread and the bean never
        // gets SmsData, so the task has no body.
        if (CalendarPrefs.hasPermission(context, Manifest.permission.READ_SMS)) {
            BackgroundTaskUtils.postBackground(new LendSmsTask(context, msgReceiveTimeStamp, result));
        } else {
            // The bean may be null here; createBroadbandTask checks for that itself.
            BroadbandNluBean broadbandData = BroadbandNluBean.fromMessage((MessageArrEntity) MessageHelper.GsonHolder.GSON
                    .fromJson(result, new BroadbandTypeToken().getType()), msgReceiveTimeStamp);
            createBroadbandTask(context, broadbandData);
        }
    }

    /**
     * 生成宽带缴费信息日历提醒
     *
     * @param context       Context
     * @param broadbandData 宽带信息Data
     */
    private static void createBroadbandTask(Context context, BroadbandNluBean broadbandData) {
        //(1). 判空
        if (broadbandData == null) {
            CalendarLog.logError("BroadbandSubHelper", "msg parse entry is null.");
            return;
        }
        CalendarLog.logInfo("BroadbandSubHelper", "noticeNo is " + broadbandData.getNoticeNo());

        // (2). 账户或到期日校验
        if (TextUtils.isEmpty(broadbandData.getAccount())
                || TextUtils.isEmpty(broadbandData.getExpirationDate())) {
            CalendarLog.logError("BroadbandSubHelper", "expiration date or broad account is null");
            CalendarReporter.reportMessageParseFail(
                    10, broadbandData.getNoticeNo(), broadbandData.getSign());
            return;
        }
        //(3). 过期判定
        long topTime = MessageUtils.dateToTimeStamp(broadbandData.getExpirationDate() + " 24:00");
        long currentTime = System.currentTimeMillis();
        if (topTime < currentTime) {
            CalendarLog.logError("BroadbandSubHelper", "expiration date is less than current date");
            CalendarReporter.reportMessageParseFail(
                    12, broadbandData.getNoticeNo(), broadbandData.getSign());
            return;
        }

        // The reminder instant is 08:00 on the expiration date; it becomes the task's dueDate.
        long alert = MessageUtils.dateToTimeStamp(broadbandData.getExpirationDate() + " 08:00");//早8点

        //(5). task 唯一键: broadband_账号_到期日期
        String clientId = "broadband".concat("_")
                .concat(broadbandData.getAccount()).concat("_")
                .concat(broadbandData.getExpirationDate());

        //(6). 日历提醒标题
        StringBuilder sb = new StringBuilder(broadbandData.getSign() == null
                || "".equals(broadbandData.getSign())
                ? context.getString(R.string.broadband_platform_default)
                : "【" + broadbandData.getSign() + "】 ");
        sb.append(context.getString(R.string.broadband_expiration_date))
                .append(" ");
        // 填充宽带账户
        if (!TextUtils.isEmpty(broadbandData.getAccount())) {
            sb.append(context.getString(R.string.broadband_account))
                    .append(broadbandData.getAccount());
        }
        String title = sb.toString();

        // 插入task
        EntityTask task = new EntityTask();
        task.title = title;
        task.dueDate = alert;
        // Marked all-day while dueDate still carries the 08:00 instant computed above.
        task.isAllDay = true;
        // 短信内容
        if (broadbandData.getSmsData() != null && !TextUtils.isEmpty(broadbandData.getSmsData().body)) {
            task.body = broadbandData.getSmsData().body;
            task.htmlContent = HtmlEditorUtils.getHtmlData(AppContext.getAppContext(), 1,
                    broadbandData.getSmsData().body);
        }

        // The operate event is reported before the insert call, so it is recorded regardless of
        // that call's outcome.
        CalendarReporter.reportMessageEventOperate(broadbandData.getNoticeNo(), broadbandData.getSign());
        // 调用messagetask接口插入任务
        MessageTaskHelper.getInstance().insertParsedMessageTask(broadbandData.getNoticeNo(), task, clientId, null);
    }
}
