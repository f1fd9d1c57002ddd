/*
 * Pairs a required inner Query with a required field name, on top of the boost and name kept by
 * QueryBase. The Builder collects both values and build hands it to the private constructor. Once
 * QueryBase has taken its values, the constructor passes query through
 * ApiTypeHelper.requireNonNull, and passes field through ValidHelper.validField and then
 * requireNonNull.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

public class NestedQuery extends QueryBase implements QueryVariant {

    private final Query query;

    private final String field;

    public static NestedQuery of(Function<NestedQuery.Builder, ObjectBuilder<NestedQuery>> fn) {
        return fn.apply(new NestedQuery.Builder()).build();
    }

    public String getField() {
        return field;
    }

    public Query getQuery() {
        return query;
    }

    @Override
    public int hashCode() {
        // field is passed raw while query gets the null-to-0 substitution; Objects.hash gives a
        // null element 0 either way.
        return Objects.hash(
                query == null ? 0 : this.query,
                super.hashCode(),
                field
        );
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Nested;
    }

    private NestedQuery(Builder builder) {
        super(builder);
        this.query = ApiTypeHelper.requireNonNull(builder.query, this, "query");
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
    }

    public static class Builder extends QueryBase.AbstractBuilder<Builder> implements ObjectBuilder<NestedQuery> {

        private String field;

        private Query query;

        public final Builder field(String value) {
            this.field = value;
            return this.self();
        }

        public final Builder query(Query value) {
            this.query = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public NestedQuery build() {
            this.checkSingleUse();
            return new NestedQuery(this);
        }

        /**
         * Lets the inner query be written inline: the function configures a new Query.Builder, and
         * its build result goes to the plain query setter, replacing any earlier value.
         */
        public final Builder query(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return this.query(fn.apply(new Query.Builder()).build());
        }
    }
}
