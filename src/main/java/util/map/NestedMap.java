/*
 * Two-level concurrent map exposed as a public field; callers create and insert the inner K2-to-V
 * maps themselves.
 */
package util.map;

import java.util.concurrent.ConcurrentHashMap;

public final class NestedMap<K1, K2, V> {

    public final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> map = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();
}
