/*
 * Guava predicate that casts each input to String and defers the decision to
 * AccountRule.checkContentType.
 */
package com.hihonor.adsdk.common.video.datasource;

public final class ContentTypeFilter implements com.google.common.base.Predicate {
    public ContentTypeFilter() {
    }

    @Override
    public final boolean apply(Object obj) {
        return AccountRule.checkContentType((String) obj);
    }
}
