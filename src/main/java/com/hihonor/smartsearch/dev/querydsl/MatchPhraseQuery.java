/*
 * Describes a phrase-match query as an immutable value made through the nested Builder: of hands a
 * fresh Builder to the caller's function and calls build on what it returns. build passes the
 * builder to the private constructor. The constructor first sends the builder up to QueryBaseEx
 * and QueryBase, which copy the boost, name and text-processing flags, then fills its own fields.
 * Only the field name goes through ValidHelper.validField and ApiTypeHelper.requireNonNull;
 * analyzer, query, slop and zeroTermsQuery are copied as given.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

public class MatchPhraseQuery extends QueryBaseEx implements QueryVariant {

    private final String analyzer;

    private final String field;

    private final String query;

    private final int slop;

    private final ZeroTermsQuery zeroTermsQuery;

    public static MatchPhraseQuery of(Function<MatchPhraseQuery.Builder, ObjectBuilder<MatchPhraseQuery>> fn) {
        return fn.apply(new MatchPhraseQuery.Builder()).build();
    }

    public String getAnalyzer() {
        return analyzer;
    }

    public String getField() {
        return field;
    }

    public String getQuery() {
        return query;
    }

    public int getSlop() {
        return slop;
    }

    public ZeroTermsQuery getZeroTermsQuery() {
        return zeroTermsQuery;
    }

    @Override
    public int hashCode() {
        // A null member is replaced by Integer 0, whose hash is also 0. The superclass hash is
        // folded in, so two queries that differ only in boost, name or flags still hash
        // differently.
        return Objects.hash(
                analyzer == null ? 0 : this.analyzer,
                field == null ? 0 : this.field,
                query == null ? 0 : this.query,
                slop,
                zeroTermsQuery == null ? 0 : this.zeroTermsQuery,
                super.hashCode()
        );
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.MatchPhrase;
    }

    private MatchPhraseQuery(Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.analyzer = builder.analyzer;
        this.query = builder.query;
        this.slop = builder.slop;
        this.zeroTermsQuery = builder.zeroTermsQuery;
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<MatchPhraseQuery> {

        private String analyzer;

        private String field;

        private String query;

        /**
         * Stays 0 unless slop is called, so a query built without it reports 0 from getSlop.
         */
        private int slop = 0;

        private ZeroTermsQuery zeroTermsQuery;

        public final Builder analyzer(String value) {
            this.analyzer = value;
            return this;
        }

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder query(String value) {
            this.query = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        public final Builder slop(int value) {
            this.slop = value;
            return this;
        }

        public final Builder zeroTermsQuery(ZeroTermsQuery value) {
            this.zeroTermsQuery = value;
            return this;
        }

        @Override
        public MatchPhraseQuery build() {
            // checkSingleUse runs before the constructor, so a query is only constructed once that
            // call has returned.
            this.checkSingleUse();
            return new MatchPhraseQuery(this);
        }
    }
}
