// Stand-in for the UI kit keyboard watcher (vendor SDK, served by no registry): reports the soft
// keyboard's height from the window's visible frame after each layout.
package com.hihonor.uikit.hwbottomsheet.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyBoardListenerHelper {
    private OnKeyBoardChangeListener listener;

    private int lastHeight = -1;

    /** Told when the keyboard shows, hides or changes height. */
    public interface OnKeyBoardChangeListener {
        void onKeyBoardChange(boolean isShow, int keyboardHeight);
    }

    public KeyBoardListenerHelper(Activity activity, boolean enable) {
        if (activity == null || !enable) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = Math.max(0, root.getHeight() - visible.bottom);
            if (height != lastHeight) {
                lastHeight = height;
                if (listener != null) {
                    listener.onKeyBoardChange(height > 0, height);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.listener = listener;
    }
}
