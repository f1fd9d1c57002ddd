// Stand-in for the on-device search SDK (not served): matches the phrase, the last word as a prefix.
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import java.util.Objects;

public class MatchPhrasePrefixQuery extends QueryBaseEx implements QueryVariant {
    private final String analyzer;
    private final String field;
    private final String query;
    private final int slop;
    private final int maxExpansions;

    private MatchPhrasePrefixQuery(Builder builder) {
        super(builder);
        this.analyzer = builder.analyzer;
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.query = builder.query;
        this.slop = builder.slop;
        this.maxExpansions = builder.maxExpansions;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.MatchPhrasePrefix;
    }

    @Override
    public int hashCode() {
        return Objects.hash(analyzer, field, query, slop, maxExpansions, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<MatchPhrasePrefixQuery> {
        private String analyzer;
        private String field;
        private String query;
        private int slop;
        private int maxExpansions = 50;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public MatchPhrasePrefixQuery build() {
            this.checkSingleUse();
            return new MatchPhrasePrefixQuery(this);
        }
    }
}
