/*
 * Represents one aggregation as a tagged union: an AggregationKind paired with the aggregation
 * object of that kind, plus an optional map of named sub-aggregations. Values are assembled
 * through Builder, where a kind setter such as terms fills kind and value and returns a
 * ContainerBuilder that can still add sub-aggregations before building. Serializer writes the
 * union as a single JSON member named by the kind, with sub-aggregations beside it. Deserializer
 * reads a recognised kind member back through the Gson context into a fresh Builder. The typed
 * accessors ask TaggedUnionUtils for the expected kind and cast the stored value.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.TaggedUnion;
import com.hihonor.smartsearch.dev.util.TaggedUnionUtils;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public class Aggregation implements TaggedUnion<AggregationKind, Object>, JsonSerializable {
    /**
     * Named sub-aggregations; set to null by the variant constructor, otherwise whatever
     * ApiTypeHelper.unmodifiable returns for the builder's map.
     */
    private final Map<String, Aggregation> aggregations;

    private final AggregationKind kind;

    /**
     * Holds the aggregation object that belongs to kind; the typed accessors cast it to the class
     * of that kind, so the two fields must stay consistent.
     */
    private final Object value;

    /**
     * Hands a fresh Builder to fn and builds whatever fn returns. For example, of(b -> b.terms(t
     * -> ...)) yields a Terms-kind aggregation, because terms returns a ContainerBuilder, which is
     * itself an ObjectBuilder.
     */
    public static Aggregation of(Function<Builder, ObjectBuilder<Aggregation>> fn) {
        return fn.apply(new Builder()).build();
    }

    /**
     * Sub-aggregations for this aggregation.
     */
    public final Map<String, Aggregation> aggregations() {
        return this.aggregations;
    }

    public DateHistogramAggregation dateHistogram() {
        // Passes the DateHistogram kind to TaggedUnionUtils.get and casts the stored value to
        // DateHistogramAggregation.
        return (DateHistogramAggregation) TaggedUnionUtils.get(this, AggregationKind.DateHistogram);
    }

    @Override
    public Object get() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // Hashes kind, value and sub-aggregations together, putting 0 in place of any field that
        // is null.
        return Objects.hash(kind == null ? 0 : kind, value == null ? 0 : value, aggregations != null ? aggregations : 0);
    }

    public HistogramAggregation histogram() {
        return (HistogramAggregation) TaggedUnionUtils.get(this, AggregationKind.Histogram);
    }

    /**
     * Is this union the <code>histogram</code> kind?
     */
    public boolean isHistogram() {
        return this.kind == AggregationKind.Histogram;
    }

    /**
     * Is this union the <code>terms</code> kind?
     */
    public boolean isTerms() {
        return this.kind == AggregationKind.Terms;
    }

    public TermsAggregation terms() {
        return (TermsAggregation) TaggedUnionUtils.get(this, AggregationKind.Terms);
    }

    /**
     * Wraps a variant that is already built. The kind comes from the variant's own
     * aggregationKind() rather than being passed in, and no sub-aggregations are attached.
     */
    public Aggregation(AggregationVariant value) {
        this.kind = ApiTypeHelper.requireNonNull(value.aggregationKind(), this, "kind");
        this.value = ApiTypeHelper.requireNonNull(value, this, "value");
        this.aggregations = null;
    }

    @Override
    public AggregationKind kind() {
        return this.kind;
    }

    private Aggregation(Builder builder) {

        // kind and value are both required, so a builder on which no kind setter such as terms was
        // called cannot build.
        this.kind = ApiTypeHelper.requireNonNull(builder.kind, builder, "kind");
        this.value = ApiTypeHelper.requireNonNull(builder.value, builder, "value");
        // Sub-aggregations added through Builder and through ContainerBuilder both end up here,
        // because both write the same builder field.
        this.aggregations = ApiTypeHelper.unmodifiable(builder.aggregations);

    }

    /**
     * Each kind setter overwrites kind and value, so calling terms and then histogram leaves a
     * Histogram-kind union.
     */
    public static class Builder extends WithJsonObjectBuilderBase<Builder>
            implements
                ObjectBuilder<Aggregation> {

        private Map<String, Aggregation> aggregations;

        private AggregationKind kind;

        private Object value;

        /**
         * Returns a new ContainerBuilder bound to this builder, which from then on offers only
         * adding sub-aggregations and building.
         */
        public ContainerBuilder terms(TermsAggregation v) {
            this.kind = AggregationKind.Terms;
            this.value = v;
            return new ContainerBuilder();
        }

        /**
         * Builds the TermsAggregation by applying fn to a fresh builder, then records it through
         * the overload above.
         */
        public ContainerBuilder terms(Function<TermsAggregation.Builder, ObjectBuilder<TermsAggregation>> fn) {
            return this.terms(fn.apply(new TermsAggregation.Builder()).build());
        }

        public ContainerBuilder histogram(HistogramAggregation v) {
            this.kind = AggregationKind.Histogram;
            this.value = v;
            return new ContainerBuilder();
        }

        public ContainerBuilder histogram(
                Function<HistogramAggregation.Builder, ObjectBuilder<HistogramAggregation>> fn
        ) {
            return this.histogram(fn.apply(new HistogramAggregation.Builder()).build());
        }

        public ContainerBuilder dateHistogram(DateHistogramAggregation v) {
            this.kind = AggregationKind.DateHistogram;
            this.value = v;
            return new ContainerBuilder();
        }

        public ContainerBuilder dateHistogram(
                Function<DateHistogramAggregation.Builder, ObjectBuilder<DateHistogramAggregation>> fn
        ) {
            return this.dateHistogram(fn.apply(new DateHistogramAggregation.Builder()).build());
        }

        /**
         * Sub-aggregations for this aggregation.
         * <p>
         * Adds all elements of <code>map</code> to <code>aggregations</code>.
         */
        public final Builder aggregations(Map<String, Aggregation> map) {
            // Merges map into any entries already gathered, using ObjectBuilderBase.mapPutAll.
            this.aggregations = ObjectBuilderBase.mapPutAll(this.aggregations, map);
            return this;
        }

        /**
         * Sub-aggregations for this aggregation.
         * <p>
         * Adds an entry to <code>aggregations</code>.
         */
        public final Builder aggregations(String key, Aggregation value) {
            this.aggregations = ObjectBuilderBase.mapPut(this.aggregations, key, value);
            return this;
        }

        /**
         * Sub-aggregations for this aggregation.
         * <p>
         * Adds an entry to <code>aggregations</code> using a builder lambda.
         */
        public final Builder aggregations(String key, Function<Aggregation.Builder, ObjectBuilder<Aggregation>> fn) {
            // Builds the sub-aggregation at once from a fresh Aggregation.Builder and stores it
            // under key.
            return aggregations(key, fn.apply(new Aggregation.Builder()).build());
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * As an inner class, every method writes into the enclosing Builder's aggregations field
         * and keeps no state of its own.
         */
        public class ContainerBuilder implements ObjectBuilder<Aggregation> {
            /**
             * Sub-aggregations for this aggregation.
             * <p>
             * Adds all elements of <code>map</code> to <code>aggregations</code>.
             */
            public final ContainerBuilder aggregations(Map<String, Aggregation> map) {
                Builder.this.aggregations = ObjectBuilderBase.mapPutAll(Builder.this.aggregations, map);
                return this;
            }

            /**
             * Sub-aggregations for this aggregation.
             * <p>
             * Adds an entry to <code>aggregations</code>.
             */
            public final ContainerBuilder aggregations(String key, Aggregation value) {
                Builder.this.aggregations = ObjectBuilderBase.mapPut(Builder.this.aggregations, key, value);
                return this;
            }

            /**
             * Sub-aggregations for this aggregation.
             * <p>
             * Adds an entry to <code>aggregations</code> using a builder lambda.
             */
            public final ContainerBuilder aggregations(
                    String key,
                    Function<Aggregation.Builder, ObjectBuilder<Aggregation>> fn
            ) {
                return aggregations(key, fn.apply(new Aggregation.Builder()).build());
            }

            @Override
            public Aggregation build() {
                // Delegates to the enclosing Builder, so building through either object runs the
                // same checkSingleUse and constructor.
                return Builder.this.build();
            }
        }

        /**
         * Builds a {@link Aggregation}.
         */
        @Override
        public Aggregation build() {
            checkSingleUse();
            return new Aggregation(this);
        }

        /**
         * Each key of the JSON object selects a kind, but only "histogram", "terms" and the
         * date-histogram key are recognised and all other keys are skipped. When several appear,
         * the later key wins. When none appears, kind stays null and build fails.
         */
        private void fromJsonElement(JsonElement jsonElement, JsonDeserializationContext context) {
            for (Map.Entry<String, JsonElement> member : jsonElement.getAsJsonObject().entrySet()) {
                String key = member.getKey();
                switch (key) {
                    case "histogram":
                        // The lambda ignores the builder it is given and returns a
                        // HistogramAggregation.Builder that the Gson context produces from the
                        // member's value; histogram(fn) then builds it.
                        histogram(b -> context.<HistogramAggregation.Builder>deserialize(
                                member.getValue(),
                                new TypeToken<HistogramAggregation.Builder>() {}.getType()
                        ));
                        continue;

                    case "terms":
                        terms(b -> context.<TermsAggregation.Builder>deserialize(
                                member.getValue(),
                                new TypeToken<TermsAggregation.Builder>() {}.getType()
                        ));
                        continue;

                    case "date_histogram":
                        dateHistogram(b -> context.<DateHistogramAggregation.Builder>deserialize(
                                member.getValue(),
                                new TypeToken<DateHistogramAggregation.Builder>() {}.getType()
                        ));
                        continue;

                }
            }
        }
    }

    public static class Serializer implements JsonSerializer<Aggregation> {
        @Override
        public JsonElement serialize(Aggregation src, Type type, JsonSerializationContext context) {
            // Output object that receives the kind member and, when present, the sub-aggregations.
            JsonObject object1 = new JsonObject();
            AggregationKind tu_kind = src.kind();
            Object tu_value = src.get();
            // Writes one member keyed by the kind's jsonValue, for example {"terms": {...}}.
            // Sub-aggregations, when present, are written under "aggregations".
            object1.add(tu_kind.jsonValue(), context.serialize(tu_value));
            // An empty sub-aggregation map is left out just like a null one, so both produce the
            // same JSON.
            if (src.aggregations() != null && !src.aggregations().isEmpty()) {
                object1.add("aggregations", context.serialize(src.aggregations()));
            }
            return object1;
        }
    }

    public static class Deserializer implements JsonDeserializer<Aggregation> {

        @Override
        public Aggregation deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            // Uses a new Builder on every call, so no state carries over between values; build
            // succeeds only if fromJsonElement set a kind.
            Builder b = new Builder();
            b.fromJsonElement(element, context);
            return b.build();
        }
    }
}
