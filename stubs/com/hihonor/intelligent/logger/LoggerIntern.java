// Stand-in for the voice kit SDK (not served): a log written to android.util.Log.
package com.hihonor.intelligent.logger;

import android.util.Log;

public class LoggerIntern implements Logger {
    private final String tag;

    public LoggerIntern(String tag) {
        this.tag = tag;
    }

    @Override
    public void debug(String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void info(String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void warn(String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void error(String msg) {
        Log.e(tag, msg);
    }
}
