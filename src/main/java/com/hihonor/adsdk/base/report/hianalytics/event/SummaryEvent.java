/*
 * Collects up to fourteen timing values and three separately supplied durations through a builder,
 * and turns them into one report event with a fixed event id and code, priority 1 and report type
 * 1. Callers create a SummaryBuilder with a tag and a callback, call any subset of its setters in
 * any order, then call build. The private constructor copies every builder field into params as a
 * decimal string. The keys t1 to t14, t13_t6, t10_callEnd and callEnd_onResult are therefore
 * always present, holding -1 for any value never set.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

/**
 * 结果事件上报
 */
public class SummaryEvent extends BaseEvent {
    /**
     * Returns a constant that does not depend on the builder's tag, so every summary event reports
     * the same event id.
     */
    @Override
    public String getEventId() {
        return "900000703";
    }

    @Override
    public String getEventCode() {
        return "8817000050";
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getReportType() {
        return 1;
    }

    /**
     * Reads the builder's private fields directly, which the nested class allows. Values are
     * converted once here, so a later setter call does not reach an event already built:
     * setTime1(5) then build gives t1 "5", and a following setTime1(9) leaves that event at "5".
     */
    private SummaryEvent(SummaryBuilder builder) {
        // The builder's tag goes into the same constructor slot where other events pass their id.
        super(builder.eventTag, builder.callback);
        params.put("t1", String.valueOf(builder.time1));
        params.put("t2", String.valueOf(builder.time2));
        params.put("t3", String.valueOf(builder.time3));
        params.put("t4", String.valueOf(builder.time4));
        params.put("t5", String.valueOf(builder.time5));
        params.put("t6", String.valueOf(builder.time6));
        params.put("t7", String.valueOf(builder.time7));
        params.put("t8", String.valueOf(builder.time8));
        params.put("t9", String.valueOf(builder.time9));
        params.put("t10", String.valueOf(builder.time10));
        params.put("t11", String.valueOf(builder.time11));
        params.put("t12", String.valueOf(builder.time12));
        params.put("t13", String.valueOf(builder.time13));
        params.put("t14", String.valueOf(builder.time14));
        // These three are stored exactly as given; none of them is computed here from the t
        // values.
        params.put("t13_t6", String.valueOf(builder.time13To6));
        params.put("t10_callEnd", String.valueOf(builder.time10CallEnd));
        params.put("callEnd_onResult",String.valueOf(builder.callEndOnResult));
    }

    /**
     * 建造者
     */
    public static class SummaryBuilder {
        /**
         * Final, so one builder stays tied to a single tag and callback; it only suits events that
         * share both.
         */
        private final String eventTag;
        private final ReportCallback callback;
        /**
         * -1 marks a time that was never set. A caller that passes -1 explicitly produces the same
         * output, so the two cases cannot be told apart in the report.
         */
        private long time1 = -1;
        private long time2 = -1;
        private long time3 = -1;
        private long time4 = -1;
        private long time5 = -1;
        private long time6 = -1;
        private long time7 = -1;
        private long time8 = -1;
        private long time9 = -1;
        private long time10 = -1;
        private long time11 = -1;
        private long time12 = -1;
        private long time13 = -1;
        private long time14 = -1;

        /**
         * The caller supplies this as the difference between time13 and time6; nothing checks it
         * against those two fields.
         */
        private long time13To6 = -1;

        private long time10CallEnd = -1;

        private long callEndOnResult = -1;

        public SummaryBuilder(String eventTag, ReportCallback callback) {
            this.eventTag = eventTag;
            this.callback = callback;
        }

        /**
         * 设置从callEnd到onResult的耗时
         *
         * @param callEndOnResult callEndOnResult
         * @return SummaryBuilder
         */
        public SummaryBuilder setCallEndOnResult(long callEndOnResult) {
            // Each setter overwrites the previous value and returns the same builder, so a
            // repeated call keeps only the last value.
            this.callEndOnResult = callEndOnResult;
            return this;
        }

        /**
         * setTime14
         *
         * @param time14 time14
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime14(long time14) {
            this.time14 = time14;
            return this;
        }

        /**
         * setTime12
         *
         * @param time12 time12
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime12(long time12) {
            this.time12 = time12;
            return this;
        }

        /**
         * setTime2
         *
         * @param time2 time2
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime2(long time2) {
            this.time2 = time2;
            return this;
        }

        /**
         * setTime6
         *
         * @param time6 time6
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime6(long time6) {
            this.time6 = time6;
            return this;
        }

        /**
         * setTime11
         *
         * @param time11 time11
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime11(long time11) {
            this.time11 = time11;
            return this;
        }

        /**
         * 设置时间13和6的差值
         *
         * @param time13To6 time13To6
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime13To6(long time13To6) {
            // There is no range check, so negative or zero differences pass straight through to
            // t13_t6.
            this.time13To6 = time13To6;
            return this;
        }

        /**
         * setTime13
         *
         * @param time13 time13
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime13(long time13) {
            this.time13 = time13;
            return this;
        }

        /**
         * setTime8
         *
         * @param time8 time8
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime8(long time8) {
            this.time8 = time8;
            return this;
        }

        /**
         * setTime7
         *
         * @param time7 time7
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime7(long time7) {
            this.time7 = time7;
            return this;
        }

        /**
         * setTime10
         *
         * @param time10 time10
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime10(long time10) {
            this.time10 = time10;
            return this;
        }

        /**
         * setTime10CallEnd
         *
         * @param time10CallEnd time10CallEnd
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime10CallEnd(long time10CallEnd) {
            this.time10CallEnd = time10CallEnd;
            return this;
        }

        /**
         * setTime9
         *
         * @param time9 time9
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime9(long time9) {
            this.time9 = time9;
            return this;
        }

        /**
         * setTime5
         *
         * @param time5 time5
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime5(long time5) {
            this.time5 = time5;
            return this;
        }

        /**
         * setTime4
         *
         * @param time4 time4
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime4(long time4) {
            this.time4 = time4;
            return this;
        }

        /**
         * setTime3
         *
         * @param time3 time3
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime3(long time3) {
            this.time3 = time3;
            return this;
        }

        /**
         * setTime1
         *
         * @param time1 time1
         * @return SummaryBuilder
         */
        public SummaryBuilder setTime1(long time1) {
            // The order of setter calls does not change the result, since no field is read until
            // build.
            this.time1 = time1;
            return this;
        }

        /**
         * 构建
         *
         * @return SummaryEvent
         */
        public SummaryEvent build() {
            // Each call makes a new event from the current field values, so one builder can
            // produce several events with different timings.
            return new SummaryEvent(this);
        }
    }
}
