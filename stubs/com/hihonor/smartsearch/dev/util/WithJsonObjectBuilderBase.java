// Stand-in for the on-device search SDK (not served): a builder that can also be filled from JSON; self()
// gives the concrete builder.
package com.hihonor.smartsearch.dev.util;

import com.hihonor.smartsearch.dev.util.json.GsonEx;

public abstract class WithJsonObjectBuilderBase<B> extends ObjectBuilderBase {
    protected abstract B self();

    /** A builder of this kind filled from the JSON; it takes this one's place in a chain. */
    @SuppressWarnings("unchecked")
    public B fromJson(String json) {
        B builder = (B) GsonEx.getGson().fromJson(json, getClass());
        return builder == null ? self() : builder;
    }
}
