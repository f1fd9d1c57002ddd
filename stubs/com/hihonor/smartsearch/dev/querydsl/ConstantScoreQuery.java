// Stand-in for the on-device search SDK (not served): a filter query whose matches all score the boost.
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import java.util.Objects;
import java.util.function.Function;

public class ConstantScoreQuery extends QueryBase implements QueryVariant {
    private final Query filter;

    private ConstantScoreQuery(Builder builder) {
        super(builder);
        this.filter = ApiTypeHelper.requireNonNull(builder.filter, this, "filter");
    }

    public static ConstantScoreQuery of(Function<Builder, ObjectBuilder<ConstantScoreQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public Query getFilter() {
        return filter;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.ConstantScore;
    }

    @Override
    public int hashCode() {
        return Objects.hash(filter, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<ConstantScoreQuery> {
        private Query filter;

        public final Builder filter(Query value) {
            this.filter = value;
            return this;
        }

        public final Builder filter(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return this.filter(fn.apply(new Query.Builder()).build());
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public ConstantScoreQuery build() {
            this.checkSingleUse();
            return new ConstantScoreQuery(this);
        }
    }
}
