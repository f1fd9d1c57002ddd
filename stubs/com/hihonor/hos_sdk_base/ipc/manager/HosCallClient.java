// Stand-in for the HOS base IPC SDK (not served): the binding to the system's recommendation host service. That service
// isn't on this device, so binding never happens and unbinding has nothing to release.
package com.hihonor.hos_sdk_base.ipc.manager;

import android.content.Context;

public final class HosCallClient {
    private static final HosCallClient INSTANCE = new HosCallClient();

    private HosCallClient() {
    }

    public static HosCallClient getInstance() {
        return INSTANCE;
    }

    public void initHosBase(Context context) {
    }

    public void unBindService() {
    }
}
