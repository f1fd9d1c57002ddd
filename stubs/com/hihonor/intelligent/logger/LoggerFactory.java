// Stand-in for the voice kit SDK (not served): makes a log for a tag.
package com.hihonor.intelligent.logger;

public interface LoggerFactory {
    Logger getLogger(String tag);
}
