/*
 * A Predicate chosen by kind. Kind 0 asks the CalendarParserWps target whether a String matches
 * digits. Any other kind tests the String against the target ArrayList with
 * BaseProcessor.isNotInList, so target and argument types must suit the kind.
 */
package com.android.calendar.hap.vcalendar;

import com.hihonor.calendar.message.base.BaseProcessor;

import java.util.ArrayList;
import java.util.function.Predicate;


public final class PredicateDispatcher implements Predicate {
    public final int kind;
    public final Object target;

    public PredicateDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean test(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return ((CalendarParserWps) target).matchesDigits((String) obj);
            default:
                return BaseProcessor.isNotInList((String) obj, (ArrayList) target);
        }
    }
}
