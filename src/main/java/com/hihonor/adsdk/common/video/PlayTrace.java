/*
 * Times named playback steps against a start point: begin sets the id and base time, each
 * recordStep logs the elapsed milliseconds and appends them to a trace string, and getTraceLogFor
 * hands that string out only for a matching id.
 */
package com.hihonor.adsdk.common.video;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdLogger;

/**
 * 播放流程Trace 简化版本，只记录关键步骤的耗时
 */
public class PlayTrace {

    public static long totalDuration;

    private static String SEPARATOR = "-";
    /**
     * begin 的基准耗时
     */
    private long startTime;

    private StringBuilder traceLog = new StringBuilder();

    private String traceId;

    /**
     * 追踪一个步骤
     *
     * @param step 步骤标记
     */
    public void recordStep(String step) {
        // Before begin, startTime is 0, so dur is time since boot; 120 ms after begin, step
        // "prepared" appends "-prepared 120".
        long dur = SystemClock.elapsedRealtime() - startTime;
        AdLogger.info("PlayTrace", step + " (" + dur + ")");
        traceLog.append(SEPARATOR).append(step).append(" ").append(dur);
    }


    /**
     * 开始一个追踪，并初始化基准耗时
     *
     * @param adId 追踪标识
     */
    public void begin(String adId) {
        traceId = adId;
        startTime = SystemClock.elapsedRealtime();
        recordStep("begin");
        // Replacing the builder after recordStep means the begin entry is logged but left out of
        // the returned trace.
        traceLog = new StringBuilder();
    }

    public String getTraceLogFor(String adId) {
        // With no begin yet, or a different id, the caller gets null rather than an empty trace.
        if (TextUtils.isEmpty(traceId)) {
            return null;
        }

        if (traceId.equals(adId)) {
            return traceLog.toString();
        }

        return null;
    }

    public String getTraceLog() {
        return traceLog.toString();
    }

}
