/*
 * Wraps four static calls behind one Function, chosen by kind. Kind 0 sends a string and a
 * MatchQuery.Builder to CommonItem.shortHideTextOperatorQuery. Kind 1 sends a ClientErrorCode and
 * a SearchResponse.Builder to SearchServiceClient.searchErrorBuilder. Kind 2 sends an IndexForm
 * and a TermQuery.Builder to IndexForm.applyTermField. Any other kind sends a SearchResponse and a
 * CountResponse.Builder to SearchServiceClientBase.setCountTotal.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.searchservice.basic.kit.SearchServiceClientBase;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.querydsl.TermQuery;
import com.hihonor.smartsearch.dev.response.CountResponse;

import java.util.function.Function;

public final class TargetQueryApplier implements Function {
    public final int kind;

    public final Object target;

    public TargetQueryApplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object target = this.target;
        // Target and argument are cast per case, so a type mismatch surfaces as ClassCastException
        // only when apply runs.
        switch (i) {
            case 0:
                return CommonItem.shortHideTextOperatorQuery((String) target, (MatchQuery.Builder) obj);
            case 1:
                return SearchServiceClient.searchErrorBuilder((ClientErrorCode) target, (SearchResponse.Builder) obj);
            case 2:
                return IndexForm.applyTermField((IndexForm) target, (TermQuery.Builder) obj);
            default:
                return SearchServiceClientBase.setCountTotal((SearchResponse) target, (CountResponse.Builder) obj);
        }
    }
}
