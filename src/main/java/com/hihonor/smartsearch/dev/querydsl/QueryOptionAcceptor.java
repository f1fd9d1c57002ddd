/*
 * Binds a QueryDeserializerRegistry and a case number into a BiConsumer that takes a Gson context
 * and a JSON element. It forwards both to the registry's deserializeTerms for case 0, or to
 * deserializeMatchPhrasePrefix otherwise.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.util.function.BiConsumer;

/**
 * 按caseIndex分派到对应的反序列化回调
 */
public final class QueryOptionAcceptor implements BiConsumer {
    public final int caseIndex;

    public final QueryDeserializerRegistry owner;

    public QueryOptionAcceptor(QueryDeserializerRegistry owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final void accept(Object a, Object b) {
        int caseIndex = this.caseIndex;
        JsonDeserializationContext context = (JsonDeserializationContext) a;
        JsonElement element = (JsonElement) b;

        QueryDeserializerRegistry owner = this.owner;

        // Any caseIndex other than 0 takes the default branch, and arguments of the wrong types
        // fail at the casts above with ClassCastException.
        switch (caseIndex) {
            case 0:
                QueryDeserializerRegistry.deserializeTerms(owner, context, element);
                return;

            default:
                QueryDeserializerRegistry.deserializeMatchPhrasePrefix(owner, context, element);
                return;
        }
    }
}
