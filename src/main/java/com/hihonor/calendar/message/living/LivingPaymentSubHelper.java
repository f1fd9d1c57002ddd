/*
 * Turns a parsed utility-bill message into a calendar task, keyed per account and receive day.
 * parseResult parses the fence event's JSON into a LivingPaymentNluBean. With READ_SMS granted, it
 * also fetches the matching SMS and processes everything on a background task; otherwise it
 * processes the bean on the calling thread with no SMS data. processData sends notice codes 08001,
 * 08003 and 08005 to task insertion with a built title and due date. Every other code goes to an
 * update of the task sharing the same parent key, and amount checks decide whether either path
 * runs.
 */
package com.hihonor.calendar.message.living;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.google.gson.Gson;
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
import calendar.livingpayment.LivingPaymentNluBean;
import com.hihonor.calendar.message.utils.MessageUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 生活缴费（水电燃气）类消息处理类。
 *
 */
public class LivingPaymentSubHelper extends LivingBaseSubHelper {
    /**
     * 围栏的key
     */
    public static final String FENCE_KEY = "key_livingPayment_calendar";

    /**
     * 围栏的Action
     */
    public static final String FENCE_ACTION = "LivingPayNotify";

    public static final String TAG = "LivingPaymentSubHelper";

    public static final String MESSAGE_TAG = "livingPayment";

    /**
     * Fills fields inherited from LivingBaseSubHelper; spKey names the shared-preference entry
     * used for this message type.
     */
    public LivingPaymentSubHelper(Context context) {
        mContext = context;
        logTag = TAG;
        spKey = "sp_key_living_calendar";
    }

    @Override
    public ArrayList<String> getIntentList() {
        // A fresh list is built on every call, so a caller that modifies it does not affect later
        // calls.
        return new ArrayList<String>(Arrays.asList(
                "08001", "08002", "08003", "08004", "08005", "08006"));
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
     * 解析水电汽消息。
     *
     * @param context 上下文
     * @param event   围栏事件
     */
    public static void parseResult(Context context, FenceEvent event) {
        final String result = MessageUtils.getParseResult(TAG, context, event, "08000");
        // This message time is used twice: to find the SMS received at that time and to stamp the
        // bean, whose receive timestamp later drives the parent key and the due date.
        long time = MessageUtils.getMsgTime(event);
        if (CommonUtils.hasPermission(context, Manifest.permission.READ_SMS)) {
             // In this branch a null bean skips processData entirely, so it is not logged; the SMS
             // is attached only when parsing succeeded.
             BackgroundTaskUtils.post(() -> {
                 BaseSubHelper.SmsData smsData = getSmsByStartTime(context, TAG, time);
                 LivingPaymentNluBean nluBean = getBean(result, time);
                 if (nluBean != null) {
                     nluBean.setSmsData(smsData);
                     processData(context, nluBean);
                 }
             });
        } else {
            // Without SMS permission the bean has no SMS data, so getTask leaves the task body and
            // HTML empty; a null bean is logged inside processData.
            LivingPaymentNluBean nluBean = getBean(result, time);
            processData(context, nluBean);
        }
    }

    private static LivingPaymentNluBean getBean(String result, long time) {
        Gson gson = MessageHelper.GsonHolder.GSON;
        MessageArrEntity entity = gson.fromJson(result, new TypeToken<MessageArrEntity>(){}.getType());
        return LivingPaymentNluBean.fromMessage(entity, time);
    }

    private static void processData(Context context, LivingPaymentNluBean nluBean) {
        if (nluBean == null) {
            Log.e(TAG, "msg parse entry is null.");
            return;
        }
        Log.i(TAG, "noticeNo is " + nluBean.getNoticeNo());
        // The account number is required because it forms the middle of the parent key; without it
        // the parse fails with report code 10.
        if (TextUtils.isEmpty(nluBean.getAccountNo())) {
            Log.e(TAG, "living account is null");
            CalendarReporter.reportMessageParseFail(10, nluBean.getNoticeNo(), nluBean.getSign());
            return;
        }
        // The key has the form "livingPayment_<accountNo>_<getYearMonthDay of receive time>", so
        // reminders and later messages for the same account on the same day meet on one key.
        String parent = getMessageInfo(nluBean);
        boolean isNoticeMsg = TextUtils.equals(nluBean.getNoticeNo(), "08001")
                || TextUtils.equals(nluBean.getNoticeNo(), "08003")
                || TextUtils.equals(nluBean.getNoticeNo(), "08005");
        if (isNoticeMsg) {
            // For reminders the cost is optional: an empty cost passes, but a present cost must
            // parse to a value above zero, so "0" or "-3" reports code 11 and stops.
            if (!TextUtils.isEmpty(nluBean.getCost()) && !isValidAmount(nluBean.getCost())) {
                CalendarReporter.reportMessageParseFail(11, nluBean.getNoticeNo(), nluBean.getSign());
                return;
            }
            String title = getTitle(context, nluBean);
            EntityTask task = getTask(title, getDueDateTimeMills(nluBean), nluBean);
            CalendarReporter.reportMessageEventOperate(nluBean.getNoticeNo(), nluBean.getSign());
            MessageTaskHelper.getInstance().insertParsedMessageTask(nluBean.getNoticeNo(), task, parent, null);
        } else {
            Log.i(TAG, "balance:" + !TextUtils.isEmpty(nluBean.getBalance()) +
                    ", cost:" + !TextUtils.isEmpty(nluBean.getCost()));
            // Other codes need at least one positive amount: balance "0" with cost "12.5" passes,
            // while both unparseable or non-positive report code 11.
            if (!isValidAmount(nluBean.getBalance()) && !isValidAmount(nluBean.getCost())) {
                CalendarReporter.reportMessageParseFail(11, nluBean.getNoticeNo(), nluBean.getSign());
                return;
            }
            CalendarReporter.reportMessageEventOperate(nluBean.getNoticeNo(), nluBean.getSign());
            MessageTaskHelper.getInstance().updateMessageTask(context, nluBean.getNoticeNo(),
                    nluBean, parent, nluBean.getSmsData());
        }
    }

    private static String getMessageInfo(LivingPaymentNluBean nluBean) {
        if (nluBean == null) {
            Log.e(TAG, "nluBean is null when get msg info.");
            return null;
        }
        // String.concat throws on a null argument; the account number was already checked
        // non-empty before this is reached.
        return MESSAGE_TAG.concat("_")
                .concat(nluBean.getAccountNo())
                .concat("_")
                .concat(MessageUtils.getYearMonthDay(nluBean.getMsgReceiveTimeStamp()));
    }

    private static long getDueDateTimeMills(LivingPaymentNluBean nluBean) {
        if (nluBean == null) {
            Log.e(TAG, "nluBean is null when get due time.");
            return 0L;
        }
        // The due time is 08:00 on the receive day; getTask also marks the task all-day.
        String dueTime = MessageUtils.getYearMonthDay(nluBean.getMsgReceiveTimeStamp()) + " 08:00";
        return MessageUtils.dateToTimeStamp(dueTime);
    }

    private static boolean isValidAmount(String amount) {
        // A null from getBigDecimal means the text could not be read as a number; the compare
        // below then rejects zero as well as negatives.
        BigDecimal bigDecimal = MessageUtils.getBigDecimal(amount);
        if (bigDecimal == null) {
            return false;
        }
        // remainMoney>0
        if (bigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
            Log.e(TAG, "remainMoney is less than zero");
            return false;
        }
        return true;
    }

    private static String getTitle(Context context, LivingPaymentNluBean nluBean) {
        if (nluBean == null) {
            Log.e(TAG, "nluBean is null when get title.");
            return context.getString(R.string.living_platform_default);
        }
        // A present sign is wrapped in 【】 brackets with a trailing space, and an empty sign falls
        // back to the default platform string.
        String platform = TextUtils.isEmpty(nluBean.getSign()) ? context.getString(R.string.living_platform_default)
                : ("【" + nluBean.getSign() + "】 ");
        StringBuilder builder = new StringBuilder(platform);
        String name;
        // getTitle is reached only for 08001, 08003 and 08005, so the default branch in practice
        // covers 08005, which is titled as gas.
        switch (nluBean.getNoticeNo()) {
            case "08001":
                name = context.getString(R.string.living_electricity);
                break;
            case "08003":
                name = context.getString(R.string.living_water);
                break;
            default:
                name = context.getString(R.string.living_gas);
                break;
        }
        // The layout is platform plus the reminder line, then a newline, the account label and
        // number, and then optional used and cost parts, each followed by a space.
        builder.append(context.getString(R.string.living_repayment_reminder, name))
                .append("\n")
                .append(context.getString(R.string.living_repayment_account))
                .append(nluBean.getAccountNo())
                .append(" ");
        if (!TextUtils.isEmpty(nluBean.getUsed())) {
            builder.append(context.getString(R.string.living_repayment_used, name))
                    .append(nluBean.getUsed())
                    .append(" ");
        }
        if (!TextUtils.isEmpty(nluBean.getCost())) {
            builder.append(context.getString(R.string.living_repayment_cost, name))
                    .append(nluBean.getCost())
                    .append(" ");
        }
        return builder.toString();
    }

    private static EntityTask getTask(String title, long dueTime, LivingPaymentNluBean nluBean) {
        EntityTask task = new EntityTask();
        task.title = title;
        task.dueDate = dueTime;
        task.isAllDay = true;
        // The SMS body and its HTML form are set only when a non-empty body was fetched, which
        // needs READ_SMS.
        if (nluBean.getSmsData() != null && !TextUtils.isEmpty(nluBean.getSmsData().body)) {
            task.body = nluBean.getSmsData().body;
            task.htmlContent = EditableWebViewUtils.getHtmlData(Utils.getAppContext(), nluBean.getSmsData().body, 1);
        }
        return task;
    }
}
