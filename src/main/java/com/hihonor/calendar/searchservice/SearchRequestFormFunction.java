/*
 * Hands search-request building to CalendarSearchManager.biFunction2, passing the stored list and
 * name along with the SearchRequest.Builder given to apply. kind does not change the result.
 */
package com.hihonor.calendar.searchservice;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;

import java.util.List;
import java.util.function.Function;

public final class SearchRequestFormFunction implements Function {
    public final int kind;
    public final Object list;
    public final Object name;

    public SearchRequestFormFunction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.list = obj;
        this.name = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            default:
                // The casts run only here, so a list that is not a List or a name that is not a
                // String fails at apply time.
                return CalendarSearchManager.biFunction2((List) this.list, (String) this.name, (SearchRequest.Builder) obj);
        }
    }
}
