/*
 * Function whose caseIndex, set once in the constructor, picks one of four mappings: passing a
 * String to CardInfo.convertString, reading a ServiceResult's status, adding a BCC_EMAIL contains
 * condition to a FormQueryBuilder, or reading an AlmanacEntity's getD value.
 */
package com.hihonor.assistant.cardmgrsdk.model;

import com.hihonor.calendar.desktopcard.model.ServiceResponse;
import com.hihonor.calendar.subscription.bean.AlmanacEntity;
import com.hihonor.searchservice.common.transport.EmailItem;
import com.hihonor.smartsearch.dev.index.IndexForm;

import java.util.function.Function;

public final class ValueExtractFunction implements Function {
    public final int caseIndex;

    public ValueExtractFunction(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        switch (this.caseIndex) {
            case 0:
                return CardInfo.convertString((String) value);
            case 1:
                return ((ServiceResponse.ServiceResult) value).getStatus();
            case 2:
                return ((IndexForm.FormQueryBuilder) value).contains(query -> query.field(EmailItem.BCC_EMAIL));
            default:
                // Every index other than 0, 1 and 2 lands here, so an unexpected index casts its
                // input to AlmanacEntity.
                return ((AlmanacEntity) value).getD();
        }
    }
}
