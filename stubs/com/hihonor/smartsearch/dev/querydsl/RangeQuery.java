// Stand-in for the on-device search SDK (not served): matches values of a field within a range.
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import java.util.Objects;

public class RangeQuery extends RangeQueryBase implements QueryVariant {
    private final String field;
    private final String gt;
    private final String gte;
    private final String lt;
    private final String lte;
    private final String format;
    private final boolean isDate;

    private RangeQuery(Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.gt = builder.gt;
        this.gte = builder.gte;
        this.lt = builder.lt;
        this.lte = builder.lte;
        this.format = builder.format;
        this.isDate = builder.isDate;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Range;
    }

    @Override
    public int hashCode() {
        return Objects.hash(field, gt, gte, lt, lte, format, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<RangeQuery> {
        private String field;
        private String gt;
        private String gte;
        private String lt;
        private String lte;
        private String format;
        private boolean isDate;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        /** Marks the bounds as dates in epoch milliseconds. */
        public final Builder isDate(boolean value) {
            this.isDate = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public RangeQuery build() {
            this.checkSingleUse();
            return new RangeQuery(this);
        }
    }
}
