/*
 * Pairs a label with a set of keyword strings; the set is null until setKeywords is called, and
 * getKeywords returns that same set.
 */
package app.config;

import java.util.HashSet;
import java.util.Set;

/**
 * 关键字集合
 */
public final class KeywordSet {
    private String label;

    /**
     * 关键字Set集合
     */
    private HashSet keywords;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final Set<String> getKeywords() {
        return keywords;
    }

    public final void setKeywords(HashSet paramHashSet) {
        keywords = paramHashSet;
    }
}
