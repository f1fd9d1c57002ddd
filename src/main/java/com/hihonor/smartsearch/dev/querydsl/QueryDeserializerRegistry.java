/*
 * Turns each top-level JSON key of a query into a variant choice on a Query.Builder. The
 * constructor registers one consumer per supported kind name, each bound to the builder passed in.
 * Query.Builder.fromJsonElement looks up each key and runs its consumer with the Gson context and
 * the key's value. The consumer calls the builder's Function overload for its kind, whose function
 * returns an X.Builder the Gson context deserialized from that value, and Query.Builder builds and
 * stores it. A registry is made fresh for each read and holds no state beyond the map and the
 * builder.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.HashMap;
import java.util.function.BiConsumer;

/**
 * Maps each query kind's json key to a consumer that deserializes the variant into the builder.
 */
class QueryDeserializerRegistry extends HashMap<String, BiConsumer<JsonDeserializationContext, JsonElement>> {

    /**
     * Target of every registered consumer. Each consumer run overwrites this builder's kind and
     * value, so the last key applied in document order decides the result.
     */
    final Query.Builder builder;

    /**
     * These static helpers only forward to the matching apply method on the registry they are
     * given. The lambdas registered for them pass this, so they end up where the method references
     * do.
     */
    private static void deserializeBool(QueryDeserializerRegistry context,
        JsonDeserializationContext deser, JsonElement elem) {
        context.applyBool(deser, elem);
    }

    private static void deserializeRange(QueryDeserializerRegistry context,
        JsonDeserializationContext deser, JsonElement elem) {
        context.applyRange(deser, elem);
    }

    private static void deserializeMatchAll(QueryDeserializerRegistry context,
        JsonDeserializationContext deser, JsonElement elem) {
        context.applyMatchAll(deser, elem);
    }

    private static void deserializeMatchBoolPrefix(QueryDeserializerRegistry context,
        JsonDeserializationContext deser, JsonElement elem) {
        context.applyMatchBoolPrefix(deser, elem);
    }

    private static void deserializeMatchPhrase(QueryDeserializerRegistry context,
        JsonDeserializationContext deser, JsonElement elem) {
        context.applyMatchPhrase(deser, elem);
    }

    private static void deserializeMatchPhrasePrefix(QueryDeserializerRegistry context,
        JsonDeserializationContext deser, JsonElement elem) {
        context.applyMatchPhrasePrefix(deser, elem);
    }

    private static void deserializePrefix(QueryDeserializerRegistry context,
        JsonDeserializationContext deser, JsonElement elem) {
        context.applyPrefix(deser, elem);
    }

    private static void deserializeTerms(QueryDeserializerRegistry context,
        JsonDeserializationContext deser, JsonElement elem) {
        context.applyTerms(deser, elem);
    }

    /**
     * Each apply method passes a function to the builder's Function overload. Query.Builder
     * supplies a fresh sub-builder, but the function returns a different builder, the one the Gson
     * context produced from elem, and Query.Builder builds that returned one.
     */
    private void applyBool(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.bool(value -> deserializeBoolBuilder(deserializer, elem, value));
    }

    private void applyTerm(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.term(value -> deserializeTermBuilder(deserializer, elem, value));
    }

    private void applyConstantScore(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.constantScore(value -> deserializeConstantScoreBuilder(deserializer, elem, value));
    }

    private void applyFuzzy(JsonDeserializationContext deserializer, JsonElement elem) {
        // Some apply methods route through a static build helper that takes this registry; the
        // others call a deserialize method directly. Both paths end in the same kind of context
        // call.
        builder.fuzzy(value -> buildFuzzy(this, deserializer, elem, value));
    }

    private void applyKnn(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.knn(value -> buildKnn(this, deserializer, elem, value));
    }

    private void applyMatch(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.match(value -> deserializeMatchBuilder(deserializer, elem, value));
    }

    private void applyRange(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.range(value -> deserializeRangeBuilder(deserializer, elem, value));
    }

    private void applyMatchAll(JsonDeserializationContext deserializer, JsonElement elem) {
        // Even a match_all value goes through the context rather than the no-argument matchAll()
        // shortcut, so an empty {} is handed to whatever adapter exists for MatchAllQuery.Builder.
        builder.matchAll(value -> deserializeMatchAllBuilder(deserializer, elem, value));
    }

    private void applyMatchBoolPrefix(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.matchBoolPrefix(
            value -> buildMatchBoolPrefix(this, deserializer, elem, value));
    }

    private void applyMatchPhrase(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.matchPhrase(
            value -> deserializeMatchPhraseBuilder(deserializer, elem, value));
    }

    private void applyMatchPhrasePrefix(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.matchPhrasePrefix(
            value -> deserializeMatchPhrasePrefixBuilder(deserializer, elem, value));
    }

    private void applyPrefix(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.prefix(value -> deserializePrefixBuilder(deserializer, elem, value));
    }

    private void applyTerms(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.terms(value -> deserializeTermsBuilder(deserializer, elem, value));
    }

    private void applyWildcard(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.wildcard(value -> deserializeWildcardBuilder(deserializer, elem, value));
    }

    private void applyContains(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.contains(value -> deserializeContainsBuilder(deserializer, elem, value));
    }

    private void applyDefaults(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.defaults(value -> buildDefaults(this, deserializer, elem, value));
    }

    private void applyExists(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.exists(value -> buildExists(this, deserializer, elem, value));
    }

    private void applyMultimodal(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.multimodal(value -> deserializeMultimodalBuilder(deserializer, elem, value));
    }

    private void applyNested(JsonDeserializationContext deserializer, JsonElement elem) {
        builder.nested(value -> buildNested(this, deserializer, elem, value));
    }

    /**
     * The anonymous TypeToken subclass carries the target class to the Gson context, which uses
     * whatever adapter its Gson instance has for BoolQuery.Builder. The result is raw-typed and is
     * taken unchecked as ObjectBuilder<BoolQuery>. Any exception from the context propagates up
     * through Query.Builder to the deserializer's caller.
     */
    private ObjectBuilder deserializeBoolBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        BoolQuery.Builder value) {
        return deserializer.deserialize(elem, new TypeToken<BoolQuery.Builder>() {
        }.getType());
    }

    /**
     * Same pattern as deserializeBoolBuilder, with TermQuery.Builder as the target type. Every
     * deserialize method below differs only in the builder class named in its TypeToken.
     */
    private ObjectBuilder deserializeTermBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        TermQuery.Builder value) {
        return deserializer.deserialize(elem, new TypeToken<TermQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeConstantScoreBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        ConstantScoreQuery.Builder value) {
        return deserializer.deserialize(elem, new TypeToken<ConstantScoreQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeMatchBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        MatchQuery.Builder value) {
        return deserializer.deserialize(elem, new TypeToken<MatchQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeMatchAllBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        MatchAllQuery.Builder value) {
        return deserializer.deserialize(elem, new TypeToken<MatchAllQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeMatchBoolPrefixBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        MatchBoolPrefixQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<MatchBoolPrefixQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeMatchPhraseBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        MatchPhraseQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<MatchPhraseQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeMatchPhrasePrefixBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        MatchPhrasePrefixQuery.Builder value) {

        // The TypeToken's class must match the builder type the apply method's Function overload
        // expects, or the unchecked ObjectBuilder would build the wrong variant type.
        return deserializer
            .deserialize(elem, new TypeToken<MatchPhrasePrefixQuery.Builder>() {
            }.getType());
    }

    private ObjectBuilder deserializePrefixBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        PrefixQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<PrefixQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeRangeBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        RangeQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<RangeQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeTermsBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        TermsQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<TermsQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeWildcardBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        WildcardQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<WildcardQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeContainsBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        ContainsQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<ContainsQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeDefaultsBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        DefaultsQuery.Builder value) {

        return deserializer
            .deserialize(elem, new TypeToken<DefaultsQuery.Builder>() {
            }.getType());
    }

    private ObjectBuilder deserializeExistsBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        ExistsQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<ExistsQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeMultimodalBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        MultimodalQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<MultimodalQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeNestedBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        NestedQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<NestedQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeFuzzyBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        FuzzyQuery.Builder value) {

        return deserializer.deserialize(elem, new TypeToken<FuzzyQuery.Builder>() {
        }.getType());
    }

    private ObjectBuilder deserializeKnnBuilder(JsonDeserializationContext deserializer,
        JsonElement elem,
        KnnQuery.Builder value) {
        return deserializer.deserialize(elem, new TypeToken<KnnQuery.Builder>() {
        }.getType());
    }

    /**
     * Keys come from Kind.jsonValue(), so renaming a jsonValue is picked up here without edits. A
     * kind that has no put below has no consumer, and its key is skipped on read.
     */
    QueryDeserializerRegistry(Query.Builder builder) {
        super();
        // builder is assigned before any put. The consumers read it only when they run later, so
        // every lambda that captures this sees it set.
        this.builder = builder;
        // Bool, MatchAll, MatchBoolPrefix, MatchPhrase, MatchPhrasePrefix, Prefix, Range and Terms
        // go through static forwarders, and the rest map straight to apply methods. Either way,
        // each value is a (context, element) consumer that sets the builder's variant.
        put(Query.Kind.Bool.jsonValue(),
            (deser, elem) -> deserializeBool(this, deser, elem));
        put(Query.Kind.ConstantScore.jsonValue(), this::applyConstantScore);
        put(Query.Kind.Fuzzy.jsonValue(), this::applyFuzzy);
        put(Query.Kind.Knn.jsonValue(), this::applyKnn);
        put(Query.Kind.Match.jsonValue(), this::applyMatch);
        put(Query.Kind.MatchAll.jsonValue(),
            (deser, elem) -> deserializeMatchAll(this, deser, elem));
        put(Query.Kind.MatchBoolPrefix.jsonValue(),
            (deser, elem) -> deserializeMatchBoolPrefix(this, deser, elem));
        put(Query.Kind.MatchPhrase.jsonValue(),
            (deser, elem) -> deserializeMatchPhrase(this, deser, elem));
        put(Query.Kind.MatchPhrasePrefix.jsonValue(),
            (deser, elem) -> deserializeMatchPhrasePrefix(this, deser, elem));
        put(Query.Kind.Prefix.jsonValue(),
            (deser, elem) -> deserializePrefix(this, deser, elem));
        put(Query.Kind.Range.jsonValue(),
            (deser, elem) -> deserializeRange(this, deser, elem));
        put(Query.Kind.Term.jsonValue(), this::applyTerm);
        put(Query.Kind.Terms.jsonValue(),
            (deser, elem) -> deserializeTerms(this, deser, elem));
        put(Query.Kind.Wildcard.jsonValue(), this::applyWildcard);

        // Because this is a HashMap, a second put for the same key would replace the first, so
        // each jsonValue must appear in only one put.
        put(Query.Kind.Contains.jsonValue(), this::applyContains);
        put(Query.Kind.Defaults.jsonValue(), this::applyDefaults);
        put(Query.Kind.Exists.jsonValue(), this::applyExists);
        put(Query.Kind.Multimodal.jsonValue(), this::applyMultimodal);
        put(Query.Kind.Nested.jsonValue(), this::applyNested);
    }

    /**
     * The static build helpers take the registry explicitly and call its instance deserialize
     * method. They are the functions that the apply methods for Nested, Knn, Fuzzy, Defaults,
     * Exists and MatchBoolPrefix pass to the builder.
     */
    private static ObjectBuilder buildNested(QueryDeserializerRegistry context,
        JsonDeserializationContext deser,
        JsonElement elem, NestedQuery.Builder value) {
        return context.deserializeNestedBuilder(deser, elem, value);
    }

    private static ObjectBuilder buildKnn(QueryDeserializerRegistry context,
        JsonDeserializationContext deser,
        JsonElement elem, KnnQuery.Builder value) {
        return context.deserializeKnnBuilder(deser, elem, value);
    }

    private static ObjectBuilder buildFuzzy(QueryDeserializerRegistry context,
        JsonDeserializationContext deser,
        JsonElement elem, FuzzyQuery.Builder value) {
        return context.deserializeFuzzyBuilder(deser, elem, value);
    }

    private static ObjectBuilder buildDefaults(QueryDeserializerRegistry context,
        JsonDeserializationContext deser,
        JsonElement elem, DefaultsQuery.Builder value) {
        return context.deserializeDefaultsBuilder(deser, elem, value);
    }

    private static ObjectBuilder buildExists(QueryDeserializerRegistry context,
        JsonDeserializationContext deser,
        JsonElement elem, ExistsQuery.Builder value) {
        return context.deserializeExistsBuilder(deser, elem, value);
    }

    /**
     * Full path for a match_bool_prefix key: fromJsonElement finds its consumer, and the static
     * forwarder calls applyMatchBoolPrefix. The builder's Function overload then runs this helper,
     * and the context deserializes a MatchBoolPrefixQuery.Builder. Query.Builder builds it and
     * stores the result with kind MatchBoolPrefix.
     */
    private static ObjectBuilder buildMatchBoolPrefix(QueryDeserializerRegistry context,
        JsonDeserializationContext deser,
        JsonElement elem, MatchBoolPrefixQuery.Builder value) {
        return context.deserializeMatchBoolPrefixBuilder(deser, elem, value);
    }

}
