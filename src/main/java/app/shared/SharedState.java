package app.shared;

import android.util.Log;

/**
 * Log sink of the update module: writes each message to Logcat at the given android.util.Log
 * priority (3 is DEBUG, 6 is ERROR).
 */
public class SharedState {
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
