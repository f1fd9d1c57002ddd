/*
 * Forwards each message to Android logcat at its level using the raw tag and message rather than
 * the formatted line; init needs no setup and does nothing.
 */
package com.hihonor.appgallery.log.nodes;

import android.content.Context;
import android.util.Log;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;

public final class LogcatNode implements LogNode
{
    @Override
    public void println(String msg, int level, String tag, String message, Throwable tr)
    {
        // Null tag and message are replaced with empty strings before reaching Log.
        if (tag == null)
        {
            tag = "";
        }
        if (message == null)
        {
            message = "";
        }
        switch (level)
        {
            case Log.VERBOSE:
                Log.v(tag, message, tr);
                break;
            case Log.DEBUG:
                Log.d(tag, message, tr);
                break;
            case Log.INFO:
                Log.i(tag, message, tr);
                break;
            case Log.WARN:
                Log.w(tag, message, tr);
                break;
            case Log.ERROR:
                Log.e(tag, message, tr);
                break;
            // Levels other than these five, for example Log.ASSERT, are dropped without output.
            default:
                break;
        }
    }
    
    @Override
    public void init(Context context, LogParam param) {
    
    }
}
