/*
 * Holds the fields a message processor extracts from one SMS: strings such as the business name,
 * pickup code, tips and title, plus start, end and parse-start timestamps and an all-day flag.
 * Processors fill it through setters while walking the parsed fields, then read it back to build
 * events or tasks. setStartDateTime parses a date and/or time into dtStart. setDateTime parses the
 * end and repairs it against the start, so the start must already be set for that repair to apply.
 * getTitle and getTips strip line breaks when read.
 */
package com.hihonor.calendar.message.teddy;

import android.text.TextUtils;

import app.log.ActionDispatcher;
import app.sms.MessageUtils;
import app.database.StringUtils2;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BaseNluBean;

import java.util.Calendar;

/**
 * 语义识别结果
 *
 */

public final class NluResult extends BaseNluBean {

    /**
     * String fields start as empty strings rather than null, so the processors' contains and
     * isEmpty checks work before anything is set.
     */
    private String businessName = "";
    private String pickupCode = "";
    private String referenceCode = "";
    private String tips = "";
    private String title = "";
    private String remark = "";

    /**
     * Millisecond timestamps; a dtStart of zero or less turns off the end-time repair in
     * setDateTime.
     */
    private long dtStart;
    private long dtEnd;
    private long dtParseStart;
    /**
     * Defaults to true, so a result is all-day unless a processor clears the flag.
     */
    private boolean allDay = true;
    /**
     * 事件标题
     *
     * @return 事件标题
     */
    private String name = "";
    private String sign = "";
    private String num = "";

    /**
     * The name (event subject) the older card processors extract, beside the title.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean isAllDay() {
        return allDay;
    }

    /**
     * An empty or null title is returned unchanged; otherwise every \n and \r is removed with no
     * space put in, e.g. "Lunch\r\nat noon" becomes "Lunchat noon".
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        return title.replace("\n", "").replace("\r", "");
    }

    /**
     * 事件结束时间
     *
     * @return 事件结束时间
     */
    public long getDtEnd() {
        return dtEnd;
    }

    /**
     * 获取事件解析开始时间
     *
     * @return 事件解析开始时间
     */
    public long getDtParseStart() {
        return dtParseStart;
    }

    /**
     * 事件开始时间
     *
     * @return 事件开始时间
     */
    public long getDtStart() {
        return dtStart;
    }

    /**
     * 获取商户名称
     *
     * @return 商户名称
     */
    public String getBusinessName() {
        return businessName;
    }

    /**
     * 获取取货码
     *
     * @return 取货码
     */
    public String getPickupCode() {
        return pickupCode;
    }

    /**
     * 获取参考码
     *
     * @return 参考码
     */
    public String getReferenceCode() {
        return referenceCode;
    }

    /**
     * 获取备注
     *
     * @return 备注
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 获取提示信息
     *
     * @return 提示信息
     */
    public String getTips() {
        if (TextUtils.isEmpty(tips)) {
            return tips;
        }
        return tips.replace("\n", "").replace("\r", "");
    }

    /**
     * 设置事件结束日期
     *
     * @param date 日期
     * @param time 时间
     */
    public void setDateTime(String date, String time) {
        // The format is built to match whichever parts are present: date only gives "yyyy-MM-dd",
        // time only gives "HH:mm", both give "yyyy-MM-dd HH:mm"; with neither, dtEnd keeps its
        // previous value.
        String dateStr = "";
        String formatStr = "";
        if (!TextUtils.isEmpty(date)) {
            dateStr = date;
            formatStr = "yyyy-MM-dd";
        }
        if (!TextUtils.isEmpty(time)) {
            if (TextUtils.isEmpty(dateStr)) {
                dateStr = time;
            } else {
                dateStr = StringUtils2.concat(dateStr, " ", time);
            }
            formatStr = TextUtils.isEmpty(formatStr) ? "HH:mm" : formatStr + " HH:mm";
        }

        if (!TextUtils.isEmpty(dateStr)) {
            dtEnd = MessageUtils.dateToTimeStampWithFormat(dateStr, formatStr);
        }

        // The repair runs only when a start exists and the end does not fall after it, for
        // instance when dtEnd was never set and is still zero.
        if (dtStart > 0 && dtEnd <= dtStart) {
            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(dtStart);
            // A start at exactly local midnight is read as date-only: it is rebuilt from its
            // formatted date plus " 08:00", and the result is forced to all-day.
            if (startCal.get(Calendar.HOUR_OF_DAY) == 0 && startCal.get(Calendar.MINUTE) == 0
                    && startCal.get(Calendar.SECOND) == 0 && startCal.get(Calendar.MILLISECOND) == 0) {
                long startTime = MessageUtils.dateToTimeStamp(
                        MessageUtils.formatDate(dtStart) + " 08:00");
                dtStart = startTime;
                allDay = true;
            }

            // 结束时间不晚于开始时间时，修正结束时间
            if (allDay) {
                // Example: an all-day start gets an end exactly 24 hours later, while a timed
                // start gets one hour, so a 14:00 start ends at 15:00.
                dtEnd = dtStart + 24 * 60 * 60 * 1000L;
            } else {
                dtEnd = dtStart + 1 * 60 * 60 * 1000L;
            }
        }

        // 全天事件，若持续时间超过1天，截断为1天
        if (allDay && ((dtEnd - dtStart) / (24 * 60 * 60 * 1000)) > 1) {
            dtEnd = dtStart + 24 * 60 * 60 * 1000L;
        }
        CalendarLog.logInfo("b",
                ActionDispatcher.concatFive("date:", date, ", time:", time, " dateStr:").append(dateStr)
                        .append(" dtStart:").append(dtStart).append(" dtEnd:").append(dtEnd).toString());
    }

    /**
     * 设置事件开始日期
     *
     * @param date 日期
     * @param time 时间
     */
    public void setStartDateTime(String date, String time) {
        String dateStr = "";
        String formatStr = "";
        if (!TextUtils.isEmpty(date)) {
            dateStr = date;
            formatStr = "yyyy-MM-dd";
        }
        if (!TextUtils.isEmpty(time)) {
            if (TextUtils.isEmpty(dateStr)) {
                dateStr = time;
            } else {
                dateStr = StringUtils2.concat(dateStr, " ", time);
            }
            formatStr = TextUtils.isEmpty(formatStr) ? "HH:mm" : formatStr + " HH:mm";
        }

        if (!TextUtils.isEmpty(dateStr)) {
            // Only dtStart is set here and nothing checks it against dtEnd; that repair happens in
            // a later setDateTime call.
            dtStart = MessageUtils.dateToTimeStampWithFormat(dateStr, formatStr);
        }
        CalendarLog.logInfo("b",
                ActionDispatcher.concatFive("date:", date, ", time:", time, " dateStr:").append(dateStr)
                        .append(" dtStart:").append(dtStart).toString());
    }

    public boolean getAllDay() {
        return allDay;
    }

    /**
     * 设置全天事件，默认true
     *
     * @param allDay true:全天事件，false:非全天事件
     */
    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * 设置结束时间
     *
     * @param dtEnd 结束时间戳
     */
    public void setDtEnd(long dtEnd) {
        this.dtEnd = dtEnd;
    }

    /**
     * 设置解析开始时间
     *
     * @param dtParseStart 解析开始时间
     */
    public void setDtParseStart(long dtParseStart) {
        this.dtParseStart = dtParseStart;
    }

    /**
     * 设置开始时间
     *
     * @param dtStart 开始时间
     */
    public void setDtStart(long dtStart) {
        this.dtStart = dtStart;
    }
}
