// Stand-in for the on-device search SDK (not served): groups the hits into calendar ranges of a date field.
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;

public class DateHistogramAggregation extends AggregationBase implements AggregationVariant {
    private final String field;
    private final String calendarInterval;
    private final String format;
    private final String timeZone;

    private DateHistogramAggregation(Builder builder) {
        super(builder);
        this.field = builder.field;
        this.calendarInterval = builder.calendarInterval;
        this.format = builder.format;
        this.timeZone = builder.timeZone;
    }

    public final String field() {
        return field;
    }

    public final String calendarInterval() {
        return calendarInterval;
    }

    public final String format() {
        return format;
    }

    public final String timeZone() {
        return timeZone;
    }

    @Override
    public AggregationKind aggregationKind() {
        return AggregationKind.DateHistogram;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, calendarInterval, format, timeZone, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<DateHistogramAggregation> {
        private String field;
        private String calendarInterval;
        private String format;
        private String timeZone;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder calendarInterval(String value) {
            this.calendarInterval = value;
            return this;
        }

        public final Builder format(String value) {
            this.format = value;
            return this;
        }

        public final Builder timeZone(String value) {
            this.timeZone = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public DateHistogramAggregation build() {
            checkSingleUse();
            return new DateHistogramAggregation(this);
        }
    }
}
