/*
 * Holds an object and an integer flag, and on apply uses the flag to pick one of three query
 * helpers, passing it the stored object and the incoming builder.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * Switch
 */
public final class SwitchFormFunction implements Function<Object, ObjectBuilder> {
    public final int flag;
    public final Object obj;

    public SwitchFormFunction(Object obj, int flag) {
        this.flag = flag;
        this.obj = obj;
    }

    @Override
    public final ObjectBuilder apply(Object q) {
        // Flags 0 and 1 need obj to be a String and q to be an IndexForm.FormQueryBuilder. Any
        // other flag, such as 2 or -1, needs an IndexSupport and a MatchQuery.Builder; otherwise
        // the casts throw ClassCastException.
        switch (this.flag) {
            case 0:
                return CommonItem.shortOriginalTextFormQuery((String) this.obj, (IndexForm.FormQueryBuilder) q);
            case 1:
                return CommonItem.longHideTextFormQuery((String) this.obj, (IndexForm.FormQueryBuilder) q);
            default:
                return TextFieldForm.indexSupportMatchQuery((IndexForm.IndexSupport) this.obj,
                        (MatchQuery.Builder) q);
        }
    }
}
