/*
 * Captures a text and a float boost, and when applied to a PrefixQuery.Builder hands boost, text
 * and builder to CommonItem.longTextPrefixQuery, returning whatever it returns.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.querydsl.PrefixQuery;

import java.util.function.Function;

public final class FloatPrefixQueryApplier implements Function {
    public final float boost;

    public final String text;

    public FloatPrefixQueryApplier(String str, float f) {
        this.boost = f;
        this.text = str;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return CommonItem.longTextPrefixQuery(this.boost, this.text, (PrefixQuery.Builder) obj);
    }
}
