// Stand-in for the voice kit SDK (not served): a leveled log.
package com.hihonor.intelligent.logger;

public interface Logger {
    void debug(String msg);

    void info(String msg);

    void warn(String msg);

    void error(String msg);
}
