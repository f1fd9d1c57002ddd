/*
 * Turns a scan result into a start time, an end time and an all-day flag. fromAnalyzeData fills
 * gaps for events by assuming 08:00:00 and a one-hour length, while fromToDoData yields a single
 * instant with start equal to end. Both parse strings with the pattern yyyy-MM-dd HH:mm:ss in the
 * default time zone. A string that does not fit the pattern keeps the fallback value.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.smartScan.AnalyzeData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 存储数据实体Entity */
public final class ScanEventEntity {
    private long begin;
    private long end;
    private boolean allDay;

    public long getEndMillis() {
        return end;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public long getStartMillis() {
        return begin;
    }

    public ScanEventEntity(long startMillis, long endMillis, boolean isAllDay) {
        this.begin = startMillis;
        this.end = endMillis;
        this.allDay = isAllDay;
    }

    /**
     * A null input gives now to now plus one hour, not all-day. A missing time defaults to
     * 08:00:00. If parsing fails, the start stays at the current time, and an end that does not
     * parse is one hour after the start.
     */
    public static ScanEventEntity fromAnalyzeData(AnalyzeData data) {
        long startTime = System.currentTimeMillis();
        long endTime = 0L;
        boolean allDay = false;

        if (data == null) {
            CalendarLog.logErrorDetail("EventEntity", "analyzeData is null in getEventEntity");
            return new ScanEventEntity(startTime, startTime + 1000 * 60 * 60, false); // 默认持续1小时
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean hasStartDate = false;
        boolean hasStartTime = false;
        boolean hasEndDate = false;
        boolean hasEndTime = false;
        // Unlike hasEndDate, this is set only when the end actually parsed; a present but
        // unparsable end date still counts for the all-day test but not for choosing the end.
        boolean hasParsedEnd = false;

        // 处理开始时间
        if (data.getStartDate() != null) {
            hasStartDate = true;
            String startHM = "08:00:00";
            if (data.getStartTime() != null) {
                startHM = data.getStartTime();
                hasStartTime = true;
            }
            String start = data.getStartDate() + " " + startHM;

            try {
                Date date1 = format.parse(start);
                if (date1 != null) {
                    startTime = date1.getTime();
                }
            } catch (ParseException e) {
                CalendarLog.logErrorDetail("EventEntity", "parseException in ScanResultAdapter format");
            }
        }

        // 处理结束时间
        if (data.getEndDate() != null) {
            hasEndDate = true;
            String endHM = "08:00:00";
            if (data.getEndTime() != null) {
                endHM = data.getEndTime();
                hasEndTime = true;
            }
            String end = data.getEndDate() + " " + endHM;
            Date date2 = null;
            try {
                date2 = format.parse(end);
                if (date2 != null) {
                    endTime = date2.getTime();
                    hasParsedEnd = true;
                }
            } catch (ParseException e) {
                CalendarLog.logErrorDetail("EventEntity", "parseException in endDate format");
            }
        }

        // 确定是否为全天事件
        allDay = (hasStartDate && !hasStartTime && (!hasEndDate || !hasEndTime));
        // 处理各种时间组合情况
        if (hasStartDate && !hasParsedEnd) {
            endTime = startTime + 1000 * 60 * 60; // 开始时间 + 1小时
        } else if (!hasStartDate && hasParsedEnd) {

            if (allDay) {
                startTime = endTime; // 全天事件，开始和结束时间相同
            } else {
                // With no start date, the parsed end becomes the start, and the event lasts one
                // hour from there.
                startTime = endTime;
                endTime = endTime + 1000 * 60 * 60; // 结束时间 + 1小时
            }
        } else if (!hasStartDate && !hasParsedEnd) {
            // Covers data with no dates, or an end date that failed to parse: the event runs from
            // now for one hour.
            endTime = startTime + 1000 * 60 * 60; // 开始时间 + 1小时
        }

        return new ScanEventEntity(startTime, endTime, allDay);
    }

    /**
     * With an end date but no start date, the parsed end becomes the instant. With both dates, the
     * start comes from data.getStartTimeMillis(). Without an end date, the instant stays at the
     * current time, even if a start date exists.
     */
    public static ScanEventEntity fromToDoData(AnalyzeData data) {
        long start = System.currentTimeMillis();
        long end = start;
        boolean isAllDay = false;
        if (data == null) {
            CalendarLog.logErrorDetail("EventEntity", "analyzeData is null in getIsToDoEntity");
            return new ScanEventEntity(start, end, isAllDay);
        }
        boolean hasEndDate = false;
        boolean hasEndTime = false;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 处理结束时间
        if (data.getEndDate() != null) {
            hasEndDate = true;
            String endTimeStr = "08:00:00"; // 默认时间
            if (data.getEndTime() != null) {
                endTimeStr = data.getEndTime();
                hasEndTime = true;
            }
            String endStr = data.getEndDate() + " " + endTimeStr;
            try {
                if (data.getStartDate() == null) {
                    Date endDate = format.parse(endStr);
                    if (endDate != null) {
                        start = endDate.getTime();
                    }
                } else {
                    start = data.getStartTimeMillis();
                }
            } catch (ParseException e) {
                // Only the parse can throw here, and start then stays at the current time.
                CalendarLog.logErrorDetail("EventEntity", "parseException in endDate format");
            }
        }

        // A to-do is all-day when it has an end date but no end time, whether or not that date
        // parsed.
        isAllDay = hasEndDate && !hasEndTime;

        // Both ends take start, so the separate end variable matters only for null input.
        return new ScanEventEntity(start, start, isAllDay);
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setStart(long start) {
        this.begin = start;
    }
}
