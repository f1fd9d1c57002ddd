/*
 * Captures a text and a boost. When applied to a prefix-query builder, it forwards both to
 * CommonItem.shortTextOriginalPrefixQuery and returns that result.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.querydsl.PrefixQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * 短文本原始前缀
 */
public final class PrefixBuilderFunction implements Function<PrefixQuery.Builder, ObjectBuilder> {
    public final float boost;
    public final String str;

    /**
     * The text comes first here, but the helper receives the boost first.
     */
    public PrefixBuilderFunction(String str, float boost) {
        this.boost = boost;
        this.str = str;
    }

    @Override
    public final ObjectBuilder apply(PrefixQuery.Builder q) {
        return CommonItem.shortTextOriginalPrefixQuery(boost, str, q);
    }
}
