// Stand-in for the vendor framework's foldable screen manager (ROM extension API, served by no
// registry): a plain phone does not fold.
package com.hihonor.android.fsm;

public final class HwFoldScreenManagerEx {
    /** Display mode of a device that has a single, full screen. */
    public static final int DISPLAY_MODE_FULL = 1;

    private HwFoldScreenManagerEx() {
    }

    /** Told when the foldable display changes mode. */
    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean isFoldable() {
        return false;
    }

    public static boolean isInwardFoldDevice() {
        return false;
    }

    public static boolean isVerticalInwardFoldDevice() {
        return false;
    }

    public static int getFoldableState() {
        return 0;
    }

    /** A plain phone has no fold display mode (0); DISPLAY_MODE_FULL is a foldable's unfolded screen. */
    public static int getDisplayMode() {
        return 0;
    }

    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        return false;
    }

    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        return false;
    }
}
