/*
 * Keeps a dialog's window at one gravity. Added as a layout-change listener on the dialog's decor
 * view, it compares the gravity in the decor view's window params with the stored one after each
 * layout and writes it back when they differ.
 */
package com.hihonor.calendar.common.utils;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

public final class DialogGravityListener implements View.OnLayoutChangeListener {
    public final Dialog dialog;
    public final int gravity;

    public DialogGravityListener(Dialog dialog, int gravity) {
        this.dialog = dialog;
        this.gravity = gravity;
    }
    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        WindowManager.LayoutParams attributes = (WindowManager.LayoutParams)dialog.getWindow().getDecorView().getLayoutParams();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams)dialog.getWindow().getAttributes();
        // Writing only on a mismatch skips setAttributes in layouts where nothing changed.
        if (attributes.gravity != gravity) {
            params.gravity = gravity;
            dialog.getWindow().setAttributes(params);
        }
    }
}
