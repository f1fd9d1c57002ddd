package com.hihonor.adsdk.common.video.datasource;

/**
 * Rejects content types that start with "text/html". Null or empty types pass.
 */
public final class NonHtmlFilter implements com.google.common.base.Predicate {
    public NonHtmlFilter() {
    }

    @Override
    public final boolean apply(Object obj) {
        return GoogleDataSourceFactory.isAllowedContentType((String) obj);
    }
}
