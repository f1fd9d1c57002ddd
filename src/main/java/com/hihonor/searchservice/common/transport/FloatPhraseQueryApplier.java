/*
 * Captures a text and a float boost, and when applied to a MatchPhraseQuery.Builder passes boost,
 * text and builder to CommonItem.longTextBoostMatchPhraseQuery, returning its result.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;

import java.util.function.Function;

public final class FloatPhraseQueryApplier implements Function {
    public final float boost;

    public final String text;

    /**
     * The constructor takes text before boost, the reverse of the order apply uses.
     */
    public FloatPhraseQueryApplier(String str, float f) {
        this.boost = f;
        this.text = str;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return CommonItem.longTextBoostMatchPhraseQuery(this.boost, this.text, (MatchPhraseQuery.Builder) obj);
    }
}
