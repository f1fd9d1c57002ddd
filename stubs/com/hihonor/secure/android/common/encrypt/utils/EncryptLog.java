// Stand-in for the secure-coding Android SDK (not served): the crypto helpers' error log.
package com.hihonor.secure.android.common.encrypt.utils;

import android.util.Log;

public final class EncryptLog {
    private EncryptLog() {
    }

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }
}
