/*
 * Builds a fuzzy query variant through a nested Builder. Callers set field, value and tuning
 * options on the builder, and build() hands it to a private constructor that copies each setting
 * into final fields. Only the field name is routed through ValidHelper.validField and
 * ApiTypeHelper.requireNonNull; every other setting is copied unchecked. Settings common to
 * QueryBaseEx go up through super(builder), and queryKind() reports Query.Kind.Fuzzy so callers
 * can tell this variant apart.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ValidHelper;

import java.util.Objects;
import java.util.function.Function;

public class FuzzyQuery extends QueryBaseEx implements QueryVariant {
    private final String field;
    private final String fuzziness;
    private final int maxExpansions;
    private final int prefixLength;
    private final String rewrite;
    /**
     * Kept as a Boolean so an unset option stays null; isTranspositions() reads null as true.
     */
    private final Boolean isTranspositions;
    private final FieldValue value;

    /**
     * Static factory: fn receives a fresh Builder, configures it and returns an ObjectBuilder,
     * whose build() result is returned.
     */
    public static FuzzyQuery of(Function<Builder, ObjectBuilder<FuzzyQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public String getField() {
        return this.field;
    }

    public String getFuzziness() {
        return this.fuzziness;
    }

    public int getMaxExpansions() {
        return this.maxExpansions;
    }

    public int getPrefixLength() {
        return this.prefixLength;
    }

    public String getRewrite() {
        return this.rewrite;
    }

    public FieldValue getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // Null reference fields are swapped for 0 before hashing, and the superclass hash is mixed
        // in last, so settings held by QueryBaseEx also change the result.
        return Objects.hash(this.field == null ? 0 : this.field, this.fuzziness == null ? 0 : this.fuzziness, this.isTranspositions, this.maxExpansions, this.prefixLength, this.rewrite == null ? 0 : this.rewrite, this.value == null ? 0 : this.value, super.hashCode());
    }

    /**
     * Unset counts as enabled: null gives true, Boolean.TRUE gives true, and only an explicit
     * Boolean.FALSE gives false.
     */
    public boolean isTranspositions() {
        return this.isTranspositions == null || this.isTranspositions;
    }

    public Query.Kind queryKind() {
        return Query.Kind.Fuzzy;
    }

    private FuzzyQuery(Builder builder) {
        super(builder);
        // Only the field is checked: the validField result goes to requireNonNull along with this
        // instance and the name "field". Other settings, including value, are copied as they
        // stand.
        this.field = ApiTypeHelper.requireNonNull(ValidHelper.validField(builder.field), this, "field");
        this.maxExpansions = builder.maxExpansions;
        this.prefixLength = builder.prefixLength;
        this.rewrite = builder.rewrite;
        this.isTranspositions = builder.isTranspositions;
        this.fuzziness = builder.fuzziness;
        this.value = builder.value;
    }

    /**
     * Collects settings through chained setters, each returning the same builder; build() turns
     * them into a FuzzyQuery.
     */
    public static class Builder extends QueryBaseEx.AbstractBuilder<Builder> implements ObjectBuilder<FuzzyQuery> {
        private static final int DEFUALT_MAX_EXPANSIONS = 50;
        private String field;
        private String fuzziness;
        /**
         * These initial values apply when the setters are never called, so a built query carries
         * maxExpansions 50 and prefixLength 2 rather than 0.
         */
        private int maxExpansions = 50;
        private int prefixLength = 2;
        private String rewrite;
        private Boolean isTranspositions;
        private FieldValue value;

        public final Builder field(String value) {
            this.field = value;
            return this;
        }

        public final Builder fuzziness(String value) {
            this.fuzziness = value;
            return this;
        }

        public final Builder maxExpansions(int value) {
            this.maxExpansions = value;
            return this;
        }

        public final Builder prefixLength(int value) {
            this.prefixLength = value;
            return this;
        }

        public final Builder rewrite(String value) {
            this.rewrite = value;
            return this;
        }

        public final Builder isTranspositions(Boolean value) {
            this.isTranspositions = value;
            return this;
        }

        /**
         * All value overloads write the same slot, so the last call wins; value("abc") followed by
         * value(5L) leaves the long.
         */
        public final Builder value(FieldValue value) {
            this.value = value;
            return this;
        }

        /**
         * Configures a fresh FieldValue.Builder with fn, builds it and stores the result through
         * value(FieldValue).
         */
        public final Builder value(Function<FieldValue.Builder, ObjectBuilder<FieldValue>> fn) {
            return this.value(fn.apply(new FieldValue.Builder()).build());
        }

        public final Builder value(String value) {
            this.value = FieldValue.of(value);
            return this;
        }

        public final Builder value(long value) {
            this.value = FieldValue.of(value);
            return this;
        }

        public final Builder value(double value) {
            this.value = FieldValue.of(value);
            return this;
        }

        public final Builder value(boolean value) {
            this.value = FieldValue.of(value);
            return this;
        }

        protected Builder self() {
            return this;
        }

        /**
         * checkSingleUse runs before the constructor copies the builder's fields.
         */
        public FuzzyQuery build() {
            this.checkSingleUse();
            return new FuzzyQuery(this);
        }
    }
}
