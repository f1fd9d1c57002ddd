// Stand-in for the on-device search SDK (not served): the terms a terms aggregation leaves out: a list, or one pattern.
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import java.util.Collections;
import java.util.List;

public class TermsExclude {
    private final List<String> terms;
    private final String regexp;

    private TermsExclude(List<String> terms, String regexp) {
        this.terms = terms;
        this.regexp = regexp;
    }

    /** A pattern; the terms matching it are left out. */
    public static TermsExclude fromString(String regexp) {
        return new TermsExclude(Collections.emptyList(), regexp);
    }
}
