/*
 * Builds a start time, an end time and an all-day flag for a calendar entry from partial date and
 * time strings in AnalyzeData, falling back to the current time when fields are missing or
 * unparsable. getIsToDoType treats data with no start date as a to-do. getToDoEntity turns data
 * into a single instant, and getEventEntity builds a span, adding one hour where a usable end is
 * missing. Both parse date and time together as yyyy-MM-dd HH:mm:ss and use 08:00:00 when the time
 * part is absent.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.smartScan.AnalyzeData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * event entity.
 */
public class EventEntity {
    private static final String TAG = "EventEntity";

    /**
     * day long.
     */
    public static final int ONE_DAY_LONG_INMILLS = 24 * 3600 * 1000;

    private long mStart;

    private long mEnd;

    private boolean mIsAllDay;

    public EventEntity(long start, long end, boolean isAllDay) {
        mStart = start;
        mEnd = end;
        mIsAllDay = isAllDay;
    }

    /**
     * getIsToDoType.
     *
     * @param analyzeData analyzeData.
     * @return boolean
     */
    public static boolean getIsToDoType(AnalyzeData analyzeData) {
        // Null data counts as a to-do.
        boolean isToDo = true;
        if (analyzeData == null) {
            Log.error(TAG, "analyzeData is null in getIsToDoEntity");
            isToDo = true;
        } else {
            //1.2 如果startDate为空，则认为是要素不足待办
            isToDo = analyzeData.getStartDate() == null;
        }

        return isToDo;
    }

    /**
     * getToDoEntity.
     *
     * @param analyzeData analyze data.
     * @return EventEntity.
     */
    public static EventEntity getToDoEntity(AnalyzeData analyzeData) {
        // Every missing or unparsable case uses this single clock reading, so start and end come
        // out identical.
        long defaultMilliseconds = System.currentTimeMillis();
        long start;
        long end;
        boolean allDay = false;

        if (analyzeData == null) {
            Log.error(TAG, "analyzeData is null in getIsToDoEntity");
            return new EventEntity(defaultMilliseconds, defaultMilliseconds, false);
        } else {
            // Parses in the default time zone. A new instance per call means no SimpleDateFormat,
            // which is not thread-safe, is shared.
            SimpleDateFormat currDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (analyzeData.getEndDate() != null) {
                // Default time of day when only the end date is known.
                String endTime = "08:00:00";
                if (analyzeData.getEndTime() != null) {
                    endTime = analyzeData.getEndTime();
                }

                String endDateTime = analyzeData.getEndDate() + " " + endTime;
                try {
                    //1.1 只有endDate而无startDate时，以endDate作为待办时间
                    if (analyzeData.getStartDate() == null) {
                        Date currEndDate = currDateFormat.parse(endDateTime);
                        if (currEndDate != null) {
                            end = currEndDate.getTime();
                        } else {
                            end = defaultMilliseconds;
                        }
                        start = end;
                    } else {
                        // With both dates present, the to-do time comes from getStartTimeMillis.
                        // The end date only routes to this branch and sets the all-day flag.
                        start = analyzeData.getStartTimeMillis();
                        end = start;
                    }
                } catch (ParseException e) {
                    Log.error(TAG, "parseException in endDate format");
                    start = defaultMilliseconds;
                    end = defaultMilliseconds;
                }
            } else {
                // Without an end date the to-do falls at the current time, even when a start date
                // exists.
                start = defaultMilliseconds;
                end = defaultMilliseconds;
            }

            // All-day when an end date came without a time. For example, an end date alone gives
            // start = end = 08:00 on that day, with allDay true.
            if (analyzeData.getEndDate() != null && analyzeData.getEndTime() == null) {
                allDay = true;
            }

            return new EventEntity(start, end, allDay);
        }
    }

    /**
     * getEventEntity.
     *
     * @param analyzeData analyze data.
     * @return EventEntity.
     */
    public static EventEntity getEventEntity(AnalyzeData analyzeData) {
        long defaultMilliseconds = System.currentTimeMillis();
        // One hour after now (3,600,000 ms), the span returned for null data.
        long defaultEndMilliseconds = defaultMilliseconds + 60 * 60 * 1000;
        long start;
        long end;
        boolean allDay = false;

        boolean hasStartDate = false;
        boolean hasEndDate = false;
        boolean hasStartTime = false;
        boolean hasEndTime = false;
        // Set only when the end string actually parsed, unlike hasEndDate, which is set whenever
        // an end date exists.
        boolean hasParsedEnd = false;

        if (analyzeData == null) {
            Log.error(TAG, "analyzeData is null in getEventEntity");
            return new EventEntity(defaultMilliseconds, defaultEndMilliseconds, false);
        } else {
            String startDateTime;
            String endDateTime;
            SimpleDateFormat currDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (analyzeData.getStartDate() != null) {
                // A start date without a time is read at 08:00:00, and hasStartTime stays false,
                // which later marks the event all-day.
                String startTime = "08:00:00";
                if (analyzeData.getStartTime() != null) {
                    startTime = analyzeData.getStartTime();
                    hasStartTime = true;
                }
                startDateTime = analyzeData.getStartDate() + " " + startTime;
                try {
                    Date currStartDate = currDateFormat.parse(startDateTime);
                    if (currStartDate != null) {
                        start = currStartDate.getTime();
                    } else {
                        // The current time stands in when parsing yields nothing, and hasStartDate
                        // is still set below.
                        start = defaultMilliseconds;
                    }
                } catch (ParseException e) {
                    Log.error(TAG, "parseException in ScanResultAdapter format");
                    start = defaultMilliseconds;
                }
                hasStartDate = true;
            } else {
                start = defaultMilliseconds;
            }

            if (analyzeData.getEndDate() != null) {
                String endTime = "08:00:00";
                if (analyzeData.getEndTime() != null) {
                    endTime = analyzeData.getEndTime();
                    hasEndTime = true;
                }
                endDateTime = analyzeData.getEndDate() + " " + endTime;
                try {
                    Date currEndDate = currDateFormat.parse(endDateTime);
                    // An end that does not parse counts as missing for the end rules below, which
                    // derive it from the start.
                    if (currEndDate != null) {
                        end = currEndDate.getTime();
                        hasParsedEnd = true;
                    } else {
                        end = 0L;
                    }
                } catch (ParseException e) {
                    Log.error(TAG, "parseException in endDate format");
                    end = 0L;
                }
                hasEndDate = true;
            } else {
                // This value never reaches the result, because with no end date the rules below
                // always recompute end from start.
                end = defaultMilliseconds;
            }

//          1. 只需要判断startTime缺失是否为all day；
            if (hasStartDate && !hasStartTime && (!hasEndDate || !hasEndTime)) {
                // Example: a start date without a time and no end date gives allDay true, while
                // adding an end date with a time makes it false. Without a start date the event is
                // never all-day.
                allDay = true;
            } else {
                allDay = false;
            }

//          2.1 当有startTime无endTime，则将endTime设置为startTime + 60min；
            if (hasStartDate && !hasParsedEnd) {
                // Example: a start parsed at 09:00 with no usable end gives 09:00 to 10:00,
                // whether or not the event is all-day.
                end = start + 60 * 60 * 1000;
            } else if (!hasStartDate && hasParsedEnd) {
//              2.2 当无startTime有endTime且为allDay，则将startTime设置为endTime；
//              2.3 当无startTime有endTime但不为allDay，则将startTime设置为endTime，endTime设置为endTime+60min；
                if (allDay) {
                    start = end;
                } else {
                    // Example: no start and an end parsed at 14:00 gives 14:00 to 15:00.
                    start = end;
                    end = end + 60 * 60 * 1000;
                }
            } else {
//              2.4 当startTime和endTime都为空，则设置startTime的时间为当前时间，及以startTime+60min作为endTime;
                if (!hasStartDate && !hasParsedEnd) {
                    end = start + 60 * 60 * 1000;
                }
            }

            return new EventEntity(start, end, allDay);
        }
    }

    public void setStart(long start) {
        mStart = start;
    }

    public long getStart() {
        return mStart;
    }

    public void setEnd(long end) {
        mEnd = end;
    }

    public long getEnd() {
        return mEnd;
    }

    /**
     * This setEnd overload takes a boolean and sets the all-day flag, not the end time.
     */
    public void setEnd(boolean isAllDay) {
        mIsAllDay = isAllDay;
    }

    public boolean getIsAllDay() {
        return mIsAllDay;
    }
}
