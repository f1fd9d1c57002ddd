package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

/**
 * Wildcard query on one field, immutable once built. Only field is required; case sensitivity,
 * rewrite, value and wildcard may all stay null.
 */
public class WildcardQuery extends QueryBaseOriginal implements QueryVariant {
    private final String field;

    private final Boolean isCaseInsensitive;

    private final String rewrite;

    private final String value;

    private final String wildcard;

    /**
     * Applies fn to a fresh Builder and builds what it returns, so fn must hand back a builder
     * with field set or construction fails.
     */
    public static WildcardQuery of(Function<Builder, ObjectBuilder<WildcardQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    /**
     * Required - Field you wish to search.
     */
    public String getField() {
        return this.field;
    }

    /**
     * Allows case insensitive matching of the value with the indexed field values when
     * set to true.
     */
    public Boolean getIsCaseInsensitive() {
        return this.isCaseInsensitive;
    }

    public String getRewrite() {
        return this.rewrite;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Wildcard pattern for terms you wish to find in the provided field.
     */
    public String getWildcard() {
        return this.wildcard;
    }

    @Override
    public int hashCode() {
        // Folds in the base class hash, so two queries that differ only in inherited settings
        // still hash differently.
        return Objects.hash(this.field, this.isCaseInsensitive, this.rewrite, this.value, this.wildcard,
                super.hashCode());
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Wildcard;
    }

    private WildcardQuery(Builder builder) {
        super(builder);

        // Field goes through ValidHelper.validField first, and the null check comes after it; a
        // builder without field cannot produce a query.
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.isCaseInsensitive = builder.isCaseInsensitive;
        this.rewrite = builder.rewrite;
        this.value = builder.value;
        this.wildcard = builder.wildcard;

    }

    public static class Builder extends QueryBaseOriginal.AbstractBuilder<Builder>
            implements ObjectBuilder<WildcardQuery> {
        private String field;

        private Boolean isCaseInsensitive;

        private String rewrite;

        private String value;

        private String wildcard;

        /** Required - Field you wish to search. */
        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        /**
         * Allows case insensitive matching of the value with the indexed field values when
         * set to true.
         */
        public final Builder caseInsensitive(Boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }

        public final Builder rewrite(String value) {
            this.rewrite = value;
            return this;
        }

        public final Builder value(String value) {
            this.value = value;
            return this;
        }

        /**
         * Wildcard pattern for terms you wish to find in the provided field.
         */
        public final Builder wildcard(String value) {
            this.wildcard = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * Builds a {@link WildcardQuery}.
         */
        @Override
        public WildcardQuery build() {
            // checkSingleUse runs before construction, so each builder is meant for one query
            // only.
            checkSingleUse();
            return new WildcardQuery(this);
        }
    }
}
