/*
 * Adapts building either a match_bool_prefix or a fuzzy query into a Function that can be handed
 * to a query builder. The registry, Gson context and JSON element are captured at construction,
 * and apply forwards them, together with the builder it receives, to the matching static build
 * method of QueryDeserializerRegistry.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.util.function.Function;

/**
 * 解析match_bool_prefix或者fuzzy查询
 */
public final class PrefixOrFuzzyBuilderFunction implements Function {
    public final int caseIndex;

    public final QueryDeserializerRegistry owner;

    public final JsonDeserializationContext context;

    public final JsonElement element;

    public PrefixOrFuzzyBuilderFunction(
            QueryDeserializerRegistry owner,
            JsonDeserializationContext context,
            JsonElement element,
            int caseIndex
    ) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.context = context;
        this.element = element;
    }

    @Override
    public final Object apply(Object b) {
        // caseIndex 0 selects match_bool_prefix and every other value selects fuzzy, so b must be
        // that case's builder type or the cast throws ClassCastException.
        switch (caseIndex) {
            case 0:
                MatchBoolPrefixQuery.Builder builder = (MatchBoolPrefixQuery.Builder) b;
                return QueryDeserializerRegistry.buildMatchBoolPrefix(owner, context, element, builder);
            default:
                FuzzyQuery.Builder builder2 = (FuzzyQuery.Builder) b;
                return QueryDeserializerRegistry.buildFuzzy(owner, context, element, builder2);
        }
    }
}
