/*
 * Kind 0 sets a DefaultsQuery.Builder's fields and query text, the same as DefaultsFieldsFunction.
 * Any other kind reads fields as an IndexForm.FormQueryBuilder and queryText as a Function, then
 * calls containsQuery with the incoming Query.Builder.
 */
package com.hihonor.calendar.searchservice;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.DefaultsQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;

import java.util.List;
import java.util.function.Function;

public final class FieldsQueryFunction implements Function {
    public final int kind;
    /**
     * The meaning of fields and queryText depends on kind. For kind 0, apply must receive a
     * DefaultsQuery.Builder; for other kinds it must receive a Query.Builder.
     */
    public final Object fields;
    public final Object queryText;

    public FieldsQueryFunction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.fields = obj;
        this.queryText = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((DefaultsQuery.Builder) obj).fields((List) this.fields).query((String) this.queryText);
            default:
                return ((IndexForm.FormQueryBuilder) this.fields).containsQuery((Function) this.queryText, (Query.Builder) obj);
        }
    }
}
