/*
 * Holds a single query string on top of the boost and name kept by QueryBase, and is made through
 * the nested Builder: of passes a new Builder to the caller's function and builds what it returns.
 * The constructor applies no check and is protected rather than private like its siblings, so a
 * null queryString is kept as is.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class MultimodalQuery extends QueryBase implements QueryVariant {

    private final String queryString;

    protected MultimodalQuery(Builder builder) {
        super(builder);
        this.queryString = builder.queryString;
    }

    public static MultimodalQuery of(Function<MultimodalQuery.Builder, ObjectBuilder<MultimodalQuery>> fn) {
        return fn.apply(new MultimodalQuery.Builder()).build();
    }

    public final String getQueryString() {
        return queryString;
    }

    @Override
    public int hashCode() {
        // A null queryString hashes like Integer 0; the QueryBase hash adds boost and queryName.
        return Objects.hash(
                queryString == null ? 0 : this.queryString,
                super.hashCode()
        );
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Multimodal;
    }

    public static class Builder extends QueryBase.AbstractBuilder<Builder> implements ObjectBuilder<MultimodalQuery> {

        private String queryString;

        public final Builder queryString(String value) {
            this.queryString = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public MultimodalQuery build() {
            this.checkSingleUse();
            return new MultimodalQuery(this);
        }
    }
}
