/*
 * Builds the keyword part of a query in two steps chosen by kind. Kind 1 adds two must clauses to
 * a BoolQuery.Builder: a kind 0 instance of this class, then a ValueConverter(3). Kind 0 sets a
 * Query.Builder's defaults through DefaultsFieldsFunction.
 */
package com.hihonor.calendar.searchservice;

import com.android.calendar.hap.vcalendar.ValueConverter;
import com.hihonor.smartsearch.dev.querydsl.BoolQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;

import java.util.List;
import java.util.function.Function;

public final class KeywordNameQueryFunction implements Function {
    public final int kind;
    public final List keywords;
    public final String name;

    /**
     * Takes the name before the list, the reverse of the list-first order used by the Object-based
     * functions.
     */
    public KeywordNameQueryFunction(int i, String str, List list) {
        this.kind = i;
        this.keywords = list;
        this.name = str;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // keywords are used as the fields list and name as the query text.
                return ((Query.Builder) obj).defaults(new DefaultsFieldsFunction(0, this.keywords, this.name));
            default:
                return ((BoolQuery.Builder) obj).must(new KeywordNameQueryFunction(0, this.name, this.keywords)).must(new ValueConverter(3));
        }
    }
}
