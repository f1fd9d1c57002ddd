// Stand-in for the analytics SDK (not served): names the root cause of an error for the SDK's log.
package com.hihonor.hianalytics.hnha;

import com.hihonor.hianalytics.util.SystemUtils;

public final class ThrowableResolver {
    private ThrowableResolver() {
    }

    public static String resolve(Throwable throwable) {
        Throwable root = throwable;
        while (root != null && root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
        }
        return "cause=" + SystemUtils.getDesensitizedException(root);
    }
}
