package com.android.calendar.hap.vcalendar;

import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.searchservice.common.transport.ContactItem;
import com.hihonor.searchservice.common.transport.MessageItem;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;

import app.dispatch2.DispatchFunction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.function.Function;

/**
 * Single Function whose kind selects one conversion or builder step, with the input cast per kind.
 */
public final class ValueConverter implements Function {
    public final int kind;

    public ValueConverter(int i) {
        this.kind = i;
    }

    /**
     * A wrong argument type for the selected kind throws ClassCastException.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // A non-numeric string throws NumberFormatException.
                return Integer.valueOf((String) obj);
            case 1:
                return CardInfo.fromMap((HashMap) obj);
            case 2:
                // WeakReference.get returns null once the referent has been collected, so callers
                // may get null.
                return ((WeakReference) obj).get();
            case 3:
                return ((Query.Builder) obj).terms(new DispatchFunction(2));
            case 4:
                // No caller posts this kind; it maps to null.
                return null;
            case 5:
                return ContactItem.emailContains((IndexForm.FormQueryBuilder) obj);
            case 6:
                return MessageItem.buildContainsQuery((ContainsQuery.Builder) obj);
            case 7:
                // No caller posts this kind; it maps to null.
                return null;
            case 8:
                // No caller posts this kind; it maps to null.
                return null;
            // Every kind other than 0 to 8 builds a report URL from the string.
            default:
                // No caller posts these kinds, so no report URL is built; they map to null.
                return null;
        }
    }
}
