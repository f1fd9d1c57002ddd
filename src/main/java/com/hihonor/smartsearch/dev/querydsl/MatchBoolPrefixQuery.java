/*
 * Builds a MatchBoolPrefix query variant. Its settings (query text, analyzer, operator,
 * minimum-should-match and fuzzy options) are gathered on a nested Builder and copied into final
 * fields by a private constructor when build() runs. Only the field name is checked, via
 * ValidHelper.validField and ApiTypeHelper.requireNonNull. Every other setting is optional, stays
 * null when unset and gets no default. getIsFuzzyTranspositions() is the only accessor that maps
 * null to a value, and QueryBaseEx handles the shared settings passed through super(builder).
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

public class MatchBoolPrefixQuery extends QueryBaseEx implements QueryVariant {
    private final String field;
    private final String analyzer;
    private final String fuzziness;
    private final String fuzzyRewrite;
    /**
     * Boolean so that an unset option stays null; the getter turns null into true.
     */
    private final Boolean isFuzzyTranspositions;
    /**
     * Wrapper types with no defaults: unlike FuzzyQuery, which starts at 50 and 2, these getters
     * return null when the builder never set them.
     */
    private final Integer maxExpansions;
    private final String minimumShouldMatch;
    private final Operator operator;
    private final Integer prefixLength;
    private final String query;

    public static MatchBoolPrefixQuery of(Function<MatchBoolPrefixQuery.Builder, ObjectBuilder<MatchBoolPrefixQuery>> fn) {
        return fn.apply(new MatchBoolPrefixQuery.Builder()).build();
    }

    public String getAnalyzer() {
        return this.analyzer;
    }

    public String getField() {
        return this.field;
    }

    public String getFuzziness() {
        return this.fuzziness;
    }

    public String getFuzzyRewrite() {
        return this.fuzzyRewrite;
    }

    /**
     * null and Boolean.TRUE both give true; only an explicit Boolean.FALSE gives false.
     */
    public boolean getIsFuzzyTranspositions() {
        return this.isFuzzyTranspositions == null || this.isFuzzyTranspositions;
    }

    public Integer getMaxExpansions() {
        return this.maxExpansions;
    }

    public String getMinimumShouldMatch() {
        return this.minimumShouldMatch;
    }

    public Operator getOperator() {
        return this.operator;
    }

    public Integer getPrefixLength() {
        return this.prefixLength;
    }

    public String getQuery() {
        return this.query;
    }

    public int hashCode() {
        // Every field is null-guarded to 0 and super.hashCode() is mixed in. A null Integer and an
        // Integer 0 therefore contribute the same value, so an unset maxExpansions and
        // maxExpansions(0) hash alike.
        return Objects.hash(new Object[]{this.analyzer == null ? 0 : this.analyzer, this.field == null ? 0 : this.field, this.fuzziness == null ? 0 : this.fuzziness, this.fuzzyRewrite == null ? 0 : this.fuzzyRewrite, this.isFuzzyTranspositions == null ? 0 : this.isFuzzyTranspositions, this.maxExpansions == null ? 0 : this.maxExpansions, this.minimumShouldMatch == null ? 0 : this.minimumShouldMatch, this.operator == null ? 0 : this.operator, this.prefixLength == null ? 0 : this.prefixLength, this.query == null ? 0 : this.query, super.hashCode()});
    }

    public Query.Kind queryKind() {
        return Query.Kind.MatchBoolPrefix;
    }

    private MatchBoolPrefixQuery(MatchBoolPrefixQuery.Builder builder) {
        super(builder);
        // The only checked setting: the validField result is passed to requireNonNull with this
        // instance and the name "field".
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.analyzer = builder.analyzer;
        this.fuzziness = builder.fuzziness;
        this.fuzzyRewrite = builder.fuzzyRewrite;
        this.isFuzzyTranspositions = builder.isFuzzyTranspositions;
        this.maxExpansions = builder.maxExpansions;
        this.minimumShouldMatch = builder.minimumShouldMatch;
        this.operator = builder.operator;
        this.prefixLength = builder.prefixLength;
        // query is copied without checks, so a query built without query text holds null here.
        this.query = builder.query;
    }

    /**
     * Each setter overwrites its slot and returns the same builder for chaining, so the last call
     * for a setting wins.
     */
    public static class Builder extends QueryBaseEx.AbstractBuilder<MatchBoolPrefixQuery.Builder> implements ObjectBuilder<MatchBoolPrefixQuery> {
        private String field;
        private String analyzer;
        private String fuzziness;
        private String fuzzyRewrite;
        private Boolean isFuzzyTranspositions;
        private Integer maxExpansions;
        private String minimumShouldMatch;
        private Operator operator;
        private Integer prefixLength;
        private String query;

        public Builder() {

        }

        public final MatchBoolPrefixQuery.Builder analyzer(String value) {
            this.analyzer = value;
            return this;
        }

        public final MatchBoolPrefixQuery.Builder field(String value) {
            this.field = value;
            return this;
        }

        public final MatchBoolPrefixQuery.Builder fuzziness(String value) {
            this.fuzziness = value;
            return this;
        }

        public final MatchBoolPrefixQuery.Builder fuzzyRewrite(String value) {
            this.fuzzyRewrite = value;
            return this;
        }

        public final MatchBoolPrefixQuery.Builder isFuzzyTranspositions(Boolean value) {
            this.isFuzzyTranspositions = value;
            return this;
        }

        /**
         * Accepts null, which resets an earlier value to unset.
         */
        public final MatchBoolPrefixQuery.Builder maxExpansions(Integer value) {
            this.maxExpansions = value;
            return this;
        }

        public final MatchBoolPrefixQuery.Builder minimumShouldMatch(String value) {
            this.minimumShouldMatch = value;
            return this;
        }

        public final MatchBoolPrefixQuery.Builder operator(Operator value) {
            this.operator = value;
            return this;
        }

        public final MatchBoolPrefixQuery.Builder prefixLength(Integer value) {
            this.prefixLength = value;
            return this;
        }

        public final MatchBoolPrefixQuery.Builder query(String value) {
            this.query = value;
            return this;
        }

        protected MatchBoolPrefixQuery.Builder self() {
            return this;
        }

        /**
         * checkSingleUse runs first, then the constructor copies the builder's current values.
         */
        public MatchBoolPrefixQuery build() {
            this.checkSingleUse();
            return new MatchBoolPrefixQuery(this);
        }
    }
}
