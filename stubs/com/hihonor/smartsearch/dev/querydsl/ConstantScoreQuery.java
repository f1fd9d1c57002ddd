// Stand-in for the on-device search SDK (not served): a filter query whose matches all score the boost.
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import java.util.Objects;

public class ConstantScoreQuery extends QueryBase implements QueryVariant {
    private final Query filter;

    private ConstantScoreQuery(Builder builder) {
        super(builder);
        this.filter = ApiTypeHelper.requireNonNull(builder.filter, this, "filter");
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
