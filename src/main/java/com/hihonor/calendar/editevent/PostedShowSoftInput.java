/*
 * Asks the InputMethodManager, with no flags, to show the soft keyboard for one view; JsBridge
 * posts it to that view's thread.
 */
package com.hihonor.calendar.editevent;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PostedShowSoftInput implements Runnable {
    final InputMethodManager inputMethodManager;
    final View targetView;

    PostedShowSoftInput(InputMethodManager inputMethodManager, View view) {
        this.inputMethodManager = inputMethodManager;
        this.targetView = view;
    }

    public final void run() {
        this.inputMethodManager.showSoftInput(this.targetView, 0);
    }
}
