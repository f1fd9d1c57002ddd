/*
 * Adapts building either a defaults or a knn query into a Function that can be handed to a query
 * builder. The registry, Gson context and JSON element are captured at construction, and apply
 * forwards them, together with the builder it receives, to the matching static build method of
 * QueryDeserializerRegistry.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.util.function.Function;

/**
 * 解析defaults或者knn查询
 */
public final class DefaultsOrKnnBuilderFunction implements Function {
    public final int caseIndex;

    public final QueryDeserializerRegistry owner;

    public final JsonDeserializationContext context;

    public final JsonElement element;

    public DefaultsOrKnnBuilderFunction(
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
        // caseIndex 0 selects defaults and every other value selects knn, so b must be that case's
        // builder type or the cast throws ClassCastException.
        switch (caseIndex) {
            case 0:
                DefaultsQuery.Builder builder = (DefaultsQuery.Builder) b;
                return QueryDeserializerRegistry.buildDefaults(owner, context, element, builder);
            default:
                KnnQuery.Builder builder2 = (KnnQuery.Builder) b;
                return QueryDeserializerRegistry.buildKnn(owner, context, element, builder2);
        }
    }
}
