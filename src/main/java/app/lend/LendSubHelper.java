/*
 * Turns repayment notices from awareness fence events into all-day calendar events and keeps them
 * current. onFenceEvent parses the event into a LendMessage, and processMessage then checks date,
 * source and amount. Notices 03001, 03003 and 03005 insert an event, and the other notice numbers
 * hand an update to MessageHelper. Each event stores a key made of fromStr, an optional card
 * number and the repayment date joined by underscores, with an optional amount after '#'.
 * parseRepayInfo reads that key back so buildUpdateEvent and isMessageMatch can match stored
 * events against a later notice.
 */
package app.lend;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.constraintlayout.motion.widget.d_2;
import androidx.constraintlayout.motion.widget.q_2;

import app.database.StringUtils2;
import app.sms.MessageUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.base.MessageStrEntity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 借贷卡
 *
 */
public class LendSubHelper extends BaseSubHelper {
    /**
     * Label text for card numbers in titles; it is loaded from resources on first use and then
     * shared by all calls.
     */
    private static String cardLabel;

    public LendSubHelper(Context context) {
        mContext = context;
        logTag = "LendSubHelper";
        spKey = "sp_key_lend_calendar";
    }

    /**
     * LendSmsTask runs this on a background thread when READ_SMS is granted. The SMS looked up
     * from the receive time is attached before processing so it can become the event description.
     * A null message skips the lookup and is logged by processMessage.
     */
    public static void attachSmsAndProcess(LendMessage message, Context context, long msgReceiveTime) {
        if (message != null) {
            message.setSmsData(getSmsByStartTime(context, "LendSubHelper", msgReceiveTime));
        }
        processMessage(context, message);
    }

    /**
     * Matches when either side has no card number or both are equal, so a notice without a card
     * number matches any stored card.
     */
    private static boolean isSameCard(RepayInfo query, String cardNumber) {
        String queryCardNumber = RepayInfo.getCardNumber(query);
        if (TextUtils.isEmpty(queryCardNumber) || TextUtils.isEmpty(cardNumber)
                || TextUtils.equals(queryCardNumber, cardNumber)) {
            CalendarLog.logInfoFormatted("LendSubHelper",
                    "matched, both have cardNumber: %b",
                    !TextUtils.isEmpty(queryCardNumber) && !TextUtils.isEmpty(cardNumber));
            return true;
        }
        return false;
    }

    // 消息格式：前缀_..._[卡号_]还款日期[#金额]
    private static RepayInfo parseRepayInfo(String[] repayInfoList) {
        // Needs at least three parts, otherwise it returns null. Example: [P, Q, 1234, D#500]
        // gives date D, amount 500 and card 1234.
        if (repayInfoList == null) {
            return null;
        }
        RepayInfo info = null;
        int messageLength = repayInfoList.length;
        if (messageLength > 2) {
            info = new RepayInfo();
            String tempRepayDate = repayInfoList[messageLength - 1];
            String[] data = tempRepayDate.split(

                    "#");
            String maybeRepayDate = null;
            String maybeAmount = null;
            int len = data.length;
            // One piece means either no '#' at all or a trailing '#' that split drops; in the
            // second case StringUtils2.sliceText extracts the date. With more than two pieces,
            // both date and amount stay null.
            if (len == 1) {
                maybeRepayDate = repayInfoList[messageLength - 1];
                if (repayInfoList[messageLength - 1]
                        .contains("#")) {
                    maybeRepayDate = StringUtils2.sliceText(2, 0,
                            repayInfoList[messageLength - 1]);
                }
            } else if (len == 2) {
                maybeAmount = data[len - 1];
                maybeRepayDate = data[0];
            }
            // The part before the date is kept as the card number only if it is all digits with an
            // optional sign, so in [P, Q, D] the part Q is dropped unless it is numeric. An empty
            // part would match the pattern, so it is filtered out first.
            String cardNum = repayInfoList[messageLength - 2];

            boolean tempFormat = false;
            if (TextUtils.isEmpty(cardNum)) {
                CalendarLog.logWarn("MessageUtils", "isInteger str is empty");
            } else {
                tempFormat = java.util.regex.Pattern.matches("^[-\\+]?[\\d]*$", cardNum);
            }
            if (tempFormat) {
                RepayInfo.setCardNumber(info, cardNum);
            }
            RepayInfo.setRepayDate(info, maybeRepayDate);
            RepayInfo.setAmount(info, maybeAmount);
        }
        return info;
    }

    public static Event buildUpdateEvent(Context context, ArrayList<Event> events, String repayDate, String rpMoneyStr,
                                         String state,
                                         String cardNumber) {
        // Builds the replacement for the first stored event that fits the notice. Returns null for
        // a null context, an empty list, or an empty state together with a missing amount or date.
        if (context == null || events.size() == 0) {
            CalendarLog.logError("LendSubHelper", "getNeedUpdateEvent return. events is null");
            return null;
        }

        BigDecimal rpMoney = MessageUtils.parseBigDecimal(rpMoneyStr);

        if (TextUtils.isEmpty(state) && (rpMoney == null || TextUtils.isEmpty(repayDate))) {
            CalendarLog.logError("LendSubHelper", "getNeedUpdateEvent return.repayState and rpMoney is null");
            return null;
        }
        CalendarLog.logInfo("LendSubHelper", "get update query size:" + events.size());
        Event newEvent = new Event();
        // Scanning stops at a null event, at one without a stored key, or at a key whose date
        // cannot be read; keys with two parts or fewer are skipped.
        for (Event oldEvent : events) {
            if (oldEvent == null || TextUtils.isEmpty(oldEvent.getMessage())) {
                break;
            }
            String message = oldEvent.getMessage();
            String[] repayInfoList = message.split("_");
            StringBuilder temp = new StringBuilder();
            final int messageLength = repayInfoList.length;
            if (messageLength <= 2) {
                continue;
            }
            RepayInfo query = parseRepayInfo(repayInfoList);
            if (query == null || TextUtils.isEmpty(RepayInfo.getRepayDate(query))) {
                break;
            }
            // Only stored dates for which dateDiffDays gives 0 to 19 qualify; any other value is
            // skipped.
            int dayDifference = MessageUtils.dateDiffDays(repayDate, RepayInfo.getRepayDate(query));
            if (dayDifference >= 20 || dayDifference < 0) {
                continue;
            }
            if (!isSameCard(query, cardNumber)) {
                continue;
            }
            // Rebuilds the key without its last part and appends the stored date, which drops the
            // old amount; a remaining amount is appended again below.
            for (int i = 0; i < messageLength - 1; i++) {
                temp.append(repayInfoList[i]).append("_");
            }
            temp.append(RepayInfo.getRepayDate(query));
            // State "1" marks the bill as repaid: the bill-date wording in the title becomes
            // repayment wording and conflictTag is set to 1.
            if (TextUtils.equals(state, "1")) {
                String title = oldEvent.getTitle();
                newEvent.title =
                        TextUtils.isEmpty(title) ? title
                                : title.replace(context.getString(R.string.lend_bill_date),
                                context.getString(R.string.lend_repayment));
                newEvent.conflictTag = 1;
            } else {
                BigDecimal queryRpMoney = MessageUtils.parseBigDecimal(RepayInfo.getAmount(query));
                if (queryRpMoney == null || rpMoney == null) {
                    return newEvent;
                }
                // Example: a stored amount of 500 and a payment of 200 leave 300, so the key ends
                // in #300 and the title is kept; a payment of 500 or more marks the event repaid,
                // as with state "1".
                BigDecimal result = queryRpMoney.subtract(rpMoney);
                if (result.doubleValue() <= 0) {
                    String title = oldEvent.getTitle();
                    newEvent.title =
                            TextUtils.isEmpty(title) ? title
                                    : title.replace(context.getString(R.string.lend_bill_date),
                                    context.getString(R.string.lend_repayment));
                    newEvent.conflictTag = 1;
                } else {
                    newEvent.title = oldEvent.getTitle();
                    temp.append("#").append(result);
                }
            }
            // Only the first match is used; if none matches, this loop sets no id or message on
            // the returned event.
            newEvent.id = oldEvent.getId();
            newEvent.setMessage(temp.toString());
            break;
        }
        return newEvent;
    }

    public static boolean isMessageMatch(Context context, String message, String repayDate, String cardNumber) {
        // Unlike buildUpdateEvent, this needs an exact repayment date match plus isSameCard; a
        // null context or an empty key or date gives false.
        if (context == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(repayDate)) {
            CalendarLog.logError("LendSubHelper", "getUpdateEvent return message is null");
            return false;
        }
        String[] repayInfoList = message.split("_");
        RepayInfo query = parseRepayInfo(repayInfoList);
        return query != null && !TextUtils.isEmpty(RepayInfo.getRepayDate(query))
                && TextUtils.equals(repayDate, RepayInfo.getRepayDate(query))
                && isSameCard(query, cardNumber);
    }

    /**
     * 处理围栏事件
     *
     * @param context 上下文
     * @param event 围栏事件
     */
    public static void onFenceEvent(final Context context, FenceEvent event) {
        // A result that parses to no content gives a null message, which processMessage logs and
        // drops.
        String result = MessageUtils.parseResult("LendSubHelper", context, event, "03000");
        final long msgReceiveTime = MessageUtils.getFenceTimestamp(event);
        LendMessage message = LendMessage.parse(MessageHelper.GsonHolder.GSON.fromJson(result,
                new TypeToken<MessageStrEntity>() {
                }.getType()), msgReceiveTime);
        // With READ_SMS the work moves to a background task that also looks up the SMS; without
        // it, the message is processed on this thread with no SMS data.
        boolean isGranted = androidx.core.content.b_2.m(context,
                Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
        if (isGranted) {
            BackgroundTaskUtils.postBackground(new LendSmsTask(message, context, msgReceiveTime));
        } else {
            processMessage(context, message);
        }
    }

    private static void processMessage(Context context, LendMessage message) {
        if (message == null) {
            CalendarLog.logError("LendSubHelper", "msg parse entry is null.");
            return;
        }
        CalendarLog.logInfo("LendSubHelper", "noticeNo is " + message.getNoticeNo());
        // Each rejection is reported with a reason code: 10 for a missing date or source or an
        // invalid source, 5 for a past date, 12 for a date too far ahead, and 11 for a bad amount.
        if (TextUtils.isEmpty(message.getRepayDate()) || TextUtils.isEmpty(message.getFrom())) {
            CalendarLog.logError("LendSubHelper", "repay date or from is null");
            CalendarReporter.reportMessageParseFail(10, message.getNoticeNo(),
                    message.getSign());
            return;
        }
        if (!MessageUtils.isValidSign(message.getFrom())) {
            CalendarLog.logError("LendSubHelper", "from is invalid. " + message.getFrom());
            CalendarReporter.reportMessageParseFail(10, message.getNoticeNo(),
                    message.getSign());
            return;
        }
        // Appending 24:00 compares against the end of the repayment day, so a notice is still
        // accepted on the due day itself.
        if (MessageUtils.dateToTimeStamp(message.getRepayDate() + " 24:00") < System.currentTimeMillis()) {
            CalendarLog.logError("LendSubHelper", "start time is less than current date");
            CalendarReporter.reportMessageParseFail(5,
                    message.getNoticeNo(),
                    message.getSign());
            return;
        }
        // 90 天
        if (MessageUtils.dateToTimeStamp(message.getRepayDate() + " 24:00") >
                System.currentTimeMillis() + 7776000000L) {
            // The limit of 7776000000 ms equals 90 days of 86,400,000 ms each.
            CalendarLog.logError("LendSubHelper", "start time is more than current date three months");
            CalendarReporter.reportMessageParseFail(12,
                    message.getNoticeNo(),
                    message.getSign());
            return;
        }
        // fromStr begins the stored key and is passed to MessageHelper with each insert or update.
        String fromStr = d_2.e("lend_", message.getFrom());
        // Notices other than 03001, 03003 and 03005 update an existing event; those three insert a
        // new one.
        if (!TextUtils.equals(message.getNoticeNo(), "03001")
                && !TextUtils.equals(message.getNoticeNo(), "03003")
                && !TextUtils.equals(message.getNoticeNo(), "03005")) {
            CalendarLog.logInfo("LendSubHelper", "repayState:" + message.getRepayDate()
                    + ", repayAmount:" + !TextUtils.isEmpty(message.getRepayAmount()));
            // A non-empty repayment state updates the event directly; otherwise the repaid amount
            // must parse and be above zero, or the notice is reported with code 11.
            if (!TextUtils.isEmpty(message.getRepayState())) {
                CalendarReporter.reportMessageEventOperate(message.getNoticeNo(), message.getSign());
                MessageHelper.getInstance().updateLend(context, message.getNoticeNo(), fromStr,
                        message.getRepayDate(),
                        message.getRepayAmount(), message.getRepayState(), message.getCardNumber(),
                        message.getSmsData());
            } else {
                BigDecimal rpMoney = MessageUtils.parseBigDecimal(message.getRepayAmount());
                if (rpMoney == null) {
                    CalendarReporter.reportMessageParseFail(11,
                            message.getNoticeNo(),
                            message.getSign());
                    return;
                }
                if (rpMoney.compareTo(BigDecimal.ZERO) > 0) {
                    CalendarReporter.reportMessageEventOperate(message.getNoticeNo(), message.getSign());
                    MessageHelper.getInstance().updateLend(context, message.getNoticeNo(), fromStr,
                            message.getRepayDate(),
                            message.getRepayAmount(), message.getRepayState(), message.getCardNumber(),
                            message.getSmsData());
                } else {
                    CalendarLog.logError("LendSubHelper", "remainMoney is less than zero");
                    CalendarReporter.reportMessageParseFail(11,
                            message.getNoticeNo(), message.getSign());
                }
            }
        } else {
            // Only 03001 requires a positive bill amount; 03003 and 03005 are inserted with or
            // without one.
            if (TextUtils.equals(message.getNoticeNo(), "03001")) {
                BigDecimal rpMoney = MessageUtils.parseBigDecimal(message.getBillAmount());
                if (rpMoney == null) {
                    CalendarLog.logError("LendSubHelper", "data can not deal.because amount is null");
                    CalendarReporter.reportMessageParseFail(11,
                            message.getNoticeNo(),
                            message.getSign());
                    return;
                }
                if (rpMoney.compareTo(BigDecimal.ZERO) <= 0) {
                    CalendarLog.logError("LendSubHelper", "remainMoney is less than zero");
                    CalendarLog.logError("LendSubHelper", "data can not deal.because amount is null");
                    CalendarReporter.reportMessageParseFail(11,
                            message.getNoticeNo(),
                            message.getSign());
                    return;
                }
            }
            // The all-day event runs from 08:00 on the repayment date to the same time the next
            // day.
            long startTime = MessageUtils.dateToTimeStamp(message.getRepayDate() + " 08:00");
            long endTime = startTime + (DateUtils.DAY_IN_MILLIS * 1);
            // Example key: fromStr_1234_D#500; the card part and the #amount are left out when
            // empty, and parseRepayInfo reads this layout back.
            StringBuilder save = new StringBuilder(fromStr);
            if (!TextUtils.isEmpty(message.getCardNumber())) {
                save.append("_").append(message.getCardNumber());
            }
            save.append("_").append(message.getRepayDate());
            if (!TextUtils.isEmpty(message.getBillAmount())) {
                save.append("#").append(message.getBillAmount());
            }
            final String messageStrKey = save.toString();
            CalendarReporter.reportMessageEventOperate(message.getNoticeNo(), message.getSign());
            MessageHelper messageHelper = MessageHelper.getInstance();
            String title = androidx.appcompat.view.menu.a_2.e("【", message.getFrom(), "】 ",
                    context.getString(R.string.lend_bill_date), " ");
            // The card label and number are added to the title only when a card number is known.
            if (!TextUtils.isEmpty(message.getCardNumber())) {
                if (TextUtils.isEmpty(cardLabel)) {
                    cardLabel = context.getString(R.string.lend_card_num);
                }
                StringBuilder titleBuilder = androidx.appcompat.graphics.drawable.a_2.h(title);
                title = q_2.c(cardLabel, message.getCardNumber(), titleBuilder);
            }
            BaseSubHelper.SmsData smsData = message.getSmsData();
            Event event = new Event();
            event.title = title;
            event.startMillis = startTime;
            event.endMillis = endTime;
            event.allDay = true;
            // The SMS body becomes the description only when SMS data was attached, which needs
            // READ_SMS.
            event.description = smsData != null ? smsData.body : null;
            event.setMessage(messageStrKey);
            ArrayList<Integer> reminders = new ArrayList<>();
            // A single reminder value of 1440 is passed with the insert.
            reminders.add(Integer.valueOf(1440));
            messageHelper.insertLend(context, message.getNoticeNo(), event, fromStr,
                    message.getRepayDate(),
                    message.getCardNumber(), reminders);
        }
    }

    @Override
    public final String getFenceKey() {
        return "key_lend_calendar";
    }

    @Override
    public final String getFenceAction() {
        return "repaymentNotify";
    }

    @Override
    public final ArrayList<String> getIntentList() {
        // Returns a fresh list of the six notice numbers this helper handles, the same numbers
        // processMessage splits into insert and update paths.
        return new ArrayList<>(Arrays.asList("03001", "03002", "03003", "03004", "03005", "03006"));
    }

    /**
     * Decoded form of a stored key; card number and amount may be null when the key lacks them.
     */
    private static final class RepayInfo {
        private String cardNumber;

        private String repayDate;

        private String amount;

        static String getCardNumber(RepayInfo info) {
            return info.cardNumber;
        }

        static String getRepayDate(RepayInfo info) {
            return info.repayDate;
        }

        static String getAmount(RepayInfo info) {
            return info.amount;
        }

        static void setCardNumber(RepayInfo info, String cardNumber) {
            info.cardNumber = cardNumber;
        }

        static void setRepayDate(RepayInfo info, String repayDate) {
            info.repayDate = repayDate;
        }

        static void setAmount(RepayInfo info, String amount) {
            info.amount = amount;
        }
    }
}
