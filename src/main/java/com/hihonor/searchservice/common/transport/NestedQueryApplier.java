/*
 * Chooses between two query builders by kind. Kind 0 passes a string and a MatchQuery.Builder to
 * CommonItem.shortHideTextAndMatchQuery. Any other kind passes a List and a Query.Builder to
 * NestedFieldForm.applyNestedBool.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.NestedFieldForm;
import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;

import java.time.temporal.TemporalAmount;
import java.util.List;
import java.util.function.Function;


public final class NestedQueryApplier implements Function {
    public final int kind;

    public final Object target;

    public NestedQueryApplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                return CommonItem.shortHideTextAndMatchQuery((String) target, (MatchQuery.Builder) obj);
            default:
                // The List is cast as a raw type, so its element type is not checked at this
                // point.
                return NestedFieldForm.applyNestedBool((List) target, (Query.Builder) obj);
        }
    }
}
