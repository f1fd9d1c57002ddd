// Stand-in for the vendor framework's window extension (ROM extension API, served by no registry).
// A plain window has no vendor flags: cutout mode maps to the platform's, the rest is ignored.
package com.hihonor.android.view;

import android.view.WindowInsets;
import android.view.WindowManager;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    /** Vendor settings of a window's layout parameters. */
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams params) {
            if (params != null) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }

        public void setDisplaySideMode(int mode) {
        }

        public void setDisplayDecoMode(int mode) {
        }

        public void addPrivateFlags(int flags) {
        }
    }
}
