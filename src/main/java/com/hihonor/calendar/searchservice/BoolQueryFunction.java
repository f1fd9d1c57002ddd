/*
 * Maps a Query.Builder to a query by kind. Kind 0 adds a bool clause from KeywordNameQueryFunction
 * over name and list. Any other kind reads list as an IndexForm.FormQueryBuilder and name as a
 * Function, then calls rangeQuery with the builder.
 */
package com.hihonor.calendar.searchservice;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.Query;

import java.util.List;
import java.util.function.Function;

public final class BoolQueryFunction implements Function {
    public final int kind;
    public final Object list;
    public final Object name;

    public BoolQueryFunction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.list = obj;
        this.name = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.kind;
        Query.Builder builder = (Query.Builder) obj;
        switch (i) {
            case 0:
                // Kind 1 selects KeywordNameQueryFunction's branch that adds must clauses to a
                // BoolQuery.Builder.
                return builder.bool(new KeywordNameQueryFunction(1, (String) this.name, (List) this.list));
            default:
                return ((IndexForm.FormQueryBuilder) this.list).rangeQuery((Function) this.name, builder);
        }
    }
}
