// Stand-in for the network kit's string helpers (vendor SDK, served by no registry).
package com.hihonor.framework.common;

public final class StringUtils {
    private StringUtils() {
    }

    /** The part of text from start to end, clamped to its bounds; "" for null or an empty range. */
    public static String substring(String text, int start, int end) {
        if (text == null) {
            return "";
        }
        int from = Math.max(0, start);
        int to = Math.min(text.length(), end);
        return from >= to ? "" : text.substring(from, to);
    }
}
