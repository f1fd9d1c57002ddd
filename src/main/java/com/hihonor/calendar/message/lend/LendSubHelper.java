/*
 * Turns lend and repayment fence events into calendar events and later updates them. parseResult
 * decodes the event JSON into a LendNluBean and, when READ_SMS is granted, attaches recent SMS on
 * a background task before calling processData. processData validates the repay date and source,
 * then either inserts a bill event or asks MessageHelper to update an existing one. Each event's
 * message string is built by getMessageInfo as lend_<from>[_<card>]_<date>[#amount]. getBillInfo
 * parses that string back for getNeedUpdateEvent and isSameEvent, so the format and the parser
 * must change together.
 */
package com.hihonor.calendar.message.lend;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.google.gson.reflect.TypeToken;
import com.hihonor.awareness.client.serviceInterface.FenceEvent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.base.MessageStrEntity;
import com.hihonor.calendar.message.utils.MessageUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 *  Helper for lend and repayment message subscriptions.
 *
 */
public class LendSubHelper extends BaseSubHelper {
    //缓存 SP KEY
    public static final String SP_KEY = "sp_key_lend_calendar";
    //Fence推送message标记
    public static final String MESSAGE_TAG = "lend";
    //还款日匹配提前几天内的事件
    private static final int LEND_REPAYMENT_MAX_DAYS = 20;
    //还款日逾期当期所在月份匹配0天以前的
    private static final int LEND_REPAYMENT_OVERDUE_MAX_DAYS = 0;
    //MESSAGE 金额分隔符
    public static final String MESSAGE_AMOUNT_SPLICER = "#";
    //服务卡片标题用语
    public static final String YOYO_CARD_DETAIL_TYPE = "repayment";
    public static final String TAG = "LendSubHelper";
    public static final String FENCE_ACTION = "repaymentNotify";
    public static final String FENCE_KEY = "key_lend_calendar";
    /**
     * Used both as the minimum number of '_' parts a message must exceed and as the expected part
     * count of a date#amount split.
     */
    private static final int DATE_AND_COUNT_SPLIT_SIZE = 2;
    /**
     * Lazily cached card-number label, shared by all instances once first read in getTitle.
     */
    private static String cardNumSplicingStr;
    /**
     * Fills the base-class fields so BaseSubHelper logs with this tag and caches under SP_KEY.
     */
    public LendSubHelper(Context mContext) {
        this.mContext = mContext;
        this.logTag = TAG;
        this.spKey = SP_KEY;
    }

    /**
     * 添加通知类型id
     */
    @Override
    public ArrayList<String> getIntentList() {
        // Six notice numbers; processData treats 03001 specially by requiring a positive bill
        // amount.
        return new ArrayList<>(Arrays.asList("03001", "03002", "03003",
            "03004", "03005", "03006"));
    }

    /**
     * 注册数据意图
     */
    @Override
    public String getFenceAction() {
        return FENCE_ACTION;
    }

    /**
     * 订阅对象key
     */
    @Override
    public String getFenceKey() {
        return FENCE_KEY;
    }

    /**
     * 解析json获取的实体数据
     *
     * @param context 上下文
     * @param fenceEvent FenceEvent
     */
    public static void parseResult(final Context context, FenceEvent fenceEvent) {
        // 03000 is passed through to MessageUtils.getParseResult along with the event.
        String result = MessageUtils.getParseResult(TAG, context, fenceEvent, "03000");
        final long timestamp = MessageUtils.getMsgTime(fenceEvent);
        final MessageStrEntity messageStrEntity = MessageHelper.GsonHolder.GSON.fromJson(result,
                new TypeToken<MessageStrEntity>() {
                }.getType());
        final LendNluBean data = LendNluBean.convertData(messageStrEntity, timestamp);
        // Without READ_SMS the bean is processed at once on the calling thread and carries no SMS
        // data.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_SMS)
                == PermissionChecker.PERMISSION_GRANTED) {
            // The SMS lookup and processData both run on the posted task, so SMS data is attached
            // before insert or update; a null bean is still passed on so processData logs it.
            BackgroundTaskUtils.post(() -> {
                if (data != null) {
                    data.setSmsData(getSmsByStartTime(context, TAG, timestamp));
                }
                processData(context, data);
            });
        } else {
            processData(context, data);
        }
    }

    private static void processData(Context context, LendNluBean data) {
        if (data == null) {
            Log.e(TAG, "msg parse entry is null.");
            return;
        }
        Log.i(TAG, "noticeNo is " + data.getNoticeNo());
        // Repay date and source are both needed: the date drives the time checks and the source
        // forms the message key.
        if (TextUtils.isEmpty(data.getRepayDate()) || TextUtils.isEmpty(data.getFrom())) {
            Log.e(TAG, "repay date or from is null");
            CalendarReporter.reportMessageParseFail(10, data.getNoticeNo(), data.getSign());
            return;
        }
        if (!MessageUtils.isValidSign(data.getFrom())) {
            Log.e(TAG, "from is invalid. " + data.getFrom());
            CalendarReporter.reportMessageParseFail(10, data.getNoticeNo(), data.getSign());
            return;
        }
        // The repay date is taken at 24:00, the end of that day, so a bill due today is still
        // accepted until midnight.
        if (MessageUtils.dateToTimeStamp(data.getRepayDate() + " 24:00") < System.currentTimeMillis()) {
            Log.e(TAG, "start time is less than current date");
            CalendarReporter.reportMessageParseFail(5, data.getNoticeNo(), data.getSign());
            return;
        }
        // Dates more than 90 days past now are also rejected, so only the window from now to 90
        // days ahead gets through.
        if (MessageUtils.dateToTimeStamp(data.getRepayDate() + " 24:00") > (System.currentTimeMillis() +
                TimeUnit.DAYS.toMillis(90))) {
            Log.e(TAG, "start time is more than current date three months");
            CalendarReporter.reportMessageParseFail(12, data.getNoticeNo(), data.getSign());
            return;
        }
        String messageKey = getMessageSimpleKey(data.getFrom());
        // Bill notices create a new event; all other notices update an event created earlier.
        if (data.isCreditOrLoanBill()) {
            if (TextUtils.equals(data.getNoticeNo(), "03001") && !isValidAmount(
                    data.getBillAmount())) {
                Log.e(TAG, "data can not deal.because amount is null");
                CalendarReporter.reportMessageParseFail(11, data.getNoticeNo(), data.getSign());
                return;
            }
            // The event starts at 08:00 on the repay date and spans exactly one day.
            long start = MessageUtils.dateToTimeStamp(data.getRepayDate() + " 08:00");
            long end = start + TimeUnit.DAYS.toMillis(1);
            String title = getTitle(context, data.getFrom(),
                    context.getString(R.string.lend_bill_date), data.getCardNum());
            String message = getMessageInfo(messageKey, data);
            CalendarReporter.reportMessageEventOperate(data.getNoticeNo(), data.getSign());
            MessageHelper.getInstance()
                .insertLend(context, data.getNoticeNo(), getEvent(title, start, end, message,
                    data.getSmsData()), messageKey, data.getRepayDate(), data.getCardNum(), getReminders());
        } else {
            Log.i(TAG, "repayState:" + data.getRepayDate() + ", repayAmount:" + !TextUtils.isEmpty(data.getRepayAmount()));
            // A repayment update needs either a repay state or a positive repaid amount; with
            // neither there is nothing to apply.
            if (TextUtils.isEmpty(data.getRepayState()) && !isValidAmount(data.getRepayAmount())) {
                CalendarReporter.reportMessageParseFail(11, data.getNoticeNo(), data.getSign());
                return;
            }
            CalendarReporter.reportMessageEventOperate(data.getNoticeNo(), data.getSign());
            MessageHelper.getInstance()
                .updateLend(context, data.getNoticeNo(), messageKey, data.getRepayDate(),
                data.getRepayAmount(), data.getRepayState(), data.getCardNum(), data.getSmsData());
        }
    }

    /**
     * A single reminder of 1440 (24 × 60) is handed to insertLend.
     */
    private static ArrayList<Integer> getReminders() {
        ArrayList<Integer> reminders = new ArrayList<>();
        reminders.add(1440);
        return reminders;
    }

    /**
     * Returns false for amounts MessageUtils cannot parse and for zero or negative values.
     */
    private static boolean isValidAmount(String amount) {
        BigDecimal validAmount = MessageUtils.getBigDecimal(amount);
        if (validAmount == null) {
            return false;
        }
        if (validAmount.compareTo(BigDecimal.ZERO) <= 0) {
            Log.e(TAG, "remainMoney is less than zero");
            return false;
        }
        return true;
    }

    /**
     * Builds "【from】 billDate " and appends the card label and number only when a card number
     * exists. getUpdateTitle later swaps billDate for the repayment label in this text.
     */
    private static String getTitle(Context context, String from, String billDate, String cardNumber) {
        String title = "【" + from + "】" + " " + billDate + " ";
        if (!TextUtils.isEmpty(cardNumber)) {
            if (TextUtils.isEmpty(cardNumSplicingStr)) {
                cardNumSplicingStr = context.getString(R.string.lend_card_num);
            }
            title += (cardNumSplicingStr + cardNumber);
        }
        return title;
    }

    private static Event getEvent(String title, long startTime, long endTime, String message, SmsData smsData) {
        Event event = new Event();
        event.title = title;
        event.startMillis = startTime;
        event.endMillis = endTime;
        event.allDay = true;
        // The SMS body, when available, becomes the event description.
        event.description = smsData != null ? smsData.body : null;
        event.setMessage(message);
        return event;
    }

    /**
     * All bills from one source share this key, for example lend_B for source B.
     */
    private static String getMessageSimpleKey(String from) {
        return MESSAGE_TAG + "_" + from;
    }

    /**
     * For key lend_B, card 1234, date D and amount 500 this yields lend_B_1234_D#500; without a
     * card it is lend_B_D#500, and without an amount the # part is omitted.
     */
    private static String getMessageInfo(String hashCode, LendNluBean entry) {
        StringBuilder result = new StringBuilder();
        if (entry == null) {
            Log.e(TAG, "entry is null when get msg info.");
            return null;
        }
        result.append(hashCode);
        if (!TextUtils.isEmpty(entry.getCardNum())) {
            result.append("_").append(entry.getCardNum());
        }
        result.append("_").append(entry.getRepayDate());
        if (!TextUtils.isEmpty(entry.getBillAmount())) {
            result.append(MESSAGE_AMOUNT_SPLICER).append(entry.getBillAmount());
        }
        return result.toString();
    }

    /**
     * 根据已获取的events，获取需要更新后的events
     *
     * @param context 上下文
     * @param eventList 数据库已存储的事件
     * @param repayDate 解析更新日期
     * @param repayMoney 解析更新金额
     * @param repayState 解析多张账单更新状态
     * @param cardNum 卡号
     * @return 匹配事件的eventEntity
     */
    public static Event getNeedUpdateEvent(Context context, List<Event> eventList, String repayDate,
        String repayMoney, String repayState, String cardNum) {
        // Finds the first stored event whose parsed repay date falls in the match window and whose
        // card agrees. It returns an Event carrying the new title, message and id. When nothing
        // matches, a new Event with those fields unset is returned.
        if (context == null || eventList == null || eventList.size() == 0) {
            Log.e(TAG, "getNeedUpdateEvent return. events is null");
            return null;
        }
        BigDecimal rpMoneyDecimal = MessageUtils.getBigDecimal(repayMoney);
        // With no repay state both a parsable amount and a date are required, since the amount is
        // subtracted below.
        if (TextUtils.isEmpty(repayState) && (rpMoneyDecimal == null || TextUtils.isEmpty(repayDate))) {
            Log.e(TAG, "getNeedUpdateEvent return.repayState and rpMoney is null");
            return null;
        }
        Log.i(TAG, "get update query size:" + eventList.size());
        Event eventEntity = new Event();
        for (Event event : eventList) {
            if (event == null || TextUtils.isEmpty(event.getMessage())) {
                // A null event or one without a message ends the whole search rather than skipping
                // to the next event.
                break;
            }
            String[] selectKey = event.getMessage().split("_");
            StringBuilder updateMsg = new StringBuilder();
            int length = selectKey.length;
            // 防止message解析key错误，后面取值会crash
            if (length <= DATE_AND_COUNT_SPLIT_SIZE) {
                continue;
            }
            BillInfo billInfo = getBillInfo(selectKey);
            if (billInfo == null || TextUtils.isEmpty(billInfo.rpDate)) {
                break;
            }
            // Only a day difference from 0 to 19 is accepted, per LEND_REPAYMENT_MAX_DAYS and
            // LEND_REPAYMENT_OVERDUE_MAX_DAYS.
            int days = MessageUtils.dateDiff(repayDate, billInfo.rpDate);
            // 还款日匹配提前几天内的事件，并且会更新事件内容
            if (days >= LEND_REPAYMENT_MAX_DAYS || days < LEND_REPAYMENT_OVERDUE_MAX_DAYS) {
                continue;
            }
            if (!checkCardNumber(billInfo, cardNum)) {
                continue;
            }
            // Rebuilds the message from every part but the last, then the stored date, which drops
            // any old #amount.
            for (int i = 0; i < length - 1; i++) {
                updateMsg.append(selectKey[i]).append("_");
            }
            updateMsg.append(billInfo.rpDate);
            // 因为解析日期匹配上，所以整段消息同步日期
            if (TextUtils.equals(repayState, "1")) {
                eventEntity.title = getUpdateTitle(context, event.getTitle());
                eventEntity.conflictTag = 1;
            } else {
                BigDecimal billMoneyDecimal = MessageUtils.getBigDecimal(billInfo.rpAmount);
                if (billMoneyDecimal == null || rpMoneyDecimal == null) {
                    break;
                }
                // Example: bill 500 and repaid 200 leave 300, so the title stays and the message
                // ends in D#300. Repaid 500 or more marks the bill settled like state "1".
                BigDecimal result = billMoneyDecimal.subtract(rpMoneyDecimal);
                if (result.doubleValue() <= 0) {
                    eventEntity.title = getUpdateTitle(context, event.getTitle());
                    eventEntity.conflictTag = 1;
                } else {
                    eventEntity.title = event.getTitle();
                    updateMsg.append(MESSAGE_AMOUNT_SPLICER).append(result);
                }
            }
            eventEntity.id = event.getId();
            eventEntity.setMessage(updateMsg.toString());
            // Only the first matching event is updated.
            break;
        }
        return eventEntity;
    }

    private static String getUpdateTitle(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) {
            return title;
        }
        return title.replace(context.getString(R.string.lend_bill_date),
                context.getString(R.string.lend_repayment));
    }

    /**
     * Unlike getNeedUpdateEvent this needs the exact same repay date, not a date within the
     * window, plus a card match.
     */
    public static boolean isSameEvent(Context context, String message, String repayDate, String cardNum) {
        if (context == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(repayDate)) {
            Log.e(TAG, "getUpdateEvent return message is null");
            return false;
        }
        String[] selectKey = message.split("_");
        BillInfo billInfo = getBillInfo(selectKey);
        if (billInfo != null && !TextUtils.isEmpty(billInfo.rpDate)) {
            return TextUtils.equals(repayDate, billInfo.rpDate) && checkCardNumber(billInfo, cardNum);
        }
        return false;
    }

    /**
     * Cards conflict only when both sides have a number and they differ; if either side is empty
     * the bill is treated as a match.
     */
    private static boolean checkCardNumber(BillInfo billInfo, String cardNum) {
        String billCardNum = billInfo.cardNum;
        if (!TextUtils.isEmpty(billCardNum) && !TextUtils.isEmpty(cardNum) && !TextUtils.equals(billCardNum, cardNum)) {
            return false;
        }
        boolean hasNotEmpty = !TextUtils.isEmpty(billCardNum) && !TextUtils.isEmpty(cardNum);
        Log.i(TAG, "matched, both have cardNumber: %b", hasNotEmpty);
        return true;
    }

    private static BillInfo getBillInfo(String[] selectKey) {
        if (selectKey == null) {
            return null;
        }
        String rpDate = null;
        String rpAmount = null;
        BillInfo billInfo = null;
        int length = selectKey.length;
        // 防止message解析key错误，后面取值会crash
        if (length > DATE_AND_COUNT_SPLIT_SIZE) {
            billInfo = new BillInfo();
            // The last part is the date, optionally followed by #amount; a split into more than
            // two pieces leaves rpDate null, which callers reject.
            String[] dateAndCount = selectKey[length - 1].split("#");
            int dacSize = dateAndCount.length;
            if (dacSize == 1) {
                rpDate = selectKey[length - 1];
                // "D#" splits to a single piece because trailing empty strings are dropped, so the
                // trailing # is cut off here to recover D.
                if (rpDate.contains(MESSAGE_AMOUNT_SPLICER)) {
                    rpDate = rpDate.substring(0, rpDate.length() - MESSAGE_AMOUNT_SPLICER.length());
                }
            } else if (dacSize == DATE_AND_COUNT_SPLIT_SIZE) {
                rpDate = dateAndCount[0];
                rpAmount = dateAndCount[dacSize - 1];
            }
            // The part before the date is a card number only if it is numeric. Otherwise, as in
            // lend_B_D, it is the source and cardNum stays null.
            String mayBeCardnum = selectKey[length - DATE_AND_COUNT_SPLIT_SIZE];
            // 确保卡号一定是数字类型
            if (MessageUtils.isInteger(mayBeCardnum)) {
                billInfo.cardNum = mayBeCardnum;
            }
            billInfo.rpDate = rpDate;
            billInfo.rpAmount = rpAmount;
        }
        return billInfo;
    }

    /**
     * Fields parsed from an event message: repay date, optional remaining amount and optional
     * numeric card number.
     */
    private static class BillInfo {
        private String rpDate;
        private String rpAmount;
        private String cardNum;
    }

}
