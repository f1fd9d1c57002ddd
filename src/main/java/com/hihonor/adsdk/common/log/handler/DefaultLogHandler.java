package com.hihonor.adsdk.common.log.handler;

import com.hihonor.adsdk.common.log.LogWriter;
import com.hihonor.adsdk.common.log.factory.LogFactory;

/**
 * Log 输出实现
 *
 */
public class DefaultLogHandler extends BaseLogFilter {
    private final LogWriter delegate;

    /**
     * 指定 delegate 进行构造
     *
     * @param delegate delegate
     */
    public DefaultLogHandler(LogWriter delegate) {
        super();
        this.delegate = delegate;
    }

    /**
     * 默认构造函数，从 {@link LogFactory} 中获取 {@link LogWriter}
     */
    public DefaultLogHandler() {
        super();
        // The writer is fetched once here and held in a final field, so this handler keeps it for
        // its lifetime.
        delegate = LogFactory.getInstance().createLogWriter();
    }

    @Override
    public void print(int level, String tag, String msg) {
        // No level check happens here; isLoggable is a separate call.
        delegate.print(level, tag, msg);
    }
}
