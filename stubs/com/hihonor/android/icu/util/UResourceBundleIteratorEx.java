// Stand-in for the vendor framework's ICU resource iterator (ROM extension API, served by no
// registry).
package com.hihonor.android.icu.util;

import android.icu.util.UResourceBundleIterator;

public class UResourceBundleIteratorEx {
    private final UResourceBundleIterator iterator;

    UResourceBundleIteratorEx(UResourceBundleIterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public UResourceBundleEx next() {
        return new UResourceBundleEx(iterator.next());
    }
}
