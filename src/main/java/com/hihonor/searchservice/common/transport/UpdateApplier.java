/*
 * Chooses between two transforms by kind. Kind 1 fills an UpdateResponse.Builder as a failure
 * taken from a ClientErrorCode. Every other kind, 0 included, passes a string and a
 * MatchPhraseQuery.Builder to CommonItem.shortHideTextMatchPhraseQuery.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.response.UpdateResponse;

import java.time.temporal.TemporalAmount;
import java.util.function.Function;


public final class UpdateApplier implements Function {
    public final int kind;

    public final Object target;

    public UpdateApplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 1:
                // Copies the error's code and message and marks the response unsuccessful,
                // returning the builder the chain yields.
                return ((UpdateResponse.Builder) obj).code(((ClientErrorCode) target).getCode())
                        .message(((ClientErrorCode) target).getMessage()).successful(false);
            default:
                return CommonItem.shortHideTextMatchPhraseQuery((String) target, (MatchPhraseQuery.Builder) obj);
        }
    }
}
