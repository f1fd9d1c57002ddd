/*
 * Query variant with no settings of its own. Its Builder carries only what
 * QueryBase.AbstractBuilder holds, build() checks single use before constructing, and queryKind()
 * reports Query.Kind.MatchAll.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class MatchAllQuery extends QueryBase implements QueryVariant {
    public static MatchAllQuery of(Function<MatchAllQuery.Builder, ObjectBuilder<MatchAllQuery>> fn) {
        return fn.apply(new MatchAllQuery.Builder()).build();
    }

    public int hashCode() {
        // Objects.hash over one element gives 31 + super.hashCode(); a base hash of 7 yields 38.
        return Objects.hash(new Object[]{super.hashCode()});
    }

    public Query.Kind queryKind() {
        return Query.Kind.MatchAll;
    }

    private MatchAllQuery(MatchAllQuery.Builder builder) {
        super(builder);
    }

    public static class Builder extends QueryBase.AbstractBuilder<MatchAllQuery.Builder> implements ObjectBuilder<MatchAllQuery> {
        public Builder() {
        }

        protected MatchAllQuery.Builder self() {
            return this;
        }

        public MatchAllQuery build() {
            this.checkSingleUse();
            return new MatchAllQuery(this);
        }
    }
}
