// Stand-in for the on-device search SDK (not served): groups the hits into fixed ranges of a numeric field.
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;

public class HistogramAggregation extends AggregationBase implements AggregationVariant {
    private final String field;
    private final double interval;
    private final double offset;

    private HistogramAggregation(Builder builder) {
        super(builder);
        this.field = builder.field;
        this.interval = builder.interval;
        this.offset = builder.offset;
    }

    @Override
    public AggregationKind aggregationKind() {
        return AggregationKind.Histogram;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, interval, offset, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<HistogramAggregation> {
        private String field;
        private double interval;
        private double offset;

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public HistogramAggregation build() {
            checkSingleUse();
            return new HistogramAggregation(this);
        }
    }
}
