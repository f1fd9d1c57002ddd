/*
 * Adapts building either a nested or an exists query into a Function that can be handed to a query
 * builder. The registry, Gson context and JSON element are captured at construction, and apply
 * forwards them, together with the builder it receives, to the matching static build method of
 * QueryDeserializerRegistry.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.util.function.Function;

/**
 * 解析nested或者exists查询
 */
public final class NestedOrExistsBuilderFunction implements Function {
    public final int caseIndex;

    public final QueryDeserializerRegistry owner;

    public final JsonDeserializationContext context;

    public final JsonElement element;

    public NestedOrExistsBuilderFunction(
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
        // caseIndex 0 selects nested and every other value selects exists, so b must be that
        // case's builder type or the cast throws ClassCastException.
        switch (caseIndex) {
            case 0:
                NestedQuery.Builder builder = (NestedQuery.Builder) b;
                return QueryDeserializerRegistry.buildNested(owner, context, element, builder);
            default:
                ExistsQuery.Builder builder2 = (ExistsQuery.Builder) b;
                return QueryDeserializerRegistry.buildExists(owner, context, element, builder2);
        }
    }
}
