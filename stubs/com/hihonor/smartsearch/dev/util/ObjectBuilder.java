// Stand-in for the on-device search SDK (not served): something that builds a T.
package com.hihonor.smartsearch.dev.util;

public interface ObjectBuilder<T> {
    T build();
}
