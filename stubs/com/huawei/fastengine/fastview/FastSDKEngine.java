// Stand-in for the card engine's entry (card-rendering SDK, served by no registry). The engine is
// not installed on this machine: its version is -1 and starting it fails with -1.
package com.huawei.fastengine.fastview;

import android.app.Application;
import android.content.Context;

public final class FastSDKEngine {
    /** The version and result of an engine that is not there. */
    public static final int NOT_INSTALLED = -1;

    private FastSDKEngine() {
    }

    /** Told how starting the engine went; 0 is success. */
    public interface IInitCallback {
        void onResult(int result);
    }

    public static void initialize(Application application, IInitCallback callback) {
        if (callback != null) {
            callback.onResult(NOT_INSTALLED);
        }
    }

    public static int getVersion(Context context) {
        return NOT_INSTALLED;
    }

    public static void destroy(Context context) {
    }
}
