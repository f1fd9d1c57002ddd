/*
 * Holds a string and a kind and applies them to an IndexForm.FormQueryBuilder. Kind 0 calls
 * CommonItem.shortHideTextMatchForm, and every other kind calls CommonItem.dateRangeFormQuery.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexForm;

import java.util.function.Function;

public final class FormQueryApplier implements Function {
    public final int kind;

    public final String value;

    public FormQueryApplier(String str, int i) {
        this.kind = i;
        this.value = str;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        String str = this.value;
        // The cast comes before the switch, so input that is not a FormQueryBuilder throws
        // ClassCastException whatever the kind.
        IndexForm.FormQueryBuilder formQueryBuilder = (IndexForm.FormQueryBuilder) obj;
        switch (i) {
            case 0:
                return CommonItem.shortHideTextMatchForm(str, formQueryBuilder);
            default:
                return CommonItem.dateRangeFormQuery(str, formQueryBuilder);
        }
    }
}
