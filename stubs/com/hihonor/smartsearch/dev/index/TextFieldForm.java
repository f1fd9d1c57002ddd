// Stand-in for the on-device search SDK (not served): a full-text field, tokenized by the named analyzer.
package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class TextFieldForm extends IndexForm {
    private static final int STORED = 0x00000080;
    private static final int INDEXED = 0x00000001;
    private static final int TOKENIZED = 0x00000002;
    private static final int SORTED = 0x00000100;

    public TextFieldForm(String name, Store store, Search search) {
        this(name, store, search, Sort.NO, "normalAnalyzer", IndexSupport.supportNone(), null);
    }

    public TextFieldForm(String name, Store store, Search search, Sort sort, String analyzer,
            IndexSupport support, Function<FormQueryBuilder, ObjectBuilder<Query>> f) {
        super(name, false, search == Search.YES, INDEXED | TOKENIZED | (store == Store.YES ? STORED : 0)
                | support.getIndexFieldTypeMask() | (sort == Sort.YES ? SORTED : 0), analyzer, f);
    }
}
