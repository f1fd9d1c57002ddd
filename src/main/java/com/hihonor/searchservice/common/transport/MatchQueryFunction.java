/*
 * Holds a text, a boost and an enabled flag. When applied to a match-query builder, it forwards
 * them to CommonItem.shortTextSynonymMatchQuery and returns that result.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * 短文本同义词
 */
public final class MatchQueryFunction implements Function<MatchQuery.Builder, ObjectBuilder> {
    public final float boost;
    public final boolean enabled;
    public final String str;

    public MatchQueryFunction(String str, float boost, boolean enabled) {
        this.boost = boost;
        this.enabled = enabled;
        this.str = str;
    }

    @Override
    public final ObjectBuilder apply(MatchQuery.Builder q) {
        // Here the flag comes before the text, which is the opposite of the phrase variant's
        // argument order.
        return CommonItem.shortTextSynonymMatchQuery(boost, enabled, str, q);
    }
}
