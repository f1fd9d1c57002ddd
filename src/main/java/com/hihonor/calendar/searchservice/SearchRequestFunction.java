/*
 * Hands search-request building to CalendarSearchManager.biFunction, passing the stored list and
 * name along with the SearchRequest.Builder given to apply. kind does not change the result.
 */
package com.hihonor.calendar.searchservice;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;

import java.util.List;
import java.util.function.Function;

public final class SearchRequestFunction implements Function {
    public final int kind;
    public final Object list;
    public final Object name;

    public SearchRequestFunction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.list = obj;
        this.name = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            default:
                // Identical to SearchRequestFormFunction except that it calls biFunction instead
                // of biFunction2.
                return CalendarSearchManager.biFunction((List) this.list, (String) this.name, (SearchRequest.Builder) obj);
        }
    }
}
