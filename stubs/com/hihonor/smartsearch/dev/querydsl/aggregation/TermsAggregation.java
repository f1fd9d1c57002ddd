// Stand-in for the on-device search SDK (not served): groups the hits by the terms of a field.
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;

public class TermsAggregation extends AggregationBase implements AggregationVariant {
    private final String field;
    private final int size;
    private final TermsExclude exclude;

    private TermsAggregation(Builder builder) {
        super(builder);
        this.field = builder.field;
        this.size = builder.size;
        this.exclude = builder.exclude;
    }

    @Override
    public AggregationKind aggregationKind() {
        return AggregationKind.Terms;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, size, exclude, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<TermsAggregation> {
        private String field;
        private int size = 10;
        private TermsExclude exclude;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public TermsAggregation build() {
            checkSingleUse();
            return new TermsAggregation(this);
        }
    }
}
