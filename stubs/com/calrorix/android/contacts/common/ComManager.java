// Stand-in for the TED SMS SDK's native-library loader (com.calrorix.android.contacts.common.ComManager; vendor SDK, not in
// the tree and served by no registry). The SDK's native parser library is not available, so loadSo only keeps the app context
// that the SDK's Java side reads.
package com.calrorix.android.contacts.common;

import android.content.Context;

public final class ComManager {
    /** The application context given to loadSo. */
    public static volatile Context mAppctx;

    private ComManager() {
    }

    /** Remembers the application context; there is no native library to load here. */
    public static synchronized void loadSo(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            mAppctx = app != null ? app : context;
        }
    }
}
