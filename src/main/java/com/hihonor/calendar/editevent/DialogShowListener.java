/*
 * After the save dialog appears, fetches it again from the fragment and puts a WindowTouchListener
 * on its window's decor view, so a release outside that view can dismiss it. Nothing is attached
 * if the dialog or its window is gone by then.
 */
package com.hihonor.calendar.editevent;

import android.content.DialogInterface;
import android.view.Window;

import java.util.Objects;

/**
 * 保存对话框显示后，为其窗口设置触摸监听
 */
class DialogShowListener implements DialogInterface.OnShowListener {
    final EditEventFragment fragment;
    DialogShowListener(EditEventFragment editEventFragment) {
        fragment = editEventFragment;
    }
    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (EditEventFragment.getSaveDialog(fragment) == null
                || EditEventFragment.getSaveDialog(fragment).getWindow() == null) {
            return;
        }
        Window window = EditEventFragment.getSaveDialog(fragment).getWindow();
        Objects.requireNonNull(window);
        window.getDecorView().setOnTouchListener(new WindowTouchListener(this));
    }
}
