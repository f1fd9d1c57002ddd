// Stand-in for the mobile services' stream helpers (vendor SDK, served by no registry).
package com.huawei.hms.framework.common;

import java.io.Closeable;

public final class IoUtils {
    private IoUtils() {
    }

    public static void closeSecure(Closeable closeable) {
        com.hihonor.framework.common.IoUtils.closeSecure(closeable);
    }
}
