// Stand-in for the on-device search SDK (not served): a query joining other queries: all of must, at least one of should (or the minimum given), none of mustNot, and filter without scoring.
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class BoolQuery extends QueryBase implements QueryVariant {
    private final List<Query> must;
    private final List<Query> should;
    private final List<Query> filter;
    private final List<Query> mustNot;
    private final String minimumShouldMatch;

    private BoolQuery(Builder builder) {
        super(builder);
        this.must = builder.must;
        this.should = builder.should;
        this.filter = builder.filter;
        this.mustNot = builder.mustNot;
        this.minimumShouldMatch = builder.minimumShouldMatch;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Bool;
    }

    @Override
    public int hashCode() {
        return Objects.hash(must, should, filter, mustNot, minimumShouldMatch, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<BoolQuery> {
        private List<Query> must;
        private List<Query> should;
        private List<Query> filter;
        private List<Query> mustNot;
        private String minimumShouldMatch;

        public final Builder must(Query value, Query... values) {
            this.must = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAdd(this.must, value, values);
            return this;
        }

        public final Builder must(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return this.must(fn.apply(new Query.Builder()).build());
        }

        public final Builder should(Query value, Query... values) {
            this.should = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAdd(this.should, value, values);
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public BoolQuery build() {
            this.checkSingleUse();
            return new BoolQuery(this);
        }
    }
}
