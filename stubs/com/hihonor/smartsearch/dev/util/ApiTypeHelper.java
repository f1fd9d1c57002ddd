// Stand-in for the on-device search SDK (not served): checks and wraps the values of built objects.
package com.hihonor.smartsearch.dev.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ApiTypeHelper {
    private ApiTypeHelper() {
    }

    /** The value, or a MissingRequiredPropertyException-style error naming the property. */
    public static <T> T requireNonNull(T value, Object owner, String name) {
        if (value == null) {
            throw new IllegalStateException("Missing required property '" + owner.getClass().getSimpleName() + "." + name + "'");
        }
        return value;
    }

    public static <T> List<T> unmodifiable(List<T> list) {
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    public static <K, V> Map<K, V> unmodifiable(Map<K, V> map) {
        return map == null ? Collections.emptyMap() : Collections.unmodifiableMap(map);
    }
}
