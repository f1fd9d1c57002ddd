// Stand-in for the on-device search SDK (not served): a value that is one of several kinds.
package com.hihonor.smartsearch.dev.util;

public interface TaggedUnion<K extends Enum<K>, V> {
    K kind();

    V get();
}
