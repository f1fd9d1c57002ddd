/*
 * Forwards a fold-screen display mode change to AllInOneActivity.onDisplayModeChanged, using the
 * activity held by the owner's listener, which must be an AllInOneActivityListener or the cast
 * throws.
 */
package com.android.calendar;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

final class FoldDisplayModeChangeListener implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    final AllInOneListeners owner;

    FoldDisplayModeChangeListener(AllInOneListeners allInOneListeners) {
        this.owner = allInOneListeners;
    }

    public final void onScreenDisplayModeChange(int screenMode) {
        AllInOneActivity.onDisplayModeChanged(
            ((AllInOneActivityListener) AllInOneListeners.getListener(this.owner)).activity, screenMode);
    }
}
