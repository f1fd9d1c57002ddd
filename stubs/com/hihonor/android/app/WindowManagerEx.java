// Stand-in for the vendor framework's window manager extension (ROM extension API, served by no
// registry).
package com.hihonor.android.app;

import android.os.RemoteException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /** The default display's size in pixels. */
    public static void getDisplaySize(int displayId, int flags, Point outSize) throws RemoteException {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        outSize.set(metrics.widthPixels, metrics.heightPixels);
    }

    /** The snapshot a closing window leaves for the launcher; a plain launcher takes none. */
    public static void setAppWindowExitInfo(Bundle bundle, Bitmap snapshot) {
    }
}
