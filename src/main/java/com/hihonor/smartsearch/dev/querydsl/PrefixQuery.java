/*
 * Describes a prefix query on one field, made through the nested Builder. It inherits the original
 * flag from QueryBaseOriginal, the text-processing flags from QueryBaseEx, and boost and name from
 * QueryBase. build passes the builder to the private constructor, which lets each superclass copy
 * its part in turn before it sets field, rewrite, value and the case flag. Only field goes through
 * ValidHelper.validField and ApiTypeHelper.requireNonNull; value and rewrite may stay null.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

public class PrefixQuery extends QueryBaseOriginal implements QueryVariant {

    private final String field;

    /**
     * Boxed, so an unset flag (null) and false stay distinct in hashCode, while the getter turns
     * both into false.
     */
    private final Boolean isCaseInsensitive;

    private final String rewrite;

    private final String value;

    public static PrefixQuery of(Function<PrefixQuery.Builder, ObjectBuilder<PrefixQuery>> fn) {
        return fn.apply(new PrefixQuery.Builder()).build();
    }

    public String getField() {
        return field;
    }

    public boolean getIsCaseInsensitive() {
        // Returns true only when the flag was set to TRUE; null and FALSE both give false.
        return isCaseInsensitive != null && isCaseInsensitive;
    }

    public String getRewrite() {
        return rewrite;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                field == null ? 0 : this.field,
                isCaseInsensitive == null ? 0 : this.isCaseInsensitive,
                rewrite == null ? 0 : this.rewrite,
                value == null ? 0 : this.value,
                super.hashCode()
        );
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Prefix;
    }

    private PrefixQuery(Builder builder) {
        super(builder);
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.rewrite = builder.rewrite;
        this.value = builder.value;
        this.isCaseInsensitive = builder.isCaseInsensitive;
    }

    /**
     * The unqualified AbstractBuilder resolves to QueryBaseOriginal.AbstractBuilder, the nearest
     * inherited member type, so this builder also offers original, the flag setters, boost and
     * queryName.
     */
    public static class Builder extends AbstractBuilder<Builder> implements ObjectBuilder<PrefixQuery> {

        private String field;

        private Boolean isCaseInsensitive;

        private String rewrite;

        private String value;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder isCaseInsensitive(Boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }

        public final Builder rewrite(String value) {
            this.rewrite = value;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        public final Builder value(String value) {
            this.value = value;
            return this;
        }

        @Override
        public PrefixQuery build() {
            this.checkSingleUse();
            return new PrefixQuery(this);
        }
    }
}
