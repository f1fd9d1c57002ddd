package com.hihonor.appgallery.log;

import android.content.Context;

/** This interface is used to log output destination. */
public interface LogNode {
    public void init(Context context, LogParam param);

    /**
     * line is null when log line building is off; message is always passed.
     */
    void println(String line, int priority, String module, String message, Throwable ex);
}
