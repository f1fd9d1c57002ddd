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

    public static BoolQuery of(Function<Builder, ObjectBuilder<BoolQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public List<Query> getMust() {
        return must;
    }

    public List<Query> getShould() {
        return should;
    }

    public List<Query> getFilter() {
        return filter;
    }

    public List<Query> getMustNot() {
        return mustNot;
    }

    public String getMinimumShouldMatch() {
        return minimumShouldMatch;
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

        public final Builder minimumShouldMatch(String value) {
            this.minimumShouldMatch = value;
            return this;
        }

        public final Builder must(java.util.List<Query> list) {
            this.must = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAddAll(this.must, list);
            return this;
        }

        public final Builder must(Query value, Query... values) {
            this.must = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAdd(this.must, value, values);
            return this;
        }

        public final Builder must(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return this.must(fn.apply(new Query.Builder()).build());
        }

        public final Builder should(java.util.List<Query> list) {
            this.should = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAddAll(this.should, list);
            return this;
        }

        public final Builder should(Query value, Query... values) {
            this.should = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAdd(this.should, value, values);
            return this;
        }

        public final Builder should(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return this.should(fn.apply(new Query.Builder()).build());
        }

        public final Builder filter(java.util.List<Query> list) {
            this.filter = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAddAll(this.filter, list);
            return this;
        }

        public final Builder filter(Query value, Query... values) {
            this.filter = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAdd(this.filter, value, values);
            return this;
        }

        public final Builder filter(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return this.filter(fn.apply(new Query.Builder()).build());
        }

        public final Builder mustNot(java.util.List<Query> list) {
            this.mustNot = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAddAll(this.mustNot, list);
            return this;
        }

        public final Builder mustNot(Query value, Query... values) {
            this.mustNot = com.hihonor.smartsearch.dev.util.ObjectBuilderBase.listAdd(this.mustNot, value, values);
            return this;
        }

        public final Builder mustNot(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return this.mustNot(fn.apply(new Query.Builder()).build());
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
