/*
 * Turns one of three static calls into a Function, and kind picks which one. Kind 0 gives a string
 * and an IndexForm.FormQueryBuilder to CommonItem.shortHideTextFormQuery. Kind 1 gives a
 * ClientErrorCode and a DeleteFormResponse.Builder to
 * SearchServiceClient.clearIndexDataFailureBuilder. Every other kind gives an IndexForm and a
 * Query.Builder to IndexForm.applyDefaultQuery.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;

import java.util.function.Function;

public final class DeleteFormApplier implements Function {
    public final int kind;

    public final Object target;

    public DeleteFormApplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object target = this.target;
        // Casts happen per case, so target must have the type the chosen kind expects.
        switch (i) {
            case 0:
                return CommonItem.shortHideTextFormQuery((String) target, (IndexForm.FormQueryBuilder) obj);
            case 1:
                return SearchServiceClient.clearIndexDataFailureBuilder((ClientErrorCode) target, (DeleteFormResponse.Builder) obj);
            default:
                return IndexForm.applyDefaultQuery((IndexForm) target, (Query.Builder) obj);
        }
    }
}
