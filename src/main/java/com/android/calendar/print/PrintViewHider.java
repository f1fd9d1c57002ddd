/*
 * Hides the PrintView's loading view; it does nothing when the view type is negative, the loading
 * view is null, or it is already gone.
 */
package com.android.calendar.print;

import android.view.View;

final class PrintViewHider implements Runnable {
    final PrintView view;

    PrintViewHider(PrintView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (PrintView.getType(view) < 0 || PrintView.getLoadView(view) == null || PrintView.getLoadView(view).getVisibility() == View.GONE) {
            return;
        }
        PrintView.getLoadView(view).setVisibility(View.GONE);
    }
}
