/*
 * Applies a fixed string to a query builder. Kind 0 gives it with a TermQuery.Builder to
 * CommonItem.shortTextTermQuery. Every other kind gives it with a MatchPhraseQuery.Builder to
 * CommonItem.shortOriginalTextMatchPhrase.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.querydsl.TermQuery;

import java.util.function.Function;

public final class StringQueryApplier implements Function {
    public final int kind;

    public final String value;

    public StringQueryApplier(String str, int i) {
        this.kind = i;
        this.value = str;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        String str = this.value;
        // The argument is cast only inside each case, so its required builder type depends on
        // kind.
        switch (i) {
            case 0:
                return CommonItem.shortTextTermQuery(str, (TermQuery.Builder) obj);
            default:
                return CommonItem.shortOriginalTextMatchPhrase(str, (MatchPhraseQuery.Builder) obj);
        }
    }
}
