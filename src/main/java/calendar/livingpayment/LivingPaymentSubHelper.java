/*
 * Turns parsed utility-bill message results from a fence event into calendar tasks. onFenceEvent
 * reads the event's result JSON and timestamp. With READ_SMS permission it moves to a background
 * task that also fetches the SMS text from that timestamp onward; otherwise it parses right away
 * on the calling thread. Both paths end in handleLivingPayment, which builds a per-account,
 * per-day mark. Notice codes 08001, 08003 and 08005 insert a new reminder task, and every other
 * code updates a task through that mark. Missing accounts and non-positive amounts are reported as
 * parse failures instead.
 */
package calendar.livingpayment;

import android.content.Context;
import android.text.TextUtils;

import app.sms.MessageUtils;
import com.android.calendar.CalendarUtils;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.MessageTaskHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.base.MessageArrEntity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public class LivingPaymentSubHelper extends MessageSubHelper {
    /**
     * Fills the context, log tag and preference key fields inherited from the parent class.
     */
    public LivingPaymentSubHelper (Context context) {
        mContext = context;
        logTag = "LivingPaymentSubHelper";
        spKey = "sp_key_living_calendar";
    }

    public static void onFenceEvent(Context context, FenceEvent event) {
        // Both values are taken from the event here, so the background branch only captures plain
        // values.
        String result = MessageUtils.parseResult("LivingPaymentSubHelper", context, event, "08000");
        long timeStamp = MessageUtils.getFenceTimestamp(event);
        // Only this branch can attach the original SMS text; without the permission the task is
        // built from the parsed fields alone.
        if (CalendarHelper2.hasPermission(context, "android.permission.READ_SMS")) {
            BackgroundTaskUtils.postBackground(() -> {
                parseSmsAndNotify(context, timeStamp, result);
            });
        } else {
            // A null bean from this parse is passed on, and handleLivingPayment logs it and
            // returns.
            LivingPaymentNluBean nluBean = LivingPaymentNluBean.fromMessage(
                (MessageArrEntity) MessageHelper.GsonHolder.GSON.fromJson(result,
                    new LivingPaymentTypeToken().getType()), timeStamp);
            handleLivingPayment(context, nluBean);
        }
    }

    /**
     * The SMS is read before parsing; if fromMessage returns null, nothing is logged or reported,
     * unlike the no-permission path.
     */
    public static void parseSmsAndNotify(Context context, long timeStamp, String result) {
        BaseSubHelper.SmsData smsData =
            BaseSubHelper.getSmsByStartTime(context, "LivingPaymentSubHelper", timeStamp);
        MessageArrEntity parseEntry =
            (MessageArrEntity) MessageHelper.GsonHolder.GSON.fromJson(result, new LivingPaymentTypeToken().getType());
        LivingPaymentNluBean nluBean = LivingPaymentNluBean.fromMessage(parseEntry, timeStamp);
        if (nluBean != null) {
            nluBean.setSmsData(smsData);
            handleLivingPayment(context, nluBean);
        }
    }

    private static void handleLivingPayment(Context context, LivingPaymentNluBean nluBean) {
        if (nluBean == null) {
            CalendarLog.logError("LivingPaymentSubHelper", "msg parse entry is null.");
            return;
        }
        CalendarLog.logInfo("LivingPaymentSubHelper", "noticeNo is " + nluBean.getNoticeNo());
        // Without an account number no mark can be built, so the failure is reported with code 10
        // and nothing is stored.
        if (TextUtils.isEmpty(nluBean.getAccountNo())) {
            CalendarLog.logError("LivingPaymentSubHelper", "living account is null");
            CalendarReporter.reportMessageParseFail(10,
                nluBean.getNoticeNo(), nluBean.getSign());
            return;
        }
        // For account "123" the mark is "livingPayment_123_" plus formatDate of the receive time,
        // so messages for one account on one day share a mark for both insert and update.
        String mark = "livingPayment".concat("_").concat(nluBean.getAccountNo()).concat("_")
            .concat(MessageUtils.formatDate(nluBean.getMsgReceiveTimeStamp()));
        // These three codes create a new reminder; the switch below maps 08001 to electricity,
        // 08003 to water and, as the only remaining case, 08005 to gas.
        if (TextUtils.equals(nluBean.getNoticeNo(), "08001")
            || TextUtils.equals(nluBean.getNoticeNo(), "08003")
            || TextUtils.equals(nluBean.getNoticeNo(), "08005")) {
            // An empty cost still makes a reminder without an amount, while a cost of "0", "-5" or
            // an unparseable string is reported with code 11.
            if (TextUtils.isEmpty(nluBean.getCost()) || isPositiveAmount(nluBean.getCost())) {
                String title;
                // A sender sign "X" becomes the prefix "【X】 "; with no sign, the default platform
                // string is used.
                String property = TextUtils.isEmpty(nluBean.getSign())
                    ? context.getString(R.string.living_platform_default) : "【" + nluBean.getSign() + "】 ";
                StringBuilder summary = new StringBuilder(property);
                // 拼接提示语
                String living;
                switch (nluBean.getNoticeNo()) {
                    case "08001":
                        living = context.getString(R.string.living_electricity);
                        break;
                    case "08003":
                        living = context.getString(R.string.living_water);
                        break;
                    default:
                        living = context.getString(R.string.living_gas);
                        break;
                }
                summary.append(context.getString(R.string.living_repayment_reminder, living)).append("\n");
                // 拼接账户号码
                summary.append(context.getString(R.string.living_repayment_account))
                    .append(nluBean.getAccountNo()).append(" ");
                // 拼接使用量
                if (!TextUtils.isEmpty(nluBean.getUsed())) {
                    // Usage and cost are appended only when present, each followed by a space, so
                    // the title keeps no empty labels.
                    summary.append(context.getString(R.string.living_repayment_used, living))
                        .append(nluBean.getUsed()).append(" ");
                }
                // 拼接金额
                if (!TextUtils.isEmpty(nluBean.getCost())) {
                    summary.append(context.getString(R.string.living_repayment_cost, living))
                        .append(nluBean.getCost()).append(" ");
                }
                title = summary.toString();
                // 生成待办
                String date = MessageUtils.formatDate(nluBean.getMsgReceiveTimeStamp());
                // The due time is 08:00 on the receive date, even though the task is marked
                // all-day.
                long dueTime = MessageUtils.dateToTimeStamp(date + " 08:00");
                EntityTask entityTask = new EntityTask();
                entityTask.title = title;
                entityTask.dueDate = dueTime;
                entityTask.isAllDay = true;
                // Only the READ_SMS path sets smsData, so the body and its HTML copy are attached
                // only there.
                if (nluBean.getSmsData() != null && !TextUtils.isEmpty(nluBean.getSmsData().body)) {
                    entityTask.body = nluBean.getSmsData().body;
                    entityTask.htmlContent = HtmlEditorUtils.getHtmlData(CalendarUtils.getAppContext(),
                        1, nluBean.getSmsData().body);
                }
                CalendarReporter.reportMessageEventOperate(nluBean.getNoticeNo(), nluBean.getSign());
                MessageTaskHelper.getInstance().insertParsedMessageTask(nluBean.getNoticeNo(), entityTask, mark, null);
            } else {
                CalendarReporter.reportMessageParseFail(11,
                    nluBean.getNoticeNo(), nluBean.getSign());
            }
        } else {
            CalendarLog.logInfo("LivingPaymentSubHelper", "balance:" + !TextUtils.isEmpty(nluBean.getBalance())
                + ", cost:" + !TextUtils.isEmpty(nluBean.getCost()));
            // Here codes 08002, 08004, 08006 or any other update the task by mark; for example
            // balance "0" with cost "12.5" updates, while both empty is reported with code 11.
            if (isPositiveAmount(nluBean.getBalance()) || isPositiveAmount(nluBean.getCost())) {
                CalendarReporter.reportMessageEventOperate(nluBean.getNoticeNo(), nluBean.getSign());
                MessageTaskHelper.getInstance().updateMessageTask(context, nluBean.getNoticeNo(),
                    nluBean, mark, nluBean.getSmsData());
            } else {
                CalendarReporter.reportMessageParseFail(11,
                    nluBean.getNoticeNo(), nluBean.getSign());
            }
        }
    }

    /**
     * A null parse returns false without logging; zero or negative values log and return false, so
     * "0.00" compares equal to ZERO and fails.
     */
    private static boolean isPositiveAmount(String amount) {
        BigDecimal amountBig = MessageUtils.parseBigDecimal(amount);
        if (amountBig == null) {
            return false;
        }
        if (amountBig.compareTo(BigDecimal.ZERO) <= 0) {
            CalendarLog.logError("LivingPaymentSubHelper", "remainMoney is less than zero");
            return false;
        }
        return true;
    }

    @Override
    public final String getFenceAction() {
        return "LivingPayNotify";
    }

    @Override
    public final String getFenceKey() {
        return "key_livingPayment_calendar";
    }

    @Override
    public final ArrayList<String> getIntentList() {
        // A new mutable list is built on each call, so a caller that changes it leaves later calls
        // unaffected.
        return new ArrayList<>(Arrays.asList(new String[]{"08001", "08002", "08003", "08004", "08005", "08006"}));
    }
}
