/*
 * Static helpers over the shared time-parsing engine: they set the base time, format time text,
 * convert strings to millisecond timestamps, work out an arrival timestamp from a departure and a
 * clock time, and extract every time found in a text. The timestamp helpers use -1 for failure,
 * while getTimeStamps returns null when nothing is found.
 */
package com.calrorix.android.core;

import com.calrorix.scene.extract.ExtractedTime;
import com.calrorix.scene.extract.TimeExtractor;
import com.calrorix.scene.format.TimeFormatter;
import com.calrorix.scene.time.DateUtil;
import com.calrorix.scene.time.TimeParser;

import java.util.List;

public class TimeCalculator {

    /**
     * 初始化时间解析环境
     * @param currentTimeStamp  时间解析环境生效的基准时间，单位：毫秒
     */
    public static void setCurrentTimeStamp(long currentTimeStamp){
        // The same static field that SmsParserEngine.parseResult sets before each parse, so the
        // last value written is the one in effect.
        TimeParser.currentTimeStamp = currentTimeStamp;
    }

    /**
     * 格式化时间，失败时原样返回
     *
     * @param departureTimeStr 被格式化的时间
     */
    public static String format(String departureTimeStr) {
        try {
            // Any exception from the formatter leaves the input string as it was.
            departureTimeStr = TimeFormatter.format(departureTimeStr);
        } catch (Exception e) {
        }
        return departureTimeStr;
    }


    /**
     * 获取到达时间。详见{@link #getArriveTimeLong(String, String)}
     */
    public static long getArriveTimeLong(long departureTimeStamp, String arriveTimeStr) {
        //参数检测
        if (departureTimeStamp == -1 || arriveTimeStr == null || arriveTimeStr.length() == 0) {
            return -1;
        }

        // Builds a "year/month/day " prefix from the departure time and appends the arrival clock
        // text, for example "…/… 01:20", so the parse lands on the departure day.
        String dateTimeStr = DateUtil.getYear(departureTimeStamp) + "/" + DateUtil.getMonth(departureTimeStamp) + "/" + DateUtil.getDay(departureTimeStamp) + " ";
        long arrivalTimeStamp = getTimeStamp(dateTimeStr + arriveTimeStr);

        if (arrivalTimeStamp == -1) {
            return -1;
        }

        // An arrival that is not later than the departure is moved to the next day. A departure at
        // 23:10 with "01:20" parses to 01:20 on the same day, which is earlier, so 86,400,000 ms
        // are added. Equal times also get the extra day.
        if (departureTimeStamp < arrivalTimeStamp) {
            return arrivalTimeStamp;
        } else {
            return arrivalTimeStamp + (24 * 60 * 60 * 1000L);
        }
    }

    /**
     * 将字符串转换为时间戳
     *
     * @param dateTimeStr 需要转换的时间字符串
     * @return dateTimeStr对应的时间戳，单位：毫秒
     */
    public static long getTimeStamp(String dateTimeStr) {
        if (dateTimeStr == null || dateTimeStr.length() == 0) {
            return -1;
        }

        // Returns -1 only for null or empty input; otherwise whatever TimeParser.parse gives is
        // returned unchanged.
        return TimeParser.parse(dateTimeStr, 0L);
    }

    /**
     * 获取到达时间
     * <p>
     * 因为只有时分，没有年月日时间解析引擎只会返回出发日的时间。此函数主要消除此误差
     *
     * @param departureTimeStr 出发的时间的字符创
     * @param arriveTimeStr    到达时间的字符串
     * @return 到达时间的时间戳
     */
    public static long getArriveTimeLong(String departureTimeStr, String arriveTimeStr) {
        //参数检测
        if (departureTimeStr == null || departureTimeStr.length() == 0 || arriveTimeStr == null || arriveTimeStr.length() == 0) {
            return -1;
        }

        // If getTimeStamp gives -1, the overload returns -1 at once.
        long beginTimeLong = getTimeStamp(departureTimeStr);
        return getArriveTimeLong(beginTimeLong, arriveTimeStr);
    }

    /**
     *
     * @param text   待提取的短信
     * @param referenceTimeMills  短信产生的时间戳，单位：毫秒
     * @return 提取的时间戳数组，单位：毫秒
     */

    public static long[] getTimeStamps(String text, long referenceTimeMills) {
        // A zero or negative reference time is replaced by the current time.
        if (referenceTimeMills <= 0) {
            referenceTimeMills = System.currentTimeMillis();
        }

        List<ExtractedTime> timeList = TimeExtractor.engine.extract(text, referenceTimeMills, 0x10);

        // Returns null, not an empty array, when the extractor finds no time.
        if (timeList!=null && !timeList.isEmpty()){
            long[] timeStamps = new long[timeList.size()];
            for (int i=0; i<timeList.size(); i++) {
                timeStamps[i] = timeList.get(i).timeStamp;
            }
            return timeStamps;
        }
        return null;
    }
}
