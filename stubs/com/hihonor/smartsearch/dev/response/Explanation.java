// Stand-in for the on-device search SDK (not served): why a hit scored as it did.
package com.hihonor.smartsearch.dev.response;

import java.io.Serializable;

public class Explanation implements Serializable {
    private static final long serialVersionUID = 0L;

    private final String description;

    private Explanation(String description) {
        this.description = description;
    }

    public static Explanation fromString(String description) {
        return new Explanation(description);
    }

    public static Explanation e(String description) {
        return fromString(description);
    }
}
