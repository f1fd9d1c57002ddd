/*
 * Builds an NluResult from an SMS whose card data has already been parsed, then fills, adjusts and
 * checks its time. getBaseCommonEngineBean creates the result from the card's sign, title and
 * type. doFormatDate and doFormatTime derive start and end from a time text. checkTime can replace
 * the time with an all-day slot on the receive date, and isValidData rejects events by their
 * times. Times are epoch milliseconds, and each failure path reports a numeric reason through
 * CalendarReporter. checkRequest filters raw messages by sender and body, and getDirectoryPath
 * builds a storage folder path.
 */
package com.hihonor.calendar.message.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.constant.MsgConstants;
import com.hihonor.calendar.message.teddy.NluResult;
import com.calrorix.android.core.TimeCalculator;
import analytics.sms.SmsEntity;
import app.bill.TicketData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for turning a parsed SMS card into a NluResult: sign formatting, time
 * extraction, validation and request filtering.
 */
public class ProcessorUtils {
    /**
     * Matches each double-quoted run; group 1 holds the text between the quotes.
     */
    private static final Pattern PATTERN = Pattern.compile("\"([^\"]*)\"");

    /**
     * Used with matches(), so the whole string must be one number: an optional +86, then 1, a
     * digit from 3 to 9, and nine more digits.
     */
    private static final Pattern MOBILE_PHONE_NUMBER_PATTERN = Pattern.compile("(\\+86)?1[3-9]\\d{9}$");

    private static final int FIRST_GROUP = 1;

    private static final int SECOND_GROUP = 2;

    private static final String EMPTY = "";

    private static final String END_KEYWORD_NUM1 = "码";

    private static final String END_KEYWORD_NUM2 = "号";

    private static final String END_KEYWORD_NUM3 = "电话";

    private static final String END_KEYWORD_NUM4 = "订单";

    private static final String END_KEYWORD_NUM5 = "地址";

    private static final String END_KEYWORD_NUM6 = "路线";

    private static final String END_KEYWORD_NUM7 = "地点";

    private static final String END_KEYWORD_NUM8 = "链接";

    private static final String END_KEYWORD_NUM9 = "数量";

    private static final String END_KEYWORD_NUM10 = "额";

    private static final String END_KEYWORD_NUM11 = "账户";

    private static final String LIMIT_DATE_FORMAT = "yyyy/MM/dd HH:mm";

    private static final String TAG = "ProcessorUtils";

    private static final String DOWNLOAD_EVENT_PATH = "/Calendar/ted";

    public static final String TED_ZIP_FILE_NAME = "ted.zip";

    public static final String TED_FOLDER_PATH = "/backupbaolongconfig";

    public static final String TED_FILE_NAME = "bl.mot";

    /**
     * Returns the content of the last quoted run, so for a"x"b"y" the result is y. Returns an
     * empty string if the sign has no quotes, and returns null or empty input unchanged.
     */
    public static String formatMessageSign(String sign) {
        if (!TextUtils.isEmpty(sign)) {
            Matcher matcher = PATTERN.matcher(sign);
            // 取最后一个双引号内的内容
            String content = EMPTY;
            while (matcher.find()) {
                content = matcher.group(FIRST_GROUP);
            }
            return content;
        }
        return sign;
    }

    /**
     * 提取日历事件的开始、结束时间
     *
     * @param calendarEvent calendarEvent
     * @param smsEntity smsEntity
     * @param key key
     * @param timeText  date
     */
    public static void doFormatDate(NluResult calendarEvent, SmsEntity smsEntity, String key, String timeText){
        // Skips keys that end with or contain any of the END_KEYWORD constants. The key must be
        // non-null whenever both objects are non-null, because it is dereferenced without a check.
        if (Objects.isNull(calendarEvent)
            || Objects.isNull(smsEntity)
            || key.endsWith(END_KEYWORD_NUM1)
            || key.endsWith(END_KEYWORD_NUM2)
            || key.endsWith(END_KEYWORD_NUM3)
            || key.endsWith(END_KEYWORD_NUM4)
            || key.contains(END_KEYWORD_NUM5)
            || key.contains(END_KEYWORD_NUM6)
            || key.endsWith(END_KEYWORD_NUM7)
            || key.endsWith(END_KEYWORD_NUM8)
            || key.endsWith(END_KEYWORD_NUM9)
            || key.endsWith(END_KEYWORD_NUM10)
            || key.contains(END_KEYWORD_NUM11)) {
            return;
        }
        // Midnight at the start of the day the SMS was sent.
        long notificationDate = MessageUtils.dateToTimeStamp(MessageUtils.getYearMonthDay(smsEntity.date) +
            " 00:00");
        // Re-extracts only a start that falls on or before that midnight, or that is at least 180
        // days (15552000000 ms) after now. A start inside that window is kept. flag 1 makes
        // doFormatTime set both start and end.
        if (calendarEvent.getDtStart() <= notificationDate
            || calendarEvent.getDtStart() >= System.currentTimeMillis() + 15552000000L) {
            //时间<= 短信发送日期当天零点，或者时间>= 6 月以后
            ProcessorUtils.doFormatTime(calendarEvent, smsEntity, key, timeText, 1);
        }
    }

    /**
     * 提取日历事件的开始、结束时间
     *
     * @param calendarEvent calendarEvent
     * @param smsEntity smsEntity
     * @param key key
     * @param timeText timeText
     * @param flag flag
     */
    public static void doFormatTime(NluResult calendarEvent, SmsEntity smsEntity, String key, String timeText, int flag){
        // Returns silently on missing input; the event keeps whatever times it had.
        if (Objects.isNull(calendarEvent)
            || Objects.isNull(smsEntity)
            || Objects.isNull(smsEntity.cardBase)
            || TextUtils.isEmpty(timeText)) {
            return;
        }
        // 短信接收当天零点
        long notificationDate = MessageUtils.dateToTimeStamp(MessageUtils.getYearMonthDay(smsEntity.date)
                + " 00:00");
        //时间格式化
        long[] timeStamps = TimeCalculator.getTimeStamps(TimeCalculator.format(timeText), notificationDate);
        // 事件开始和结束时间
        long startTimeStamp = -1L;
        long endTimeStamp = -1L;
        if (Objects.nonNull(timeStamps)) {
            // The first candidate at or after midnight becomes the start. A later candidate after
            // the start and under 15 days (1296000000 ms) past it becomes the end, and candidates
            // before midnight are ignored. For example, [yesterday, D 10:00, D 12:00] gives start
            // D 10:00 and end D 12:00.
            for (long timeStamp : timeStamps) {
                if (startTimeStamp == -1L && timeStamp >= notificationDate) {
                    startTimeStamp = timeStamp;
                } else if (endTimeStamp == -1L
                    && timeStamp >= notificationDate
                    && timeStamp > startTimeStamp
                    && (timeStamp - startTimeStamp) < 1296000000L) {
                    endTimeStamp = timeStamp;
                }
            }
        }
        // 若未提取到事件时间, 则直接从时间文本中获取
        startTimeStamp = startTimeStamp == -1L ? getTimeStamp(smsEntity, timeText) : startTimeStamp;
        // Both -1 and 0 mean no usable time, and the event is left untouched.
        if (startTimeStamp == -1L || startTimeStamp == 0L) {
            Log.w(TAG, "before format key: " + key);
            return;
        }
        // An end counts only when flag is 1, an end was found, the time text is not the whole
        // body, and the span is at most 15 days.
        boolean hasEndTime = (flag == 1) && (endTimeStamp != -1) && (!TextUtils.equals(timeText, smsEntity.body))
            && ((endTimeStamp - startTimeStamp) <= 1296000000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimeStamp);
        // A start at hour 0 in the default time zone is treated as a date without a time. It
        // becomes an all-day slot anchored at 08:00 local time on that date.
        if (calendar.getTime().getHours() == 0) {
            //事件时间为0点
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(LIMIT_DATE_FORMAT, Locale.getDefault(Locale.Category.FORMAT));
            // Keeps only the yyyy/MM/dd part so that 08:00 can be appended and reparsed.
            String startDate = simpleDateFormat.format(startTimeStamp).split(" ")[0];
            // Stays at the current time if the reparse fails.
            long startDayTime = System.currentTimeMillis();
            try {
                startDayTime = simpleDateFormat.parse(startDate + " 08:00").getTime();
            } catch (ParseException exception) {
                Log.e(TAG, "date to startTimeStamp error: ParseException");
            }
            Log.i(TAG, "date :" + startDate + ", key:" + key
                + ", startTimeStamp:" + startTimeStamp + ", endTimeStamp:" + endTimeStamp);
            // Defaults to one day, from 08:00 on the start date to 08:00 on the next day.
            long defaultEndTime = startDayTime + 86400000L;
            if (endTimeStamp != -1L && hasEndTime) {
                //存在结束时间,时间显示一天
                String endDate = simpleDateFormat.format(endTimeStamp).split(" ")[0];
                if (TextUtils.equals(startDate, endDate)) {
                    //开始时间和结束时间是同一天
                    defaultEndTime = startDayTime + 86400000L;
                } else {
                    //结束时间和开始时间不同天
                    try {
                        // A multi-day span ends one day after 08:00 on the end date, so the end
                        // day is covered. For example, start day D and end day D+2 give D 08:00 to
                        // D+3 08:00.
                        defaultEndTime = simpleDateFormat.parse(endDate + " 08:00")
                            .getTime() + 86400000L;
                    } catch (ParseException exception) {
                        Log.e(TAG, "date to endTimeStamp error: ParseException");
                    }
                }
            }
            // With any other flag, only the end moves, to one day past 08:00 on the start date;
            // the start and the all-day flag stay as they were.
            if (flag == 1) {
                calendarEvent.setDtStart(startDayTime);
                calendarEvent.setDtEnd(defaultEndTime);
                calendarEvent.setAllDay(true);
            } else {
                calendarEvent.setDtEnd(startDayTime + 86400000L);
            }
        } else {
            Log.i(TAG, "key:" + key + ", startTimeStamp:" + startTimeStamp
                + ", endTimeStamp:" + endTimeStamp);
            // A missing or rejected end gives a one-hour event (3600000 ms).
            if (endTimeStamp == -1L || hasEndTime == false) {
                /*
                 * 1，无结束时间
                 * 2，超过15天则， 一小时时间段
                 */
                endTimeStamp = startTimeStamp + 3600000L;
            }
            if (flag == 1) {
                calendarEvent.setDtStart(startTimeStamp);
                calendarEvent.setDtEnd(endTimeStamp);
                calendarEvent.setAllDay(false);
            } else {
                // With any other flag, the end is set to the parsed time itself, and the start is
                // not touched.
                calendarEvent.setDtEnd(startTimeStamp);
            }
        }
    }

    /**
     * 设置去除sign字符中的双引号
     * @param bean
     * @param oldSign
     */
    public static void formatHotelFromSign(NluResult bean, String oldSign) {
        // Wraps the last quoted part of the sign in 【】. If nothing is quoted or the sign is empty,
        // the bean's sign is not changed.
        String formatSign = ProcessorUtils.formatMessageSign(oldSign);
        if (!TextUtils.isEmpty(formatSign)) {
            StringBuilder sb = new StringBuilder();
            bean.setSign(sb.append("【").append(formatSign).append("】").toString());
        }
    }

    /**
     * 获取基础的CommonEngineBean, 解析失败时上报错误码
     * @param CUSTOM_TAG
     * @param smsEntity
     * @param eventSource
     * @return
     */
    public static NluResult getBaseCommonEngineBean(String CUSTOM_TAG, SmsEntity smsEntity, String eventSource) {
        // Returns null after reporting code 1 (with source "ted"), 2 or 15 for a missing card, an
        // empty data map or an empty formatted type. smsEntity itself must be non-null.
        Log.i(CUSTOM_TAG, "enter parse by TD");
        NluResult bean = new NluResult();
        TicketData cardBase = smsEntity.cardBase;
        if (cardBase == null) {
            Log.e(CUSTOM_TAG, "card base is null");
            CalendarReporter.reportMessageParseFail(1, "ted", EMPTY);
            return null;
        }
        bean.setSmsData(smsEntity);
        Map<String, String> map = cardBase.getAllData();
        if (map == null || map.size() == 0) {
            CalendarReporter.reportMessageParseFail(2, eventSource, EMPTY);
            Log.e(CUSTOM_TAG, "map Data is null");
            return null;
        }
        String noticeNo = cardBase.getFormattedType();
        Log.info(CUSTOM_TAG, "type: " + cardBase.getFormattedType() + ", noticeNo:" + noticeNo);
        if (TextUtils.isEmpty(noticeNo)) {
            CalendarReporter.reportMessageParseFail(15, eventSource, EMPTY);
            Log.e(CUSTOM_TAG, "noticeNo is null");
            return null;
        }
        // cardBase is already known non-null here, so the title is always taken.
        bean.setNoticeCategory(smsEntity.cardBase != null ? smsEntity.cardBase.getTitleString() : null);
        ProcessorUtils.formatHotelFromSign(bean, cardBase.getSign());
        // The notice number and the notice name both come from getFormattedType.
        bean.setNoticeNo(noticeNo);
        bean.setNoticeName(cardBase.getFormattedType());
        return bean;
    }

    /**
     * 参数验证, 上报错误码
     * @param CUSTOM_TAG
     * @param calendarEvent
     * @param smsEntity
     * @return false if the data is invalid
     */
    public static boolean isValidData(String CUSTOM_TAG, NluResult calendarEvent, SmsEntity smsEntity) {
        // Writes the default sign into the event when none is set, so the event is changed even if
        // a later check fails.
        if (calendarEvent == null) {
            Log.e(TAG, "msg parse entry is null.");
            return false;
        }
        Log.i(CUSTOM_TAG, "noticeNo is " + calendarEvent.getNoticeNo());
        String sign = "【预约】";
        if (!TextUtils.isEmpty(calendarEvent.getSign())) {
            sign = calendarEvent.getSign();
        } else {
            calendarEvent.setSign(sign);
        }
        // 日期验证
        if (calendarEvent.getDtStart() <= 0L) {
            Log.e(CUSTOM_TAG, "date is null");
            CalendarReporter.reportMessageParseFail(14, calendarEvent.getNoticeNo(), sign);
            return false;
        }
        // An end already in the past rejects the event, even when its start is valid.
        if (calendarEvent.getDtEnd() < System.currentTimeMillis()) {
            Log.e(CUSTOM_TAG, "end time is less than now." + calendarEvent.getDtEnd());
            CalendarReporter.reportMessageParseFail(4, calendarEvent.getNoticeNo(), sign);
            return false;
        }
        if (calendarEvent.getDtStart()
            > System.currentTimeMillis() + 15552000000L) {
            Log.e(CUSTOM_TAG, "start time is more than current date six months." + calendarEvent.getDtStart());
            CalendarReporter.reportMessageParseFail(6, calendarEvent.getNoticeNo(), sign);
            return false;
        }
        return true;
    }

    /**
     * Asks the card to parse the text before the first space. If that gives 0 or less, it retries
     * with the text before the first 日. smsEntity.cardBase must be non-null; doFormatTime checks
     * this before calling. The card's result, possibly 0 or negative, is returned as is.
     */
    private static long getTimeStamp(SmsEntity smsEntity, String timeText) {
        if (smsEntity == null || TextUtils.isEmpty(timeText)) {
            return -1L;
        }
        String[] times = timeText.split(" ");
        long timeStamp = smsEntity.cardBase.getTimeStamp(times[0]);
        if (timeStamp > 0L) {
            return timeStamp;
        }
        times = timeText.split("日");
        timeStamp = smsEntity.cardBase.getTimeStamp(times[0]);
        return timeStamp;
    }

    /**
     * Accepts only non-null data with a non-empty address that does not match the mobile-number
     * pattern, and a non-empty body.
     */
    public static boolean checkRequest(BaseSubHelper.SmsData smsData) {
        if (smsData == null) {
            return false;
        }
        if (TextUtils.isEmpty(smsData.address)) {
            return false;
        }
        if (isMobilePhoneNumber(smsData.address)) {
            return false;
        }
        if (TextUtils.isEmpty(smsData.body)) {
            return false;
        }
        return true;
    }

    private static boolean isMobilePhoneNumber(String number) {
        return MOBILE_PHONE_NUMBER_PATTERN.matcher(number).matches();
    }

    /**
     * Saves the parsed start in dtParseStart before any overwrite. The maps are checked in order,
     * and the first one that contains the notice number decides: fill only when no start was set,
     * fill when the start is not after now, fill always, or fill when the body contains 考勤异常.
     */
    public static void checkTime(String CUSTOM_TAG, NluResult calendarEvent) {
        if (calendarEvent == null || TextUtils.isEmpty(calendarEvent.getNoticeNo())) {
            return;
        }
        calendarEvent.setDtParseStart(calendarEvent.getDtStart());
        String originalNoticeNo = calendarEvent.getNoticeNo();
        if (MsgConstants.TED_NO_TIME_MAKEUP_NOW_MAP.containsKey(originalNoticeNo)) {
            if (calendarEvent.getDtStart() <= 0L) {
                fillCurTime(CUSTOM_TAG, calendarEvent);
            }
        } else if (MsgConstants.TED_TIME_LESS_NOW_MAKEUP_NOW_MAP.containsKey(originalNoticeNo)) {
            if (calendarEvent.getDtStart() <= System.currentTimeMillis()) {
                fillCurTime(CUSTOM_TAG, calendarEvent);
            }
        } else if (MsgConstants.TED_MAKEUP_NOW_MAP.containsKey(originalNoticeNo)) {
            fillCurTime(CUSTOM_TAG, calendarEvent);
        } else if (MsgConstants.TED_HONOR_WORK_ATTENDANCE_MAKEUP_NOW_MAP.containsKey(originalNoticeNo)) {
            // smsData and its body must be non-null for events in this map.
            String body = calendarEvent.getSmsData().body;
            if (body.contains("考勤异常")) {
                fillCurTime(CUSTOM_TAG, calendarEvent);
            }
        }
    }

    /**
     * Uses 08:00 on the message's receive date, not the current time, as the start of a one-day
     * all-day event.
     */
    private static void fillCurTime(String CUSTOM_TAG, NluResult calendarEvent) {
        Log.i(CUSTOM_TAG, "fill time." + calendarEvent.getNoticeNo());
        String msgReceiveDate = MessageUtils.getYearMonthDay(calendarEvent.getMsgReceiveTimeStamp());
        long currentTimeMillis = MessageUtils.dateToTimeStamp(msgReceiveDate + " 08:00");
        calendarEvent.setDtStart(currentTimeMillis);
        calendarEvent.setDtEnd(currentTimeMillis + 86400000L);
        calendarEvent.setAllDay(true);
    }

    public static String getDirectoryPath(Context context) {
        // Uses the first inner sdcard path. If it is null, the result is the empty string, and the
        // existence check still runs on it.
        String[] sdcardPath = Utils.getInnerSdcardPath(context.getApplicationContext());
        String dirPath = EMPTY;
        if (sdcardPath[0] != null) {
            dirPath = sdcardPath[0] + DOWNLOAD_EVENT_PATH;
        }
        // Only logs; the path is returned even when the directory check fails.
        if (!Utils.getDirectoryExists(dirPath)) {
            Log.error(TAG, "open file failed, likely the storage is full");
        }
        return dirPath;
    }
}
