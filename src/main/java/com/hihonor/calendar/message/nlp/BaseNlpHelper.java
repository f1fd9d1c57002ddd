/*
 * Turns a JSON result from text analysis of an SMS into a calendar event or task. parseResult
 * deserializes the JSON into the subclass's bean, copies the common fields into a new NluResult,
 * drops notice numbers outside noticeFilter and hands over to fillMessage. The subclasses fill in
 * type-specific fields and then call processData or processMessage. Those run adjustTime, then
 * isRejected, build an event id, and then either insert a new entry or queue an update on the
 * thread pool. Subclasses supply the bean class, the event and task builders and the key prefix
 * through the abstract methods.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.message.MessageTaskHelper;
import com.hihonor.calendar.message.UpdateStatusRunnable;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.constant.MessageCodeMaps;
import com.hihonor.calendar.message.teddy.NluResult;
import com.hihonor.calendar.task.common.db.entity.EntityTask;

import app.sms.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public abstract class BaseNlpHelper {
    /**
     * Leading part of every sync key and event id; subclasses set it in their constructors, for
     * example "bus".
     */
    public String category;

    public String logTag = BaseNlpHelper.class.getSimpleName();

    /**
     * Notice number from the most recent parseResult call. Each call overwrites it, and in the
     * subclasses shown the instance is a shared singleton.
     */
    public String noticeNo = "";

    // key:noticeNo,value:通知类型名称
    public HashMap noticeFilter = new HashMap();

    /**
     * Gson target type for parseResult. The result is cast to BaseNlpModelBean, so it must be that
     * type or a subclass of it.
     */
    public abstract Class<?> getBeanClass();

    /**
     * Receives the bean and the partly filled NluResult; the subclasses shown finish the result
     * and then call processData or processMessage themselves.
     */
    public abstract void fillMessage(BaseNlpModelBean baseNlpModelBean, NluResult nluResult);

    /**
     * The second argument receives the event id built by buildEventId.
     */
    protected abstract Event buildEvent(NluResult nluResult, String message);

    protected abstract EntityTask buildTask(NluResult nluResult, String message);

    /**
     * A non-empty value goes into the sync key and the event id; null or empty falls back to the
     * remark.
     */
    protected abstract String getTitlePrefix(NluResult nluResult);


    /**
     * Normalises start and end in place before isRejected checks them; it returns at once when the
     * result or its notice number is missing.
     */
    private static void adjustTime(NluResult obj, String TAG) {
        if (obj == null || TextUtils.isEmpty(obj.getNoticeNo())) {
            return;
        }
        String noticeNo = obj.getNoticeNo();
        String formatCur = MessageUtils.formatDate(obj.getDtStart());
        String formatMsg = MessageUtils.formatDate(obj.getMsgReceiveTimeStamp());
        // Whole days from the receive day to the start day, and from the start day to the end day.
        int dayCurRcv = MessageUtils.dateDiffDays(formatMsg, formatCur);
        int daysStartEnd = MessageUtils.dateDiffDays(formatCur, MessageUtils.formatDate(obj.getDtEnd()));
        CalendarLog.logInfo(TAG, "checkTime dateDiff:" + dayCurRcv + ", timeDiff:" + daysStartEnd);

        // A start exactly 365 or 366 days after the receive day moves back one year, for both
        // start and end.
        if (dayCurRcv == 365 || dayCurRcv == 366) {
            obj.setDtStart(MessageUtils.minusOneYear(obj.getDtStart()));
            obj.setDtEnd(MessageUtils.minusOneYear(obj.getDtEnd()));
        }

        // For every type except insurance, a span longer than one day is cut to one hour (3600000
        // ms), so a start at 09:00 then ends at 10:00.
        if (!MessageCodeMaps.insuranceTypes.containsKey(obj.getNoticeNo())) {
            if (daysStartEnd > 1) {
                obj.setDtEnd(obj.getDtStart() + 3600000L);
            }
        }

        // Only the first matching branch runs. Pickup notices without a start, benefit notices
        // whose start is not in the future, and every express-pickup notice get the receive-day
        // default from fillBaseTime.
        if (obj.getDtStart() <= 0 && MessageCodeMaps.pickupTypes.containsKey(noticeNo)) {
            fillBaseTime(obj, TAG);
        } else if (obj.getDtStart() <= System.currentTimeMillis() && MessageCodeMaps.benefitTypes.containsKey(noticeNo)) {
            fillBaseTime(obj, TAG);
        } else if(MessageCodeMaps.expressPickupTypes.containsKey(noticeNo)) {
            fillBaseTime(obj, TAG);
        } else if (noticeNo.startsWith("1C")) {
            // 开始时间晚于收到短信超过一天时清空时间
            if (MessageUtils.dateDiffDays(formatMsg, MessageUtils.formatDate(obj.getDtStart())) > 1) {
                obj.setDtStart(0);
                obj.setDtEnd(0);
            }
        }
    }

    /**
     * Makes an all-day entry that starts at 08:00 on the day the SMS was received and lasts 24
     * hours (86400000 ms).
     */
    private static void fillBaseTime(NluResult nluResult, String TAG) {
        CalendarLog.logInfo(TAG, "base fill time." + nluResult.getNoticeNo());
        // 收到短信当天08:00开始，持续一天
        long dtStart = MessageUtils.dateToTimeStamp(MessageUtils.formatDate(nluResult.getMsgReceiveTimeStamp()) + " 08:00");
        nluResult.setDtStart(dtStart);
        nluResult.setDtEnd(dtStart + 86400000L);
        nluResult.setAllDay(true);
    }

    /**
     * Entry point for a raw result string and the SMS it came from. It returns without further
     * work on an empty string, a bean that could not be parsed, or a filtered notice number.
     */
    public final void parseResult(String result, BaseSubHelper.SmsData data) {
        if (TextUtils.isEmpty(result)) {
            CalendarLog.logError(logTag, "parseResult null");
            return;
        }
        CalendarLog.logInfo(logTag, "parse result: gson to bean");
        BaseNlpModelBean bean = (BaseNlpModelBean) GsonUtil.gsonToBean(getBeanClass(), result);
        if (bean == null) {
            CalendarLog.logError(logTag, "bean is null");
            return;
        }
        CalendarLog.logDebug(logTag, "result：" + result);
        noticeNo = bean.getNoticeNo();
        NluResult nlpResult = new NluResult();
        CalendarLog.logInfo(logTag, "FenceNo is " + bean.getNoticeNo());
        nlpResult.setNoticeNo(noticeNo);
        nlpResult.setNoticeName(bean.getNoticeName());
        nlpResult.setSmsData(data);
        // The remark is the sign wrapped in 【】, or 【预约】 when the bean has none; the bus and
        // business-trip helpers start their event titles with it.
        String remark = TextUtils.isEmpty(bean.getSign()) ? "【预约】" : "【" + bean.getSign() + "】";
        nlpResult.setRemark(remark);
        // 判断是否是我们需要处理的类型
        if (!noticeFilter.isEmpty() && !noticeFilter.containsKey(bean.getNoticeNo())) {
            CalendarLog.logInfo(logTag, "no need handle noticeNo: " + bean.getNoticeNo());
            return;
        }
        fillMessage(bean, nlpResult);
    }

    /**
     * Insert path: a null title makes processMessage add a new entry instead of updating one.
     */
    public void processData(NluResult nlpResult) {
        processMessage(nlpResult, null);
    }

    /**
     * Returns true when the entry must be dropped, and reports a reason code for each drop. The
     * six-month bound of 15552000000 ms equals 180 days from now. It also fills in a default
     * remark, so later key building always sees one.
     */
    private static boolean isRejected(NluResult nlpResult, String TAG) {
        if (nlpResult == null) {
            CalendarLog.logError(TAG, "msg parse entry is null.");
            return true;
        }
        CalendarLog.logInfo(TAG, "noticeNo is " + nlpResult.getNoticeNo());
        if (TextUtils.isEmpty(nlpResult.getRemark())) {
            nlpResult.setRemark("【预约】");
        }

        // An insurance entry uses its start as the due date, or its end when the start is not
        // positive. It is dropped if that date is not positive, if both start and end have passed,
        // if the start is over 180 days ahead, or if it has already started but ends over 180 days
        // ahead.
        if (MessageCodeMaps.insuranceTypes.containsKey(nlpResult.getNoticeNo())) {
            long dueEndDate = nlpResult.getDtStart() > 0 ? nlpResult.getDtStart() : nlpResult.getDtEnd();
            if (dueEndDate <= 0) {
                // 没有结束日期舍弃
                CalendarLog.logError(TAG, "dueDate is null");
                CalendarReporter.reportMessageParseFail(14, nlpResult.getNoticeNo(), nlpResult.getRemark());
                return true;
            } else if (nlpResult.getDtStart() <= System.currentTimeMillis() && nlpResult.getDtEnd() <= System.currentTimeMillis()) {
                CalendarLog.logError(TAG, "dueDate is less than now." + nlpResult.getDtEnd());
                CalendarReporter.reportMessageParseFail(4, nlpResult.getNoticeNo(), nlpResult.getRemark());
                return true;
            } else if (nlpResult.getDtStart() > System.currentTimeMillis() + 15552000000L) {
                CalendarLog.logError(TAG, "start time is more than current date six months." + nlpResult.getDtStart());
                CalendarReporter.reportMessageParseFail(6, nlpResult.getNoticeNo(), nlpResult.getRemark());
                return true;
            } else if (nlpResult.getDtStart() < System.currentTimeMillis() && nlpResult.getDtEnd() > System.currentTimeMillis() + 15552000000L) {
                CalendarLog.logError(TAG, "end time is more than current date six months." + nlpResult.getDtEnd());
                CalendarReporter.reportMessageParseFail(6, nlpResult.getNoticeNo(), nlpResult.getRemark());
                return true;
            }
        } else {
            // Every other entry needs a positive start, an end that is not in the past, and a
            // start within 180 days.
            if (nlpResult.getDtStart() <= 0) {
                // 没有开始时间舍去
                CalendarLog.logError(TAG, "date is null");
                CalendarReporter.reportMessageParseFail(14, nlpResult.getNoticeNo(), nlpResult.getRemark());
                return true;
            } else if (nlpResult.getDtEnd() < System.currentTimeMillis()) {
                // 已过期的舍去
                CalendarLog.logError(TAG, "end time is less than now." + nlpResult.getDtEnd());
                CalendarReporter.reportMessageParseFail(4, nlpResult.getNoticeNo(), nlpResult.getRemark());
                return true;
            } else if (nlpResult.getDtStart() > System.currentTimeMillis() + 15552000000L) {
                // 时间太久远的舍去
                CalendarLog.logError(TAG, "start time is more than current date six months." + nlpResult.getDtStart());
                CalendarReporter.reportMessageParseFail(6, nlpResult.getNoticeNo(), nlpResult.getRemark());
                return true;
            }
        }
        return false;
    }

    /**
     * Key used to find an existing entry on update: category + "_" + prefix (or remark) + "__" +
     * start day. For notices 2C003, 2C005 and 2C008 only year and month are used, so every start
     * in the same month gives the same key. Example: the bus helper with remark 【预约】 gives
     * "bus_【预约】__" followed by the formatted day.
     */
    public final String buildSyncKey(NluResult nlpResult) {
        StringBuilder sbSyncKey = new StringBuilder();
        sbSyncKey.append(category + "_");
        String prefix = getTitlePrefix(nlpResult);
        StringBuilder keyBuf = new StringBuilder(sbSyncKey.toString());
        if (!TextUtils.isEmpty(prefix)) {
            keyBuf.append(prefix);
        } else if (!TextUtils.isEmpty(nlpResult.getRemark())) {
            keyBuf.append(nlpResult.getRemark());
        }
        keyBuf.append("__");
        // Prefers the parse start when it is positive; otherwise it uses the start as adjusted by
        // adjustTime.
        long parseTime = nlpResult.getDtParseStart() > 0 ? nlpResult.getDtParseStart() : nlpResult.getDtStart();
        if (TextUtils.equals(nlpResult.getNoticeNo(), "2C003")
                || TextUtils.equals(nlpResult.getNoticeNo(), "2C005")
                || TextUtils.equals(nlpResult.getNoticeNo(), "2C008")) {
            keyBuf.append(new SimpleDateFormat("yyyy-MM").format(parseTime));
        } else {
            keyBuf.append(MessageUtils.formatDate(parseTime));
        }
        return keyBuf.toString();
    }

    /**
     * Id attached to the built event through setMessage: category + "_" + prefix (or remark) + "_"
     * + start day + "_" + notice number, for example "bus_【预约】_<day>_22002". Unlike the sync key,
     * it uses a single underscore, always the full day, and ends with the notice number.
     */
    public final String buildEventId(NluResult nlpResult) {
        StringBuilder sbSyncKey = new StringBuilder();
        sbSyncKey.append(category + "_");

        String prefix = getTitlePrefix(nlpResult);
        StringBuilder eventIdBuf = new StringBuilder(sbSyncKey.toString());
        if (!TextUtils.isEmpty(prefix)) {
            eventIdBuf.append(prefix);
        } else if (!TextUtils.isEmpty(nlpResult.getRemark())) {
            eventIdBuf.append(nlpResult.getRemark());
        }
        long parseTime = nlpResult.getDtParseStart() > 0 ? nlpResult.getDtParseStart() : nlpResult.getDtStart();
        eventIdBuf.append("_").append(MessageUtils.formatDate(parseTime)).append("_").append(nlpResult.getNoticeNo());

        return eventIdBuf.toString();
    }

    /**
     * Shared pipeline for the subclasses. A non-empty title selects the update path, which runs on
     * the thread pool with the title prefixed by a space. A null or empty title inserts a new task
     * (insurance types) or event (all other types) on the calling thread.
     */
    public final void processMessage(NluResult nlpResult, String title) {
        // 调整时间
        adjustTime(nlpResult, logTag);
        // 判断是否舍去
        if (isRejected(nlpResult, logTag)) {
            return;
        }
        // Built after adjustTime, so the id reflects the adjusted start.
        String eventId = buildEventId(nlpResult);

        // Reported only for entries that passed isRejected.
        CalendarReporter.reportMessageEventOperate(nlpResult.getNoticeNo(), nlpResult.getRemark());

        if (!TextUtils.isEmpty(title)) {
            if (MessageCodeMaps.insuranceTypes.containsKey(nlpResult.getNoticeNo())) {
                MessageTaskHelper.getInstance();
                String syncKey = buildSyncKey(nlpResult);
                // The insurance update hands UpdateStatusRunnable the sync key, the spaced title,
                // the event id and the result, with 0 as the last argument.
                ThreadPoolManager.getInstance().execute(new UpdateStatusRunnable(syncKey, " " + title, eventId, nlpResult, 0));
            } else {
                MessageHelper messageHelper = MessageHelper.getInstance();
                String syncKey = buildSyncKey(nlpResult);
                String eventTitle = " " + title;
                // The helper instance, the key and the title are all captured before the lambda
                // runs on another thread.
                ThreadPoolManager.getInstance().execute(
                        () -> MessageHelper.updateTeddyEvent(messageHelper, syncKey, eventTitle, nlpResult, eventId));
            }
        } else {
            if (MessageCodeMaps.insuranceTypes.containsKey(nlpResult.getNoticeNo())) {
                MessageTaskHelper.getInstance().insertParsedMessageTask(nlpResult.getNoticeNo(), buildTask(nlpResult, eventId), eventId, null);
            } else {
                MessageHelper.getInstance().insertMessageEventDirect(nlpResult.getNoticeNo(), buildEvent(nlpResult, eventId), eventId, null);
            }
        }
    }

    /**
     * Update without a title: the same time adjustment and rejection as processMessage, but it
     * never inserts. Insurance types queue UpdateStatusRunnable with an empty title. All other
     * types build the full event now and queue UpdateMessageEventRunnable with it and the notice
     * number.
     */
    public void processUpdateData(NluResult nlpResult) {
        adjustTime(nlpResult, logTag);
        if (isRejected(nlpResult, logTag)) {
            return;
        }
        String eventId = buildEventId(nlpResult);
        CalendarReporter.reportMessageEventOperate(nlpResult.getNoticeNo(), nlpResult.getRemark());
        // 保险和日程分别处理
        if (MessageCodeMaps.insuranceTypes.containsKey(nlpResult.getNoticeNo())) {
            MessageTaskHelper.getInstance();
            String syncKey = buildSyncKey(nlpResult);
            ThreadPoolManager.getInstance().execute(new UpdateStatusRunnable(syncKey, "", eventId, nlpResult, 0));
        } else {
            MessageHelper messageHelper = MessageHelper.getInstance();
            Event event = buildEvent(nlpResult, eventId);
            String syncKey = buildSyncKey(nlpResult);
            String noticeCode = nlpResult.getNoticeNo();
            ThreadPoolManager.getInstance().execute(
                    new com.hihonor.adsdk.base.api.UpdateMessageEventRunnable(messageHelper, syncKey, event, eventId, noticeCode));
        }

    }
}
