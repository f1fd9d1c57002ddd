// Stand-in for the on-device search SDK (not served): a date field, stored as epoch milliseconds.
package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class DateIndexForm extends IndexForm {
    public DateIndexForm(String name, Search search, Sort sort, Function<FormQueryBuilder, ObjectBuilder<Query>> f) {
        super(name, false, search == Search.YES, 0x00000081 | (sort == Sort.YES ? 0x00000100 : 0), null, f);
    }
}
