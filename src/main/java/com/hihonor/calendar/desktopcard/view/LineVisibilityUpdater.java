package com.hihonor.calendar.desktopcard.view;

import android.view.View;

/**
 * Shows the view only when a single line fits, hides it otherwise.
 */
public final class LineVisibilityUpdater implements Runnable {
    public final View view;
    public final int lineCount;

    public LineVisibilityUpdater(final View view, final int lineCount) {
        this.view = view;
        this.lineCount = lineCount;
    }

    @Override
    public final void run() {
        // Shown only for exactly one line. Zero or several lines hide the view.
        int visibility = (lineCount == 1) ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
    }

}
