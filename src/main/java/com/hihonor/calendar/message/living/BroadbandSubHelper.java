/*
 * Turns a broadband expiry notice, delivered as a fence event, into an all-day calendar task.
 * parseResult reads the parse result for "09000" and the message time. getBean deserializes the
 * JSON with Gson and delegates to BroadbandNluBean.convertData. processData rejects notices
 * missing the account or expiry date, or already expired, then builds the due time, message tag,
 * title and task and hands them to MessageTaskHelper. The instance overrides supply the intent
 * list, fence action and fence key used by the base subscription class.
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
 * 宽带短信订阅辅助类.
 *
 */
public class BroadbandSubHelper extends LivingBaseSubHelper {

    public static final String FENCE_ACTION = "BroadBandNotify";

    public static final String FENCE_KEY = "key_broadband_calendar";

    public static final String TAG = "BroadbandSubHelper";

    public static final String MESSAGE_TAG = "broadband";

    /**
     * spKey is the shared LivingBaseSubHelper.SP_KEY, so this helper and CarSubHelper store under
     * the same preference key.
     */
    public BroadbandSubHelper(Context context) {
        this.mContext = context;
        this.logTag = TAG;
        this.spKey = LivingBaseSubHelper.SP_KEY;
    }

    @Override
    public ArrayList<String> getIntentList() {
        ArrayList<String> intentList = new ArrayList<>();
        intentList.add("09001");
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
        String result = MessageUtils.getParseResult(TAG, context, event, "09000");
        long msgTime = MessageUtils.getMsgTime(event);
        // Without READ_SMS, the bean is processed at once on the calling thread with no SMS
        // attached, so the task gets no body. With the permission, the SMS lookup and processing
        // both run inside BackgroundTaskUtils.post.
        if (!CommonUtils.hasPermission(context, Manifest.permission.READ_SMS)) {
            processData(context, getBean(result, msgTime));
            return;
        }
        BackgroundTaskUtils.post(() -> {
            BaseSubHelper.SmsData smsData = getSmsByStartTime(context, TAG, msgTime);
            BroadbandNluBean broadbandEntity = getBean(result, msgTime);
            // This path returns quietly on a null bean. The no-permission path instead passes null
            // to processData, which logs it.
            if (broadbandEntity == null) {
                return;
            }
            broadbandEntity.setSmsData(smsData);
            processData(context, broadbandEntity);
        });
    }

    /**
     * Gson produces a MessageArrEntity; convertData then returns null for a null entity or an
     * empty content list.
     */
    private static BroadbandNluBean getBean(String result, long msgTime) {
        MessageArrEntity bean = MessageHelper.GsonHolder.GSON.fromJson(result,
                new TypeToken<MessageArrEntity>() {
                }.getType());
        return BroadbandNluBean.convertData(bean, msgTime);
    }

    private static void processData(final Context context, BroadbandNluBean nluBean) {
        if (nluBean == null) {
            Log.e(TAG, "msg parse entry is null.");
            return;
        }
        Log.i(TAG, "noticeNo is " + nluBean.getNoticeNo());
        // The account and the expiration date are both required, because the tag and the due time
        // are built from them. A missing one is reported with failure code 10.
        if (TextUtils.isEmpty(nluBean.getAccount())
                || TextUtils.isEmpty(nluBean.getExpirationDate())) {
            Log.e(TAG, "expiration date or broad account is null");
            CalendarReporter.reportMessageParseFail(10, nluBean.getNoticeNo(), nluBean.getSign());
            return;
        }
        // 到期日当天结束前仍有效
        if (MessageUtils.dateToTimeStamp(nluBean.getExpirationDate() + " 24:00")
                < System.currentTimeMillis()) {
            // Reached when the expiry date plus " 24:00" parses to a time before now; the notice
            // is dropped with failure code 12.
            Log.e(TAG, "expiration date is less than current date");
            CalendarReporter.reportMessageParseFail(12, nluBean.getNoticeNo(), nluBean.getSign());
            return;
        }
        // The due time is fixed at 08:00 on the expiry date, while the expiry check above uses the
        // end of that day.
        long dueTime = getDueDateTimeMills(nluBean);
        String msgTag = getMessageInfo(nluBean);
        String title = getTitle(context, nluBean);
        EntityTask task = getTask(title, dueTime, nluBean);
        CalendarReporter.reportMessageEventOperate(nluBean.getNoticeNo(), nluBean.getSign());
        MessageTaskHelper.getInstance().insertParsedMessageTask(nluBean.getNoticeNo(),
                task, msgTag, null);
    }

    /**
     * Joins the prefix, account and date with underscores. For example, account "abc" and date
     * "2022年11月26日" give "broadband_abc_2022年11月26日".
     */
    private static String getMessageInfo(BroadbandNluBean nluBean) {
        if (nluBean == null) {
            Log.e(TAG, "nluBean is null when get msg info.");
            return null;
        }
        return MESSAGE_TAG.concat("_")
                .concat(nluBean.getAccount()).concat("_")
                .concat(nluBean.getExpirationDate());
    }

    /**
     * Returns 0 for a null bean. Otherwise it returns the timestamp for 08:00 on the expiry date.
     */
    private static long getDueDateTimeMills(BroadbandNluBean nluBean) {
        if (nluBean == null) {
            Log.e(TAG, "nluBean is null when get due time.");
            return 0L;
        }
        return MessageUtils.dateToTimeStamp(nluBean.getExpirationDate() + " 08:00");
    }

    /**
     * Starts with either the default platform string or "【sign】 ", then adds the expiration label
     * and a space, then the account label and account when present. For example, sign "X" and
     * account "abc" give "【X】 " + expiration label + " " + account label + "abc".
     */
    private static String getTitle(Context context, BroadbandNluBean nluBean) {
        if (nluBean == null) {
            Log.e(TAG, "nluBean is null when get title.");
            return context.getString(R.string.broadband_platform_default);
        }
        String title;
        // 包含运营商sign
        if (TextUtils.isEmpty(nluBean.getSign())) {
            title = context.getString(R.string.broadband_platform_default);
        } else {
            title = "【" + nluBean.getSign() + "】" + " ";
        }
        title = title + context.getString(R.string.broadband_expiration_date) + " ";
        // 包含开户主体
        if (!TextUtils.isEmpty(nluBean.getAccount())) {
            title += context.getString(R.string.broadband_account) + nluBean.getAccount();
        }

        return title;
    }

    /**
     * The task is always all-day. The SMS body and its HTML rendering are set only when SMS data
     * with a non-empty body was attached in parseResult.
     */
    private static EntityTask getTask(String title, long dueTime, BroadbandNluBean nluBean) {
        EntityTask task = new EntityTask();
        task.title = title;
        task.dueDate = dueTime;
        task.isAllDay = true;
        if (nluBean.getSmsData() != null && !TextUtils.isEmpty(nluBean.getSmsData().body)) {
            task.body = nluBean.getSmsData().body;
            task.htmlContent = EditableWebViewUtils.getHtmlData(Utils.getAppContext(),
                    nluBean.getSmsData().body, 1);
        }
        return task;
    }
}
