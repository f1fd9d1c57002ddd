// Stand-in for the on-device search service SDK (not served): writes the SDK's log to android.util.Log.
package com.hihonor.searchservice.tools;

import android.util.Log;

import com.hihonor.searchservice.logger.DSLog;

public class AndroidLogAdapter implements DSLog.LogAdapter {
    @Override
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
