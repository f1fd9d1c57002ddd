package com.hihonor.calendar.searchservice;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.NestedFieldForm;
import com.hihonor.smartsearch.dev.querydsl.NestedQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;

import java.util.List;
import java.util.function.Function;

/**
 * Kinds 0 and 1 read values as a List and text as a String. Kind 2 reads them as a
 * FormQueryBuilder and a Function and applies a match-phrase clause.
 */
public final class NestedQueryFunction implements Function {
    public final int kind;
    public final Object values;
    public final Object text;

    public NestedQueryFunction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.values = obj;
        this.text = obj2;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 2:
                return ((IndexForm.FormQueryBuilder) this.values).matchPhraseQuery((Function) this.text, (Query.Builder) obj);
            default:
                // Kind 0 becomes a defaults query over the values list, with text as the query
                // string.
                return ((Query.Builder) obj).defaults(new FieldsQueryFunction(0, (List) this.values, (String) this.text));
        }
    }

    /**
     * This constructor fixes kind 1. Its parameters come as (text, list), the reverse of the
     * three-argument form.
     */
    public NestedQueryFunction(String str, List list) {
        this.kind = 1;
        this.text = str;
        this.values = list;
    }
}
