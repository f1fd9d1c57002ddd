package com.android.calendar;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

/**
 * AllInOneListeners
 *
 * The system listeners of the main screen: the foldable display mode, passed on to the screen's
 * callback.
 */
public final class AllInOneListeners {
    /**
     * The screen the listeners report to.
     */
    public interface AllInOneCallback {
    }

    private final AllInOneCallback listener;
    private final FoldDisplayModeChangeListener foldListener;

    public AllInOneListeners(AllInOneCallback listener) {
        this.listener = listener;
        this.foldListener = new FoldDisplayModeChangeListener(this);
    }

    static AllInOneCallback getListener(AllInOneListeners owner) {
        return owner.listener;
    }

    public void register() {
        if (HwFoldScreenManagerEx.isFoldable()) {
            HwFoldScreenManagerEx.registerFoldDisplayMode(foldListener);
        }
    }

    public void unregister() {
        if (HwFoldScreenManagerEx.isFoldable()) {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(foldListener);
        }
    }
}
