/*
 * Both static methods take and release one shared lock with empty bodies, so a call waits while
 * another thread holds that lock.
 */
package app.util3;

import android.content.Context;

public final class ContextHolder {
    private static final char[] HEX_SEQ = "0123456789abcdef".toCharArray();
    private static final Object LOCK = new Object();

    public static void setMyContext(Context context) {
        synchronized (LOCK) {

        }
    }

    public static void barrier() {
        synchronized (LOCK) {

        }
    }

}
