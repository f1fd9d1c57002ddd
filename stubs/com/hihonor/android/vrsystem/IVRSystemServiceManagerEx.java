// Stand-in for the vendor framework's VR mode service (ROM extension API, served by no registry):
// a plain device is never in VR mode.
package com.hihonor.android.vrsystem;

import android.content.Context;

public class IVRSystemServiceManagerEx {
    public static IVRSystemServiceManagerEx create(Context context) {
        return new IVRSystemServiceManagerEx();
    }

    public boolean isVRMode() {
        return false;
    }
}
