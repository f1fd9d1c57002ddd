/*
 * Wraps three static calls behind one Function, chosen by kind. Kind 0 passes a string and a
 * MatchPhraseQuery.Builder to CommonItem.shortHideTextPhoneticMatchPhrase. Kind 1 passes a
 * ClientErrorCode and a SetFormResponse.Builder to SearchServiceClient.setIndexFormErrorBuilder.
 * Other kinds pass an IndexForm.IndexSupport and a TermQuery.Builder to
 * StringFieldForm.applySupportFlags.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.querydsl.TermQuery;
import com.hihonor.smartsearch.dev.response.SetFormResponse;

import java.util.function.Function;

public final class SetFormApplier implements Function {
    public final int kind;

    public final Object target;

    public SetFormApplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object target = this.target;
        // Each case casts both target and the argument, so a mismatched kind fails with
        // ClassCastException.
        switch (i) {
            case 0:
                return CommonItem.shortHideTextPhoneticMatchPhrase((String) target, (MatchPhraseQuery.Builder) obj);
            case 1:
                return SearchServiceClient.setIndexFormErrorBuilder((ClientErrorCode) target, (SetFormResponse.Builder) obj);
            default:
                return StringFieldForm.applySupportFlags((IndexForm.IndexSupport) target, (TermQuery.Builder) obj);
        }
    }
}
