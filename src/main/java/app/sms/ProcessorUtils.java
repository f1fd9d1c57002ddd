/*
 * Turns a parsed SMS card into a calendar NluResult and fills in its times. parseByTd builds the
 * result from the card's data, type and sign; fillTimeByNoticeType and fillStartTimeFromCard then
 * set or correct start and end, either as an all-day block from 08:00 on the receive day or from
 * times that a shared parser finds in a field's text. isMessageValid then accepts the result only
 * if its start is set, its end is not past and its start is within 180 days. The time parser is
 * shared through TedTimesInit and guarded by its lock state, so fillTimeFromSms may block until
 * that parser is ready.
 */
package app.sms;

import android.content.Context;
import android.text.TextUtils;

import app.zenbelia.ZenbeLiaParser;
import app.lock.LockedState;
import app.thread.LinkSpec;
import app.thread.TedTimesInit;
import app.thread.TimeBoxParser;

import analytics.sms.SmsEntity;
import app.bill.TicketData;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.message.constant.MessageTextMaps;
import com.hihonor.calendar.message.teddy.NluResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProcessorUtils {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Captures the text between a pair of double quotes; fillTitleFromSign keeps the last such
     * pair.
     */
    private static final Pattern quotePattern = Pattern.compile("\"([^\"]*)\"");

    /**
     * Saves the parsed start as DtParseStart before any change, then acts by notice group: pickup
     * notices get the default time only when no start was found, transit notices also when the
     * start is already past, recharge notices always, and attendance notices only when the body
     * contains the given phrase.
     */
    public static void fillTimeByNoticeType(NluResult nluResult, String tag) {
        if (nluResult != null && !TextUtils.isEmpty(nluResult.getNoticeNo())) {
            nluResult.setDtParseStart(nluResult.getDtStart());
            String noticeNo = nluResult.getNoticeNo();
            if (MessageTextMaps.pickupTexts.containsKey(noticeNo)) {
                if (nluResult.getDtStart() <= 0) {
                    fillDefaultTime(nluResult, tag);
                }
            } else if (MessageTextMaps.transitTexts.containsKey(noticeNo)) {
                if (nluResult.getDtStart() <= System.currentTimeMillis()) {
                    fillDefaultTime(nluResult, tag);
                }
            } else if (MessageTextMaps.rechargeTexts.containsKey(noticeNo)) {
                fillDefaultTime(nluResult, tag);
            } else if (MessageTextMaps.attendanceTexts.containsKey(noticeNo) && nluResult.getSmsData().body.contains("考勤异常")) {
                fillDefaultTime(nluResult, tag);
            }
        }
    }

    public static void fillStartTimeFromCard(NluResult nluResult, SmsEntity smsEntity, String key, String value) {
        // Keys with any of the listed suffixes or substrings are skipped, so only the remaining
        // card fields are searched for a time.
        if (nluResult != null && smsEntity != null && !key.endsWith("码") && !key.endsWith("号") && !key.endsWith("电话") && !key.endsWith("订单") && !key.contains("地址") && !key.contains("路线") && !key.endsWith("地点") && !key.endsWith("链接") && !key.endsWith("数量") && !key.endsWith("额") && !key.contains("账户")) {
            // Local midnight of the SMS day; the field's time is used only when the current start
            // is at or before it or at least 180 days (15,552,000,000 ms) ahead of now.
            long dateToTimeStamp = MessageUtils.dateToTimeStamp(MessageUtils.formatDate(smsEntity.date) + " 00:00");
            if (nluResult.getDtStart() <= dateToTimeStamp || nluResult.getDtStart() >= System.currentTimeMillis() + 15552000000L) {
                fillTimeFromSms(nluResult, smsEntity, key, value, 1);
            }
        }
    }

    /**
     * type 1 sets start and end; any other type sets only the end, as a deadline. Times come from
     * the shared parser relative to the SMS day, with the card's own date lookup as a fallback,
     * and a start at hour 0 is handled as a date and becomes an all-day span from 08:00.
     */
    public static void fillTimeFromSms(NluResult nluResult, SmsEntity smsEntity, String key, String value, int type) {
        String normalized = value;
        List<LinkSpec> list;
        if (nluResult != null && smsEntity != null && smsEntity.cardBase != null && !TextUtils.isEmpty(value)) {
            long dateToTimeStamp = MessageUtils.dateToTimeStamp(MessageUtils.formatDate(smsEntity.date) + " 00:00");
            try {
                normalized = ZenbeLiaParser.parse(value);
            } catch (Exception e) {
                // keep the original text when it cannot be converted
            }
            long baseTime;
            // If the SMS day did not give a positive time, parsing is anchored to the current time
            // instead.
            if (dateToTimeStamp <= 0) {
                baseTime = System.currentTimeMillis();
            } else {
                baseTime = dateToTimeStamp;
            }
            String text = normalized.toString();
            TimeBoxParser.TimeBox firstBox;
            // Parsing holds a shared read slot of TedTimesInit.lockedState. State 1 blocks until it
            // changes, state 2 admits a reader, and state 0 or an interruption skips parsing and
            // yields no times. An acquired slot must always be released, hence the finally.
            synchronized (TedTimesInit.class) {
                TimeZone timeZone = TimeBoxParser.timeZone;
                synchronized (TedTimesInit.class) {
                    LockedState lockState = TedTimesInit.lockedState;
                    ReentrantLock lock = lockState.lock;
                    lock.lock();
                    boolean acquired = false;
                    try {
                        if (lockState.status != 0) {
                            // wait while the state is 1; a state of 2 allows reading
                            int state;
                            while ((state = lockState.status) == 1) {
                                lockState.condition.await();
                            }
                            if (state == 2) {
                                lockState.users++;
                                acquired = true;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                    if (acquired) {
                        try {
                            // A null helper gives no times, but the read slot taken above is still
                            // released in the finally.
                            if (TedTimesInit.helper != null) {
                                System.currentTimeMillis();
                                firstBox = TedTimesInit.helper.parse(baseTime, text);
                            } else {
                                firstBox = null;
                            }
                        } finally {
                            TedTimesInit.lockedState.releaseRead();
                        }
                    } else {
                        firstBox = null;
                    }
                }
            }
            if (firstBox == null) {
                list = Collections.emptyList();
            } else {
                ArrayList<LinkSpec> arrayList = new ArrayList<>();
                TimeBoxParser.TimeBox timeBox = firstBox;
                // The parser returns a linked chain of boxes. Each becomes a LinkSpec whose label
                // is trimmed of spaces, with start and end shifted by the amount trimmed: a label
                // with two leading spaces at index 5 starts at 7.
                while (timeBox != null) {
                    String label = timeBox.startLabel;
                    int length = label.length();
                    int leading = 0;
                    for (int index = 0; index < length && label.charAt(index) == ' '; index++) {
                        leading++;
                    }
                    int trailing = 0;
                    for (int index = length - 1; index >= 0 && label.charAt(index) == ' '; index--) {
                        trailing++;
                    }
                    if (leading > 0 || trailing > 0) {
                        label = label.substring(leading, length - trailing);
                    }
                    LinkSpec linkSpec = new LinkSpec();
                    linkSpec.link = label;
                    linkSpec.content = label;
                    linkSpec.start = timeBox.startIndex + leading;
                    linkSpec.end = timeBox.endIndex - trailing;
                    linkSpec.timestamp = timeBox.millis;
                    arrayList.add(linkSpec);
                    timeBox = timeBox.next;
                }
                list = arrayList;
            }
            long[] timeStamps = null;
            if (list != null && !list.isEmpty()) {
                timeStamps = new long[list.size()];
                for (int index = 0; index < list.size(); index++) {
                    timeStamps[index] = list.get(index).timestamp;
                }
            }
            long startTimeStamp = -1;
            long endTimeStamp = -1;
            if (timeStamps != null) {
                // The first time not before the SMS day becomes the start; a later one becomes the
                // end only if it is after the start and less than 15 days (1,296,000,000 ms) from
                // it. With a time on the previous day, then 10:00 and 14:00, the first is skipped,
                // 10:00 is the start and 14:00 the end.
                for (int index = 0; index < timeStamps.length; index++) {
                    long timeStamp = timeStamps[index];
                    if (startTimeStamp == -1 && timeStamp >= dateToTimeStamp) {
                        startTimeStamp = timeStamp;
                    } else if (endTimeStamp == -1 && timeStamp >= dateToTimeStamp && timeStamp > startTimeStamp && timeStamp - startTimeStamp < 1296000000) {
                        endTimeStamp = timeStamp;
                    }
                }
            }
            // When the parser found nothing usable, the text before the first space, then before
            // the first 日 character, is passed to the card's own timestamp lookup.
            if (startTimeStamp == -1) {
                if (!TextUtils.isEmpty(value)) {
                    String[] split = value.split(" ");
                    startTimeStamp = smsEntity.cardBase.getTimeStamp(split[0]);
                    if (startTimeStamp <= 0) {
                        String[] split2 = value.split("日");
                        startTimeStamp = smsEntity.cardBase.getTimeStamp(split2[0]);
                    }
                } else {
                    startTimeStamp = -1;
                }
            }
            // 0 or -1 means no time was found, and nluResult is left unchanged.
            if (startTimeStamp == -1 || startTimeStamp == 0) {
                CalendarLog.logWarn("ProcessorUtils", "before format key: " + key);
                return;
            }
            boolean useEnd;
            // The end is used only for type 1, when an end was found, the field is not the whole
            // SMS body and the span is at most 15 days.
            if (type != 1 || endTimeStamp == -1 || TextUtils.equals(value, smsEntity.body) || endTimeStamp - startTimeStamp > 1296000000) {
                useEnd = false;
            } else {
                useEnd = true;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTimeStamp);
            // Only the hour is checked, so a start at 00:30 takes the date-only branch. Otherwise
            // type 1 runs from start to end, or for one hour (3,600,000 ms) without a usable end,
            // and other types set just the end to the start time.
            if (calendar.getTime().getHours() != 0) {
                CalendarLog.logInfo("ProcessorUtils", "key:" + key + ", startTimeStamp:" + startTimeStamp + ", endTimeStamp:" + endTimeStamp);
                if (type == 1) {
                    nluResult.setDtStart(startTimeStamp);
                    if (endTimeStamp == -1 || !useEnd) {
                        endTimeStamp = startTimeStamp + 3600000;
                    }
                    nluResult.setDtEnd(endTimeStamp);
                    nluResult.setAllDay(false);
                } else {
                    nluResult.setDtEnd(startTimeStamp);
                }
            } else {
                // Date-only branch: the day is reparsed at 08:00 local time; if that fails the
                // current time is used.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault(Locale.Category.FORMAT));
                String startDate = format.format(Long.valueOf(startTimeStamp)).split(" ")[0];
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    currentTimeMillis = format.parse(startDate + " 08:00").getTime();
                } catch (ParseException e) {
                    CalendarLog.logError("ProcessorUtils", "date to startTimeStamp error: ParseException");
                }
                CalendarLog.logInfo("ProcessorUtils", "date :" + startDate + ", key:" + key + ", startTimeStamp:" + startTimeStamp + ", endTimeStamp:" + endTimeStamp);
                if (type == 1) {
                    nluResult.setDtStart(currentTimeMillis);
                    calendar.setTimeInMillis(endTimeStamp);
                    // Without a usable end, or with an end on the same day, the span is one day
                    // from 08:00; an end on a later day runs to 08:00 of the day after it, so a
                    // start on the 3rd and end on the 5th gives 08:00 on the 3rd to 08:00 on the
                    // 6th.
                    if (endTimeStamp == -1 || !useEnd) {
                        nluResult.setDtEnd(nluResult.getDtStart() + 86400000);
                    } else {
                        String endDate = format.format(Long.valueOf(endTimeStamp)).split(" ")[0];
                        if (TextUtils.equals(startDate, endDate)) {
                            nluResult.setDtEnd(nluResult.getDtStart() + 86400000);
                        } else {
                            long dtEnd = nluResult.getDtStart() + 86400000;
                            try {
                                dtEnd = format.parse(endDate + " 08:00").getTime() + 86400000;
                            } catch (ParseException e) {
                                CalendarLog.logError("ProcessorUtils", "date to endTimeStamp error: ParseException");
                            }
                            nluResult.setDtEnd(dtEnd);
                        }
                    }
                    nluResult.setAllDay(true);
                } else {
                    // A deadline-type field ends one day after 08:00 of its day; the start is left
                    // as it was.
                    nluResult.setDtEnd(currentTimeMillis + 86400000);
                }
            }
        }
    }

    /**
     * All-day span from 08:00 on the receive day to 08:00 the next day; formatting and reparsing
     * the receive time puts the day in the default time zone.
     */
    private static void fillDefaultTime(NluResult nluResult, String tag) {
        CalendarLog.logInfo(tag, "fill time." + nluResult.getNoticeNo());
        long dateToTimeStamp = MessageUtils.dateToTimeStamp(MessageUtils.formatDate(nluResult.getMsgReceiveTimeStamp()) + " 08:00");
        nluResult.setDtStart(dateToTimeStamp);
        nluResult.setDtEnd(dateToTimeStamp + 86400000);
        nluResult.setAllDay(true);
    }

    /**
     * Only the text inside the last pair of double quotes is kept, so a sign with no quotes
     * becomes empty and sets no remark, and one quoting A and then B gives the remark 【B】.
     */
    public static void fillTitleFromSign(NluResult nluResult, String sign) {
        if (!TextUtils.isEmpty(sign)) {
            Matcher matcher = quotePattern.matcher(sign);
            String quoted = "";
            while (matcher.find()) {
                quoted = matcher.group(1);
            }
            sign = quoted;
        }
        if (!TextUtils.isEmpty(sign)) {
            nluResult.setRemark("【" + sign + "】");
        }
    }

    /**
     * Needs a card, a non-empty data map and a formatted type, reporting failure codes 1, 2 and 15
     * and returning null otherwise; no times are set here, those come from the fill methods.
     */
    public static NluResult parseByTd(String tag, SmsEntity smsEntity, String noticeType) {
        CalendarLog.logInfo(tag, "enter parse by TD");
        NluResult nluResult = new NluResult();
        TicketData cardBase = smsEntity.cardBase;
        if (cardBase == null) {
            CalendarLog.logError(tag, "card base is null");
            CalendarReporter.reportMessageParseFail(1, "ted", "");
            return null;
        }
        nluResult.setSmsData(smsEntity);
        Map<String, String> allData = cardBase.getAllData();
        if (allData == null || allData.size() == 0) {
            CalendarReporter.reportMessageParseFail(2, noticeType, "");
            CalendarLog.logError(tag, "map Data is null");
            return null;
        }
        String formattedType = cardBase.getFormattedType();
        CalendarLog.logDetail(tag, "type: " + cardBase.getFormattedType() + ", noticeNo:" + formattedType);
        if (TextUtils.isEmpty(formattedType)) {
            CalendarReporter.reportMessageParseFail(15, noticeType, "");
            CalendarLog.logError(tag, "noticeNo is null");
            return null;
        }
        TicketData cardBase2 = smsEntity.cardBase;
        nluResult.setNoticeCategory(cardBase2 != null ? cardBase2.getTitleString() : null);
        fillTitleFromSign(nluResult, cardBase.getSign());
        // The formatted type becomes both notice number and name; fillTimeByNoticeType later looks
        // it up in the text maps.
        nluResult.setNoticeNo(formattedType);
        nluResult.setNoticeName(cardBase.getFormattedType());
        return nluResult;
    }

    public static String getTedDirectory(Context context) {
        String[] filesDirPaths = CalendarUtils.getFilesDirPaths(context.getApplicationContext());
        // When the first files path is null the path is empty; a failed directory creation is only
        // logged, and the path is returned either way.
        String path = filesDirPaths[0] != null ? filesDirPaths[0] + "/Calendar/ted" : "";
        if (!CalendarUtils.ensureDirectoryExists(path)) {
            CalendarLog.logErrorDetail("ProcessorUtils", "open file failed, likely the storage is full");
        }
        return path;
    }

    /**
     * Sets a default remark when none exists, even on a result that then fails. Checks run in
     * order (start set, end not past, start within 180 days) and only the first failure is
     * reported, with code 14, 4 or 6.
     */
    public static boolean isMessageValid(NluResult nluResult, String tag) {
        boolean valid = false;
        if (nluResult == null) {
            CalendarLog.logError("ProcessorUtils", "msg parse entry is null.");
            return false;
        }
        CalendarLog.logInfo(tag, "noticeNo is " + nluResult.getNoticeNo());
        if (TextUtils.isEmpty(nluResult.getRemark())) {
            nluResult.setRemark("【预约】");
        }
        if (nluResult.getDtStart() <= 0) {
            CalendarLog.logError(tag, "date is null");
            CalendarReporter.reportMessageParseFail(14, nluResult.getNoticeNo(), nluResult.getRemark());
        } else if (nluResult.getDtEnd() < System.currentTimeMillis()) {
            CalendarLog.logError(tag, "end time is less than now." + nluResult.getDtEnd());
            CalendarReporter.reportMessageParseFail(4, nluResult.getNoticeNo(), nluResult.getRemark());
        } else if (nluResult.getDtStart() > System.currentTimeMillis() + 15552000000L) {
            CalendarLog.logError(tag, "start time is more than current date six months." + nluResult.getDtStart());
            CalendarReporter.reportMessageParseFail(6, nluResult.getNoticeNo(), nluResult.getRemark());
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The TED config directory on the inner storage ("/Calendar/ted"). If no storage path is found
     * only the relative suffix is returned; a missing directory is only logged.
     */
    public static String getDirectoryPath(Context context) {
        String[] sdcardPath = com.android.calendar.Utils.getInnerSdcardPath(context.getApplicationContext());
        String dirPath = "";
        // With no storage path dirPath stays the empty string, and that empty string is what gets
        // checked and returned.
        if (sdcardPath[0] != null) {
            dirPath = sdcardPath[0] + "/Calendar/ted";
        }
        if (!com.android.calendar.Utils.getDirectoryExists(dirPath)) {
            CalendarLog.logError("ProcessorUtils", "open file failed, likely the storage is full");
        }
        return dirPath;
    }
}
