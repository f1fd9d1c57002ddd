// Stand-in for the on-device search SDK (not served): checks index field names.
package com.hihonor.smartsearch.dev.util;

public final class ValidHelper {
    private ValidHelper() {
    }

    /** The name itself; an empty or blank name is rejected. Null passes, for the required check after it. */
    public static String validField(String field) {
        if (field != null && field.trim().isEmpty()) {
            throw new IllegalArgumentException("field name is empty");
        }
        return field;
    }
}
