// Stand-in for the intelligence unified-access SDK (not served): reads fields of a gateway reply.
package com.hihonor.intellianalytics.unifiedaccess;

import com.google.gson.JsonElement;

public final class CertResponseParser {
    private CertResponseParser() {
    }

    /** The element as a string; empty for a missing, null or non-primitive element. */
    public static String covertStrFromJson(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            return "";
        }
        return element.getAsString();
    }
}
