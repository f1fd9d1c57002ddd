// Stand-in for the on-device search SDK (not served): an object written to JSON through the registered Gson adapters.
package com.hihonor.smartsearch.dev.util.json;

public interface JsonSerializable {
    default String toJson() {
        return GsonEx.getGson().toJson(this);
    }
}
