// Stand-in for the on-device search SDK (not served): reads the variant of a tagged union.
package com.hihonor.smartsearch.dev.util;

public final class TaggedUnionUtils {
    private TaggedUnionUtils() {
    }

    /** The variant when the union holds the kind asked for. */
    @SuppressWarnings("unchecked")
    public static <K extends Enum<K>, V, T> T get(TaggedUnion<K, V> union, K kind) {
        if (union.kind() != kind) {
            throw new IllegalStateException("Cannot get '" + kind + "' variant: current variant is '" + union.kind() + "'.");
        }
        return (T) union.get();
    }
}
