package com.hihonor.adsdk.common.log.handler;

import com.hihonor.adsdk.common.log.LogFilter;
import com.hihonor.adsdk.common.log.Logger2;

/**
 * Base log filter, tag を無視して DEBUG レベルをフィルタリングするのみ
 *
 */
public abstract class BaseLogFilter implements LogFilter {
    /**
     * Returns false for DEBUG (3) alone; VERBOSE and every level above DEBUG pass, whatever the
     * tag.
     */
    @Override
    public boolean isLoggable(int level, String tag) {
        // Filter out debug logs only
        if (Logger2.DEBUG != level) {
            return true;
        }
        return false;
    }
}
