/*
 * Represents one search query as a tagged union: a Kind that names the variant, and the variant
 * object itself, held together immutably. A Query comes from one of three places: a QueryVariant,
 * Query.of with a lambda that picks one variant on a Builder, or JSON read by the Deserializer
 * classes, which hand each top-level key to a QueryDeserializerRegistry bound to the builder.
 * Typed getters and is* checks read the pair back. Serializer writes it out as a single-key JSON
 * object whose key is the kind's jsonValue. Builder setters overwrite one another, so the last
 * variant chosen is the one built.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.TaggedUnion;
import com.hihonor.smartsearch.dev.util.TaggedUnionUtils;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * 请求查询DSL
 *
 */
public class Query implements TaggedUnion<Query.Kind, Object>, JsonSerializable {

    /**
     * Query variant kinds.
     */
    public enum Kind {
        /**
         * Boolean Query Variant.
         */
        Bool("bool"),
        /**
         * Constant Score Query Variant.
         */
        ConstantScore("constant_score"),
        /**
         * Exists Query Variant.
         */
        Exists("exists"),
        /**
         * Fuzzy Query Variant.
         */
        Fuzzy("fuzzy"),
        /**
         * Knn Query Variant.
         */
        Knn("knn"),
        /**
         * Match Query Variant.
         */
        Match("match"),
        /**
         * Match All Query Variant.
         */
        MatchAll("match_all"),
        /**
         * Match Bool Prefix Query Variant.
         */
        MatchBoolPrefix("match_bool_prefix"),
        /**
         * Match Phrase Query Variant.
         */
        MatchPhrase("match_phrase"),
        /**
         * Match Phrase Prefix Query Variant.
         */
        MatchPhrasePrefix("match_phrase_prefix"),
        /**
         * Prefix Query Variant.
         */
        Prefix("prefix"),
        /**
         * Range Query Variant.
         */
        Range("range"),
        /**
         * Term Query Variant.
         */
        Term("term"),
        /**
         * Terms Query Variant.
         */
        Terms("terms"),
        /**
         * Wildcard Query Variant.
         */
        Wildcard("wildcard"),
        /**
         * Contains Query Variant.
         */
        Contains("contains"),
        /**
         * Date Query Variant.
         */
        Date("date"),
        /**
         * Defaults Query Variant.
         */
        Defaults("defaults"),
        /**
         * Multimodal Query Variant.
         */
        Multimodal("multimodal"),
        /**
         * Nested Query Variant.
         */
        Nested("nested");

        /**
         * Key for this variant in both directions: Serializer writes it when a Query goes out, and
         * QueryDeserializerRegistry looks it up when JSON comes in. Changing it changes the wire
         * format for both reading and writing.
         */
        final String jsonValue;

        Kind(String jsonValue) {
            this.jsonValue = jsonValue;
        }

        public String jsonValue() {
            return this.jsonValue;
        }
    }

    /**
     * Discriminator for value. It is null only when a Builder was built without any variant being
     * chosen, for example when the Deserializer reads an empty JSON object.
     */
    private final Kind kind;

    /**
     * Variant payload, stored as Object so that one field serves every kind; the typed getters
     * hand it back as the type matching kind. The QueryVariant constructor stores the variant
     * itself here.
     */
    private final Object value;

    @Override
    public final Kind kind() {
        return this.kind;
    }


    @Override
    public final Object get() {
        return this.value;
    }

    /**
     * 构造函数.
     *
     * @param variant QueryVariant
     */
    public Query(QueryVariant variant) {
        // The variant reports its own kind, so kind and value cannot disagree on this path. A null
        // variant fails here with a NullPointerException.
        this.kind = variant.queryKind();
        this.value = variant;
    }

    /**
     * Copies whatever the builder last set. The builder does not check that a kind was chosen, so
     * both fields may be null.
     */
    private Query(Builder builder) {
        this.kind = builder.kind;
        this.value = builder.value;
    }

    // ----- Constructor and property getters

    /**
     * 获取bool query.
     *
     * @return BoolQuery
     */
    public BoolQuery bool() {
        // The expected kind, not the return type, tells TaggedUnionUtils.get which variant is
        // asked for. Every typed getter below follows this pattern with its own Kind constant. Use
        // the matching is* method first when the stored kind is not known.
        return TaggedUnionUtils.get(this, Kind.Bool);
    }

    /**
     * 获取ConstandScore query.
     *
     * @return ConstantScoreQuery
     */
    public ConstantScoreQuery constantScore() {
        return TaggedUnionUtils.get(this, Kind.ConstantScore);
    }

    /**
     * 获取包含query.
     *
     * @return ContainsQuery
     */
    public ContainsQuery contains() {
        return TaggedUnionUtils.get(this, Kind.Contains);
    }

    /**
     * Getter for property 'date'.
     *
     * @return the property
     */
    public DateQuery date() {
        return TaggedUnionUtils.get(this, Kind.Date);
    }

    /**
     * Getter for property 'defaults'.
     *
     * @return the property
     */
    public DefaultsQuery defaults() {
        return TaggedUnionUtils.get(this, Kind.Defaults);
    }

    /**
     * Getter for property 'exists'.
     *
     * @return the property
     */
    public ExistsQuery exists() {
        return TaggedUnionUtils.get(this, Kind.Exists);
    }

    /**
     * Getter for property 'fuzzy'.
     *
     * @return the property
     */
    public FuzzyQuery fuzzy() {
        return TaggedUnionUtils.get(this, Kind.Fuzzy);
    }

    /**
     * Getter for property 'knn'.
     *
     * @return the property
     */
    public KnnQuery knn() {
        return TaggedUnionUtils.get(this, Kind.Knn);
    }

    /**
     * Getter for property 'match'.
     *
     * @return the property
     */
    public MatchQuery match() {
        return TaggedUnionUtils.get(this, Kind.Match);
    }

    /**
     * Getter for property 'matchAll'.
     *
     * @return the property
     */
    public MatchAllQuery matchAll() {
        return TaggedUnionUtils.get(this, Kind.MatchAll);
    }

    /**
     * Getter for property 'matchBoolPrefix'.
     *
     * @return the property
     */
    public MatchBoolPrefixQuery matchBoolPrefix() {
        return TaggedUnionUtils.get(this, Kind.MatchBoolPrefix);
    }

    /**
     * Getter for property 'matchPhrase'.
     *
     * @return the property
     */
    public MatchPhraseQuery matchPhrase() {
        return TaggedUnionUtils.get(this, Kind.MatchPhrase);
    }

    /**
     * Getter for property 'matchPhrasePrefix'.
     *
     * @return the property
     */
    public MatchPhrasePrefixQuery matchPhrasePrefix() {
        return TaggedUnionUtils.get(this, Kind.MatchPhrasePrefix);
    }

    /**
     * 获取multimodal query.
     *
     * @return the property
     */
    public MultimodalQuery multimodal() {
        return TaggedUnionUtils.get(this, Kind.Multimodal);
    }

    /**
     * 获取nested query.
     *
     * @return the property
     */
    public NestedQuery nested() {
        return TaggedUnionUtils.get(this, Kind.Nested);
    }

    /**
     * Getter for property 'prefix'.
     *
     * @return the property
     */
    public PrefixQuery prefix() {
        return TaggedUnionUtils.get(this, Kind.Prefix);
    }

    /**
     * Getter for property 'range'.
     *
     * @return the property
     */
    public RangeQuery range() {
        return TaggedUnionUtils.get(this, Kind.Range);
    }

    /**
     * Getter for property 'term'.
     *
     * @return the property
     */
    public TermQuery term() {
        return TaggedUnionUtils.get(this, Kind.Term);
    }

    /**
     * Getter for property 'terms'.
     *
     * @return the property
     */
    public TermsQuery terms() {
        return TaggedUnionUtils.get(this, Kind.Terms);
    }

    /**
     * Getter for property 'wildcard'.
     *
     * @return the property
     */
    public WildcardQuery wildcard() {
        return TaggedUnionUtils.get(this, Kind.Wildcard);
    }

    // ---- Is* methods

    /**
     * 是否存在bool query.
     *
     * @return boolean
     */
    public boolean isBool() {
        // The is* checks compare kind by identity, which is exact for enum constants. Each returns
        // false when kind is null, so a Query built with no variant answers false to all of them.
        return this.kind == Kind.Bool;
    }

    public boolean isConstantScore() {
        return this.kind == Kind.ConstantScore;
    }

    public boolean isContains() {
        return this.kind == Kind.Contains;
    }

    public boolean isDate() {
        return this.kind == Kind.Date;
    }

    public boolean isDefaults() {
        return this.kind == Kind.Defaults;
    }

    public boolean isExists() {
        return this.kind == Kind.Exists;
    }

    public boolean isFuzzy() {
        return this.kind == Kind.Fuzzy;
    }

    public boolean isKnn() {
        return this.kind == Kind.Knn;
    }

    public boolean isMatch() {
        return this.kind == Kind.Match;
    }

    public boolean isMatchAll() {
        return this.kind == Kind.MatchAll;
    }

    public boolean isMatchBoolPrefix() {
        return this.kind == Kind.MatchBoolPrefix;
    }

    public boolean isMatchPhrase() {
        return this.kind == Kind.MatchPhrase;
    }

    public boolean isMatchPhrasePrefix() {
        return this.kind == Kind.MatchPhrasePrefix;
    }

    public boolean isMultimodal() {
        return this.kind == Kind.Multimodal;
    }

    public boolean isNested() {
        return this.kind == Kind.Nested;
    }

    public boolean isPrefix() {
        return this.kind == Kind.Prefix;
    }

    public boolean isRange() {
        return this.kind == Kind.Range;
    }

    public boolean isTerm() {
        return this.kind == Kind.Term;
    }

    public boolean isTerms() {
        return this.kind == Kind.Terms;
    }

    public boolean isWildcard() {
        return this.kind == Kind.Wildcard;
    }

    @Override
    public int hashCode() {
        // Null fields are replaced by 0 before hashing, so a Query with no variant still hashes.
        // Two equal queries share the same kind and equal values, so they give the same hash.
        return Objects.hash(kind == null ? 0 : kind, value == null ? 0 : value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a plain Query.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Query other = (Query) o;
        // Kinds compare by identity, and values delegate to the variant's own equals. So whether
        // two separately built variants count as equal depends on that variant class's equals.
        return kind == other.kind && Objects.equals(value, other.value);
    }

    /**
     * 序列化工具.
     */
    public static class Serializer implements JsonSerializer<Query> {
        @Override
        public JsonElement serialize(Query value, Type typeOfSrc, JsonSerializationContext context) {
            // A Query with no kind or no value serializes to null instead of to an object with a
            // key.
            if (value.kind == null || value.value == null) {
                return null;
            } else {
                Kind kind = value.kind();
                Object variant = value.get();
                // Wraps the variant under its kind's key, so a Term query becomes {"term": {...}}.
                // The inner object comes from the context for the variant's runtime class. This
                // single-key shape is exactly what Builder.fromJsonElement reads back.
                JsonObject obj = new JsonObject();
                obj.add(kind.jsonValue(), context.serialize(variant));
                return obj;
            }
        }
    }

    // ---------------- Builder

    /**
     * Builder for {@link Query}.
     */
    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<Query> {

        /**
         * Each single-variant setter overwrites both kind and value, so calling two setters on one
         * builder keeps only the last. None of them checks v for null.
         */
        public ObjectBuilder<Query> bool(BoolQuery v) {
            this.kind = Kind.Bool;
            this.value = v;
            return this;
        }

        /**
         * Each Function overload makes a fresh sub-builder, lets fn configure it, builds the
         * result and passes it to the plain setter above. QueryDeserializerRegistry drives these
         * overloads with functions that return a builder read from JSON.
         */
        public ObjectBuilder<Query> bool(
            Function<BoolQuery.Builder, ObjectBuilder<BoolQuery>> fn) {
            return this.bool(fn.apply(new BoolQuery.Builder()).build());
        }

        public ObjectBuilder<Query> term(TermQuery v) {
            this.kind = Kind.Term;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> term(
            Function<TermQuery.Builder, ObjectBuilder<TermQuery>> fn) {
            return this.term(fn.apply(new TermQuery.Builder()).build());
        }

        public ObjectBuilder<Query> constantScore(ConstantScoreQuery v) {
            this.kind = Kind.ConstantScore;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> constantScore(
            Function<ConstantScoreQuery.Builder, ObjectBuilder<ConstantScoreQuery>> fn) {
            return this.constantScore(fn.apply(new ConstantScoreQuery.Builder()).build());
        }

        public ObjectBuilder<Query> fuzzy(FuzzyQuery v) {
            this.kind = Kind.Fuzzy;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> fuzzy(
            Function<FuzzyQuery.Builder, ObjectBuilder<FuzzyQuery>> fn) {
            return this.fuzzy(fn.apply(new FuzzyQuery.Builder()).build());
        }

        public ObjectBuilder<Query> knn(KnnQuery v) {
            this.kind = Kind.Knn;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> knn(
            Function<KnnQuery.Builder, ObjectBuilder<KnnQuery>> fn) {
            return this.knn(fn.apply(new KnnQuery.Builder()).build());
        }

        public ObjectBuilder<Query> match(MatchQuery v) {
            this.kind = Kind.Match;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> match(
            Function<MatchQuery.Builder, ObjectBuilder<MatchQuery>> fn) {
            return this.match(fn.apply(new MatchQuery.Builder()).build());
        }

        /**
         * Shortcut for a match_all with nothing set: it builds an empty MatchAllQuery and stores
         * it as the variant.
         */
        public ObjectBuilder<Query> matchAll() {
            return this.matchAll(new MatchAllQuery.Builder().build());
        }

        public ObjectBuilder<Query> matchAll(MatchAllQuery v) {
            this.kind = Kind.MatchAll;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> matchAll(
            Function<MatchAllQuery.Builder, ObjectBuilder<MatchAllQuery>> fn) {
            return this.matchAll(fn.apply(new MatchAllQuery.Builder()).build());
        }

        public ObjectBuilder<Query> matchBoolPrefix(MatchBoolPrefixQuery v) {
            this.kind = Kind.MatchBoolPrefix;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> matchBoolPrefix(
            Function<MatchBoolPrefixQuery.Builder, ObjectBuilder<MatchBoolPrefixQuery>> fn) {
            return this.matchBoolPrefix(fn.apply(new MatchBoolPrefixQuery.Builder()).build());
        }

        public ObjectBuilder<Query> matchPhrase(MatchPhraseQuery v) {
            this.kind = Kind.MatchPhrase;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> matchPhrase(
            Function<MatchPhraseQuery.Builder, ObjectBuilder<MatchPhraseQuery>> fn) {
            return this.matchPhrase(fn.apply(new MatchPhraseQuery.Builder()).build());
        }

        public ObjectBuilder<Query> matchPhrasePrefix(MatchPhrasePrefixQuery v) {
            this.kind = Kind.MatchPhrasePrefix;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> matchPhrasePrefix(
            Function<MatchPhrasePrefixQuery.Builder, ObjectBuilder<MatchPhrasePrefixQuery>> fn) {
            return this.matchPhrasePrefix(fn.apply(new MatchPhrasePrefixQuery.Builder()).build());
        }

        public ObjectBuilder<Query> prefix(PrefixQuery v) {
            this.kind = Kind.Prefix;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> prefix(
            Function<PrefixQuery.Builder, ObjectBuilder<PrefixQuery>> fn) {
            return this.prefix(fn.apply(new PrefixQuery.Builder()).build());
        }

        public ObjectBuilder<Query> range(RangeQuery v) {
            this.kind = Kind.Range;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> range(
            Function<RangeQuery.Builder, ObjectBuilder<RangeQuery>> fn) {
            return this.range(fn.apply(new RangeQuery.Builder()).build());
        }

        public ObjectBuilder<Query> terms(TermsQuery v) {
            this.kind = Kind.Terms;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> terms(
            Function<TermsQuery.Builder, ObjectBuilder<TermsQuery>> fn) {
            return this.terms(fn.apply(new TermsQuery.Builder()).build());
        }

        public ObjectBuilder<Query> wildcard(WildcardQuery v) {
            this.kind = Kind.Wildcard;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> wildcard(
            Function<WildcardQuery.Builder, ObjectBuilder<WildcardQuery>> fn) {
            return this.wildcard(fn.apply(new WildcardQuery.Builder()).build());
        }

        public ObjectBuilder<Query> exists(ExistsQuery v) {
            this.kind = Kind.Exists;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> exists(
            Function<ExistsQuery.Builder, ObjectBuilder<ExistsQuery>> fn) {
            return this.exists(fn.apply(new ExistsQuery.Builder()).build());
        }

        public ObjectBuilder<Query> contains(ContainsQuery v) {
            this.kind = Kind.Contains;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> contains(
            Function<ContainsQuery.Builder, ObjectBuilder<ContainsQuery>> fn) {
            return this.contains(fn.apply(new ContainsQuery.Builder()).build());
        }

        public ObjectBuilder<Query> defaults(DefaultsQuery v) {
            this.kind = Kind.Defaults;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> defaults(
            Function<DefaultsQuery.Builder, ObjectBuilder<DefaultsQuery>> fn) {
            return this.defaults(fn.apply(new DefaultsQuery.Builder()).build());
        }

        public ObjectBuilder<Query> multimodal(MultimodalQuery v) {
            this.kind = Kind.Multimodal;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> multimodal(
            Function<MultimodalQuery.Builder, ObjectBuilder<MultimodalQuery>> fn) {
            return this.multimodal(fn.apply(new MultimodalQuery.Builder()).build());
        }

        public ObjectBuilder<Query> date(DateQuery v) {
            this.kind = Kind.Date;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> date(
            Function<DateQuery.Builder, ObjectBuilder<DateQuery>> fn) {
            return this.date(fn.apply(new DateQuery.Builder()).build());
        }

        public ObjectBuilder<Query> nested(NestedQuery v) {
            this.kind = Kind.Nested;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> nested(
            Function<NestedQuery.Builder, ObjectBuilder<NestedQuery>> fn) {
            return this.nested(fn.apply(new NestedQuery.Builder()).build());
        }

        /**
         * Hold the choice made by the last setter until build(). Both stay null if no setter ran.
         */
        private Kind kind;
        private Object value;

        /**
         * Hands back the given builder unchanged, typed as a raw ObjectBuilder.
         */
        public static ObjectBuilder buildMatchAll(MatchAllQuery.Builder b) {
            return b;
        }

        /**
         * Reads a JSON object whose keys are kind names, such as {"match": {...}}. getAsJsonObject
         * throws IllegalStateException when the element is not an object. Keys missing from the
         * registry are skipped without error. Entries are visited in document order, so for
         * {"term": {...}, "match": {...}} the term consumer runs first, then match overwrites it
         * and the builder ends as a Match query.
         */
        private void fromJsonElement(JsonElement jsonElement, JsonDeserializationContext context) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // A new registry is made per call and binds every consumer to this builder, so each
            // consumer run writes into this instance.
            Map<String, BiConsumer<JsonDeserializationContext, JsonElement>> map = getDeserializeConsumer();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                if (map.containsKey(entry.getKey())) {
                    map.get(entry.getKey()).accept(context, entry.getValue());
                }
            }
        }

        private Map<String, BiConsumer<JsonDeserializationContext, JsonElement>> getDeserializeConsumer() {
            // The registry's constructor fills the map, so it is ready to look up as soon as it is
            // returned.
            return new QueryDeserializerRegistry(Builder.this);
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public Query build() {
            // Can be called more than once. Each call makes a new Query from the same current kind
            // and value.
            return new Query(this);
        }

        /**
         * 反序列化工具.
         */
        public static class Deserializer implements JsonDeserializer<Builder> {
            @Override
            public Builder deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                // Returns the filled builder without building it, so a caller can still change the
                // variant before calling build().
                Builder builder = new Builder();
                builder.fromJsonElement(json, context);
                return builder;
            }
        }
    }

    /**
     * 反序列化工具.
     */
    public static class Deserializer implements JsonDeserializer<Query> {
        @Override
        public Query deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // Reads the same way as Builder.Deserializer, then builds at once. An empty JSON
            // object yields a Query whose kind and value are both null.
            Query.Builder builder = new Query.Builder();
            builder.fromJsonElement(json, context);
            return builder.build();
        }
    }

    // ---------------- Constructor

    /**
     * 获取一个Query.
     *
     * @param fn Builder fn
     * @return Query of T
     */
    public static Query of(Function<Query.Builder, ObjectBuilder<Query>> fn) {
        // fn gets a fresh Builder and must return the ObjectBuilder to build, usually the builder
        // itself as returned by a setter. For example, Query.of(q -> q.matchAll()) gives a
        // MatchAll query with an empty MatchAllQuery.
        return fn.apply(new Query.Builder()).build();
    }

}
