/*
 * Same shape as PrefixBuilderFunction, but it routes the stored text and boost, with the
 * prefix-query builder, to CommonItem.shortTextPhoneticPrefixQuery instead.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.querydsl.PrefixQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * 短文本拼音前缀
 */
public final class PrefixQueryFunction implements Function<PrefixQuery.Builder, ObjectBuilder> {
    public final float boost;
    public final String str;

    public PrefixQueryFunction(String str, float boost) {
        this.boost = boost;
        this.str = str;
    }

    @Override
    public final ObjectBuilder apply(PrefixQuery.Builder q) {
        // The boost is passed before the text, the reverse of the constructor's order.
        return CommonItem.shortTextPhoneticPrefixQuery(boost, str, q);
    }
}
