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
