package com.hihonor.assistant.cardmgrsdk.model;

import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * The default query of a contact's phone field: a contains query on the number.
 */
public final class CardModelFunction implements Function<IndexForm.FormQueryBuilder, ObjectBuilder> {
    public final int kind;

    public CardModelFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public ObjectBuilder apply(IndexForm.FormQueryBuilder builder) {
        return ContactItem.phoneContains(builder);
    }
}
