// Stand-in for the on-device search SDK (not served): matches analyzed text against a field.
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import java.util.Objects;

public class MatchQuery extends QueryBaseOriginal implements QueryVariant {
    private final String analyzer;
    private final String field;
    private final String query;
    private final Operator operator;
    private final String fuzziness;
    private final String minimumShouldMatch;

    private MatchQuery(Builder builder) {
        super(builder);
        this.analyzer = builder.analyzer;
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.query = builder.query;
        this.operator = builder.operator;
        this.fuzziness = builder.fuzziness;
        this.minimumShouldMatch = builder.minimumShouldMatch;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Match;
    }

    @Override
    public int hashCode() {
        return Objects.hash(analyzer, field, query, operator, fuzziness, minimumShouldMatch, super.hashCode());
    }

    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<MatchQuery> {
        private String analyzer;
        private String field;
        private String query;
        private Operator operator;
        private String fuzziness;
        private String minimumShouldMatch;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder operator(Operator value) {
            this.operator = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public MatchQuery build() {
            this.checkSingleUse();
            return new MatchQuery(this);
        }
    }
}
