// Stand-in for the on-device search SDK (not served): the base of builders: single use, and list and map helpers that start the
// collection on first use.
package com.hihonor.smartsearch.dev.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ObjectBuilderBase {
    private boolean used;

    /** A builder builds once; a second build is a programming error. */
    protected final void checkSingleUse() {
        if (used) {
            throw new IllegalStateException("Object builders can only be used once");
        }
        used = true;
    }

    private static <T> List<T> ensureList(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private static <K, V> Map<K, V> ensureMap(Map<K, V> map) {
        return map == null ? new HashMap<>() : map;
    }

    public static <T> List<T> listAdd(List<T> list, T value, T[] values) {
        List<T> result = ensureList(list);
        result.add(value);
        if (values != null) {
            Collections.addAll(result, values);
        }
        return result;
    }

    public static <T> List<T> listAddAll(List<T> list, List<T> values) {
        if (list == null) {
            return values;
        }
        list.addAll(values);
        return list;
    }

    public static <K, V> Map<K, V> mapPut(Map<K, V> map, K key, V value) {
        Map<K, V> result = ensureMap(map);
        result.put(key, value);
        return result;
    }

    public static <K, V> Map<K, V> mapPutAll(Map<K, V> map, Map<K, V> values) {
        if (map == null) {
            return values;
        }
        map.putAll(values);
        return map;
    }
}
