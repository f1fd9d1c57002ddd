/*
 * Re-applies one fixed system UI visibility value to a window's decor view each time that view
 * reports a visibility change.
 */
package com.hihonor.calendar.workcenter;

import android.view.View;
import android.view.Window;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
    final Window window;

    SystemUiVisibilityListener(Window window)
    {
        this.window = window;
    }

    /**
     * The new visibility value passed in is ignored. The same constant is written back on every
     * change.
     */
    @Override
    public final void onSystemUiVisibilityChange(int i)
    {
        // Hide the system bars again whenever their visibility changes
        window.getDecorView().setSystemUiVisibility(1799);
    }
}
