/*
 * Sets a DefaultsQuery.Builder to search the stored fields list for the stored query text and
 * returns the builder's result. kind is kept, but every value takes the same branch.
 */
package com.hihonor.calendar.searchservice;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.DefaultsQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;

import java.util.List;
import java.util.function.Function;

public final class DefaultsFieldsFunction implements Function {
    public final int kind;
    public final Object fields;
    public final Object queryText;

    public DefaultsFieldsFunction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.fields = obj;
        this.queryText = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            default:
                // If fields is not a List or queryText is not a String, the ClassCastException is
                // thrown here rather than at construction.
                return ((DefaultsQuery.Builder) obj).fields((List) this.fields).query((String) this.queryText);
        }
    }
}
