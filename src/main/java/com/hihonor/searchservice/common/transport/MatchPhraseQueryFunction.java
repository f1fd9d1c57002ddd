/*
 * Holds a text, a boost and an enabled flag. When applied to a match-phrase builder, it forwards
 * them to CommonItem.shortTextFirstLetterMatchPhrase and returns whatever builder that yields.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * 短文本拼音首字母,文本短语
 */
public final class MatchPhraseQueryFunction implements Function<MatchPhraseQuery.Builder, ObjectBuilder> {
    public final float boost;
    public final boolean enabled;
    public final String str;

    public MatchPhraseQueryFunction(String str, float boost, boolean enabled) {
        this.boost = boost;
        this.str = str;
        this.enabled = enabled;
    }

    @Override
    public final ObjectBuilder apply(MatchPhraseQuery.Builder q) {
        // The helper receives boost, text, flag and builder in that order, which differs from the
        // constructor's text, boost, flag order.
        return CommonItem.shortTextFirstLetterMatchPhrase(boost, str, enabled, q);
    }
}
