// Stand-in for the vendor framework's embedded-view host helpers (ROM extension API, served by no
// registry): the platform's SurfaceControlViewHost.
package com.hihonor.android.view;

import android.content.Context;
import android.os.IBinder;
import android.view.Display;
import android.view.SurfaceControlViewHost;

public final class SurfaceControlViewHostEx {
    private SurfaceControlViewHostEx() {
    }

    public static SurfaceControlViewHost obtain(Context context, Display display, IBinder hostToken) {
        return new SurfaceControlViewHost(context, display, hostToken);
    }

    public static SurfaceControlViewHost.SurfacePackage obtainSurfacePackage(SurfaceControlViewHost host) {
        return host == null ? null : host.getSurfacePackage();
    }
}
