package com.hihonor.calendar.message.base;

import java.util.function.Predicate;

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
        // The input is cast to String and matches when the fixed text ends with it.
        return text.endsWith((String) check);
    }
}
