/*
 * Dismisses the fragment's save dialog when a touch is released outside the view this listener is
 * set on, which DialogShowListener makes the dialog window's decor view.
 */
package com.hihonor.calendar.editevent;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.calendar.common.utils.DialogUtils;

class WindowTouchListener implements View.OnTouchListener {
    final DialogShowListener owner;

    WindowTouchListener(DialogShowListener dialogShowListener) {
        owner = dialogShowListener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP (1) is checked, so a gesture is judged by where the finger lifts; raw
        // coordinates are compared with the global visible rect because both are in screen space.
        if (motionEvent.getAction() == 1) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            if (!rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                if (EditEventFragment.getSaveDialog(owner.fragment) != null) {
                    DialogUtils.safeDialogDismiss(EditEventFragment.getHostActivity(owner.fragment),
                            EditEventFragment.getSaveDialog(owner.fragment));
                }
                // An outside release is consumed even when no dialog is left; touches inside
                // return false so the dialog's own views still get them.
                return true;
            }
        }
        return false;
    }
}
