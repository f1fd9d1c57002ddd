/*
 * Adapts one of three static calls into a java.util.function.Function, and kind, fixed at
 * construction, picks which one. Kind 0 passes a string and a MatchPhraseQuery.Builder to
 * CommonItem.longHideMatchPhraseQuery. Kind 1 passes a string and a DeleteResponse.Builder to
 * SearchServiceClient.deleteByQueryFromJson. Any other kind passes a ClientErrorCode and a
 * DeleteFormResponse.Builder to clearIndexFormFailureBuilder.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;
import com.hihonor.smartsearch.dev.response.DeleteResponse;

import java.util.function.Function;

public final class DeleteApplier implements Function {
    public final int kind;

    public final Object target;

    public DeleteApplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object target = this.target;
        // Both target and the argument are cast inside the chosen case, so a wrong pairing shows
        // up as ClassCastException only when apply runs.
        switch (i) {
            case 0:
                return CommonItem.longHideMatchPhraseQuery((String) target, (MatchPhraseQuery.Builder) obj);
            case 1:
                return SearchServiceClient.deleteByQueryFromJson((String) target, (DeleteResponse.Builder) obj);
            default:
                return SearchServiceClient.clearIndexFormFailureBuilder((ClientErrorCode) target, (DeleteFormResponse.Builder) obj);
        }
    }
}
