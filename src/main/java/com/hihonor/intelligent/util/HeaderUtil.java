/*
 * Holds HTTP header key names and builds trace id values; TRACE_ID_KEY has the same text as the
 * x-trace-id key that AuthV3Util reads and signs.
 */
package com.hihonor.intelligent.util;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.util.UUID;

/**
 * header工具类. 用于生成header中的traceId
 *
 */
public class HeaderUtil {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(HeaderUtil.class);

    private static final String TAG = "HeaderUtil";

    /**
     * traceId 的请求头键
     */
    public static final String TRACE_ID_KEY = "x-trace-id";

    public static final String X_APP_PKG = "x-app-pkg";

    public static final String X_APP_VERSION = "x-app-version";

    private HeaderUtil() {
    }

    /**
     * 获取traceId
     *
     * @return traceId
     */
    public static String getTraceIdValue() {
        // A random UUID plus "-" and the current epoch milliseconds, for example "<uuid>-12345";
        // each call makes and logs a new value.
        String traceId = UUID.randomUUID() + "-" + System.currentTimeMillis();
        LOG.info("traceId:" + traceId);
        return traceId;
    }

}
