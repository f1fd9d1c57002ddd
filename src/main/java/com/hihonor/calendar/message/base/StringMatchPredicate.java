package com.hihonor.calendar.message.base;

import java.util.function.Predicate;

import net.fortuna.ical4j.model.m0_2;
import net.fortuna.ical4j.validate.l_2;

/**
 * Predicate that matches an input against a fixed text, selected by kind.
 */
public final class StringMatchPredicate implements Predicate {
    public final int kind;

    public final String text;

    /**
     * StringMatchPredicate constructor.
     *
     * @param text the text to match against
     * @param kind the kind
     */
    public StringMatchPredicate(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public boolean test(Object check) {
        // Kind 0 casts the input to String and matches when the fixed text ends with it; any other
        // kind casts it to m0_2 and defers to l_2.b.
        if (kind == 0) {
            return text.endsWith((String) check);
        }
        return l_2.b(text, (m0_2) check);
    }
}
