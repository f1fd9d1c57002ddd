// Stand-in for the intelligence unified-access SDK (not served): a StringBuilder helper.
package com.hihonor.intellianalytics.unifiedaccess;

public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }
}
