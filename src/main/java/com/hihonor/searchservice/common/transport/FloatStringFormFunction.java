/*
 * Captures a text and a boost for later use, then forwards both, together with the form-query
 * builder it receives, to CommonItem.longTextFormQuery.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * long文本
 */
public final class FloatStringFormFunction implements Function<IndexForm.FormQueryBuilder, ObjectBuilder> {
    public final float boost;
    public final String str;

    /**
     * The constructor takes the text first and the boost second, which is the reverse of the order
     * handed to the helper.
     */
    public FloatStringFormFunction(String str, float boost) {
        this.boost = boost;
        this.str = str;
    }

    @Override
    public final ObjectBuilder apply(IndexForm.FormQueryBuilder q) {
        return CommonItem.longTextFormQuery(boost, str, q);
    }
}
